package com.vallanor.impay.ui.rongfutong;

import android.os.Bundle;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 彩票
 */
public class LotteryTicketActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.header_with_title);
		initTitle("彩票");
		clickPreButton();
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
