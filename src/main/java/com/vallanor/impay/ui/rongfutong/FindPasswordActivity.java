/*
 * Collects a phone number, real name, identity number and verification code so the user can go on
 * to reset a password. Either code button sends a GetMobileMac request through the inherited
 * payInfo, AddHashMap and startAction calls. handleResult marks the code as obtained and, once the
 * success dialog is confirmed, greys out both code buttons and starts a countdown. The countdown
 * is a chain of short-lived threads: each sleeps a second and posts message 262 to
 * myMessageHandler, which updates a button label and starts the next thread until the count runs
 * out. Next checks the inputs and hands them to ResetPasswordActivity, and a result code of 128
 * closes this screen.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

/**
 * 找回密码
 */
public class FindPasswordActivity extends BaseActivity {
	// 输入手机号和验证码
	private EditText et_phoneNumber;

	private EditText et_realName;

	private EditText et_code;

	private EditText et_identity;

	private TextView tv_identity_type;

	private Button btn_identity_type;

	private Button btn_next;

	private Button btn_code;

	/**
	 * 0 after an SMS code request and 1 after a voice code request; the countdown uses it to pick
	 * which button shows the remaining seconds.
	 */
	private int codeType;

	// 获取语音验证码
	private Button btn_getCode_voice;

	private ButtonOnClickListener btn_listener;

	private Thread waitThread = null;
	/**
	 * Ticks since the countdown started; the handler compares it with 99 to decide when to stop.
	 */
	private int mCount = 0;
	/**
	 * Written on the main thread and read inside waitThread's run, hence volatile; clearing it
	 * ends the tick chain at the next check.
	 */
	private volatile boolean isRunningWait = false;
	// 是否已经获取了验证码
	private boolean haveGetValidate = false;

	class ButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_identity_type: {
			}
				break;
			case R.id.btn_get_validate_code:
			case R.id.btn_get_validate_code_voice: {
				// Both code buttons share this path, and an empty phone number returns before any
				// request parameters are set.
				if (et_phoneNumber.getText().toString().length() == 0) {
					showToastInfo(
							FindPasswordActivity.this,
							MessageFormat.format(
									getResources().getString(
											R.string.hint_sth_is_null),
									getResources().getString(
											R.string.hint_phone_number)),
							Toast.LENGTH_SHORT);
					return;
				} else {
					// 根据手机号获取验证码
					payInfo.setDoAction("GetMobileMac");
					payInfo.setPhoneNum(et_phoneNumber.getText().toString());
					AddHashMap("mobileNo", et_phoneNumber.getText().toString());
					AddHashMap("appType", "RetrievePassword");
					payInfo.setSysType("RetrievePassword");
					AddHashMap("orderId", "");
					// Only the voice request adds content_type "01"; the SMS request sends the
					// same parameters without it.
					if (v.getId() == R.id.btn_get_validate_code) {
						codeType = 0;
					} else if (v.getId() == R.id.btn_get_validate_code_voice) {
						codeType = 1;
						AddHashMap("content_type", "01");
					}
					// handleResult below reacts to the reply while payInfo's action is still
					// GetMobileMac.
					startAction(getResources().getString(
							R.string.msg_wait_to_get_code), false);
				}
			}
				break;
			case R.id.btn_next: {
				// 检查手机号输入不为空
				if (et_phoneNumber.getText().toString().length() == 0) {
					showToastInfo(
							FindPasswordActivity.this,
							MessageFormat.format(
									getResources().getString(
											R.string.hint_sth_is_null),
									getResources().getString(
											R.string.hint_phone_number)),
							Toast.LENGTH_SHORT);
					return;
				}
				// 监测验证码输入不为空
				else if (et_code.getText().toString().length() == 0) {
					showToastInfo(
							FindPasswordActivity.this,
							MessageFormat.format(
									getResources().getString(
											R.string.hint_sth_is_null),
									getResources().getString(
											R.string.hint_validate_code)),
							Toast.LENGTH_SHORT);
					return;
				} else if (!haveGetValidate) {
					showToastInfo(
							FindPasswordActivity.this,
							getResources().getString(
									R.string.hint_get_validate_code_first),
							Toast.LENGTH_SHORT);
					return;
				} else {
					// The typed code travels as mobileMac. Real name and identity are passed
					// unchecked and may be empty.
					Intent it = new Intent(FindPasswordActivity.this,
							ResetPasswordActivity.class);
					it.putExtra("phone", et_phoneNumber.getText().toString());
					it.putExtra("realName", et_realName.getText().toString());
					it.putExtra("identity", et_identity.getText().toString());
					it.putExtra("mobileMac", et_code.getText().toString());
					startActivityForResult(it, 0);
				}
			}
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is examined, so any request code returning 128 closes this screen.
		switch (resultCode) {
		case 128: {
			finish();
		}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Clearing the flag stops a sleeping thread from posting, interrupt wakes it early, and
		// removeMessages drops a tick already queued, so no label update runs after destroy.
		isRunningWait = false;
		if (waitThread != null) {
			waitThread.interrupt();
		}
		myMessageHandler.removeMessages(262);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password_t10);
		initTitle(R.string.text_find_password);
		initNetwork();

