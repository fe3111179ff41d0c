/*
 * Fills the phone number and name from saved settings, then sends JFPalAcctEnquiry for that phone
 * with acctType "00". handleResult passes the reply's two balances, getBalanceValue and
 * getBalanceB, through MoneyEncoder.decodeFormat into their fields.
 */
package com.vallanor.impay.ui.rongfutong;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 我的账户: the signed-in phone number and name, and the account balance (JFPalAcctEnquiry). Opened
 * from the home screen, or as a tab of the main menu (then without a back button).
 */
public class AccountManageActivity extends BaseActivity {

	private TextView tv_total_money;
	private TextView tv_tixian_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manage);
		initTitle("我的账户");
		// A null parent means a stand-alone start, where the back button closes the screen.
		if (getParent() == null) {
			clickPreButton();
		} else {
			findViewById(R.id.btn_pre).setVisibility(View.GONE);
		}
		initNetwork();
		((TextView) findViewById(R.id.tv_phone)).setText(mSettings.getString("BINDPHONENUM", ""));
		((TextView) findViewById(R.id.tv_name)).setText(mSettings.getString("realName", ""));
		tv_total_money = (TextView) findViewById(R.id.tv_total_money);
		tv_tixian_money = (TextView) findViewById(R.id.tv_tixian_money);

		payInfo.setDoAction("JFPalAcctEnquiry");
		// The phone sent comes from the same setting shown above, so the query and the display
		// agree.
		AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
		AddHashMap("acctType", "00");
		startAction(getString(R.string.msg_wait_to_query_balance), true);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Reacts only to the balance reply, which is the one request this screen sends.
		if ("JFPalAcctEnquiry".equals(payInfo.getDoAction())) {
			tv_total_money.setText(MoneyEncoder.decodeFormat(xmlData.getBalanceValue()));
			tv_tixian_money.setText(MoneyEncoder.decodeFormat(xmlData.getBalanceB()));
		}
	}
}
