/*
 * A TextView that shows a count on a centred badge, white on red.
 */
package com.vallanor.impay.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 未读数角标：红底白字显示数量
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.RED);
		setGravity(Gravity.CENTER);
	}

	/** 显示数量，超过 99 显示 99+ */
	public void setBadgeCount(int count) {
		// For example, 99 shows "99" and 100 shows "99+"; zero and negative counts are shown as
		// they are.
		setText(count > 99 ? "99+" : String.valueOf(count));
	}
}
