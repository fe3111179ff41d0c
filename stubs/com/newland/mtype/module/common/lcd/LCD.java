package com.newland.mtype.module.common.lcd;

import android.util.Log;

/** Stand-in for the Newland reader SDK: the reader's screen (its text goes to the log). */
public class LCD {
	public void clearScreen() {
	}

	public void setCursorPosition(Point p) {
	}

	public void drawWithinTime(String text, int seconds) {
		Log.i("ReaderLCD", text);
	}
}
