/*
 * Shows a card payment confirmation screen, asks for an SMS code and submits the payment. onCreate
 * binds the views, fills them from the intent extras through getData, and sets up a custom
 * keyboard for the password and code fields. Each request sets payInfo's doAction, adds parameters
 * with AddHashMap and calls startAction; handleResult then branches on that same doAction. After a
 * code request succeeds, a chain of one-second worker threads posts message 262 to
 * myMessageHandler, which updates a countdown on the code button until 99 ticks have passed.
 */
package com.vallanor.impay.yibao;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.JfpalApplication;
import com.vallanor.impay.utils.StringUtil;
import com.vallanor.impay.widget.keyboard.DefineKeyboardUtil;
import com.vallanor.impay.widget.keyboard.StockKeyboardView;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.lang.reflect.Method;
import java.net.URLEncoder;

import org.json.JSONObject;

public class NoCardPayYBConfirmActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {

	private static final String TAG = "NoCardPayYBConfirmActivity";

	private EditText et_user_password;// 交易密码
	private ScrollView scrollView;

	private EditText et_auth_code;// 短信验证码

	private Button btn_go_pay;// 去支付

	private TextView tv_pay_amount;

	private TextView tv_actual_amount;

	private TextView tv_bank_name;// 银行名称

	private TextView tv_bank_card_num;// 卡号

	private TextView tv_fee;// 手续费

	private String fee;// 手续费

	private String transactAmount;// 交易金额

	private String accountAmt;

	private Button btn_get_auth_code;// 获取短信验证码

	private boolean haveGetValidate = false;// 是否获取验证码

	private String auth_code;// 短信验证码

	private String user_password;// 用户密码

	private TextView tv_pay_money;// 支付金额

	private LinearLayout ll_check_code;

	/**
	 * True while the resend countdown runs. Both the handler and waitThread check it, so clearing
	 * it (when the countdown ends or in onDestroy) stops the chain at the next tick.
	 */
	private boolean isRunningWait = false;

	/**
	 * Ticks counted since the countdown started. It is reset to 0 each time a new countdown
	 * begins.
	 */
	private int mCount = 0;

	private Thread waitThread = null;

	private boolean isNewCard;

	private String cardNum;

	private String card_num;

	private String user_name;

	private String blesstype;

	private String nocard_name;

	/**
	 * Set only when the card is an already bound card (isNewCard false). The bound-card branch of
	 * makePay reads its bind id, name and phone.
	 */
	private CreditCardInfo cardInfo;

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {

		// payInfo is shared by every request, so the doAction set just before the last startAction
		// decides which branch handles the response.
		if (payInfo.getDoAction().equals("GetMobileMac")) {
			haveGetValidate = true;
			new AlertDialog.Builder(this)
					.setTitle(R.string.hint_info)
					.setMessage(R.string.msg_success_get_code)
					.setIcon(R.drawable.icon_success)
					.setPositiveButton(R.string.button_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									// The button stays disabled until the handler re-enables it
									// after 99 ticks, which blocks a second code request during
									// the countdown.
									btn_get_auth_code.setEnabled(false);
									btn_get_auth_code.setTextColor(getResources().getColor(R.color.gray_text));
									mCount = 0;
									isRunningWait = true;
									waitThread = new Thread(new waitThread());
									waitThread.start();

								}
							}).show();

