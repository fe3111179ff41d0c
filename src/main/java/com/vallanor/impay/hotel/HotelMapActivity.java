/*
 * Shows a map page in MyWebView with the title 酒店地图.
 */
package com.vallanor.impay.hotel;

import android.os.Bundle;

import com.vallanor.impay.laterpay.MyWebView;

/**
 * 酒店地图：显示 "url" 所指的地图网页。mapKey 是地图接口的密钥。
 */
public class HotelMapActivity extends MyWebView {

	/**
	 * A compile-time constant, so classes that read it inline its value and must be rebuilt after
	 * it changes.
	 */
	public static final String mapKey = "YOUR_BAIDU_MAP_KEY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("酒店地图");
	}
}