		btn_listener = new ButtonOnClickListener();
		et_phoneNumber = (EditText) findViewById(R.id.et_phoneNumber);
		et_realName = (EditText) findViewById(R.id.et_realName);
		et_code = (EditText) findViewById(R.id.et_validate_code);
		et_identity = (EditText) findViewById(R.id.et_identity);
		tv_identity_type = (TextView) findViewById(R.id.tv_identity_type);
		btn_identity_type = (Button) findViewById(R.id.btn_identity_type);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_code = (Button) findViewById(R.id.btn_get_validate_code);

		btn_identity_type.setOnClickListener(btn_listener);
		btn_next.setOnClickListener(btn_listener);
		btn_code.setOnClickListener(btn_listener);

		btn_getCode_voice = (Button) findViewById(R.id.btn_get_validate_code_voice);
		btn_getCode_voice.setOnClickListener(btn_listener);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		if (payInfo.getDoAction().equals("GetMobileMac")) {
			haveGetValidate = true;
			new AlertDialog.Builder(FindPasswordActivity.this)
					.setTitle(R.string.hint_info)
					.setMessage(R.string.msg_success_get_code)
					.setPositiveButton(R.string.button_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The buttons are greyed out and the countdown starts only
									// when the user taps OK, not when the reply arrives.
									btn_code.setEnabled(false);
									btn_code.setTextColor(getResources()
											.getColor(R.color.gray_text));

									btn_getCode_voice.setEnabled(false);
									btn_getCode_voice.setTextColor(getResources()
											.getColor(R.color.gray_text));

									// Resetting to 0 makes a second successful request restart the
									// count at the full length.
									mCount = 0;
									isRunningWait = true;
									waitThread = new Thread(new waitThread());
									waitThread.start();
								}
							}).show();
		}
	}

	Handler myMessageHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 262:

				// The count grows even when isRunningWait is false; only the flag decides whether
				// anything is shown.
				mCount++;

				if (isRunningWait) {
					// Example: the first tick gives mCount 1 and shows 98; mCount 90 shows 09;
					// mCount 99 takes the else branch. The label therefore runs from 98 down to
					// 01.
					if (mCount < 99) {
						String count = Integer.toString(99 - mCount);
						// Single digits are padded to two characters so the label keeps its width,
						// as in 9 becoming 09.
						if (count.length() == 1) {
							count = "0";
							count += Integer.toString(99 - mCount);
						}

						if (codeType == 1) {
							btn_getCode_voice.setText("请等待语音,"
									+ count
									+ getResources().getString(
											R.string.msg_second)

							);
						} else {
							btn_code.setText(getResources().getString(
									R.string.msg_please_waitfor_retry)
									+ count
									+ getResources().getString(
											R.string.msg_second));
						}

						// Each tick starts the next one-second thread, so the chain lasts only
						// while the flag stays true.
						waitThread = new Thread(new waitThread());
						waitThread.start();
					} else {
						// Both buttons are restored whichever one started the countdown, because
						// both were greyed out together.
						btn_code.setEnabled(true);
						btn_code.setText(R.string.button_get_validate_code);
						btn_code.setTextColor(getResources().getColor(
								R.color.template_10_blue));

						btn_getCode_voice.setEnabled(true);
						btn_getCode_voice.setText("获取语音校验码");
						btn_getCode_voice.setTextColor(getResources().getColor(
								R.color.template_10_blue));

						isRunningWait = false;
					}
				}

				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * One tick of delay. An interrupted sleep still falls through to the flag check, which
	 * onDestroy has already cleared.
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
				myMessageHandler
						.sendEmptyMessage(262);
			}
		}

	}
}
