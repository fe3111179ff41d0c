/*
 * Reuses MyWebView's page display and only sets the title "HTML5" once the parent's setup has run.
 */
package com.vallanor.impay.ui.rongfutong;

import android.os.Bundle;

import com.vallanor.impay.laterpay.MyWebView;

/**
 * HTML5 演示界面：显示 "url" 所指的网页
 */
public class Html5DemoActivity extends MyWebView {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("HTML5");
	}
}
