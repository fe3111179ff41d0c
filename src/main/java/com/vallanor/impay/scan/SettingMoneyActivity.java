/*
 * Lets the user enter a receiving amount, validates it and returns it to the caller as the
 * "inputAmount" extra with RESULT_OK; no request is sent, so handleResult is empty.
 */
package com.vallanor.impay.scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

public class SettingMoneyActivity extends BaseActivity {

	private Button btn_ok;
	private EditText et_input_amount;

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_money);

		init();

		initTitle("设置金额");
	}

	public void init() {

		btn_ok = (Button) findViewById(R.id.btn_ok);
		et_input_amount = (EditText) findViewById(R.id.et_input_amount);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();

				String inputAmt = et_input_amount.getText().toString();
				if (!StringUtils.isBlank(inputAmt)) {
					inputAmt = inputAmt.trim();
				}

				// Empty input shows the "is null" hint, formatted with the receiving-amount label.
				if (inputAmt.length() == 0) {
					showToast(MessageFormat.format(
							getResources().getString(
									R.string.hint_sth_is_null), "收款金额"));
					return;
				} else if (inputAmt.startsWith(".") || inputAmt.equals("￥")) {
					showToast(getResources().getString(
							R.string.hint_btc_ok_amount));
					return;
				}

				// Parsing after stripping the currency sign and commas turns "￥1,200.50" into
				// 1200.5; text that still fails to parse gets the invalid-amount toast.
				try {
					Double.parseDouble(inputAmt.replace("￥", "").replace(",", ""));
				} catch (NumberFormatException e) {
					showToast(getResources().getString(
							R.string.hint_btc_ok_amount));
					return;
				}

				// Strictly above 20000 is rejected; exactly 20000 is accepted.
				if ((Double
						.parseDouble(inputAmt.replace("￥", "").replace(",", "")) - 20000) > 0) {
					showToast(getResources().getString(
							R.string.pay_amount_limit_over));
					return;
				}
				if (Double.parseDouble(inputAmt.replace("￥", "").replace(",", "")) == 0.0) {
					showToast("金额不能为零!");
					return;
				}

				inputAmt = inputAmt.trim();
				// The returned text is the trimmed raw input, so "￥1,200.50" reaches the caller
				// with its sign and comma intact.
				intent.putExtra("inputAmount", inputAmt);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

}
