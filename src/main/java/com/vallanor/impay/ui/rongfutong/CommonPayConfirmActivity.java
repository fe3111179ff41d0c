/*
 * Fixes the mode once in onCreate from payTool, doAction and the saved swiper_mode: account
 * payment, hand-off to P27Activity, or a swipe. For a swipe, the first button tap starts the
 * reader. A card from a reader without keypad comes back through AudioListener into swiped, which
 * stores its tracks and turns the same button into the PIN confirmation. The FSK path reads card
 * and PIN on a worker thread in readCard. Except for card-number queries, both paths end in
 * returnDataDeal, which queries a balance, sends to HandSignActivity or pays; handleResult shows
 * the balance or a success dialog, and errShuaka re-enables the button.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bbpos.emvswipe.EmvSwipeController;
import com.itron.android.ftf.Util;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.redpacket.RedPacketActivity;
import com.vallanor.impay.redpacket.RedPacketWebViewActivity;
import com.vallanor.impay.swiper.CBbposSwiperStateListener;
import com.vallanor.impay.swiper.CF2fSwiperStateListener;
import com.vallanor.impay.swiper.CFskSwiperStateListener;
import com.vallanor.impay.swiper.CMySwiperStateListener;
import com.vallanor.impay.swiper.CRiyuSwiperStateListener;
import com.vallanor.impay.swiper.MyBaseEmvswipeLister;
import com.vallanor.impay.swiper.MyBbposEmvswipeLister;
import com.vallanor.impay.swiper.MyF2fEmvswipeLister;
import com.vallanor.impay.swiper.MyFskEmvswipeLister;
import com.vallanor.impay.swiper.MyRiyuEmvswipeLister;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.widget.keyboard.DefineKeyboardUtil;
import com.vallanor.impay.widget.keyboard.StockKeyboardView;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.vallanor.impay.zaldalia.p27.P27Activity;

import org.json.JSONObject;

import java.text.MessageFormat;
import java.util.Hashtable;

/**
 * 支付确认。账户支付（payTool 02 账户余额、03 银联账户、04 所选银行卡）输入支付密码后提交 JFPalAcctPay；
 * 其余为音频刷卡器（swiper_mode）刷卡，与 BlueSwiperActivity 相同地完成消费、余额查询和卡号查询：A-M1/A-M2 型
 * （3002）带密码键盘，密码在刷卡器上输入；A-S、B-S、R-S、B-I 型（3001、3003、3004、3005）刷卡后在本应用的键盘上
 * 输入密码。设置中连接的蓝牙刷卡器（3012）交给 P27Activity，其结果直接返回调用者。返回码同 BlueSwiperActivity：
 * 129 成功（卡号查询带 "result"），128 签名后成功，106 红包支付成功（带红包口令），133、134 交给调用者。
 */
