/*
 * Password settings screen with two panels in one layout. layout1 offers the login-password and
 * payment-password entries. Choosing the payment entry swaps in layout2, which offers set/modify
 * and forgot-password. Back from layout2 returns to layout1, and back from layout1 closes the
 * screen. A result code of 128 from any child screen is passed up and closes this screen too.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.payview.PayPasswordSettingActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

public class PasswordSettingActivity extends BaseActivity implements View.OnClickListener {

	RelativeLayout layoutLoginPwd, layoutPayPwd, layoutPaySetting, layoutPayForget;
	View viewDivider;
	TextView tvPayPwd;
	LinearLayout layout1, layout2;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A 128 result from any child started here is forwarded to this screen's caller, and this
		// screen then closes.
		if (resultCode == 128) {
			setResult(128);
			finish();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_password_setting);
		initTitle(R.string.pwd_setting);
		initNetwork();

		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout1.setOnClickListener(this);
		layoutLoginPwd = (RelativeLayout) findViewById(R.id.layoutLoginPwd);
		layoutLoginPwd.setOnClickListener(this);
		layoutPayPwd = (RelativeLayout) findViewById(R.id.layoutPayPwd);
		layoutPayPwd.setOnClickListener(this);

		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout2.setOnClickListener(this);
		layoutPaySetting = (RelativeLayout) findViewById(R.id.layoutPaySetting);
		layoutPaySetting.setOnClickListener(this);
		layoutPayForget = (RelativeLayout) findViewById(R.id.layoutPayForget);
		layoutPayForget.setOnClickListener(this);
		viewDivider = findViewById(R.id.viewDivider);
		tvPayPwd = (TextView) findViewById(R.id.tvPayPwd);
		// The title-bar back button follows the same panel logic as the hardware back key.
		clickPreButton(new View.OnClickListener() {
			public void onClick(View v) {
				pressBack();
			}
		});

	}

	private void pressBack() {
		// layout1 being GONE means the payment panel is showing, so back only switches panels.
		if (layout1.getVisibility() == View.GONE) {
			layout1.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.GONE);
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		pressBack();
	}

	private void showPayLayout() {
		layout1.setVisibility(View.GONE);
		layout2.setVisibility(View.VISIBLE);
		// A stored "1" means a payment password already exists. The label then reads "modify", and
		// the forgot row and its divider are shown; otherwise both are hidden.
		if ("1".equals(mSettings.getString(Constants.USER_HAS_PAYPASSWORD, ""))) {
			tvPayPwd.setText(R.string.modify_pay_pwd);
			layoutPayForget.setVisibility(View.VISIBLE);
			viewDivider.setVisibility(View.VISIBLE);
		} else {
			tvPayPwd.setText(R.string.set_pay_pwd);
			layoutPayForget.setVisibility(View.GONE);
			viewDivider.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent serves every branch; the payment-panel branch never uses it.
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.layoutPayPwd:
			showPayLayout();
			break;
		case R.id.layoutLoginPwd:
			// 修改密码
			it.setClass(this, ModifyPwdActivity.class);
			// Every child uses request code 0; onActivityResult looks only at the result code.
			startActivityForResult(it, 0);
			break;
		case R.id.layoutPaySetting:
			// 设置新的支付密码											
			it.setClass(this, PayPasswordSettingActivity.class);
			// The mode travels as the enum constant's name string, chosen by the same preference
			// as the panel label.
			if ("1".equals(mSettings.getString(Constants.USER_HAS_PAYPASSWORD, ""))){
				it.putExtra("Mode", PayPasswordSettingActivity.Mode.modify.toString());
			} else {
			it.putExtra("Mode", PayPasswordSettingActivity.Mode.set.toString());
			}
			startActivityForResult(it, 0);
			break;
		case R.id.layoutPayForget:
			// 找回支付密码
			it.setClass(this, ForgetPayPwdActivity.class);
			it.putExtra("title", getString(R.string.forget_pay_pwd));
			startActivityForResult(it, 0);
			break;

		}

	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {

	}

}