			/**
			 * 易宝支付第三步
			 */
		} else if (payInfo.getDoAction().equals("YeePay003")) {
			try {
				// The payment response carries a JSON object in its print info, and its RESULT
				// field decides between success and failure.
				JSONObject json = new JSONObject(xmlData.getPrintInfo());
				String result = json.getString("RESULT");
				// Only RESULT "0000" counts as success. If the JSON cannot be parsed, the error is
				// logged and a toast tells the user the result is unknown.
				if (!StringUtil.isBlank(result) && result.equals("0000")) {

					new AlertDialog.Builder(this)
							.setTitle("提示")
							.setMessage("支付成功!")
							.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// RESULT_OK is set only here; the back button sets
											// RESULT_CANCELED instead.
											setResult(RESULT_OK);
											finish();
										}
									}).show();

				} else {
					showToast("支付失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast("支付结果未知，请稍后查询交易记录");
			}
		}
	}

	/**
	 * Built during activity construction on the main thread, so handleMessage runs on the UI
	 * thread and may change the button that the worker threads cannot touch.
	 */
	Handler myMessageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 倒计时
			case 262:
				mCount++;
				if (isRunningWait) {
					// 重发短信
					if (mCount < 99) {
						// Shows the seconds left as 99 - mCount, padded to two digits. For
						// example, mCount 1 shows "98", mCount 92 gives "7", which becomes "07",
						// and mCount 99 takes the else branch and restores the button.
						String str = Integer.toString(99 - mCount);
						if (str.length() == 1) {
							str = "0";
							str += Integer.toString(99 - mCount);
						}
						btn_get_auth_code.setText("重发短信 " + str
								+ getResources().getString(R.string.msg_second));
						// Each tick starts the next one-second thread, so the countdown is a chain
						// of short threads rather than one loop.
						waitThread = new Thread(new waitThread());
						waitThread.start();
					} else {
						btn_get_auth_code.setEnabled(true);
						btn_get_auth_code.setText("获取验证码");
						btn_get_auth_code.setTextColor(getResources().getColor(R.color.yb_no_card_check_title_font_color));
						btn_get_auth_code.setBackgroundResource(R.drawable.btn_auth_code);
						isRunningWait = false;
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * One countdown tick: it sleeps one second and then posts message 262. An interrupt only cuts
	 * the sleep short.
	 */
	class waitThread implements Runnable {

		@Override
		public void run() {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Checked after the sleep, so a countdown stopped during that second posts nothing.
			if (isRunningWait) {
				myMessageHandler.sendEmptyMessage(262);
			}
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// A new keyboard helper is built for whichever field was touched and replaces the
		// application-wide instance. That instance is the one the back button and onDestroy later
		// consult.
		if (v.getId() == R.id.et_user_password) {
			JfpalApplication.mDefineKeyboardUtil = new DefineKeyboardUtil(
					getApplicationContext(), et_user_password,
					(StockKeyboardView) findViewById(R.id.keyboard_view));
		} else if (v.getId() == R.id.et_auth_code) {
			JfpalApplication.mDefineKeyboardUtil = new DefineKeyboardUtil(
					getApplicationContext(), et_auth_code,
					(StockKeyboardView) findViewById(R.id.keyboard_view));
		}
		JfpalApplication.mDefineKeyboardUtil
				.setDoAfterFinished(new DefineKeyboardUtil.IFinishPressed() {

					@Override
					public void doAfterFinished() {
						// When the keyboard's finish key is pressed, the keyboard view is hidden.
						findViewById(R.id.keyboard_view).setVisibility(
								View.GONE);
					}
				});
		JfpalApplication.mDefineKeyboardUtil.showKeyboard();
		// Scrolls to the bottom so the field stays visible above the keyboard. onTouch already
		// runs on the UI thread, so the scroll runs at once.
		runOnUiThread(new Runnable() {
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
		// Returning false lets the EditText still process the touch for focus and the cursor.
		return false;
	}

	private void setDefineKeyboard() {
		// Drops any helper left behind by another screen, so the back button does not act on a
		// stale keyboard before a field has been touched here.
		JfpalApplication.mDefineKeyboardUtil = null;
		// 用户密码框
		et_user_password = (EditText) findViewById(R.id.et_user_password);
		et_auth_code = (EditText) findViewById(R.id.et_auth_code);
		et_user_password.setOnTouchListener(this);
		et_auth_code.setOnTouchListener(this);
		hideInputType();
	}

	private void pressBack() {
		if (JfpalApplication.mDefineKeyboardUtil != null
				&& JfpalApplication.mDefineKeyboardUtil.isShowKeyboard())// 只要自定义键盘是显示状态，优先关闭键盘
		{
			JfpalApplication.mDefineKeyboardUtil.hideKeyboard();
		} else {
			this.finish();
		}
	}

	private void hideInputType() {
		int sdkInt = Build.VERSION.SDK_INT;
		// On API level 10 and below, input type NULL keeps the system keyboard away. On newer
		// levels the window hides the soft input, and setShowSoftInputOnFocus(false) is called by
		// reflection. If that method cannot be found or called, the error is logged and only the
		// window-level hiding applies.
		if (sdkInt <= 10) {
			et_user_password.setInputType(InputType.TYPE_NULL);
			et_auth_code.setInputType(InputType.TYPE_NULL);
		} else {
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				setShowSoftInputOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(et_user_password, false);
				setShowSoftInputOnFocus.invoke(et_auth_code, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// initUI must run before getData, because getData writes into the views that initUI looks
		// up.
		setContentView(R.layout.activity_no_card_yb_confirm_pay);
		initUI();
		initNetwork();
		initTitle("订单详情");
		getData();
		setDefineKeyboard();

	}

	public void getData() {
		// Without extras nothing is filled in, and payInfo and the amounts keep their earlier
		// values.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle == null)
			return;
		try {
			/**
			 * 是否是新卡 isNewCard true 新卡;false :已绑定卡
			 */
			isNewCard = bundle.getBoolean("isNewCard");
			payInfo = (PayInfo) bundle.getSerializable("payInfo");
			nocard_name = bundle.getString("nocard_phone");
			card_num = bundle.getString("card_num");
			blesstype=bundle.getString("blesstype");
			accountAmt = bundle.getString("accountAmt");
			fee = bundle.getString("feeAmt");
			transactAmount = bundle.getString("transactAmount");

			/*
			 * 新卡数据绑定
			 */
			if (isNewCard) {
				ll_check_code.setVisibility(View.VISIBLE);
				
				/* 设置银行卡号 */
				cardNum = bundle.getString("card_num");
				// Masks the card number by keeping characters 0 to 5 and 12 to 15. For example,
				// 1234567890123456 becomes 123456******3456.
				String revertNum = cardNum.substring(0, 6) + "******"
						+ cardNum.substring(12, 16);
				tv_bank_card_num.setText(revertNum);

				tv_bank_name.setText(bundle.getString("bankName"));
				tv_pay_amount.setText(MoneyEncoder.decodeFormat(transactAmount));
				tv_actual_amount.setText("实际到账 " + MoneyEncoder.decodeFormat(accountAmt));
				tv_fee.setText("手续费 " + MoneyEncoder.decodeFormat(fee));
				user_name = bundle.getString("cardname");
				
			} else {
				
				ll_check_code.setVisibility(View.VISIBLE);
				
				/* 设置银行卡号 */
				cardInfo = (CreditCardInfo) bundle
						.getSerializable("checkedBoundCard");
				String revertNum = cardInfo.getCard().substring(0, 6) + "******"
						+ cardInfo.getCard().substring(12, 16);
				tv_bank_card_num.setText(revertNum);

				tv_bank_name.setText(cardInfo.getBankname());
				tv_pay_amount.setText(MoneyEncoder.decodeFormat(transactAmount));
				tv_actual_amount.setText("实际到账 " + MoneyEncoder.decodeFormat(accountAmt));
				tv_fee.setText("手续费 " + MoneyEncoder.decodeFormat(fee));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initUI() {
		scrollView = (ScrollView) findViewById(R.id.scrollView);// 滚动视图
		tv_bank_card_num = (TextView) findViewById(R.id.tv_bank_card_num);// 银行卡号
		tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);// 银行名称
		tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);// 支付金额
		tv_pay_amount = (TextView) findViewById(R.id.tv_pay_amount);// 支付金额
		tv_actual_amount = (TextView) findViewById(R.id.tv_actual_amount);// 实际到账
		tv_fee = (TextView) findViewById(R.id.tv_fee);// 手续费
		et_user_password = (EditText) findViewById(R.id.et_user_password);// 用户密码
		et_auth_code = (EditText) findViewById(R.id.et_auth_code);// 短信验证码
		ll_check_code = (LinearLayout) findViewById(R.id.ll_check_code);// 短信验证码
		btn_get_auth_code = (Button) findViewById(R.id.btn_get_auth_code);// 获取验证码
		btn_go_pay = (Button) findViewById(R.id.btn_go_pay);// 去支付
		btn_get_auth_code.setOnClickListener(this);
		btn_go_pay.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Requests an SMS code. The phone number is taken from the order description, and appType
		// follows payTool: 01 sends JFPalCardPay, 02 and 03 send JFPalAcctPay, and 04 sends
		// PrepaidPay. Any other payTool sends no appType and leaves sysType unchanged.
		case R.id.btn_get_auth_code:
			// 获取验证码
			try {
				payInfo.setDoAction("GetMobileMac");
				AddHashMap("mobileNo", payInfo.getOrderDesc());

				if ("01".equals(payInfo.getPayTool())) {
					payInfo.setSysType("JFPalCardPay");
					AddHashMap("appType", "JFPalCardPay");
				} else if ("02".equals(payInfo.getPayTool())) {
					payInfo.setSysType("JFPalAcctPay");
					AddHashMap("appType", "JFPalAcctPay");
				} else if ("03".equals(payInfo.getPayTool())) {
					payInfo.setSysType("JFPalAcctPay");
					AddHashMap("appType", "JFPalAcctPay");
				} else if ("04".equals(payInfo.getPayTool())) {
					payInfo.setSysType("PrepaidPay");
					AddHashMap("appType", "PrepaidPay");
				}
				AddHashMap("orderId", payInfo.getOrderId());
				startAction(
						getResources().getString(
								R.string.yb_query_verification_code), false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.btn_go_pay:// 去支付
			// The payment is sent only after every input check passes.
			if (checkIsNull())
				makePay();
			break;
		}
	}

	/**
	 * 检查支付条件是否符合
	 */
	public boolean checkIsNull() {
		// The checks run in order: password, SMS code, card number text and then bank name. The
		// first blank one shows its toast and the method returns false. The password is trimmed
		// before the check, but the code is not.
		boolean result = false;

		// 交易密码判断
		user_password = et_user_password.getText().toString().trim();
		auth_code = et_auth_code.getText().toString();

		if (StringUtil.isBlank(user_password)) {
			showToast("请输入登录密码");
		} else if (StringUtil.isBlank(auth_code)) {// 验证码判断
			showToast("请输入短信验证码");
		} else if (StringUtil.isBlank(tv_bank_card_num.getText().toString()
				.trim())) {
			showToast("信用卡号不能为空");
		} else if (StringUtil.isBlank(tv_bank_name.getText().toString().trim())) {
			showToast("未知的发卡行");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 去进行支付
	 */
	public void makePay() {

		// The two branches send different card data. A new card sends the unmasked card number
		// from the extras and the name given for it. A bound card sends the masked number shown on
		// screen, together with the bind id, name and phone stored in cardInfo.
		if (isNewCard) {
			try {
				if (!auth_code.equals("")) {
					payInfo.setDoAction("YeePay003");

					AddHashMap("orderId", payInfo.getOrderId());
					AddHashMap("cardNum", auth_code);
					AddHashMap("merchantId", payInfo.getMerchantId());
					AddHashMap("productId", payInfo.getProductId());
					AddHashMap("orderAmt", transactAmount);
					// orderAmt is sent as received in the extras, while payAmount and fee pass
					// through MoneyEncoder.encodeToPost.
					AddHashMap("payAmount",
							MoneyEncoder.encodeToPost(accountAmt));
					payInfo.setPwd(user_password);
					AddHashMap("fee", MoneyEncoder.encodeToPost(fee));
					AddHashMap("payPassword", payInfo.getPwd());
					AddHashMap("cardNo", card_num);
					// The one-argument URLEncoder.encode uses the platform default charset.
					AddHashMap("cardName", java.net.URLEncoder.encode(user_name));
					// The bound phone number comes from the saved settings, and an empty string is
					// sent if none is stored.
					AddHashMap("mobileNo",
							mSettings.getString("BINDPHONENUM", ""));
					AddHashMap("orderDesc", payInfo.getOrderDesc());
					startAction(
							getResources().getString(
									R.string.msg_wait_to_pay), false);

				} else {
					showToast("请输入短信验证码");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {

				payInfo.setDoAction("YeePay003");

				AddHashMap("orderId", payInfo.getOrderId());
				AddHashMap("cardNum", auth_code);
				AddHashMap("merchantId", payInfo.getMerchantId());
				AddHashMap("productId", payInfo.getProductId());
				AddHashMap("orderAmt", transactAmount);
				payInfo.setPwd(user_password);
				AddHashMap("payPassword", payInfo.getPwd());
				AddHashMap("idNumber", cardInfo.getBindid());
				AddHashMap("fee", MoneyEncoder.encodeToPost(fee));
				AddHashMap("cardNo", tv_bank_card_num.getText()
						.toString());
				AddHashMap("cardName", java.net.URLEncoder.encode(cardInfo.getName()));
				AddHashMap("mobileNo",mSettings.getString("BINDPHONENUM", ""));
				AddHashMap("orderDesc", cardInfo.getMobilephone());
				// Only the bound-card request adds appuser, userName and blesstype.
				AddHashMap("appuser", Constants.APPUSER);
				AddHashMap("userName", nocard_name);
				AddHashMap("blesstype", blesstype);
				startAction(
						getResources().getString(
								R.string.msg_wait_to_pay), false);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing the flag stops any sleeping tick thread from posting. removeMessages drops a
		// tick already queued, so the handler never touches the button after destruction.
		isRunningWait = false;
		myMessageHandler.removeMessages(262);
		if (JfpalApplication.mDefineKeyboardUtil != null) {
			JfpalApplication.mDefineKeyboardUtil.finishedDoNothing();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back first closes a visible custom keyboard. Only a back press with no keyboard shown
		// cancels the screen with RESULT_CANCELED.
		if (JfpalApplication.mDefineKeyboardUtil != null
				&& JfpalApplication.mDefineKeyboardUtil.isShowKeyboard()) {
			JfpalApplication.mDefineKeyboardUtil.hideKeyboard();
		} else {
			setResult(RESULT_CANCELED);
			this.finish();
		}
	}

}
