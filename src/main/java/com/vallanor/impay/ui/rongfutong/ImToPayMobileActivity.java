package com.vallanor.impay.ui.rongfutong;

import android.os.Bundle;

/**
 * 手机号付款：ImToPayActivity's payment to a phone number, under its own title.
 */
public class ImToPayMobileActivity extends ImToPayActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("手机号付款");
	}
}
