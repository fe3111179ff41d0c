/*
 * Opens the placeholder screen from WaitToReleaseActivity with the title 高端旅游, then calls
 * clickPreButton.
 */
package com.vallanor.impay.highend;

import android.os.Bundle;

import com.vallanor.impay.ui.rongfutong.WaitToReleaseActivity;

/**
 * 高端旅游：尚未开通，显示敬请期待页
 */
public class HighendTouristListActivity extends WaitToReleaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("高端旅游");
		clickPreButton();
	}
}
