/*
 * Stand-in for the com.ant.liao GifView widget (an animated GIF view). The app only declares a
 * field of this type, so a plain View is enough.
 */
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View {

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
