package com.vallanor.impay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 侧滑菜单：左边是菜单，右边是内容，点菜单按钮时滑出或收起菜单。
 */
public class MenuHorizontalScrollView extends HorizontalScrollView {

	/** 菜单是否已滑出 */
	public static boolean menuOut = false;
	private int menuWidth;

	public MenuHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Gives the menu three quarters of the screen width and the content all of it; the menu starts hidden. */
	public void init(View menu, View content) {
		int width = getResources().getDisplayMetrics().widthPixels;
		menuWidth = width * 3 / 4;
		menu.getLayoutParams().width = menuWidth;
		content.getLayoutParams().width = width;
		menuOut = false;
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(menuWidth, 0);
			}
		});
	}

	/** 滑出或收起菜单 */
	public void clickMenuBtn() {
		menuOut = !menuOut;
		smoothScrollTo(menuOut ? 0 : menuWidth, 0);
	}

	/** Only the menu button moves the menu; drags go to the views inside. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
