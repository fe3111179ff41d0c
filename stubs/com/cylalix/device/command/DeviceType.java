/*
 * Stand-in for the Cylalix SDK's reader models (com.cylalix.device.command.DeviceType).
 */
package com.cylalix.device.command;

public enum DeviceType {
	TY_71142
}
