/*
 * Opens the WaitToReleaseActivity screen titled 信用卡助手, then calls the parent's clickPreButton once
 * setup is done.
 */
package com.vallanor.impay.cardassistant;

import android.os.Bundle;

import com.vallanor.impay.ui.rongfutong.WaitToReleaseActivity;

/**
 * 信用卡助手：尚未开通，显示敬请期待页
 */
public class CardAssistantMainActivity extends WaitToReleaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("信用卡助手");
		clickPreButton();
	}
}
