package com.vallanor.impay.train;

import android.os.Bundle;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 火车票
 */
public class TrainQueryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.header_with_title);
		initTitle("火车票");
		clickPreButton();
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
