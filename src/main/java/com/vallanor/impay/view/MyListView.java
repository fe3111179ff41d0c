/*
 * Makes the list measure its height against an AT_MOST spec so large that it takes the height of
 * all its items together and does not scroll by itself.
 */
package com.vallanor.impay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 中的列表：按全部条目的高度测量，不再自己滚动
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 still fits in the size bits of a measure spec, whose top two bits
		// hold the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
