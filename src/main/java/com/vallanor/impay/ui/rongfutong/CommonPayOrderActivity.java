/*
 * Shows an order payment screen. onCreate fills the order fields from a serialized PayInfo extra.
 * For a phone-number withdrawal whose cashType is not "0", it also sends a fee query through the
 * base class's AddHashMap/startAction request path. The shared click listener requests an SMS or
 * voice verification code, or submits the payment once the password, code, amount format and code
 * receipt all check out. handleResult tells the replies apart by PayInfo's current doAction, while
 * a one-second worker thread and the message handler drive the code buttons' countdown.
 */
package com.vallanor.impay.ui.rongfutong;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.encoder.OrderEncoder;
import com.vallanor.impay.payview.PayPasswordSettingActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.widget.keyboard.DefineKeyboardUtil;
import com.vallanor.impay.widget.keyboard.StockKeyboardView;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.MessageFormat;

/**
 * 订单支付化页
 * 
 */
public class CommonPayOrderActivity extends BaseActivity implements
		View.OnTouchListener {
	private EditText et_pay_pwd, et_code;
	private TextView tv_param1, tv_param2, tv_param3,tv_param04,tv_param05;
	private Button btn_getCode, btn_ok, btn_getCode_voice;
	/**
	 * One instance serves every button, including keyboard keys, and its onClick dispatches by
	 * view id.
	 */
	private ButtonOnClickListener btn_clickListener = null;

	private LinearLayout fee_ll;
	private LinearLayout linearLayout2;
	/**
	 * Holds only the most recent one-shot countdown thread, because each tick replaces it;
	 * onDestroy can therefore interrupt only the latest one.
	 */
	private Thread waitThread = null;
	private RelativeLayout relativeLayout33;
	// 点击重新获取验证码倒计时
	private int mCount = 0;
	/**
	 * Written on the main thread and read by the worker thread, which posts a tick only while this
	 * is true; clearing it ends the countdown.
	 */
	private volatile boolean isRunningWait = false;
	// 没有获取验证码，不允许支付
	private boolean haveGetValidate = false;

	private View keyboardsView;

	/**
	 * 0 selects digits, 1 letters and 2 symbols, matching the branches in switchView.
	 */
	private int keyboardIndex = 0;
	private boolean isCapital = false;
	private boolean isShowing = false;
	private LinearLayout container;

	private Button btn_number;
	private Button btn_character;
	private Button btn_symbol;
	private Button btn_clear;
	private Button btn_shift;
	private ViewFlipper viewFilpper;

	private int codeType;// 验证码类型0发短信；1发语音
	private String cashType = null; // 为"0"时不查询手续费

	private LayoutInflater layoutInflater;
	private View popView;
	private PopupWindow popup;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A child screen that returns 128 closes this one and passes 128 to the caller, the same
		// code this screen sets after a successful payment.
		if (resultCode == 128) {
			this.setResult(128);
			this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.common_pay_order);
		this.initTitle(R.string.title_common_pay_order);
		btn_clickListener = new ButtonOnClickListener();
		fee_ll = (LinearLayout) findViewById(R.id.fee_ll);
		linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
		tv_param1 = (TextView) findViewById(R.id.tv_param01);
		tv_param2 = (TextView) findViewById(R.id.tv_param02);
		tv_param3 = (TextView) findViewById(R.id.tv_param03);
		tv_param04 = (TextView) findViewById(R.id.tv_param04);
		tv_param05 = (TextView) findViewById(R.id.tv_param05);

		et_code = (EditText) findViewById(R.id.et_validate_code);
		btn_getCode = (Button) findViewById(R.id.btn_get_validate_code);
		btn_getCode.setOnClickListener(btn_clickListener);

		// Every later request reads and sets fields on this PayInfo; without the extra, the order
		// fields stay blank and no fee query is sent.
		payInfo = (PayInfo) this.getIntent().getSerializableExtra("payInfo");
		initNetwork();
		if (payInfo != null) {
			tv_param1.setText(payInfo.getProductType());
			tv_param2.setText(payInfo.getOrderDesc());
			// 判断是否是提款
			if (payInfo.getProductType().equals("手机号提款")) {
				// 获取转账类型
				cashType = getIntent().getStringExtra("cashType");
				if (cashType.equals("0")) {
					fee_ll.setVisibility(View.GONE);
					// 转换金额
					tv_param3
							.setText(MoneyEncoder.EncodeFormat(MoneyEncoder
									.delStartWithZero(MoneyEncoder
											.transferToYuan(payInfo
													.getTransactAmount()))));
				} else {
					// 查询手续费
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// setMargins takes pixels, so linearLayout2 gets full width with pixel margins
					// 30, 25, 30 and 0 before the fee rows are shown.
					p.setMargins(30, 25, 30, 0);
					fee_ll.setVisibility(View.VISIBLE);
					linearLayout2.setLayoutParams(p);
					linearLayout2.requestLayout();
					// Setting doAction before startAction makes handleResult take the fee branch
					// for this reply.
					payInfo.setDoAction("GetWithdrawalsFee");

					AddHashMap("merchantId", "0009000001");

					AddHashMap("productId", "0000000001");

					AddHashMap(
							"mobileNo",
							mSettings.getString(
									"BINDPHONENUM",
									""));

					AddHashMap("acctType", "00");

					AddHashMap("payTool", "02");

					// If encoding fails, the error is only logged, cashAmt is left out and the fee
					// query still starts.
					try {
						AddHashMap("cashAmt", URLEncoder.encode(
								payInfo.getTransactAmount(), "utf-8"));
					} catch (UnsupportedEncodingException e) {

						e.printStackTrace();
					}
					this.startAction(
							getResources().getString(
									R.string.msg_wait_to_query_fee), true);
				}
			}
		}

		relativeLayout33 = (RelativeLayout) findViewById(R.id.relativeLayout33);
		et_pay_pwd = (EditText) findViewById(R.id.et_pay_pwd);
		relativeLayout33.setVisibility(View.VISIBLE);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(btn_clickListener);
		btn_getCode_voice = (Button) findViewById(R.id.btn_get_validate_code_voice);
		btn_getCode_voice.setOnClickListener(btn_clickListener);

		setDefineKeyboard();
		// Unless the stored flag is "1", a dialog that cannot be cancelled sends the user to set a
		// pay password and closes this screen.
		if (!"1".equals(mSettings.getString(Constants.USER_HAS_PAYPASSWORD,
				""))) {
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon)
					.setTitle("消息提示")
					.setMessage("您还没有设置支付密码，请先设置支付密码！")
					.setPositiveButton(R.string.button_ok,
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											CommonPayOrderActivity.this,
											PayPasswordSettingActivity.class);
									intent.putExtra(
											"Mode",
											PayPasswordSettingActivity.Mode.set
													.toString());
									startActivity(intent);
									finish();
								}

							}).setCancelable(false).show();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each touch builds a new keyboard helper bound to the touched field and stores it in the
		// shared static slot. Only these two fields register this listener, so one branch always
		// sets the slot before showKeyboard. Returning false lets the EditText still take focus
		// and place its cursor.
		if (v.getId() == R.id.et_pay_pwd) {
			JfpalApplication.mDefineKeyboardUtil = new DefineKeyboardUtil(this
					.getApplicationContext(), et_pay_pwd,
					(StockKeyboardView) findViewById(R.id.keyboard_view));
		} else if (v.getId() == R.id.et_validate_code) {
			JfpalApplication.mDefineKeyboardUtil = new DefineKeyboardUtil(this
					.getApplicationContext(), et_code,
					(StockKeyboardView) findViewById(R.id.keyboard_view));
		}
		JfpalApplication.mDefineKeyboardUtil.showKeyboard();
		return false;
	}

	/**
	 * set defined keyboard
	 */
	@SuppressLint("NewApi")
	private void setDefineKeyboard() {

		// Drops any helper left from another screen; a new one is built on the next touch of
		// either field.
		JfpalApplication.mDefineKeyboardUtil = null;

		et_pay_pwd = (EditText) findViewById(R.id.et_pay_pwd);
		et_code = (EditText) findViewById(R.id.et_validate_code);

		et_pay_pwd.setOnTouchListener(this);
		et_code.setOnTouchListener(this);

		// hide input type
		hideInputType();
	}

	/**
	 * hide input type
	 */
	private void hideInputType() {
		// On API 10 and below, TYPE_NULL keeps the system keyboard away. Later levels hide it for
		// the window and call setShowSoftInputOnFocus(false) by reflection, so the fields keep a
		// cursor. A reflection failure is only logged, leaving just the window setting in force.
		if (Build.VERSION.SDK_INT <= 10) {
			// API level 10 and below
			et_pay_pwd.setInputType(InputType.TYPE_NULL);
			et_code.setInputType(InputType.TYPE_NULL);
		} else {
			// API level 11 and above
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				@SuppressWarnings("rawtypes")
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(et_pay_pwd, false);
				setShowSoftInputOnFocus.invoke(et_code, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * clear views
	 */
	private void clearViews() {
		// Only the btn_finish click reaches this. It drops references to the popup keyboard views
		// and dismisses the popup if it is showing.
		keyboardsView = null;
		if (container != null) {
			container.removeAllViews();
		}
		container = null;

		btn_character = null;
		btn_symbol = null;
		btn_clear = null;
		btn_shift = null;

		viewFilpper = null;
		popView = null;
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		popup = null;
		System.gc();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown in three steps: the cleared flag stops a sleeping worker from
		// posting, removeMessages drops a queued tick, and interrupt wakes the worker early.
		JfpalApplication.mDefineKeyboardUtil = null;
		isRunningWait = false;
		// 0x106 is 262, the what value the worker posts.
		myMessageHandler.removeMessages(0x106);
		if (waitThread != null) {
			waitThread.interrupt();
		}
		clear();
		btn_clickListener = null;
		super.onDestroy();
	}

	/**
	 * Reached only after the btn_ok checks pass. cardTag is the last four characters of the card
	 * id, so "6222001234" gives "1234"; the id needs at least four characters. The entered
	 * password goes out under both payPassword and password. Because the action "JFPalCash"
	 * matches neither named branch in handleResult, its reply shows the success dialog.
	 */
	private void sentRequest() {
		// 提交订单支付到服务端
		payInfo.setDoAction("JFPalCash");
		payInfo.setPwd(et_pay_pwd.getText().toString());
		AddHashMap("mobileNo", payInfo.getPhoneNum());
		AddHashMap("cardIdx", payInfo.getCardIdx());
		AddHashMap("cashType", cashType);
		AddHashMap(
				"cardTag",
				payInfo.getCardId().substring(payInfo.getCardId().length() - 4,
						payInfo.getCardId().length()));
		AddHashMap("cashAmt",
				MoneyEncoder.encodeToPost(payInfo.getTransactAmount()));
		AddHashMap("payPassword", payInfo.getPwd());
		AddHashMap("password", payInfo.getPwd());
		AddHashMap("mobileMac", et_code.getText().toString());
		this.startAction(getResources().getString(R.string.msg_wait_to_pay),
				false);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Each request path sets doAction just before startAction, so this reads which request the
		// reply belongs to. Any action other than these two is treated as the payment reply.
		if (payInfo.getDoAction().equals("GetMobileMac")) {
			// 获取到验证码
			haveGetValidate = true;
			new AlertDialog.Builder(CommonPayOrderActivity.this)
					.setTitle(R.string.hint_info)
					.setIcon(R.drawable.icon_success)
					.setMessage(R.string.msg_success_get_code)
					.setPositiveButton(
							R.string.button_ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 倒计时
									btn_getCode.setEnabled(false);
									btn_getCode.setBackgroundResource(R.drawable.graybutton);
									btn_getCode_voice.setEnabled(false);
									btn_getCode_voice
											.setBackgroundResource(R.drawable.graybutton);
									// The countdown starts only when the user confirms the dialog.
									// Both code buttons stay disabled until the handler reaches
									// its end.
									mCount = 0;
									isRunningWait = true;
									waitThread = new Thread(new waitThread());
									waitThread.start();
								}
							}).show();
		} else if (payInfo.getDoAction().equals(
				"GetWithdrawalsFee")) {
			// 获取提款手续费
			try {
				// Fills fee, total and actual amount in that order. A conversion exception is only
				// logged and leaves the later fields unset.
				tv_param04.setText(MoneyEncoder.EncodeFormat(MoneyEncoder
						.delStartWithZero(MoneyEncoder.transferToYuan(xmlData
								.getFee()))));
				tv_param3.setText(MoneyEncoder.EncodeFormat((MoneyEncoder
						.delStartWithZero(MoneyEncoder.transferToYuan(xmlData
								.getTotalAmt())))));
				// 实际金额
				tv_param05.setText(MoneyEncoder.EncodeFormat(MoneyEncoder
						.delStartWithZero(MoneyEncoder.transferToYuan(xmlData
								.getAmt()))));
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// 支付成功
			new AlertDialog.Builder(CommonPayOrderActivity.this)
					.setTitle(R.string.hint_info)
					.setIcon(R.drawable.icon_success)
					.setMessage(R.string.msg_success_pay)
					.setPositiveButton(
							R.string.button_ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									CommonPayOrderActivity.this
											.setResult(128);
									CommonPayOrderActivity.this.finish();
								}
							}).show();
			// Forces a new code request before the next payment.
			haveGetValidate = false;
		}
	}

	/**
	 * 切换键盘布局
	 * 
	 */
	void switchView(int index) {
		// Rebuilds the container for the chosen layout and finds each key by resource name through
		// getIdentifier. Any index other than 0 or 1 gives the symbol layout.
		container.removeAllViews();
		if (index == 0) {
			View keyboardsView = getLayoutInflater().inflate(
					R.layout.keyboard_digitals, null);
			OrderEncoder encoder = new OrderEncoder();
			int[] digital = encoder.reOrder();
			Button btn_clear = (Button) keyboardsView
					.findViewById(R.id.btn_clear);
			btn_clear.setOnClickListener(btn_clickListener);
			// MessageFormat builds "btn_digital1" for i = 0 up to "btn_digital10"; key i shows
			// digital[i], so the digit order comes from OrderEncoder.reOrder.
			for (int i = 0; i < 10; i++) {
				String btnStr = MessageFormat.format("btn_digital{0}",
						Integer.toString(i + 1));
				int id = getResources().getIdentifier(btnStr, "id",
						getPackageName());
				Button btn_digital = (Button) keyboardsView.findViewById(id);
				btn_digital.setText(Integer.toString(digital[i]));
				btn_digital.setTag(digital[i]);
				btn_digital.setOnClickListener(btn_clickListener);
			}
			container.addView(keyboardsView);
		} else if (index == 1) {
			View keyboardsView;
			if (isCapital) {
				keyboardsView = getLayoutInflater().inflate(
						R.layout.keyboard_character_capital, null);
			} else {
				keyboardsView = getLayoutInflater().inflate(
						R.layout.keyboard_character, null);
			}
			Button btn_clear = (Button) keyboardsView
					.findViewById(R.id.btn_clear);
			btn_clear.setOnClickListener(btn_clickListener);
			Button btn_shift = (Button) keyboardsView
					.findViewById(R.id.btn_shift);
			btn_shift.setOnClickListener(btn_clickListener);
			for (int i = 0; i < 26; i++) {
				String btnStr = MessageFormat.format("btn_character{0}",
						Integer.toString(i + 1));
				int id = getResources().getIdentifier(btnStr, "id",
						getPackageName());
				Button btn_character = (Button) keyboardsView
						.findViewById(id);
				// The tag is the character code of 'A' plus i, so i = 0 gives 65 and i = 25 gives
				// 90. The key handler appends the button text, not this tag.
				btn_character.setTag(i + 65);
				btn_character.setOnClickListener(btn_clickListener);
			}
			container.addView(keyboardsView);
		} else {
			View keyboardsView = getLayoutInflater().inflate(
					R.layout.keyboard_symbol, null);
			Button btn_clear = (Button) keyboardsView
					.findViewById(R.id.btn_clear);
			btn_clear.setOnClickListener(btn_clickListener);
			for (int i = 0; i < 10; i++) {
				String btnStr = MessageFormat.format("btn_symbol{0}",
						Integer.toString(i + 1));
				int id = getResources().getIdentifier(btnStr, "id",
						getPackageName());
				Button btn_symbol = (Button) keyboardsView.findViewById(id);
				// Symbol keys are tagged 0 to 9 by position; as with letters, the key handler uses
				// the text.
				btn_symbol.setTag(i);
				btn_symbol.setOnClickListener(btn_clickListener);
			}
			container.addView(keyboardsView);
		}
	}

	/**
	 * 点击控制
	 * 
	 */
	class ButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Hides any system soft keyboard before handling any click.
			View view = getWindow().peekDecorView();
			if (view != null && view.getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			if (v.getId() == R.id.btn_get_validate_code
					|| v.getId() == R.id.btn_get_validate_code_voice) {
				// codeType picks which button the countdown relabels. Only the voice request adds
				// content_type "01".
				payInfo.setDoAction("GetMobileMac");
				payInfo.setSysType("JFPalCash");
				AddHashMap("mobileNo", payInfo.getPhoneNum());
				AddHashMap("appType", "JFPalCash");
				AddHashMap("orderId", payInfo.getOrderId());
				if (v.getId() == R.id.btn_get_validate_code) {
					codeType = 0;
				} else if (v.getId() == R.id.btn_get_validate_code_voice) {
					codeType = 1;
					AddHashMap("content_type", "01");
				}
				startAction(
						getResources().getString(R.string.msg_wait_to_get_code),
						false);

			} else if (v.getId() == R.id.btn_ok) {
				// 检查密码不能为空
				if (et_pay_pwd.getText().toString().length() == 0) {
					showToastInfo(
							CommonPayOrderActivity.this,
							MessageFormat
									.format(getResources().getString(
											R.string.hint_sth_is_null),
											getResources().getString(
													R.string.text_pay_pw)), 0);
					return;
				}
				// 检查验证码不能为空
				if (et_code.getText().toString().length() == 0) {
					showToastInfo(
							CommonPayOrderActivity.this,
							MessageFormat
									.format(getResources().getString(
											R.string.hint_sth_is_null),
											getResources().getString(
													R.string.hint_validate_code)),
							0);
					return;
				}
				// The displayed amount must contain '.', and the text from its last '.' must be
				// exactly three characters long. "12.50" gives ".50" and passes; "12.5" gives
				// ".5", shows a toast and closes the screen.
				if (!tv_param3.getText().toString().contains(".")) {
					showToastInfo(CommonPayOrderActivity.this, "请重新输入金额", 0);
					CommonPayOrderActivity.this.finish();
					return;
				}
				if (tv_param3
						.getText()
						.toString()
						.substring(
								tv_param3.getText().toString().lastIndexOf("."))
						.length() >= 3
						&& tv_param3
								.getText()
								.toString()
								.substring(
										tv_param3.getText().toString()
												.lastIndexOf(".")).length() <= 3) {
					// 没有获取验证码
					if (!haveGetValidate) {
						showToastInfo(
								CommonPayOrderActivity.this,
								getResources().getString(
										R.string.hint_get_validate_code_first),
								0);
						return;

					} else {
						sentRequest();
					}
				} else {
					showToastInfo(CommonPayOrderActivity.this, "请重新输入有效金额", 0);
					CommonPayOrderActivity.this.finish();
					return;
				}

			} else if (v.getId() == R.id.btn_finish) {
				isShowing = false;
				clearViews();
			} else if (v.getId() == R.id.btn_number) {
				// Each tab button clears the other two tabs' highlight, returns early if its
				// layout is already shown, and otherwise switches layout and highlights itself.
				btn_character.setBackgroundDrawable(null);
				btn_character.setTextColor(Color.BLACK);
				btn_symbol.setBackgroundDrawable(null);
				btn_symbol.setTextColor(Color.BLACK);
				if (keyboardIndex == 0) {
					return;
				} else {
					keyboardIndex = 0;
				}
				switchView(keyboardIndex);
				v.setBackgroundResource(R.drawable.change);
				((Button) v).setTextColor(Color.WHITE);
			} else if (v.getId() == R.id.btn_character) {
				btn_number.setBackgroundDrawable(null);
				btn_symbol.setBackgroundDrawable(null);
				btn_number.setTextColor(Color.BLACK);
				btn_symbol.setTextColor(Color.BLACK);
				if (keyboardIndex == 1) {
					return;
				} else {
					keyboardIndex = 1;
				}
				switchView(keyboardIndex);
				v.setBackgroundResource(R.drawable.change);
				((Button) v).setTextColor(Color.WHITE);
			} else if (v.getId() == R.id.btn_symbol) {
				btn_number.setBackgroundDrawable(null);
				btn_character.setBackgroundDrawable(null);
				btn_number.setTextColor(Color.BLACK);
				btn_character.setTextColor(Color.BLACK);
				if (keyboardIndex == 2) {
					return;
				} else {
					keyboardIndex = 2;
				}
				switchView(keyboardIndex);
				v.setBackgroundResource(R.drawable.change);
				((Button) v).setTextColor(Color.WHITE);
			} else if (v.getId() == R.id.btn_clear) {
				// Deletes the last character of the password field only, even when the code field
				// was the one touched.
				String str = et_pay_pwd.getText().toString();
				if (str.length() > 0) {
					str = str.substring(0, str.length() - 1);
					et_pay_pwd.setText(str);
					et_pay_pwd.setSelection(str.length());
				}
			} else if (v.getId() == R.id.btn_shift) {
				// Flips case; switchView(1) then inflates the capital or lower-case letter layout.
				isCapital = isCapital ? false : true;
				switchView(1);
			} else {
				// Any other clicked view counts as a key and its text is appended to the password
				// field. Spaces are removed for digit and symbol keys, and letters are upper-cased
				// while isCapital is set. The cursor then moves to the end.
				String str = et_pay_pwd.getText().toString();
				et_pay_pwd.setText("");
				if (keyboardIndex == 0 || keyboardIndex == 2) {
					str += ((TextView) v).getText().toString()
							.replaceAll(" ", "");
				} else {
					if (isCapital) {
						str += ((Button) v).getText().toString().toUpperCase();
					} else {
						str += ((Button) v).getText().toString();
					}
				}
				et_pay_pwd.setText(str);
				et_pay_pwd.setSelection(str.length());
			}
		}
	}

	/**
	 * Sleeps one second, then posts a single tick if the countdown is still running. The handler
	 * starts a new instance per tick, so one short-lived thread runs each second.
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

	Handler myMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x106:
				// The remaining time is 99 minus mCount, padded to two digits, so mCount 92 shows
				// "07". Labels run from 98 down to 01; at mCount 99 both buttons are re-enabled
				// and the flag is cleared.
				mCount++;
				if (isRunningWait) {
					if (mCount < 99) {
						String s = Integer.toString(99 - mCount);
						if (s.length() == 1) {
							s = "0";
							s += Integer.toString(99 - mCount);
						}
						// Only the button matching codeType shows the remaining seconds; the other
						// stays disabled under its earlier label.
						if (codeType == 1) {
							btn_getCode_voice
									.setText("请等待语音,"
											+ s
											+ getResources().getString(
													R.string.msg_second));
						} else {
							btn_getCode
									.setText(getResources().getString(
											R.string.msg_please_waitfor_retry)
											+ s
											+ getResources().getString(
													R.string.msg_second));
						}
						waitThread = new Thread(new waitThread());
						waitThread.start();
					} else {
						btn_getCode.setEnabled(true);
						btn_getCode.setText(R.string.button_get_validate_code);
						btn_getCode.setBackgroundResource(R.drawable.btn_button_bg);

						btn_getCode_voice.setEnabled(true);
						btn_getCode_voice.setText("获取语音校验码");
						btn_getCode_voice
								.setBackgroundResource(R.drawable.btn_button_bg);
						isRunningWait = false;
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

}
