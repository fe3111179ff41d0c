package com.vallanor.impay.itron.blue;

import android.content.Context;

/**
 * Holds the one Itron Bluetooth reader driver of the app.
 */
public class ItronBlueController {

	public static BLEF2FCmdTest command;

	public static BLEF2FCmdTest getInstance(Context context) {
		if (command == null) {
			command = new BLEF2FCmdTest(context.getApplicationContext());
		}
		return command;
	}
}
