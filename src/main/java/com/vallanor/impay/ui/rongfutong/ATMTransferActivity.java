/*
 * Collects a receiving card number for an ATM transfer and forwards it to the amount screen. The
 * number is typed twice or filled into both fields by the card swiper screen. On confirm, the
 * entries are checked in a fixed order, and a BankInfo carrying the account is passed on with the
 * holder fields and the ATM type. A result code of 128 from a later screen is passed back up and
 * this screen closes. A result code of 129 returns a card number.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.blueswiper.BlueSwiperActivity;
import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

/**
 * ATM转账
 */
public class ATMTransferActivity extends BaseActivity {
	private Button btn_gain_num;
	private Button btn_save;
	private EditText et_bankAccount;
	private EditText et_bankAccountConfirm;
	private EditText et_realName;
	private EditText etCardholderName;
	private EditText etIdentityCardNum;
	private ButtonOnClickListener listener_btn = null;
	/**
	 * Created once in onCreate and refilled on each successful confirm, so the same object is
	 * passed to every launch of the amount screen.
	 */
	private BankInfo bankInfo = null;
	private String title = "";
	/**
	 * Read from the launching intent and forwarded unchanged to the amount screen, so the next
	 * step can tell the ATM variants apart.
	 */
	private String atm_type = "";

	public enum ATM_TYPE {
		ATM, ATM2
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both child screens are started with request code 0, so results are told apart by result
		// code. 128 is passed upward with setResult so that each screen in the chain closes in
		// turn.
		if (resultCode == 128) {
			setResult(128);
			finish();
		} else if (resultCode == RESULT_OK) {
			// 选择了银行名称与银行分行名称
			if (data != null) {
				if (requestCode == R.id.tv_bank_name) {
					BankInfo bankInfo = (BankInfo) data.getSerializableExtra("result");
				}
			}
		} else if (resultCode == 129) {
			// Result code 129 carries a swiped card number in the "result" extra. Both fields are
			// filled, so the confirmation check on save passes without retyping.
			if (data != null) {
				String cardnum = data.getStringExtra("result");
				if (cardnum != null) {
					et_bankAccount.setText(cardnum);
					et_bankAccountConfirm.setText(cardnum);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_detail_info1);
		initNetwork();
		initNotice(Constants.INTRO_CODE_ATM_TRANSFER);
		atm_type = this.getIntent().getStringExtra("ATM_TYPE");
		title = this.getIntent().getStringExtra("title");
		initTitle(title);
		bankInfo = new BankInfo();
		// These rows of the shared layout are hidden because this flow sends empty bank name,
		// branch and region fields.
		findViewById(R.id.RelativeLayout01).setVisibility(View.GONE);
		findViewById(R.id.RelativeLayout02).setVisibility(View.GONE);
		findViewById(R.id.RelativeLayout03).setVisibility(View.GONE);
		findViewById(R.id.RelativeLayout04).setVisibility(View.GONE);
		findViewById(R.id.line_message).setVisibility(View.GONE);
		et_bankAccount = (EditText) findViewById(R.id.et_passenger_name);
		et_bankAccountConfirm = (EditText) findViewById(R.id.et_bank_account_confirm);
		et_realName = (EditText) findViewById(R.id.et_real_name);
		btn_gain_num = (Button) findViewById(R.id.btn_gain_num);
		btn_save = (Button) findViewById(R.id.btn_save);
		etCardholderName = (EditText) findViewById(R.id.etCardholderName);
		etIdentityCardNum = (EditText) findViewById(R.id.etIdentityCardNum);
		listener_btn = new ButtonOnClickListener();
		btn_save.setOnClickListener(listener_btn);
		btn_gain_num.setOnClickListener(listener_btn);

		btn_save.setText("确认");
		if (!TextUtils.isEmpty(title)) {
			// For these two titles the holder name, ID number and real name fields are hidden.
			// Their current text is still read on confirm, which is normally empty.
			if (title.equals("ATM转账") || title.equals("ATM转账2")) {
				etCardholderName.setVisibility(View.GONE);
				etIdentityCardNum.setVisibility(View.GONE);
				et_realName.setVisibility(View.GONE);
			}
		}

	}

	class ButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_gain_num) {
				mSettings.getInt("swiper_mode", 0);
				// Prepares payInfo for a card-number read, with a fixed order id and the bound
				// phone number from settings (empty if none is stored).
				payInfo.setDoAction("BankCardNum");
				payInfo.setOrderId("0000000000000000");
				payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));
				Intent it = new Intent();
				it.setClass(ATMTransferActivity.this, BlueSwiperActivity.class);
				it.putExtra("payInfo", payInfo);
				startActivityForResult(it, 0);

			} else if (v.getId() == R.id.btn_save) {
				// The checks run in order and the first failure shows a toast and stops. For
				// example, "12345678901" has 11 characters, so it fails the length check before
				// the confirmation field is looked at.
				if (et_bankAccount.getText().toString().length() == 0) {
					showToastInfo(ATMTransferActivity.this, MessageFormat.format(getResources().getString(
							R.string.hint_sth_is_null), getResources().getString(R.string.hint_recv_bank_account)),
							Toast.LENGTH_SHORT);
				} else if (et_bankAccount.getText().toString().length() < 12) {
					showToastInfo(ATMTransferActivity.this,
							getResources().getString(R.string.msg_error_card_number_not_match), Toast.LENGTH_SHORT);
				} else if (et_bankAccountConfirm.getText().toString().length() == 0) {
					showToastInfo(ATMTransferActivity.this, MessageFormat.format(getResources().getString(
							R.string.hint_sth_is_null), getResources().getString(R.string.hint_recv_bank_account_confirm)),
							Toast.LENGTH_SHORT);
				} else if (!et_bankAccountConfirm.getText().toString().equals(et_bankAccount.getText().toString())) {
					showToastInfo(ATMTransferActivity.this,
							getResources().getString(R.string.msg_error_recv_bank_account_not_match),
							Toast.LENGTH_SHORT);
				} else {
					// Bank name, branch and region are sent as empty strings. Only the account
					// number and the real name are carried in BankInfo.
					bankInfo.setBankBranchId("");
					bankInfo.setAccountNo(et_bankAccount.getText().toString());
					bankInfo.setBankName("");
					bankInfo.setBankProvince("");
					bankInfo.setBankCity("");
					bankInfo.setBankDistributionName("");
					bankInfo.setRealName(et_realName.getText().toString());
					Intent it = new Intent(ATMTransferActivity.this, TransferAmountActivity.class);
					it.putExtra("bank", bankInfo);
					// A bind type of "06" marks this transfer kind. The holder name and ID travel
					// as separate extras, not inside BankInfo.
					it.putExtra("bindType", "06");
					it.putExtra("cardName", etCardholderName.getText().toString());// 持卡人姓名
					it.putExtra("cardNum", etIdentityCardNum.getText().toString());// 持卡人证件号
					it.putExtra("ATM_TYPE", atm_type); // 区分ATM
					startActivityForResult(it, 0);

				}
			}
		}

	}

	@Override
	protected void handleResult(EpaymentXMLData data) {

	}

	@Override
	protected void onDestroy() {
		// clear() runs before the base teardown, so anything it releases is still available while
		// it runs.
		clear();
		super.onDestroy();
	}

}
