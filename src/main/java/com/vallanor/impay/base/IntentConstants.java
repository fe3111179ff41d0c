/*
 * Holds string keys that screens share when passing values in intents.
 */
package com.vallanor.impay.base;


public class IntentConstants {

	public static final String INTENT_IS_SCREEN_HIGHLIGHT = "intent_is_screen_highlight";
	
	public static final String INTENT_IS_LOAD = "intent_is_load";

}
