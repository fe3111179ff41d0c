/*
 * Shows the receipt for a completed collection using the order fields that
 * SuperCollectionScanActivity puts into the Intent. initIntent must run before initViews, which
 * shows the merchant name, the formatted amount and the date. Both the submit button and the back
 * button only close the screen, and handleResult ignores replies.
 */
package com.vallanor.impay.supercollection;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class SuperCollectionTradeFinishActivity extends BaseActivity implements View.OnClickListener{
	private String merchartName;
	private String orderId;
	private String date;
	private String money;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_super_collection_trade_finish);
		initIntent();
		initTitle();
		initViews();
		initNotice("");
	}
	
	public void initIntent() {
		// The key is spelled "merchartName", and it must match the key that
		// SuperCollectionScanActivity uses when it builds the Intent.
		merchartName = getIntent().getStringExtra("merchartName");
		orderId = getIntent().getStringExtra("orderId");
		date = getIntent().getStringExtra("date");
		money = getIntent().getStringExtra("money");
	}
	
	public void initTitle() {
		String title = "交易完成";
		initTitle(title);
		findViewById(R.id.btn_pre).setOnClickListener(this);
	}
	
	
	public void initViews() {
		TextView tv_merchartName = (TextView) findViewById(R.id.tv_merchartName);
		TextView tv_date = (TextView) findViewById(R.id.tv_date);
		TextView tv_money = (TextView) findViewById(R.id.tv_money);
		Button submitBtn = (Button) findViewById(R.id.submitBtn);
		
		tv_merchartName.setText(merchartName);
		// The raw money string from the reply is turned into display form by MoneyEncoder.
		tv_money.setText(MoneyEncoder.EncodeFormat(money));
		submitBtn.setOnClickListener(this);
		try {
			// An eight-digit yyyyMMdd value is re-rendered as yyyy-MM-dd; if parsing fails with
			// ParseException, the raw string is shown unchanged.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat sdf_new = new SimpleDateFormat("yyyy-MM-dd");
			tv_date.setText(sdf_new.format(sdf.parse(date)));
		} catch (ParseException e) {
			e.printStackTrace();
			tv_date.setText(date);
		}
	}
	
	@Override
	public void onClick(View v) {
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.scale1);
		v.startAnimation(shake);
		switch (v.getId()) {
		// Both buttons simply close the screen and return no result.
		case R.id.submitBtn:
			finish();
			break;
		case R.id.btn_pre:
			finish();
			break;
		
		default:
			break;
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
