package com.vallanor.impay.ui.rongfutong;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.UIUitls;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

/**
 * 转账金额：shows the payee card the caller chose (extra "bank"), takes the amount and, after a
 * confirmation, makes the transfer order that goes on to CommonPayMethodActivity. Result 128 of
 * the payment is passed up. Subclasses make their own orders on the same form: they set the
 * merchant, product and label, and, with an account label, take the account typed here; without
 * a card from the caller the account is the user's own phone number.
 */
public class TransferAmountActivity extends BaseActivity {
	protected String merchantId = "0002000003";
	protected String productId = "0000000000";
	protected String productType = "转账";
	/** Label of the account field; null when the account is not typed here. */
	protected String accountHint = null;
	private EditText et_account;
	private EditText et_amount;
	private String account;
	private String payeeName = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 128) {
			setResult(128);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_amount);
		initNetwork();
		String title = getIntent().getStringExtra("title");
		initTitle(title == null ? productType : title);
		clickPreButton();

		TextView tv_payee = (TextView) findViewById(R.id.tv_payee);
		et_account = (EditText) findViewById(R.id.et_account);
		et_amount = (EditText) findViewById(R.id.et_amount);
		UIUitls.moneyEtLimit(et_amount);
		BankInfo bank = (BankInfo) getIntent().getSerializableExtra("bank");
		if (bank != null) {
			account = bank.getAccountNo();
			payeeName = bank.getRealName() == null ? "" : bank.getRealName();
			tv_payee.setText(bank.getBankName() + " " + account + " " + payeeName);
		} else {
			account = payInfo.getPhoneNum();
			tv_payee.setText(account);
		}
		if (accountHint != null) {
			tv_payee.setVisibility(View.GONE);
			et_account.setVisibility(View.VISIBLE);
			et_account.setHint(accountHint);
		}
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next();
			}
		});
	}

	/** Checks the form, then asks for confirmation and makes the order. */
	private void next() {
		if (accountHint != null) {
			account = et_account.getText().toString().trim();
			if (account.length() == 0) {
				showToast(MessageFormat.format(getResources().getString(R.string.hint_sth_is_null), accountHint));
				return;
			}
		}
		final String amount = et_amount.getText().toString();
		if (amount.length() == 0) {
			showToast(MessageFormat.format(getResources().getString(R.string.hint_sth_is_null),
					getResources().getString(R.string.hint_pay_amount)));
		} else if (!amount.matches("\\d+(\\.\\d{0,2})?") || Double.parseDouble(amount) <= 0) {
			showToast(getResources().getString(R.string.hint_btc_ok_amount));
		} else {
			new AlertDialog.Builder(this).setTitle(R.string.hint_info)
					.setMessage(productType + " " + account + " " + payeeName + "\n" + MoneyEncoder.EncodeFormat(amount))
					.setNegativeButton(R.string.button_cancel, null)
					.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							payInfo.setDoAction("SubmitOrder");
							payInfo.setProductType(productType);
							payInfo.setTransactAmount(MoneyEncoder.EncodeFormat(amount));
							payInfo.setMerchantId(merchantId);
							payInfo.setProductId(productId);
							payInfo.setOrderDesc(account);
							payInfo.setOrderRemark(payeeName);
							Intent intent = new Intent(TransferAmountActivity.this, CommonPayMethodActivity.class);
							intent.putExtra("payInfo", payInfo);
							startActivityForResult(intent, 0);
						}
					}).show();
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
