/*
 * Shows the hotel booking screen; the only action set up here opens the order history.
 */
package com.vallanor.impay.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 酒店预订，可查看历史订单
 */
public class HotelSearchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_search);
		initTitle("酒店预订");
		clickPreButton();
		findViewById(R.id.btn_history).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts HotelhistoryActivity without extras.
				startActivity(new Intent(HotelSearchActivity.this, HotelhistoryActivity.class));
			}
		});
	}

	/**
	 * No request is sent from here, so the reply hook stays empty.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
