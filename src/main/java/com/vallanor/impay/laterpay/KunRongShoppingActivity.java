package com.vallanor.impay.laterpay;

import android.os.Bundle;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 商城，标题取 "title"
 */
public class KunRongShoppingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.header_with_title);
		initTitle(getIntent().getStringExtra("title"));
		clickPreButton();
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
