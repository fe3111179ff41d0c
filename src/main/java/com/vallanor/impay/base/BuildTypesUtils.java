/*
 * Exposes a debug switch that is fixed at compile time to false.
 */
package com.vallanor.impay.base;

public class BuildTypesUtils {
	
	private static final boolean DebugMode = false;
	
	public static boolean getDebugMode() {
		return DebugMode;
	}
	
}
