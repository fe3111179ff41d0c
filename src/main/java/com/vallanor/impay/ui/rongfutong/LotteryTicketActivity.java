/*
 * Reuses the WaitToReleaseActivity placeholder page, setting the title "彩票" and calling
 * clickPreButton after the parent's setup.
 */
package com.vallanor.impay.ui.rongfutong;

import android.os.Bundle;

/**
 * 彩票：尚未开通，显示敬请期待页
 */
public class LotteryTicketActivity extends WaitToReleaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("彩票");
		clickPreButton();
	}
}
