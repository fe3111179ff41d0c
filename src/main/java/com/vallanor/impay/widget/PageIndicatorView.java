/*
 * Draws one dot per page in a centred row, with the current page's dot opaque white and the others
 * half-transparent white. setTotalPage and setCurrentPage store their value and invalidate, so
 * onDraw repaints with it.
 */
package com.vallanor.impay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under the banner: one per page, the current one filled.
 */
public class PageIndicatorView extends View {

	private int totalPage = 0;
	private int currentPage = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
		invalidate();
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The radius is a quarter of the height, and dot centres sit two diameters apart. For
		// height 20, width 200 and 5 pages: radius 5, step 20, first centre (200 - 80) / 2 = 60,
		// then 80, 100, 120 and 140.
		float radius = getHeight() / 4f;
		float step = radius * 4;
		float x = (getWidth() - step * (totalPage - 1)) / 2f;
		// With totalPage 0 nothing is drawn, and a currentPage outside 0..totalPage-1 leaves every
		// dot dim.
		for (int i = 0; i < totalPage; i++) {
			paint.setColor(i == currentPage ? 0xFFFFFFFF : 0x80FFFFFF);
			canvas.drawCircle(x + step * i, getHeight() / 2f, radius, paint);
		}
	}
}
