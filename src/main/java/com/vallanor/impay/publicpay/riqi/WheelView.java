/*
 * Only hands the context and attributes to View; it holds no state and draws nothing of its own.
 */
package com.vallanor.impay.publicpay.riqi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮选择控件，由 WheelAdapter 提供项，通过 OnWheelChangedListener 等接口报告变化。
 * 本版本的界面中没有使用滚轮。
 */
public class WheelView extends View {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
