/*
 * Stand-in for the Cylalix SDK's log switch (com.cylalix.device.utils.LogManager): the tree's
 * unnamed.DebugLog is the same logger under another name.
 */
package com.cylalix.device.utils;

import unnamed.DebugLog;

public class LogManager extends DebugLog {

	public static void printLog(String level, String tag, String message) {
		log(level, tag, message);
	}
}
