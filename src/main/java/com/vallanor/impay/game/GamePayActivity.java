package com.vallanor.impay.game;

import android.os.Bundle;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 游戏充值，标题取 "title"
 */
public class GamePayActivity extends BaseActivity {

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
