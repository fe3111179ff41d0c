/*
 * Opens the placeholder screen from WaitToReleaseActivity with the title 飞机票, then calls
 * clickPreButton.
 */
package com.vallanor.impay.flight;

import android.os.Bundle;

import com.vallanor.impay.ui.rongfutong.WaitToReleaseActivity;

/**
 * 飞机票：尚未开通，显示敬请期待页
 */
public class FlightQueryActivity extends WaitToReleaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("飞机票");
		clickPreButton();
	}
}
