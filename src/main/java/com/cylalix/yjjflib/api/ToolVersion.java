/*
 * Holds the SDK version string that getApiVersion returns.
 */
package com.cylalix.yjjflib.api;

public class ToolVersion {

	public static final String TOOL_VERSION = "V1.00.00.R5499";

	public ToolVersion() {

	}

}
