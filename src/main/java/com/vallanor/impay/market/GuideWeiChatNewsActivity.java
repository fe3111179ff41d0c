/*
 * Reuses MyWebView's page loading and back-key history as a tab of the main screen.
 */
package com.vallanor.impay.market;

import android.os.Bundle;
import android.view.View;

import com.vallanor.impay.laterpay.MyWebView;
import com.vallanor.impay.ui.fqzf.R;

/**
 * 主界面的便民信息页签：显示 "url" 所指的网页。作为页签没有返回按钮。
 */
public class GuideWeiChatNewsActivity extends MyWebView {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs after super, so this title replaces the one from the "title" extra.
		initTitle("便民信息");
		findViewById(R.id.btn_pre).setVisibility(View.GONE);
	}
}
