/*
 * Shows the not-yet-open page under the train-ticket title, with a working back button.
 */
package com.vallanor.impay.train;

import android.os.Bundle;

import com.vallanor.impay.ui.rongfutong.WaitToReleaseActivity;

/**
 * 火车票：尚未开通，显示敬请期待页
 */
public class TrainQueryActivity extends WaitToReleaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("火车票");
		clickPreButton();
	}
}
