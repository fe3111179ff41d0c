/*
 * A tap needs a non-empty password, and then the dialog's OK, before AccountLogout is sent with
 * the phone number and that password. handleResult acts only while doAction is still
 * AccountLogout. It then resets the saved token, phone and login flag and the Unicorn user info
 * before restarting at the main menu.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.qiyukf.unicorn.api.Unicorn;

/**
 * 账户注销：输入登录密码并确认后发送 AccountLogout；成功后与安全退出一样清除登录状态，只留下新的主菜单
 */
public class AccountLogoutActivity extends BaseActivity {

	private EditText et_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_logout);
		initTitle(getIntent().getStringExtra("title"));
		clickPreButton();
		initNetwork();
		et_password = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (et_password.getText().length() == 0) {
					showToast("请输入登录密码");
					return;
				}
				new AlertDialog.Builder(AccountLogoutActivity.this).setTitle(R.string.hint_info)
						.setMessage("注销后账户将无法再登录，确定注销吗？")
						.setNegativeButton(R.string.button_cancel, null)
						.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								payInfo.setDoAction("AccountLogout");
								// The password is kept on payInfo and read back from there for the
								// request.
								payInfo.setPwd(et_password.getText().toString());
								AddHashMap("mobileNo", payInfo.getPhoneNum());
								AddHashMap("password", payInfo.getPwd());
								startAction(getString(R.string.msg_please_wait), false);
							}
						}).show();
			}
		});
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		if ("AccountLogout".equals(payInfo.getDoAction())) {
			// commit writes synchronously, so the signed-out state is stored before the new task
			// starts.
			mSettings.edit().putString(Constants.USER_TOKEN, "0000").putString("BINDPHONENUM", "")
					.putBoolean("isLogin", false).commit();
			Unicorn.setUserInfo(null);
			showToastSuccess("账户已注销!");
			// CLEAR_TASK together with NEW_TASK removes every earlier screen, so back cannot
			// return to a signed-in page.
			startActivity(new Intent(this, MainMenuIPosActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
			finish();
		}
	}
}
