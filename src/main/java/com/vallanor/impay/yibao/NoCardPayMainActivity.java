/*
 * Entry screen for card-less payment with a single button, relabelled for bank card query, that
 * opens NoCardPayQueryActivity. It sets up the base activity's networking and title but sends no
 * request itself.
 */
package com.vallanor.impay.yibao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

public class NoCardPayMainActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_add;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_card_yb_main);
        
		initNetwork();
		initTitle("无卡支付");
		
		initUI();
	}
	
	public void initUI() {
		RelativeLayout relativeLayout1 = (RelativeLayout)this.findViewById(R.id.relativeLayout1);
		// The button is looked up inside relativeLayout1, and its layout text is replaced at
		// runtime.
		btn_add = (Button) relativeLayout1.findViewById(R.id.btn_add);
		btn_add.setText("银行卡查询");
		btn_add.setOnClickListener(this);

	}


	/**
	 * Left empty because this screen sends no request whose reply would need handling.
	 */
	@Override
	protected void handleResult(EpaymentXMLData mEXMLData) {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_add:
			Intent intent = new Intent(NoCardPayMainActivity.this, NoCardPayQueryActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
