/*
 * Checks the three password fields in a fixed order and, when all checks pass, sends UserUpdatePwd
 * with the phone number kept in payInfo, the old password and the new one. handleResult acts only
 * while payInfo's action is still UserUpdatePwd. It then shows a dialog that cannot be cancelled,
 * and its OK button closes the screen.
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
 * 修改登录密码：原密码、新密码、确认新密码，校验后发送 UserUpdatePwd
 */
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_old_pwd, et_new_pwd, et_confirm_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_pwd);
		initTitle("修改登录密码");
		clickPreButton();
		initNetwork();
		et_old_pwd = (EditText) findViewById(R.id.et_old_password);
		et_new_pwd = (EditText) findViewById(R.id.et_new_password);
		et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_password);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each branch below stops at the first failed rule with a toast, so nothing is sent until
		// every check passes.
		String oldPwd = et_old_pwd.getText().toString();
		String newPwd = et_new_pwd.getText().toString();
		if (oldPwd.length() == 0) {
			showToast("原密码不能为空!");
		} else if (newPwd.length() == 0) {
			showToast(MessageFormat.format(getString(R.string.hint_sth_is_null), getString(R.string.hint_new_password)));
		} else if (newPwd.length() < 6) {
			showToast(getString(R.string.msg_error_password_length_less_than_six));
		} else if (!Utils.isPwdLegal(newPwd)) {
			showToast(getString(R.string.pwd_require_hint));
		} else if (!newPwd.equals(et_confirm_pwd.getText().toString())) {
			showToast(getString(R.string.hint_password_not_match));
		} else if (newPwd.equals(oldPwd)) {
			showToast("新密码不能与原密码相同!");
		} else {
			payInfo.setDoAction("UserUpdatePwd");
			// The old password is stored in payInfo first and then read back for the "password"
			// field, so the request carries the old password there and the new one under
			// "newPassword".
			payInfo.setPwd(oldPwd);
			payInfo.setNewPwd(newPwd);
			AddHashMap("mobileNo", payInfo.getPhoneNum());
			AddHashMap("password", payInfo.getPwd());
			AddHashMap("newPassword", payInfo.getNewPwd());
			startAction(getString(R.string.msg_please_wait), false);
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		if ("UserUpdatePwd".equals(payInfo.getDoAction())) {
			new AlertDialog.Builder(this).setIcon(R.drawable.icon_success).setMessage("登录密码修改成功！")
					.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setCancelable(false).show();
		}
	}
}
