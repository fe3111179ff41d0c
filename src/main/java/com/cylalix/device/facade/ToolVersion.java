/*
 * Holds the tool version string as a public constant.
 */
package com.cylalix.device.facade;

public class ToolVersion {

	// 工具等级/工具版本
	public static final String TOOL_VERSION = "V1.00.00.R5497";
}
