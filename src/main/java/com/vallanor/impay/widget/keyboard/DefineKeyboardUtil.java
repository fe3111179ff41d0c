/*
 * Feeds key presses from a StockKeyboardView into one EditText. It starts on the number layout,
 * and a mode key swaps to the letter layout, a shift key flips letter case, plus delete and a
 * finish key. The listener is attached in the constructor. showKeyboard and hideKeyboard only
 * toggle the view's visibility. The finish key hides the view and then runs the callback set with
 * setDoAfterFinished, which finishedDoNothing clears.
 */
package com.vallanor.impay.widget.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.vallanor.impay.ui.fqzf.R;

/**
 * Types into one EditText from the app's own keyboard (digits, and letters behind the "ABC" key),
 * so that passwords and codes never go through the system input method.
 */
public class DefineKeyboardUtil {

	/** Called when the finish key closes the keyboard. */
	public interface IFinishPressed {
		void doAfterFinished();
	}

	private final EditText editText;
	private final StockKeyboardView keyboardView;
	private final Keyboard numberKeyboard;
	private final Keyboard letterKeyboard;
	/**
	 * Current case of the letter layout. It survives switching layouts, so the letters come back
	 * in the case they were left in.
	 */
	private boolean isUpper = false;
	private IFinishPressed finishPressed;

	public DefineKeyboardUtil(Context context, EditText editText, StockKeyboardView keyboardView) {
		this.editText = editText;
		this.keyboardView = keyboardView;
		numberKeyboard = new Keyboard(context, R.xml.keyboard_number);
		letterKeyboard = new Keyboard(context, R.xml.keyboard_letter);
		keyboardView.setKeyboard(numberKeyboard);
		// No pop-up preview of the pressed key is shown.
		keyboardView.setPreviewEnabled(false);
		// listener is a field initialiser, which Java runs before the constructor body, so it is
		// already set here.
		keyboardView.setOnKeyboardActionListener(listener);
	}

	public void showKeyboard() {
		keyboardView.setVisibility(View.VISIBLE);
	}

	public void hideKeyboard() {
		keyboardView.setVisibility(View.GONE);
	}

	public boolean isShowKeyboard() {
		return keyboardView.getVisibility() == View.VISIBLE;
	}

	public void setDoAfterFinished(IFinishPressed finishPressed) {
		this.finishPressed = finishPressed;
	}

	/** Closes the keyboard without the finish callback, which is dropped. */
	public void finishedDoNothing() {
		finishPressed = null;
		hideKeyboard();
	}

	/** Switches the letter keys between lower and upper case. */
	private void changeCase() {
		isUpper = !isUpper;
		for (Keyboard.Key key : letterKeyboard.getKeys()) {
			// Only keys labelled with a single letter change. Digits, symbols and labels longer
			// than one character stay as they are.
			if (key.label != null && key.label.length() == 1 && Character.isLetter(key.label.charAt(0))) {
				key.label = isUpper ? key.label.toString().toUpperCase() : key.label.toString().toLowerCase();
				// The code is rewritten along with the label, so pressing a after shift inserts A.
				key.codes[0] = key.label.charAt(0);
			}
		}
		// Forces every key to be redrawn so that the new labels appear.
		keyboardView.invalidateAllKeys();
	}

	private final KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			Editable editable = editText.getText();
			// The cursor position, or -1 when the field has no cursor.
			int start = editText.getSelectionStart();
			if (primaryCode == Keyboard.KEYCODE_DELETE) {
				// Removes the one character before the cursor. At position 0, or with no cursor,
				// nothing is removed.
				if (editable != null && start > 0) {
					editable.delete(start - 1, start);
				}
			} else if (primaryCode == Keyboard.KEYCODE_DONE) {
				// The keyboard is hidden before the callback runs, so the callback sees it already
				// closed.
				hideKeyboard();
				if (finishPressed != null) {
					finishPressed.doAfterFinished();
				}
			} else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
				// Swaps between the two layouts by checking which one is showing.
				keyboardView.setKeyboard(keyboardView.getKeyboard() == numberKeyboard ? letterKeyboard : numberKeyboard);
			} else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
				changeCase();
			} else {
				// Inserts the key's code as a character at the cursor, or appends it at the end
				// when there is no cursor.
				editable.insert(start < 0 ? editable.length() : start, Character.toString((char) primaryCode));
			}
		}

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void swipeUp() {
		}
	};
}
