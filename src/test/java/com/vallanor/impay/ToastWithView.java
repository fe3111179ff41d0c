package com.vallanor.impay;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Gives a text toast the view it has on a device for an app that targets SDK 28 (BaseActivity's
 * toasts add their icon to it); Robolectric's own toast has none.
 */
@Implements(Toast.class)
public class ToastWithView extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		LinearLayout view = new LinearLayout(context);
		TextView textView = new TextView(context);
		textView.setText(text);
		view.addView(textView);
		toast.setView(view);
		return toast;
	}
}
