/*
 * Shows a single line of text that scrolls as a marquee without end by always reporting itself
 * focused, since TextView runs a marquee only while it is focused or selected.
 */
package com.vallanor.impay.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：单行，始终滚动显示（无需获得焦点）
 */
public class ScrollTextView extends TextView {

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A limit of -1 repeats the marquee indefinitely.
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