public class CommonPayConfirmActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Also shown when the saved mode is none of the five audio readers, and on a Riyu timeout.
	 */
	private static final String NO_READER = "请插入音频刷卡器,或选择蓝牙刷卡器";

	private String publicPayOrderInfo;
	/**
	 * Set once in onCreate; onClick tests it before any other branch.
	 */
	private boolean isAccountPay;
	/**
	 * Shown in the balance view; it stays empty if no card number was captured.
	 */
	private String maskedPAN = "";
	/** The stripe data of a card swiped on a reader without keypad, waiting for its PIN. */
	private String swipedCard;
	private EditText etPayPwd;
	private TextView tvSwipeHint;
	private Button btnConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_pay_confirm);
		payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");
		publicPayOrderInfo = getIntent().getStringExtra("public_pay_order_info");
		initNetwork();
		clickPreButton();

		String action = payInfo.getDoAction();
		String payTool = payInfo.getPayTool();
		// Example: payTool "03" with doAction JFPalCardPay pays from the account, while payTool
		// "03" with BankCardBalance still goes to the reader.
		isAccountPay = ("02".equals(payTool) || "03".equals(payTool) || "04".equals(payTool))
				&& !"BankCardBalance".equals(action) && !"BankCardNum".equals(action);
		((TextView) findViewById(R.id.tv_product)).setText(payInfo.getProductType());
		((TextView) findViewById(R.id.tv_amount)).setText(MoneyEncoder.EncodeFormat(payInfo.getTransactAmount()));
		((TextView) findViewById(R.id.tv_account)).setText(mSettings.getString("BINDPHONENUM", ""));
		etPayPwd = (EditText) findViewById(R.id.et_pay_pwd);
		tvSwipeHint = (TextView) findViewById(R.id.tv_swipe_hint);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(this);
		if (isAccountPay) {
			initTitle(R.string.title_order);
			findViewById(R.id.layout_pay_pwd).setVisibility(View.VISIBLE);
			btnConfirm.setText("确认支付");
		} else if (mSettings.getInt("swiper_mode", 0) == 3012) {
			// putExtras copies every extra of this intent, including payInfo and the public order
			// info.
			startActivity(new Intent(this, P27Activity.class).putExtras(getIntent())
					.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
			finish();
		} else {
			// As in BlueSwiperActivity, anything but a card-number or balance query is a card payment.
			payInfo.setPayTool("01");
			// doAction picks the title and whether the order panel shows; a query keeps its action
			// so swiped and returnDataDeal can tell it apart.
			if ("BankCardNum".equals(action)) {
				initTitle(R.string.button_query);
				findViewById(R.id.layout_order).setVisibility(View.GONE);
			} else if ("BankCardBalance".equals(action)) {
				initTitle(R.string.title_query_balance);
				findViewById(R.id.layout_order).setVisibility(View.GONE);
			} else {
				// Whatever payment action came in is replaced, so returnDataDeal sends
				// JFPalCardPay.
				payInfo.setDoAction("JFPalCardPay");
				initTitle(R.string.title_pay_by_bank_card);
			}
			findViewById(R.id.layout_swipe).setVisibility(View.VISIBLE);
			btnConfirm.setText("开始刷卡");
		}
		// Passwords are keyed on the app's own keypad.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		etPayPwd.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A new keypad helper is made on every touch and kept in the application-wide
				// field that onDestroy clears.
				JfpalApplication.mDefineKeyboardUtil = new DefineKeyboardUtil(getApplicationContext(), etPayPwd,
						(StockKeyboardView) findViewById(R.id.keyboard_view));
				JfpalApplication.mDefineKeyboardUtil.showKeyboard();
				// Returning true consumes the touch, so the field itself does not react to it.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (isAccountPay) {
			String pwd = etPayPwd.getText().toString();
			// The length must be exactly 6; the characters themselves are not checked here.
			if (pwd.length() != 6) {
				showToast("请输入6位支付密码");
				return;
			}
			payInfo.setDoAction("JFPalAcctPay");
			AddHashMap("mobileNo", payInfo.getPhoneNum());
			AddHashMap("merchantId", payInfo.getMerchantId());
			AddHashMap("productId", payInfo.getProductId());
			// encodeToPost turns the displayed amount into the posted form; both payment requests
			// use it.
			AddHashMap("orderAmt", MoneyEncoder.encodeToPost(payInfo.getTransactAmount()));
			AddHashMap("orderId", payInfo.getOrderId());
			AddHashMap("payTool", payInfo.getPayTool());
			AddHashMap("cardIdx", payInfo.getCardIdx());
			AddHashMap("payPassword", pwd);
			addPublicPayOrderInfo();
			startAction(getResources().getString(R.string.msg_wait_to_pay), false);
		} else if (swipedCard != null) {
			String pwd = etPayPwd.getText().toString();
			// An empty password is accepted, as are six characters; lengths 1 to 5 are refused.
			if (pwd.length() != 0 && pwd.length() != 6) {
				showToast(getResources().getString(R.string.msg_error_bank_pwd_not_match));
				return;
			}
			payInfo.setCardNum(swipedCard);
			payInfo.setCardPwd(pwd);
			returnDataDeal();
		} else {
			int mode = mSettings.getInt("swiper_mode", 0);
			// Only the five audio reader modes go on; 3012 never gets here, since onCreate already
			// forwarded it.
			if (mode != 3001 && mode != 3002 && mode != 3003 && mode != 3004 && mode != 3005) {
				errShuaka(NO_READER);
				return;
			}
			// Disabled so a second tap cannot start another read; errShuaka and swiped enable it
			// again.
			btnConfirm.setEnabled(false);
			if (mode == 3002) {
				readCard();
				return;
			}
			tvSwipeHint.setText("请刷卡");
			// One listener object serves all four readers, because each Relay forwards only the
			// methods of its own interface.
			AudioListener listener = new AudioListener();
			if (mode == 3001) {
				MyF2fEmvswipeLister.getInstall().getInstallF2fswiper(this, listener);
				MyF2fEmvswipeLister.cSwiperController.startCSwiper();
			} else if (mode == 3003) {
				MyBbposEmvswipeLister.getInstall().getInstallbBbposSwiper(this, listener);
				MyBbposEmvswipeLister.adapter.startCSwiper();
			} else if (mode == 3004) {
				// getInstallRiyuswiper returns the new controller, so the swipe starts on it
				// directly.
				MyRiyuEmvswipeLister.getInstall().getInstallRiyuswiper(this, listener).startSwipe();
			} else {
				MyBaseEmvswipeLister.getInstall().getInstallEmvseipe(this, listener);
				MyBaseEmvswipeLister.emvSwipeController.checkCard();
			}
		}
	}

	/**
	 * A card swiped on an audio reader without keypad: its number goes back for a card-number
	 * query; otherwise its enciphered tracks wait for the PIN keyed in the app.
	 */
	private void swiped(String encTracks, String pan) {
		// Empty or null tracks, including a Riyu read with a non-zero status, count as a failed
		// read.
		if (TextUtils.isEmpty(encTracks)) {
			errShuaka("刷卡器数据错误!");
		} else if ("BankCardNum".equals(payInfo.getDoAction())) {
			// Code 129 with the card number in "result" ends a card-number query without any PIN.
			setResult(129, new Intent().putExtra("result", pan));
			finish();
		} else {
			maskedPAN = pan;
			// The "FB" prefix is the same one the FSK path puts before its reader data.
			swipedCard = "FB" + encTracks;
			tvSwipeHint.setText("请在下方输入银行卡密码");
			findViewById(R.id.layout_pay_pwd).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_pwd_label)).setText("银行卡密码");
			etPayPwd.setHint("请输入6位银行卡密码");
			btnConfirm.setText(R.string.button_ok);
			// Re-enabled so the next tap reaches the PIN branch in onClick.
			btnConfirm.setEnabled(true);
		}
	}

	/** What the audio readers without keypad (A-S, B-S, R-S, B-I) report of a swipe. */
	class AudioListener implements CF2fSwiperStateListener, CBbposSwiperStateListener, CRiyuSwiperStateListener,
			CMySwiperStateListener {
		@Override
		public void onF2fDecodeCompleted(String formatID, String ksn, String encTracks, int track1Length,
				int track2Length, int track3Length, String randomNumber, String maskedPAN, String expiryDate,
				String cardHolderName, String cardMAC) {
			swiped(encTracks, maskedPAN);
		}

		@Override
		public void onBbposDecodeCompleted(String formatID, String ksn, String encTracks, int track1Length,
				int track2Length, int track3Length, String randomNumber, String maskedPAN, String expiryDate,
				String cardHolderName, String cardMAC) {
			swiped(encTracks, maskedPAN);
		}

		@Override
		public void onRiyuGetTrackInfoComplete(int status, String maskedPAN, String encTracks) {
			// Only status 0 passes the tracks on; any other status reaches swiped as null.
			swiped(status == 0 ? encTracks : null, maskedPAN);
		}

		@Override
		public void onReturnCheckCardResult(EmvSwipeController.CheckCardResult result, Hashtable<String, String> decodeData) {
			// B-I reports the swipe through decodeData under these two keys.
			swiped(decodeData.get("encTracks"), decodeData.get("maskedPAN"));
		}

		@Override
		public void onF2fNoDeviceDetected() {
			errShuaka(NO_READER);
		}

		@Override
		public void onBbposNoDeviceDetected() {
			errShuaka(NO_READER);
		}

		@Override
		public void onRiyuTimeout() {
			// A Riyu timeout is shown with the same no-reader message.
			errShuaka(NO_READER);
		}

		@Override
		public void onNoDeviceDetected() {
			errShuaka(NO_READER);
		}
	}

	/**
	 * The card number comes first (shown with a balance, handed back for a card-number query);
	 * then the reader reads card and PIN for the order and flow number, and its data is sent.
	 */
	private void readCard() {
		tvSwipeHint.setText("请刷卡,并在刷卡器上输入密码");
		MyFskEmvswipeLister.getInstall().getInstallFskswiper(this, new FskListener());
		// The flow number is taken from CryptoUtils after its trans-log update is turned off, and
		// kept on payInfo for getcardpsw, which receives it as bytes from Util.HexToBin.
		CryptoUtils.getInstance().setTransLogUpdate(false);
		payInfo.setTransLogNo(CryptoUtils.getInstance().getTransLogNo());
		final boolean isQueryCardNum = "BankCardNum".equals(payInfo.getDoAction());
		// A payment passes its amount through MoneyEncoder.delSymbolPoint; a balance query sends
		// "0".
		final String amount = "JFPalCardPay".equals(payInfo.getDoAction())
				? MoneyEncoder.delSymbolPoint(payInfo.getTransactAmount()) : "0";
		// The reader calls run on a worker thread; everything that touches views goes back through
		// runOnUiThread.
		new Thread() {
			@Override
			public void run() {
				// The number itself arrives in FskListener.onFskGetCardNo; a card-number query
				// stops here and lets that callback return the result.
				MyFskEmvswipeLister.commandtest.getCardNo();
				if (isQueryCardNum) {
					return;
				}
				// getcardpsw takes the flow number, the order id's bytes and the amount; an empty
				// or null result is treated as a failed read.
				final String data = MyFskEmvswipeLister.commandtest.getcardpsw(Util.HexToBin(payInfo.getTransLogNo()),
						payInfo.getOrderId().getBytes(), amount);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (TextUtils.isEmpty(data)) {
							errShuaka("刷卡器数据错误!");
						} else {
							payInfo.setCardNum("FB" + data);
							// The PIN was keyed on the reader, so no app password is sent.
							payInfo.setCardPwd("");
							returnDataDeal();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Only onFskGetCardNo acts; the plug, KSN, timeout and waiting callbacks are left empty.
	 */
	class FskListener implements CFskSwiperStateListener {
		@Override
		public void onFskGetCardNo(final String cardNo) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A failed read reports its message in place of the number.
					if (!cardNo.matches("\\d+")) {
						errShuaka(cardNo);
					} else if ("BankCardNum".equals(payInfo.getDoAction())) {
						Intent intent = new Intent();
						intent.putExtra("result", cardNo);
						setResult(129, intent);
						finish();
					} else {
						// Example: "6222021234567890" becomes "622202******7890", which is shown
						// later beside a balance.
						maskedPAN = cardNo.substring(0, 6) + "******" + cardNo.substring(cardNo.length() - 4);
					}
				}
			});
		}

		@Override
		public void OnFskDevicePlug() {
		}

		@Override
		public void onFskGetKsn(String ksn) {
		}

		@Override
		public void OnFskDeviceUnPlug() {
		}

		@Override
		public void OnFskTimeout() {
		}

		@Override
		public void OnFskWaitingPin() {
		}

		@Override
		public void OnFskWaitingcard() {
		}
	}

	/**
	 * As BlueSwiperActivity: a balance query goes to the server at once; some products and
	 * merchants sign first, the rest pay directly.
	 */
	private void returnDataDeal() {
		// cardId takes the order id on every branch, so HandSignActivity receives it inside
		// payInfo.
		payInfo.setCardId(payInfo.getOrderId());
		// A balance query sends the card data and PIN with an empty posType.
		if ("BankCardBalance".equals(payInfo.getDoAction())) {
			AddHashMap("mobileNo", payInfo.getPhoneNum());
			AddHashMap("cardInfo", payInfo.getCardNum());
			AddHashMap("cardPassword", payInfo.getCardPwd());
			AddHashMap("orderId", payInfo.getOrderId());
			AddHashMap("posType", "");
			startAction(getResources().getString(R.string.msg_wait_to_query_balance), false);
		} else if (payInfo.getProductId().equals("0000000005") || payInfo.getMerchantId().equals("0002000002")
				|| payInfo.getMerchantId().equals("0014000004") || payInfo.getMerchantId().equals("0002000006")
				|| payInfo.getMerchantId().equals("0004000007")
				|| (payInfo.getMerchantId().equals("0010000007") && payInfo.getProductId().equals("0000000007"))
				|| payInfo.getMerchantId().equals("0010000006") || payInfo.getMerchantId().equals("0003000015")) {
			// The listed product and merchant ids (merchant 0010000007 only with product
			// 0000000007) sign first; the signing result comes back to onActivityResult under
			// request code 0.
			Intent it = new Intent(this, HandSignActivity.class);
			it.putExtra("payInfo", payInfo);
			startActivityForResult(it, 0);
		} else {
			// Otherwise the card is charged directly, using the doAction set in onCreate.
			AddHashMap("mobileNo", payInfo.getPhoneNum());
			AddHashMap("cardInfo", payInfo.getCardNum());
			AddHashMap("cardPassword", payInfo.getCardPwd());
			AddHashMap("merchantId", payInfo.getMerchantId());
			AddHashMap("productId", payInfo.getProductId());
			AddHashMap("orderAmt", MoneyEncoder.encodeToPost(payInfo.getTransactAmount()));
			AddHashMap("orderId", payInfo.getOrderId());
			addPublicPayOrderInfo();
			startAction(getResources().getString(R.string.msg_wait_to_pay), false);
		}
	}

	/** A public-utility order travels with its payment as blesstype. */
	private void addPublicPayOrderInfo() {
		// A null or empty order info adds nothing.
		if (!TextUtils.isEmpty(publicPayOrderInfo)) {
			AddHashMap("blesstype", publicPayOrderInfo);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The application-wide keypad helper holds this screen's views; clearing it drops that
		// reference when the screen goes.
		JfpalApplication.mDefineKeyboardUtil = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The signing screen's codes, as BlueSwiperActivity takes them: 113 and 128 are success.
		if (resultCode == 113 || resultCode == 128) {
			setResult(128);
			finish();
		} else if (resultCode == 112 || resultCode == 132) {
			// 112 and 132 close the screen without setting a result code.
			finish();
		} else if (resultCode == 133 || resultCode == 134) {
			// 133 and 134 pass to the caller unchanged.
			setResult(resultCode);
			finish();
		}
		// Runs for every code, after any finish above; any other code leaves this screen open.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// A card payment of merchant 0002000002 arrives here whatever its result code.
		if (!"0000".equals(xmlData.getResultValue()) && !"00K9".equals(xmlData.getResultValue())) {
			// Any result code other than "0000" or "00K9" shows the server's message in an error
			// dialog.
			errShuaka(getResources().getString(R.string.msg_error) + xmlData.getResultMessage());
		} else if ("BankCardBalance".equals(payInfo.getDoAction())) {
			// A balance reply replaces the swipe panel and the button with the masked card and its
			// formatted balance.
			findViewById(R.id.layout_swipe).setVisibility(View.GONE);
			btnConfirm.setVisibility(View.GONE);
			findViewById(R.id.llBankcard).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_bankcard_id)).setText(maskedPAN);
			((TextView) findViewById(R.id.tv_bankcard_balance)).setText(MessageFormat.format(
					getResources().getString(R.string.text_param1), MoneyEncoder.decodeFormat(xmlData.getBalanceValue())));
		} else if (!isFinishing()) {
			// A red packet's payment brings the packet's password: it goes back with code 106.
			final String password = redPacketPassword(xmlData.getJSONData());
			// Not cancellable, so the result is set only through OK.
			new AlertDialog.Builder(this).setTitle(R.string.hint_info).setIcon(R.drawable.icon_success)
					.setMessage(xmlData.getResultMessage()).setCancelable(false)
					.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (password == null) {
								// 129 without data when the reply carries no red packet password.
								setResult(129);
							} else {
								setResult(RedPacketWebViewActivity.RESULTCODE_SEND_REDPACKET,
										new Intent().putExtra(RedPacketActivity.REDPACKET_COMMOND, password));
							}
							finish();
						}
					}).show();
		}
	}

	/** The red packet's password in a payment reply's data, or null. */
	private static String redPacketPassword(String data) {
		try {
			// getString throws when the key is missing or the data is not a JSON object, and that
			// failure becomes null.
			return new JSONObject(data).getString("redEnvelopePassword");
		} catch (Exception e) {
			return null;
		}
	}

	private void errShuaka(String msg) {
		// Re-enabling lets the user tap again to retry.
		btnConfirm.setEnabled(true);
		// No dialog is built once the screen is finishing, since it could not be shown on a
		// closing window.
		if (!isFinishing()) {
			new AlertDialog.Builder(this).setTitle(R.string.hint_info).setIcon(R.drawable.icon_failed).setMessage(msg)
					.setPositiveButton(R.string.button_ok, null).show();
		}
	}
}
