/*
 * Collects a payment amount for the recipient phone number carried in the "payState" extra and
 * forwards an order to CommonPayMethodActivity. onCreate wires the OK button, then initData sends
 * a "UserInfoQuery" request, and handleResult shows the recipient's avatar while payInfo's action
 * still has that value. Pressing OK validates the amount and switches the shared payInfo to
 * "SubmitOrder". It then fills payInfo with the amount in cents and starts the next screen. A
 * result code of 128 from that screen is passed back to this screen's caller.
 */
package com.vallanor.impay.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.hotel.AsyncImageLoader;
import com.vallanor.impay.protocol.QueryUserInfoResponse;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.utils.UIUitls;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.simple.parser.ParseException;

/**
 * 输入金额
 */
public class InputAmountActivity extends BaseActivity {

	private TextView tv_top;
	private Button btn_ok;
	private EditText et_input_payAmount;// 输入金额
	private ImageView iv_headImg;// 头像

	/**
	 * Read from the "payState" extra in onCreate and dereferenced without a null check there and
	 * on OK, so the extra must be present.
	 */
	private PayState payState;
	private boolean isCallBack;
	private String headUrl;
	/**
	 * Length limit re-applied to the amount field on every resume and on every OK press.
	 */
	protected static final int MAX_TEXT_INPUT_LENGTH = 10;
	private String orinentData;

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Only user-info replies are handled here; once OK switches the action to "SubmitOrder",
		// later replies fall through untouched.
		if (payInfo.getDoAction().equals("UserInfoQuery")) {
			String jsonStr = mEXMLData.getJSONData();
			LogUtil.printInfo(jsonStr);
			QueryUserInfoResponse queryUserResponse = new QueryUserInfoResponse();
			try {
				queryUserResponse.parseResponse(jsonStr);
				// The avatar is shown only when user info, remark and auth flag are all non-null;
				// the memo field is used as the image URL. Otherwise the image view keeps its
				// layout default.
				if (queryUserResponse.getUserInfo() != null
						&& queryUserResponse.getUserInfo().getRemark() != null
						&& queryUserResponse.getUserInfo().getAuthFlag() != null) {
					headUrl = queryUserResponse.getUserInfo().getMemo();
					showHeadPic();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A null or empty URL shows the bundled default head at once; otherwise the image loads
	 * asynchronously and the callback falls back to the same default when it gets no bitmap.
	 */
	private void showHeadPic() {
		if (TextUtils.isEmpty(headUrl)) {
			iv_headImg.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.my_account_default_head));
		} else {
			AsyncImageLoader
					.loadDrawable1(
							headUrl,
							new AsyncImageLoader.ImageCallback() {
								@Override
								public void imageLoaded(
										Bitmap imageDrawable, String imageUrl) {
									if (imageDrawable != null) {
										iv_headImg
												.setImageBitmap(imageDrawable);
										iv_headImg.postInvalidate();
									} else {
										iv_headImg
												.setImageBitmap(BitmapFactory
														.decodeResource(
																getResources(),
																R.drawable.my_account_default_head));
									}
								}
							});
		}

	}

	/**
	 * matches() requires the whole string to fit the pattern, not just a substring; the pattern is
	 * recompiled on each call.
	 */
	private static boolean match(String regex, String str) {

		Pattern pattern = Pattern.compile(regex);

		Matcher matcher = pattern.matcher(str);

		return matcher.matches();

	}

	public static boolean IsDecimal(String str) {
		// The first character must be 1-9, so "12.5" matches and "0.5" does not.
		String regex = "^[1-9]{1,5}+(.[0-9]{1,2})?$";
		return match(regex, str);
	}

	public static boolean IsDecimal5(String str) {
		// Exactly five digits, leading zeros allowed: "00123" matches, "1234" does not.
		String regex = "^[0-9]{5}$";
		return match(regex, str);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_amount);

		initTitle("输入金额");

		initNetwork();

		payState = (PayState) getIntent().getSerializableExtra("payState");

		tv_top = (TextView) findViewById(R.id.tv_top);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		et_input_payAmount = (EditText) findViewById(R.id.et_input_payAmount);
		UIUitls.moneyEtLimit(et_input_payAmount);
		iv_headImg = (ImageView) findViewById(R.id.iv_headImg);

		tv_top.setText("向" + payState.getTelphoneNumber() + "付款");
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String inputAmount = et_input_payAmount.getText()
							.toString();
					if (!StringUtils.isBlank(inputAmount)) {
						inputAmount = inputAmount.trim();
					}

					// Empty input shows the "is null" hint, formatted with the pay-amount label.
					if (inputAmount.length() == 0) {
						showToast(MessageFormat.format(
								getResources().getString(
										R.string.hint_sth_is_null),
								getResources().getString(
										R.string.hint_pay_amount)));
						return;
					} else if (inputAmount.startsWith(".")
							|| inputAmount.equals("￥")) {
						showToast(getResources().getString(
								R.string.hint_btc_ok_amount));
						return;
					}

					// 输入金额经过了特殊处理，故此处自定义过滤器。
					if ((Double.parseDouble(MoneyEncoder
							.CleanFormat(inputAmount)) - 20000) > 0) {
						showToast(getResources().getString(
								R.string.pay_amount_limit_over));
						InputFilter[] filters = new InputFilter[1];
						filters[0] = new InputFilter.LengthFilter(MAX_TEXT_INPUT_LENGTH);
						et_input_payAmount.setFilters(filters);

						return;
					} else {
						InputFilter[] filters = new InputFilter[1];
						filters[0] = new InputFilter.LengthFilter(
								MAX_TEXT_INPUT_LENGTH);
						et_input_payAmount.setFilters(filters);
					}

					// Rejects values that parse to zero, such as "0.00".
					if (Double.parseDouble(MoneyEncoder
							.CleanFormat(inputAmount)) == 0.0) {
						showToast("金额不能为零!");
						return;
					}
					// The field is rewritten in encoded form before leaving the screen.
					et_input_payAmount.setText(MoneyEncoder
							.EncodeFormat(inputAmount));

					// Switching the action also stops handleResult from treating later replies as
					// user info.
					payInfo.setDoAction("SubmitOrder");
					payInfo.setMerchantId(payState.getMerchantId());
					payInfo.setProductId(payState.getProductId());
					// The amount is sent in cents: 12.5 becomes 1250, rounded to the nearest
					// cent.
					payInfo.setTransactAmount(""
							+ (int) Math.round(Double.valueOf(MoneyEncoder
									.CleanFormat(inputAmount)) * 100));
					AddHashMap("type", payState.getType());
					payInfo.setMerchantName(payState.getMerchantName());
					// The order description carries the recipient's phone number.
					payInfo.setOrderDesc(payState.getTelphoneNumber());

					Intent intent = new Intent();
					intent.setClass(InputAmountActivity.this,
							CommonPayMethodActivity.class);
					intent.putExtra("payInfo", payInfo);
					intent.putExtra("payType", payState.getPayType());
					// Request code 0; the outcome is checked in onActivityResult.
					startActivityForResult(intent, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every time the screen returns, the field is cleared and the input length limit is
		// restored.
		et_input_payAmount.setText("");
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(MAX_TEXT_INPUT_LENGTH);
		et_input_payAmount.setFilters(filters);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isCallBack = true;
	}

	/**
	 * Rejects blank input with a toast; it checks neither format nor range.
	 */
	public boolean checkInput(String data) {

		if (StringUtils.isBlank(data)) {
			showToast("金额不能为空");
			return false;
		}
		return true;
	}

	/**
	 * Requests the recipient's user info by phone number; the reply reaches handleResult while the
	 * action is still "UserInfoQuery".
	 */
	public void initData() {
		payInfo.setDoAction("UserInfoQuery");
		AddHashMap("mobileNo", payState.getTelphoneNumber());

		startActionForJson(
				getResources().getString(R.string.msg_wait_to_query), false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 128 is handed on to this screen's caller and this screen closes; any other result
		// leaves it open.
		if (resultCode == 128) {
			setResult(128);
			finish();
		}
	}

	/**
	 * Returns the inserted source text from start up to index 11.
	 */
	private class InputAmount implements InputFilter {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			return source.subSequence(start, 11);
		}
	}

}
