package com.vallanor.impay.laterpay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * Terminal registration, opened by the reader check when YJGetPsamStatus reports a terminal that
 * is not registered yet. Shows the terminal (PSAM id), its price, the partner it came from and the
 * partner's remark, as the server returned them.
 */
public class TerminalRegisterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terminal_register);
		initTitle("终端注册");
		clickPreButton();
		((TextView) findViewById(R.id.tv_psamid)).setText(getIntent().getStringExtra("psamid"));
		((TextView) findViewById(R.id.tv_price)).setText(getIntent().getStringExtra("price"));
		((TextView) findViewById(R.id.tv_agent)).setText(getIntent().getStringExtra("agent"));
		((TextView) findViewById(R.id.tv_branchremark)).setText(getIntent().getStringExtra("branchremark"));
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
