package com.vallanor.impay.widget.keyboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The app's own keyboard view (R.id.keyboard_view in the layouts); DefineKeyboardUtil gives it its
 * keys and binds it to one input field at a time.
 */
public class StockKeyboardView extends KeyboardView {

	public StockKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
