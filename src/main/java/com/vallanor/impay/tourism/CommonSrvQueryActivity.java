/*
 * Shows the not-yet-open page, titled for one of four bookings according to the business type
 * extra; an unknown or missing type leaves the title unchanged.
 */
package com.vallanor.impay.tourism;

import android.os.Bundle;

import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ui.rongfutong.WaitToReleaseActivity;

/**
 * 高端预订(高尔夫、游艇、商务专机、直升机)：尚未开通，显示敬请期待页，业务类型取 Constants.KEY_BUSINESS_TYPE
 */
public class CommonSrvQueryActivity extends WaitToReleaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String type = getIntent().getStringExtra(Constants.KEY_BUSINESS_TYPE);
		if (Constants.TYPE_GLOF.equals(type)) {
			initTitle("高尔夫球场预订");
		} else if (Constants.TYPE_YACHT.equals(type)) {
			initTitle("游艇预订");
		} else if (Constants.TYPE_BUSINESS_FLIGHT.equals(type)) {
			initTitle("商务专机预订");
		} else if (Constants.TYPE_HELICOPTER.equals(type)) {
			initTitle("直升机预订");
		}
		// Back navigation is enabled for every type, whether matched or not.
		clickPreButton();
	}
}
