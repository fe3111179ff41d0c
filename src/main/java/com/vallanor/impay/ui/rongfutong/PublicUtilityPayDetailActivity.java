/*
 * Shows the bill passed as the "userDetailbean" extra, which must be present because its fields
 * are read at once. The pay button fills payInfo as a SubmitOrder for a public utility fee and
 * hands it to CommonPayMethodActivity. A result of 128 from that screen is passed up and this
 * screen closes; any other result leaves it open.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.PublicFeeUserDetailbean;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 公共事业缴费账单确认：显示账单明细，确认后去支付。支付完成(128)时把 128 交回上一界面。
 */
public class PublicUtilityPayDetailActivity extends BaseActivity {

	private PublicFeeUserDetailbean bill;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_utility_pay_detail);
		initTitle(R.string.title_pay_bill);
		clickPreButton();
		initNetwork();
		bill = (PublicFeeUserDetailbean) getIntent().getSerializableExtra("userDetailbean");
		((TextView) findViewById(R.id.tv_user_name)).setText(bill.getUserName());
		((TextView) findViewById(R.id.tv_address)).setText(bill.getAddress());
		((TextView) findViewById(R.id.tv_corporation)).setText(bill.getCorporation());
		((TextView) findViewById(R.id.tv_bill_key)).setText(bill.getBillKey());
		((TextView) findViewById(R.id.tv_bill_date)).setText(bill.getBillDate());
		((TextView) findViewById(R.id.tv_amount)).setText(MoneyEncoder.decodeFormat(bill.getAmount()));
		findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payInfo.setDoAction("SubmitOrder");
				payInfo.setProductType("公共事业缴费");
				payInfo.setMerchantId("0007000002");
				payInfo.setProductId("0000000000");
				// The transaction amount comes from the same bill amount shown above, run through
				// MoneyEncoder.
				payInfo.setTransactAmount(MoneyEncoder.transferToYuan(bill.getAmount()));
				// The bill number goes with the order, so the server knows which bill it pays.
				payInfo.setOrderDesc(bill.getBillKey());
				Intent intent = new Intent(PublicUtilityPayDetailActivity.this, CommonPayMethodActivity.class);
				intent.putExtra("payInfo", payInfo);
				// Request code 0 is never checked on return; only the result code matters.
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 128) {
			setResult(128);
			finish();
		}
	}

	/**
	 * Nothing in this screen calls startAction, so there is no reply to handle here.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
