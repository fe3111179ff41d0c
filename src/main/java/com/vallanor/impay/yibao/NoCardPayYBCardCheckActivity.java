/*
 * Collects and checks bank card details for a no-card payment in two requests that share payInfo's
 * action field. When the card field reaches 16 characters, queryCreditCardInfo sends "YeePay006".
 * A "0000" reply records the bank name and card type, and injectUIValue masks the number and
 * reveals the remaining fields. Next is visible only while the agreement box is ticked. It
 * validates the four fields with checkIsNull and sends "YeePay001" with the order data and
 * RSA-encrypted card details. That reply opens NoCardPayYBConfirmActivity, and a RESULT_OK from it
 * closes this screen with the same result. Blank fields are represented by ISNULL followed by the
 * field's hint.
 */
package com.vallanor.impay.yibao;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.NoticeInfo;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.protocol.IntroduceResponse;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.NoticeActivity;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.StringUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 无卡支付-信息验证
 * 
 */
public class NoCardPayYBCardCheckActivity extends BaseActivity implements
		View.OnClickListener, TextView.OnEditorActionListener {
	private static final String TAG = "NoCardPayYBActivity";
	/**
	 * 公钥
	 */
	private static final String PUBLICKEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDViqEQWDxgvFXTcfq7K4txN0DTzkFUNqQdTb8S"
			+ "alKN3tB5NDaWvotvjM6+Gh4JkKrB+OCt9NkqjePtne7JUyrxNzru7A6xgQtOHR/2m69nVNEm3qh2VAZTR3G9"
			+ "Tflrk4Lhh3C4dK2byW/ycvbmETBvx26rq6V26z8O000UPJDDSwIDAQAB";

	/**
	 * efficaciousCheck puts this prefix in front of a blank field's hint. For example, an empty ID
	 * field with hint "身份证号" yields "null:身份证号". Checks use contains, so any text containing this
	 * prefix counts as empty.
	 */
	private static final String ISNULL = "null:";
	private EditText et_bank_card_num;
	private EditText et_bank_card_num2;
	private EditText et_bank_name;
	private EditText et_card_user_name;
	private EditText et_id_num;
	private EditText et_cvn2;
	private EditText et_valid_time;
	private EditText et_prepare_tel_num;

	private Button btn_pre;
	private Button btn_next;

	/**
	 * Set by the card lookup and read again to build the mask, the encrypted card data and the
	 * confirm screen's extras.
	 */
	private String bank_card_num;
	private String user_name;
	private String id_num;
	private String cvn2;
	private String valid_time;
	private String prepare_tel_num;

	private TextView tv_prompt;
	private TextView tv_pay_protocol;
	private String result;
	private String bankName;
	private String cardType;
	private LinearLayout ll_gone_info;
	private LinearLayout ll_bottom;
	private ScrollView top_scrollView;
	private RelativeLayout rl_card_people;
	private RelativeLayout rl_prepare_tel_num;
	private CheckBox cb_deal;
	private String cardNum;
	private LinearLayout ll_card_bank_name;
	/**
	 * These four values come from the "YeePay001" reply and are passed on to the confirm screen.
	 */
	private String callBackOrderAmt;
	private String callBackAccountAmt;
	private String callBackOrderId;
	private String callBackFeeAmt;
	private String nocard_phone;

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		System.out.println(xmlData.getJSONData());
		// The reply is interpreted according to whichever action was set on payInfo most recently,
		// because both requests share that field.
		if (payInfo.getDoAction().equals("YeePay006")) {
			try {
				JSONObject object = new JSONObject(xmlData.getJSONData());

				JSONObject bean = object.getJSONObject("resultBean");
				result = bean.getString("RESULT");
				// Any RESULT code other than "0000" does nothing: no message is shown and the form
				// stays collapsed.
				if (result.equals("0000")) {
					bankName = bean.getString("bankname");
					cardType = bean.getString("cardType");
					injectUIValue();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// The toast appears only when the JSON cannot be parsed or a key is missing.
				showToast("银行卡信息查询失败");
			}
		} else if (payInfo.getDoAction().equals("YeePay001")) {
			try {
				JSONObject object = new JSONObject(xmlData.getJSONData());
				// A missing "resultBean" key, or a value that is not an object, throws and ends in
				// the "下单失败" toast below.
				if (!StringUtil.isBlank(object.getString("resultBean"))) {
					JSONObject innerObj = object.getJSONObject("resultBean");
					callBackOrderAmt = innerObj.getString("orderAmt");
					callBackOrderId = innerObj.getString("orderId");
					callBackAccountAmt = innerObj.getString("accountAmt");
					callBackFeeAmt = innerObj.getString("feeAmt");

					Bundle bundle = new Bundle();
					// The order description is replaced with the reserved phone number entered on
					// this screen.
					payInfo.setOrderDesc(prepare_tel_num);
					payInfo.setOrderId(callBackOrderId);
					Log.d(TAG, "payInfo.money: "
							+ payInfo.getTransactAmount());
					Log.d(TAG, "payInfo.realMoney: " + payInfo.getRealAmt());
					bundle.putSerializable("payInfo", payInfo);
					bundle.putBoolean("isNewCard", true);
					bundle.putString("cardname", user_name);
					bundle.putString("card_num", bank_card_num);
					bundle.putString("bankName", bankName);
					bundle.putString("feeAmt", callBackFeeAmt);
					bundle.putString("transactAmount", callBackOrderAmt);
					bundle.putString("accountAmt", callBackAccountAmt);
					bundle.putString("nocard_phone", nocard_phone);
					bundle.putString("blesstype", "1");

					Intent intent = new Intent(this,
							NoCardPayYBConfirmActivity.class);
					intent.putExtras(bundle);
					// Request code 1 is matched in onActivityResult.
					startActivityForResult(intent, 1);

				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast("下单失败，请重试");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_card_yb);
		String title = getIntent().getStringExtra("title");
		initTitle(title);
		initNetwork();
		initUI();
	}

	public void initUI() {
		// payInfo is replaced with the instance passed in the intent, so the earlier screen's
		// order id and amount are used when submitting.
		payInfo = ((PayInfo) getIntent().getSerializableExtra("payInfo"));
		nocard_phone = getIntent().getStringExtra("nocard_phone");
		et_bank_card_num = (EditText) findViewById(R.id.et_bank_card_num);
		et_bank_card_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The lookup fires whenever an edit leaves exactly 16 characters, including when a
				// longer number is shortened back to 16. Going past 16 does not trigger it again.
				if (s.toString().length() == 16) {
					queryCreditCardInfo();

				}

			}
		});
		et_bank_card_num2 = (EditText) findViewById(R.id.et_bank_card_num2);
		et_bank_name = (EditText) findViewById(R.id.et_bank_name);
		et_card_user_name = (EditText) findViewById(R.id.et_card_user_name);
		// The cardholder name is prefilled from the realName setting, read before initNotice
		// replaces mSettings.
		et_card_user_name.setText(mSettings.getString("realName", ""));
		et_id_num = (EditText) findViewById(R.id.et_id_num);
		et_cvn2 = (EditText) findViewById(R.id.et_cvn2);
		et_valid_time = (EditText) findViewById(R.id.et_valid_time);
		et_prepare_tel_num = (EditText) findViewById(R.id.et_prepare_tel_num);
		ll_gone_info = (LinearLayout) findViewById(R.id.ll_gone_info);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		top_scrollView = (ScrollView) findViewById(R.id.top_scrollView);
		rl_card_people = (RelativeLayout) findViewById(R.id.rl_card_people);
		rl_prepare_tel_num = (RelativeLayout) findViewById(R.id.rl_prepare_tel_num);
		cb_deal = (CheckBox) findViewById(R.id.cb_deal);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_pre = (Button) findViewById(R.id.btn_pre);
		btn_next.setOnClickListener(this);
		btn_pre.setOnClickListener(this);
		et_id_num.setOnEditorActionListener(this);
		et_cvn2.setOnEditorActionListener(this);
		et_valid_time.setOnEditorActionListener(this);
		et_prepare_tel_num.setOnEditorActionListener(this);
		// Next is shown only while the agreement is checked, so submission requires ticking the
		// box.
		cb_deal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					btn_next.setVisibility(View.VISIBLE);
				} else {
					btn_next.setVisibility(View.GONE);
				}
			}
		});

		initNotice("yibao_nocard");
	}

	@Override
	public void initNotice(String infoTag) {
		tv_pay_protocol = (TextView) findViewById(R.id.tv_pay_protocol);
		if (tv_pay_protocol != null) {
			// mSettings is reassigned to the SETTINGINFOS file; all later reads in this activity,
			// such as BINDPHONENUM on submit, use it.
			mSettings = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
			if (!StringUtils.isBlank(mSettings.getString("intro", ""))) {
				IntroduceResponse introResponse = new IntroduceResponse();
				try {
					introResponse.parseResponse(mSettings.getString(
							"intro", ""));
					ArrayList<NoticeInfo> introList = introResponse.getList();
					// The first notice whose code equals infoTag supplies infoStr. If none matches
					// or intro is blank, infoStr keeps its earlier value.
					for (int i = 0; i < introList.size(); i++) {
						if (introList.get(i).getCode().equals(infoTag)) {
							LogUtil.printInfo(introList.get(i).getContent());
							infoStr = introList.get(i).getContent();
							break;
						}

					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			tv_pay_protocol.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(
							NoCardPayYBCardCheckActivity.this,
							NoticeActivity.class);
					it.putExtra("notice", infoStr);
					it.putExtra("title", "快捷支付服务协议");
					startActivity(it);
				}
			});
		}
	}

	public void injectUIValue() {
		et_bank_name.setText(bankName);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_card_people
				.getLayoutParams();
		layoutParams.bottomMargin = 0;
		rl_card_people.setLayoutParams(layoutParams);
		// The mask keeps characters 0–5 and 12–15. For example, 1234567890123456 becomes
		// 123456******3456; anything after index 15 is dropped. At least 16 characters are needed,
		// which queryCreditCardInfo ensures.
		String revertNum = bank_card_num.substring(0, 6) + "******"
				+ bank_card_num.substring(12, 16);
		et_bank_card_num2.setText(revertNum);
		et_bank_card_num2.setVisibility(View.VISIBLE);
		et_bank_card_num2.setEnabled(false);
		et_bank_card_num.setVisibility(View.GONE);
		top_scrollView
				.setBackgroundResource(R.drawable.bg_credit_card_number_big);
		ll_gone_info.setVisibility(View.VISIBLE);
		ll_bottom.setVisibility(View.VISIBLE);

		// The animation moves the revealed blocks vertically from 0 to 1 pixel over 800 ms.
		Animation animation = new TranslateAnimation(0, 0, 0, 1);
		animation.setDuration(800);
		ll_gone_info.startAnimation(animation);
		ll_bottom.startAnimation(animation);
	}

	public boolean checkIsNull() {
		boolean icChecked = false;
		id_num = efficaciousCheck(et_id_num);
		cvn2 = efficaciousCheck(et_cvn2);
		valid_time = efficaciousCheck(et_valid_time);
		prepare_tel_num = efficaciousCheck(et_prepare_tel_num);
		// If all four fields are blank, one general message is shown. Otherwise the first failing
		// field, in the order ID, CVN2, expiry, phone, is reported. The minimum lengths are 18, 3,
		// 4 and 4 characters; for example, a 15-character ID shows the length message and returns
		// false.
		if (id_num.contains(ISNULL) && cvn2.contains(ISNULL)
				&& valid_time.contains(ISNULL) && prepare_tel_num.contains(ISNULL)) {
			showToast("请填写信息");
		} else if (id_num.contains(ISNULL)) {
			showToast("身份证号不能为空");
		} else if (!id_num.contains(ISNULL) && id_num.length() < 18) {
			showToast("身份证号长度不能小于18位");
		} else if (cvn2.contains(ISNULL)) {
			showToast("cvn2不能为空");
		} else if (!cvn2.contains(ISNULL) && cvn2.length() < 3) {
			showToast("cvn2长度不能小于3");
		} else if (valid_time.contains(ISNULL)) {
			showToast("有效期不能为空");
		} else if (!valid_time.contains(ISNULL) && valid_time.length() < 4) {
			showToast("请输入正确格式的有效期");
		} else if (prepare_tel_num.contains(ISNULL)) {
			showToast("预留手机号不能为空");
		} else if (!prepare_tel_num.contains(ISNULL)
				&& prepare_tel_num.length() < 4) {
			showToast("请输入正确格式的手机号");
		} else {
			icChecked = true;
		}

		return icChecked;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Reruns the card lookup with the card field's current text.
		case R.id.btn_add:
			queryCreditCardInfo();
			break;
		case R.id.btn_pre:// 上一步
			finish();
			break;
		case R.id.btn_next:// 下一步
			boolean flag = checkIsNull();
			if (flag) {
				user_name = efficaciousCheck(et_card_user_name);
				payInfo.setDoAction("YeePay001");
				// mobileNo comes from BINDPHONENUM and is empty if that setting is missing.
				AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
				AddHashMap("orderDesc", prepare_tel_num);
				Log.d(TAG, "payInfo.money: "
						+ payInfo.getTransactAmount());
				Log.d(TAG, "payInfo.realMoney: " + payInfo.getRealAmt());
				// The amount and order id are sent as carried in payInfo from the launching
				// intent.
				AddHashMap("orderAmt", payInfo.getTransactAmount());
				AddHashMap("orderId", payInfo.getOrderId());
				try {
					// The card number, expiry date, CVN2, name and ID number are joined with
					// commas in this fixed order, RSA-encrypted with PUBLICKEY, then URL-encoded.
					// The card number comes from the last lookup; the name is read from its
					// field as it is now.
					String keyData = URLEncoder
							.encode(CryptoUtils.encryptByRSA(bank_card_num + ","
									+ valid_time + "," + cvn2 + ","
									+ user_name + "," + id_num, PUBLICKEY),
									"UTF-8");
					AddHashMap("cardInfo", keyData);
					System.out.println(CryptoUtils.encryptByRSA(bank_card_num
							+ "," + valid_time + "," + cvn2 + "," + user_name
							+ "," + id_num, PUBLICKEY));
				} catch (Exception e) {
					// If encryption or encoding throws, the exception is printed and the request
					// below is still sent without cardInfo.
					e.printStackTrace();
				}
				// The reply returns to handleResult under the "YeePay001" branch.
				startAction(getResources().getString(R.string.wait_to_order),
						false);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 查询银行卡信息
	 */
	public void queryCreditCardInfo() {
		try {
			bank_card_num = efficaciousCheck(et_bank_card_num);
			// The cardholder name is captured here and read again when the order is submitted.
			user_name = efficaciousCheck(et_card_user_name);
			// A blank field shows "卡号不能为空". Fewer than 16 characters shows the length message, a
			// case reached through btn_add because the watcher fires only at 16.
			if (!bank_card_num.contains(ISNULL)) {
				if (bank_card_num.length() >= 16) {
					payInfo.setDoAction("YeePay006");
					AddHashMap("accountNo", bank_card_num);
					startAction(
							getResources().getString(R.string.yb_query_card_info),
							false);
				} else {
					showToast("卡号长度不能小于16位");
				}
			} else {
				showToast("卡号不能为空");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the trimmed text, or ISNULL plus the hint when the text is blank. A field with no
	 * hint throws here, so every field checked must have one.
	 */
	public String efficaciousCheck(TextView tv) {
		String checkString = "";
		if (StringUtil.isBlank(tv.getText().toString().trim())) {
			checkString = ISNULL + tv.getHint().toString();
		} else {
			checkString = tv.getText().toString().trim();
		}
		return checkString;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The IME "next" action from any of the four fields moves focus to the next focusable
		// view. Returning true consumes every editor action, including done.
		if (actionId == EditorInfo.IME_ACTION_NEXT) {
			View next = v.focusSearch(View.FOCUS_FORWARD);
			if (next != null) {
				next.requestFocus();
			}
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from the confirm screen closes this screen; any other result leaves the
		// form open.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}
}
