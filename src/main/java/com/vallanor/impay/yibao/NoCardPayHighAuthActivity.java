/*
 * Screen for advanced credit-card verification. The user enters card number, expiry, CVN2,
 * reserved phone, name and ID number; name and ID are prefilled from stored settings, and the card
 * number can be filled by a card swiper. On confirm, checkIsNull validates the fields, then the
 * card details are RSA-encrypted and sent as action YebPay001 through the base activity's request
 * helpers. handleResult acts only on YebPay001 replies and shows a success dialog when the
 * returned RESULT is "0000". The shared payInfo's doAction decides this, so the swiper path, which
 * sets it to BankCardNum, never triggers the dialog.
 */
package com.vallanor.impay.yibao;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.blueswiper.BlueSwiperActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.StringUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用卡高级认证
 * 
 *
 */
public class NoCardPayHighAuthActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv_faildTime;
	private TextView tv_phone_num;
	private TextView tv_credit_num;
	private TextView tv_personName;
	private TextView tv_cvn2;
	private TextView tv_idNum;
	private Button btn_confirm,btn_swpieCard;
	private String phoneNum,personName,idNum,faildTime,creditNum,cvn2;

	/**
	 * efficaciousCheck puts this prefix before a blank field's hint, which lets checkIsNull tell
	 * empty fields from entered values.
	 */
	private final static String ISNULL = "null:";
	private static final String PUBLICKEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCgMeob4xbl4aRW/PyELHtZ9FM6Ee3UsVtcDFCMjFaICXQurhGqOI5Iq+xQtwEULjM8fm3EOZfJ/F2WzOlI6g9O18enBQjdkvNzgq3UnO3Dju3Ahi/aEk0VEAdt+9jBM6GMKVdKO9FFEbd4drJd2ApSc5ATF5/VqacsRW3AyG8R7wIDAQAB";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_card_yb_auth);
		initTitle("高级认证");
		initNetwork();
		initNotice("SuperReceive");
		init();
	}

	public void init(){
		tv_personName = (TextView)findViewById(R.id.tv_personName);
		tv_personName.setText(mSettings.getString("realName", ""));
		tv_idNum = (TextView)findViewById(R.id.tv_idNum);
		tv_idNum.setText(mSettings.getString("usrIdentity", ""));
		tv_credit_num = (TextView)findViewById(R.id.tv_credit_num);
		tv_phone_num = (TextView)findViewById(R.id.tv_phone_num);
		tv_cvn2 = (TextView)findViewById(R.id.tv_cvn2);
		tv_faildTime = (TextView)findViewById(R.id.tv_faildTime);
		btn_confirm = (Button)findViewById(R.id.btn_confirm);		
		btn_swpieCard = (Button)findViewById(R.id.btn_swpieCard);
		btn_confirm.setOnClickListener(this);
		btn_swpieCard.setOnClickListener(this);
	}
	/**
	 * Fields are checked in a fixed order (ID, CVN2, expiry, phone, name, card), and only the
	 * first failure is shown. Lengths are minimums, so a 17-character ID is rejected and 18 or
	 * more passes. Returns true only when every check passes, leaving the trimmed values in the
	 * fields for onClick.
	 */
	public boolean checkIsNull(){
		boolean  inputResult;
		inputResult = false;
		personName = efficaciousCheck(tv_personName);
		cvn2 = efficaciousCheck(tv_cvn2);
		idNum = efficaciousCheck(tv_idNum);
		creditNum = efficaciousCheck(tv_credit_num);
		phoneNum = efficaciousCheck(tv_phone_num);
		faildTime = efficaciousCheck(tv_faildTime);
	
		if (idNum.contains(ISNULL)) {			
			showToast("身份证号不能为空");
		}else if (!idNum.contains(ISNULL)&&idNum.length()<18) {
			showToast("身份证号长度不能小于18位");
		}else if (cvn2.contains(ISNULL)) {			
			showToast("cvn2不能为空");
		}else if (!cvn2.contains(ISNULL)&&cvn2.length()<3) {
			showToast("cvn2" + "长度不能小于3");
		}else if (faildTime.contains(ISNULL)) {			
			showToast("有效期不能为空");
		}else if (!faildTime.contains(ISNULL)&&faildTime.length()<4) {
			
		showToast("请输入正确格式的有效期");
		}else if (phoneNum.contains(ISNULL)) {			
			showToast("预留手机号不能为空");
		}else if (!phoneNum.contains(ISNULL)&&phoneNum.length()<11) {
			
			showToast("请输入正确格式的手机号");
		}else if (personName.contains(ISNULL)) {			
			showToast("用户姓名不能为空");
		}else if (!personName.contains(ISNULL)&&personName.length()<2) {
			
			showToast("请输入正确格式的用户姓名");
		}else if (creditNum.contains(ISNULL)) {			
			showToast("信用卡号不能为空");
		}else if (!creditNum.contains(ISNULL)&&creditNum.length()<16) {
			
			showToast("请输入正确格式的信用卡");
		}else {
			inputResult = true;
		}
		return inputResult;
	}
	/**
	 * Returns the trimmed text, or "null:" plus the hint when the text is blank; for example, a
	 * blank field with hint "卡号" gives "null:卡号".
	 */
	public String efficaciousCheck(TextView views){
		String value = null;
		if (StringUtil.isBlank(views.getText().toString().trim())) {
			
			value = ISNULL+ views.getHint().toString();
		}else {
			
			value = views.getText().toString().trim();
		}
		return value;
	}
	@Override
	protected void handleResult(EpaymentXMLData mEXMLData) {
		// Replies for other actions are ignored. A code other than "0000" shows nothing, and JSON
		// errors are only printed.
		if (payInfo.getDoAction().equals("YebPay001")) {
			System.out.println(mEXMLData.getJSONData());
			try {
				JSONObject jobj = new JSONObject(mEXMLData.getJSONData());
				JSONObject jObjBean = jobj.getJSONObject("resultBean");
				String resultCode = jObjBean.getString("RESULT");
				if (resultCode.equals("0000")) {
					new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("认证成功!")
					.setPositiveButton(R.string.button_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// The screen closes only after the user acknowledges the
									// success dialog.
									finish();
								}
							}).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_swpieCard:
			mSettings.getInt("swiper_mode", 0);
			
			// This action, an order id of sixteen zeros and the bound phone reach the swiper
			// through the payInfo extra.
			payInfo.setDoAction("BankCardNum");
			payInfo.setOrderId("0000000000000000");
			payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));
			
			Intent it = new  Intent();
			it.setClass(this, BlueSwiperActivity.class);
			it.putExtra("payInfo", payInfo);
			// Request code 0; the card number comes back through onActivityResult.
			startActivityForResult(it, 0);
			
			
			break;
		case R.id.btn_confirm:
			boolean result = checkIsNull();
			if (result) {
				try{
					// Set before the request so that handleResult recognises the reply.
					payInfo.setDoAction("YebPay001");
					AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
					// orderDesc carries the phone number typed in this form, while mobileNo is the
					// bound phone from settings.
					AddHashMap("orderDesc", phoneNum);
					// Joined with commas in the order card, expiry, CVN2, name, ID, as in
					// "C,E,V,N,I"; the receiver must split in that order.
					String CardInfo = creditNum + ","+ faildTime+","+cvn2+","+personName+","+idNum; 
					// The text is RSA-encrypted with the embedded public key and URL-encoded as
					// UTF-8 for use as a request parameter. Any exception here skips startAction,
					// so no request is sent.
					String keyData = URLEncoder.encode(CryptoUtils.encryptByRSA(CardInfo, PUBLICKEY),"UTF-8");
					AddHashMap("cardInfo", keyData);
					startAction(this.getResources().getString(R.string.coupon_loading), false);
				}
				catch(Exception e){
					e.printStackTrace();
				}

			}
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 129 with a non-null intent puts the "result" extra into the card field;
		// other results leave the field unchanged.
		if(resultCode == 129)
		{
			if(data!=null)
			{
				String cardnum = data.getStringExtra("result");
				tv_credit_num.setText(cardnum);
			}
		}
	}
}
