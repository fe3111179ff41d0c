/*
 * Uses one click handler for both buttons. The phone number is checked first for either button.
 * The code button then sends GetMobileMac, while the register button runs its own checks and sends
 * UserRegister. handleResult tells the replies apart by payInfo's current action. The GetMobileMac
 * reply sets haveGetValidate, which the register path requires. The UserRegister reply shows a
 * dialog that cannot be cancelled, and its OK saves the phone under BINDPHONENUM in mSettings and
 * closes the screen.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.Utils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

/**
 * 注册: the phone number is proved by an SMS code (GetMobileMac, appType UserRegister), then
 * UserRegister creates the user with its login password.
 */
public class RegisterMainActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_phoneNumber;
	private EditText et_code;
	private EditText et_password;
	private EditText et_confirm_password;
	private boolean haveGetValidate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_main);
		initTitle("注册");
		clickPreButton();
		initNetwork();
		et_phoneNumber = (EditText) findViewById(R.id.et_phoneNumber);
		et_code = (EditText) findViewById(R.id.et_validate_code);
		et_password = (EditText) findViewById(R.id.et_password);
		et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
		findViewById(R.id.btn_get_validate_code).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String phone = et_phoneNumber.getText().toString().trim();
		String password = et_password.getText().toString();
		if (phone.length() == 0) {
			showToastInfo(this, MessageFormat.format(getString(R.string.hint_sth_is_null), getString(R.string.hint_phone_number)), 0);
		} else if (phone.length() < 11) {
			showToastInfo(this, getString(R.string.hint_phone_number_length_error), 0);
		} else if (v.getId() == R.id.btn_get_validate_code) {
			payInfo.setDoAction("GetMobileMac");
			payInfo.setPhoneNum(phone);
			AddHashMap("mobileNo", phone);
			AddHashMap("appType", "UserRegister");
			payInfo.setSysType("UserRegister");
			// The code request carries appType UserRegister, the same value stored as payInfo's
			// system type, and an empty orderId.
			AddHashMap("orderId", "");
			startAction(getString(R.string.msg_wait_to_get_code), false);
		} else if (et_code.getText().toString().trim().length() == 0) {
			showToastInfo(this, MessageFormat.format(getString(R.string.hint_sth_is_null), getString(R.string.hint_validate_code)), 0);
		} else if (!haveGetValidate) {
			showToastInfo(this, getString(R.string.hint_get_validate_code_first), 0);
		} else if (password.length() < 6) {
			showToastInfo(this, getString(R.string.msg_error_password_length_less_than_six), 0);
		} else if (!Utils.isPwdLegal(password)) {
			showToast(getString(R.string.pwd_require_hint));
		} else if (!password.equals(et_confirm_password.getText().toString())) {
			showToastInfo(this, getString(R.string.hint_password_not_match), 0);
		} else {
			payInfo.setDoAction("UserRegister");
			payInfo.setPhoneNum(phone);
			AddHashMap("mobileNo", phone);
			AddHashMap("password", password);
			AddHashMap("mobileMac", et_code.getText().toString().trim());
			startAction(getString(R.string.msg_wait_to_load), false);
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		if ("GetMobileMac".equals(payInfo.getDoAction())) {
			haveGetValidate = true;
			new AlertDialog.Builder(this).setTitle(R.string.hint_info).setMessage(R.string.msg_success_get_code)
					.setPositiveButton(R.string.button_ok, null).show();
		} else if ("UserRegister".equals(payInfo.getDoAction())) {
			new AlertDialog.Builder(this).setTitle(R.string.hint_info).setMessage("注册成功,请登录").setCancelable(false)
					.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The phone is read again from the field when OK is pressed, and
							// commit() writes it synchronously before finish.
							mSettings.edit().putString("BINDPHONENUM", et_phoneNumber.getText().toString().trim()).commit();
							finish();
						}
					}).show();
		}
	}
}
