/*
 * Lets a user who has passed real-name authentication request a verification code and go on to set
 * a new pay password. Any other authentication state shows a dialog that cannot be dismissed and
 * leads to FillUserInfoActivity. Code requests use the phone number and order id already held in
 * payInfo rather than typed input. Once the success dialog is confirmed, the same one-second
 * thread and message 262 countdown rewrites the code labels. The labels also act as the lock
 * against repeat requests. Next validates name, identity and code, then opens
 * PayPasswordSettingActivity in forget mode with those values.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.payview.PayPasswordSettingActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

public class ForgetPayPwdActivity extends BaseActivity implements View.OnClickListener {

	EditText etName, etIdentity, etCode;
	TextView tvGetCode, tvGetVoiceCode;
	Button btnNext;
	private Thread waitThread = null;
	private int mCount = 0;
	private boolean isRunningWait = false;
	// 是否已经获取了验证码
	private boolean haveGetValidate = false;

	/**
	 * 0 for SMS and 1 for voice; it decides which label the countdown rewrites.
	 */
	int codeType;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The 128 result is passed on to this activity's own caller before closing, so the screen
		// that opened this one can close as well.
		if (resultCode == 128) {
			this.setResult(128);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// There is no interrupt here, so a sleeping tick thread wakes within a second, finds the
		// flag false and posts nothing.
		isRunningWait = false;
		myMessageHandler.removeMessages(262);
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pay_pwd);
		initNetwork();
		initTitle("重置支付密码");
		clickPreButton();

		etName = (EditText) findViewById(R.id.etName);
		etIdentity = (EditText) findViewById(R.id.etIdentity);
		etCode = (EditText) findViewById(R.id.etCode);
		tvGetCode = (TextView) findViewById(R.id.tvGetCode);
		tvGetCode.setOnClickListener(this);
		tvGetVoiceCode = (TextView) findViewById(R.id.tvGetVoiceCode);
		tvGetVoiceCode.setOnClickListener(this);
		tvGetVoiceCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		tvGetVoiceCode.getPaint().setAntiAlias(true);// 抗锯齿

		btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);

		// 实名认证标志
		String sFlag = mSettings.getString("authFlag", "");
		// A missing flag defaults to "", so any value other than "3" triggers the dialog.
		// setCancelable(false) leaves OK as the only way out, which opens FillUserInfoActivity
		// with actionType 2 and closes this screen.
		if (!"3".equals(sFlag)) {// 未实名认证，则提示
			new AlertDialog.Builder(this)
					// 最好使用Activity结构(this)
					.setIcon(R.drawable.icon)
					// 设置图标
					.setTitle("消息提示")
					// 设置标题
					.setMessage("实名认证后，方可进行密码找回！")
					// 设置内容
					.setPositiveButton(R.string.button_ok,
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(ForgetPayPwdActivity.this,
											FillUserInfoActivity.class);
									intent.putExtra("actionType", 2);
									startActivity(intent);
									finish();
								}
							}).setCancelable(false).show();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvGetCode: {
			// A request is sent only while both labels show their default texts. During a
			// countdown one label shows the waiting text, so taps on either label are ignored.
			if (tvGetCode.getText().toString().equals(getString(R.string.get_verification_code))
					&& tvGetVoiceCode.getText().toString().equals(getString(R.string.voice_code_hint))) {
				doGetCodeAction("00");
			}
		}
			break;
		case R.id.tvGetVoiceCode: {
			if (tvGetCode.getText().toString().equals(getString(R.string.get_verification_code))
					&& tvGetVoiceCode.getText().toString().equals(getString(R.string.voice_code_hint))) {
				doGetCodeAction("01");
			}
		}
			break;
		case R.id.btnNext: {
			if (TextUtils.isEmpty(etName.getText().toString())) {
				showToast("姓名不能为空!");
			} else if (!StringUtils.checkChineseName(etName.getText().toString())) {
				showToastInfo(ForgetPayPwdActivity.this,
						getResources().getString(R.string.check_chinese_not_match),
						Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(etIdentity.getText().toString())) {
				showToast("身份证不能为空!");
			} else if (etIdentity.getText().toString().length() != 15
					&& etIdentity.getText().toString().length() != 18) {
				showToastInfo(ForgetPayPwdActivity.this,
						getResources().getString(R.string.msg_error_idcard_is_invalidated),
						Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(etCode.getText().toString())) {
				showToast("验证码不能为空!");
			} else {
				// 支付密码校验真实姓名
				Intent intent = new Intent(this, PayPasswordSettingActivity.class);
				// has_code and Mode forget tell PayPasswordSettingActivity to expect the real
				// name, identity and code carried as extras.
				intent.putExtra("has_code", true);
				intent.putExtra("Mode", PayPasswordSettingActivity.Mode.forget.toString());
				intent.putExtra("realName", etName.getText().toString());
				intent.putExtra("identity", etIdentity.getText().toString());
				intent.putExtra("mobileMac", etCode.getText().toString());
				startActivityForResult(intent, 0);
				finish();
			}
		}
			break;

		default:
			break;
		}
	}

	/**
	 * "00" requests an SMS code and "01" a voice code, and "01" is also sent as content_type. Any
	 * other string leaves codeType unchanged but still sends the request.
	 */
	private void doGetCodeAction(String action) {
		payInfo.setDoAction("GetMobileMac");
		// The phone number comes from payInfo rather than from typed input, so it must already be
		// set when this screen opens.
		AddHashMap("mobileNo", payInfo.getPhoneNum());
		
		payInfo.setSysType("PrepaidPay");
		AddHashMap("appType", "PrepaidPay");
		AddHashMap("orderId", payInfo.getOrderId());
		if (action.equals("00")) {
			codeType = 0;
		} else if (action.equals("01")) {
			codeType = 1;
			AddHashMap("content_type", action);
		}
		startAction(getResources().getString(R.string.msg_wait_to_get_code), false);
	}
	
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Only a GetMobileMac reply starts the countdown; other actions fall through with nothing
		// done.
		if (payInfo.getDoAction().equals("GetMobileMac")) {
			haveGetValidate = true;
			new AlertDialog.Builder(ForgetPayPwdActivity.this)
					.setTitle(R.string.hint_info)
					.setIcon(R.drawable.icon_success)
					.setMessage(R.string.msg_success_get_code)
					
					.setPositiveButton(R.string.button_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Nothing is disabled here; the label check in onClick blocks
									// repeat requests once the first tick changes a label.
									mCount = 0;
									isRunningWait = true;
									waitThread = new Thread(new waitThread());
									waitThread.start();
								}
							}).show();
		}
	}

	Handler myMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 262:
				mCount++;
				if (isRunningWait) {
					// Example: mCount 1 shows 98, mCount 92 shows 07, and mCount 99 restores the
					// defaults. The wait text therefore counts from 98 down to 01.
					if (mCount < 99) {
						String count = Integer.toString(99 - mCount);
						if (count.length() == 1) {
							count = "0";
							count += Integer.toString(99 - mCount);
						}
						if (codeType == 1) {
							tvGetVoiceCode.setText("请等待语音," + count
									+ getResources().getString(R.string.msg_second));
						} else {
							tvGetCode.setText(getResources().getString(R.string.msg_please_waitfor_retry)
									+ count
									+ getResources().getString(R.string.msg_second));
						}
						waitThread = new Thread(new waitThread());
						waitThread.start();
					} else {
						// Restoring both default texts reopens the onClick check, so the user can
						// request another code.
						tvGetCode.setText(R.string.get_verification_code);
						tvGetVoiceCode.setText(R.string.voice_code_hint);
						isRunningWait = false;
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Sleeps one second and then posts a tick unless the countdown has been stopped in the
	 * meantime.
	 */
	class waitThread implements Runnable {
		@Override
		public void run() {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (isRunningWait) {
				myMessageHandler.sendEmptyMessage(262);
			}
		}
	}
}
