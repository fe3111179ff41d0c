/*
 * Reuses MyWebView with the title 活动详情 and supplies the page address through the getUrl override.
 */
package com.vallanor.impay.giftbag;

import android.os.Bundle;

import com.vallanor.impay.laterpay.MyWebView;

/**
 * 首页广告的网页，地址取 "ad_url"
 */
public class GiftAdvertiseActivity extends MyWebView {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("活动详情");
	}

	/**
	 * Yields null when the intent has no ad_url.
	 */
	@Override
	protected String getUrl() {
		return getIntent().getStringExtra("ad_url");
	}
}
