/*
 * Bridges a WebView page to the hosting activity for red-packet flows. Page calls arrive as JSON
 * strings and are parsed; each then fills the activity's payInfo and opens CommonPayMethodActivity
 * for payment, stores packet identifiers on the activity, or answers by loading a javascript: URL
 * that calls a named page callback. The context must be a RedPacketWebViewActivity, which is also
 * a BaseActivity, because most methods cast it. getRedPacketInfo stores bagId, bagType and status
 * on the activity, and getRedPacketTheme reads them back, so it must run first. Contact picking is
 * split between getMobileNoPRO and getMobileNoPROBack.
 */
package com.vallanor.impay.redpacket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.UserInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.ui.rongfutong.JfpalApplication;
import com.vallanor.impay.utils.FormatUtils;
import com.vallanor.impay.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAppInterface_redpacket {

	/**
	 * Request code for the contact picker started by getMobileNoPRO; the picker's result intent
	 * for this code is what getMobileNoPROBack expects.
	 */
	public static int REQUEST_MOBILENO = 124;

	private WebView webView;
	private Context context;
	/**
	 * Used to post WebView calls and activity work to the handler's thread, since WebView methods
	 * must run on the UI thread.
	 */
	private Handler handler;

	/** Instantiate the interface and set the context */
	public WebAppInterface_redpacket(WebView c, Context context, Handler handler) {

		webView = c;
		this.context = context;
		this.handler = handler;

	}

	/**
	 * Single packet: type "1", count "1" and quota tag "1", with money as both the total and the
	 * single value and cellphone as the recipient. A missing key throws JSONException, which is
	 * only printed, so no order is started.
	 */
	@JavascriptInterface
	public void subFhb(String json) {
		System.out.println("json: " + json);
		try {
			JSONObject jsonObject = new JSONObject(json);
			String cellphone = jsonObject.getString("cellphone");
			String money = jsonObject.getString("money");
			String wishContent = jsonObject.getString("wishContent");
			String themeName = jsonObject.getString("themeName");

			submitOrder("1", themeName, wishContent, money, "1", "1", money, cellphone);

		} catch (JSONException e) {
			System.out.println(e);
		}

	}

	/**
	 * 群发红包提交订单
	 * 
	 * @param json
	 */
	@JavascriptInterface
	public void subMassFhb(String json) {
		System.out.println("json: " + json);
		try {
			JSONObject jsonObject = new JSONObject(json);
			String number = jsonObject.getString("number");
			String type = jsonObject.getString("type");
			String totalMoney = jsonObject.getString("totalMoney");
			String money = jsonObject.getString("money");
			String wishContent = jsonObject.getString("wishContent");

			// Group packet: type "2" with a fixed theme, and the recipient passed as the literal
			// string "null".
			submitOrder("2", "普通红包", wishContent, totalMoney, number, type, money, "null");
		} catch (JSONException e) {
			System.out.println(e);
		}

	}

	/**
	 * Fills payInfo and launches payment; orderRemark is nine fields, each followed by "|": type,
	 * theme, content, encoded total, count, payType "02", quota tag, single value, recipient. For
	 * example, subFhb with money m and phone p gives "1|theme|wish|enc(m)|1|02|1|enc(m)|p|".
	 */
	public void submitOrder(String redEnvelopeType, String redEnvelopeTheme, String redEnvelopeContent, String allMoney, String totalNum, String quotaTag,
			String singleValue, String recipientNo) {
		String totalMoney = MoneyEncoder.encodeToPost(allMoney);
		String payType = "02";
		// The literal "null" is kept as is; any other single value goes through encodeToPost like
		// the total.
		if ("null".equals(singleValue)) {
			singleValue = "null";
		} else {
			singleValue = MoneyEncoder.encodeToPost(singleValue);
		}
		((RedPacketWebViewActivity) context).payInfo.setDoAction("SubmitOrder");
		((RedPacketWebViewActivity) context).payInfo.setProductType("发红包");
		((RedPacketWebViewActivity) context).payInfo.setTransactAmount(MoneyEncoder.EncodeFormat(allMoney));
		((RedPacketWebViewActivity) context).payInfo.setMerchantId("0017000001");
		((RedPacketWebViewActivity) context).payInfo.setProductId("0000000000");
		((RedPacketWebViewActivity) context).payInfo.setOrderDesc(recipientNo);
		((RedPacketWebViewActivity) context).payInfo.setOrderRemark(redEnvelopeType + "|" + redEnvelopeTheme + "|" + redEnvelopeContent + "|" + totalMoney
				+ "|" + totalNum + "|" + payType + "|" + quotaTag + "|" + singleValue + "|" + recipientNo + "|");
		// The payment result returns to the activity under
		// RedPacketWebViewActivity.REQUESTCODE_SEND_REDPACKET.
		Intent intent = new Intent();
		intent.setClass(context, CommonPayMethodActivity.class);
		intent.putExtra("payInfo", ((BaseActivity) context).payInfo);
		((Activity) context).startActivityForResult(intent, RedPacketWebViewActivity.REQUESTCODE_SEND_REDPACKET);
	}

	/**
	 * 获取红包需要的一些信息
	 * 
	 * @param json
	 */
	@JavascriptInterface
	public void getRedPacketInfo(String json) {
		try {
			// Keys are read in order, so if bagType or status is missing, the values read before
			// it are already stored on the activity.
			JSONObject jsonObject = new JSONObject(json);
			((RedPacketWebViewActivity) context).bagId = jsonObject.getString("bagId");
			((RedPacketWebViewActivity) context).bagType = jsonObject.getString("bagType");
			((RedPacketWebViewActivity) context).status = jsonObject.getString("status");
		} catch (JSONException e) {
			System.out.println(e);
		}
	}

	/** 获取红包主题 */
	@JavascriptInterface
	public void getRedPacketTheme() {
		try {
			final JSONObject json = new JSONObject();

			// Falls back to "" when no bound phone is saved.
			String phone = BaseActivity.mSettings.getString("BINDPHONENUM", "");
			json.put("mobile", phone);
			json.put("bagId", ((RedPacketWebViewActivity) context).bagId);
			json.put("bagType", ((RedPacketWebViewActivity) context).bagType);
			json.put("status", ((RedPacketWebViewActivity) context).status);

			handler.post(new Runnable() {

				@Override
				public void run() {
					// JSONObject.quote turns the JSON text into a JavaScript string literal with
					// its quotes escaped, so the callback receives a string to parse, not an
					// object.
					webView.loadUrl("javascript:getRedPacketThemeBack(" + JSONObject.quote(json.toString()) + ")");
				}
			});

		} catch (JSONException e) {
			System.out.println(e);
		}

	}

	/** 打开红包 */
	@JavascriptInterface
	public void openRedPacket() {
		 ( (RedPacketWebViewActivity)context).payInfo.setDoAction("OpenEnvelope");

		((BaseActivity) context).AddHashMap("bagType", ( (RedPacketWebViewActivity)context).bagType);
		((BaseActivity) context).AddHashMap("bagId", ( (RedPacketWebViewActivity)context).bagId);
		((BaseActivity) context).AddHashMap("bagWord", ( (RedPacketWebViewActivity)context).bagWord);
		((BaseActivity) context).AddHashMap("mobileNo", BaseActivity.mSettings.getString("BINDPHONENUM", ""));
		((BaseActivity) context).AddHashMap("terminalId", BaseActivity.mSettings.getString("BINDPHONENUM", ""));
		((BaseActivity) context).AddHashMap("merchantId", "0017000002");
		((BaseActivity) context).AddHashMap("productId", "0000000000");

		((BaseActivity) context).startAction(context.getResources().getString(R.string.msg_wait_to_load), false);

	}

	// 分享红包
	@JavascriptInterface
	public void goOnSend(String json) {

		try {
			JSONObject jsonObject = new JSONObject(json);
			// Runs on the bridge thread without the handler and starts the share screen with the
			// password under RedPacketActivity.REDPACKET_COMMOND.
			String reds = jsonObject.getString("redEnvelopePassword");
			Intent intent=new Intent(context, RedPacketShareActivity.class);
			intent.putExtra(RedPacketActivity.REDPACKET_COMMOND, reds);
			context.startActivity(intent);

		} catch (JSONException e) {
			System.out.println(e);
		}

	}

	/**
	 * 从通讯录获取手机号
	 */
	@JavascriptInterface
	public void getMobileNoPRO() {
		// Opens the contacts picker; the chosen contact's URI comes back through the activity's
		// result for REQUEST_MOBILENO.
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		((Activity) context).startActivityForResult(intent, REQUEST_MOBILENO);
	}

	/**
	 * 从通讯录获取手机号后的回调
	 */
	public void getMobileNoPROBack(Intent data) {

		// A null intent or a null data URI makes this return without calling the page or showing a
		// toast.
		if (data != null) {
			Uri uriRet = data.getData();
			if (uriRet != null) {

				try {
					// The picked contact's row gives its _ID, which is then used to select that
					// contact's phone rows.
					Cursor c = ((Activity) context).managedQuery(uriRet, null, null, null, null);
					c.moveToFirst();
					String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
					Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);

					String phoneNumber = "";
					// Only the first phone row is used; with no rows, phoneNumber stays "" before
					// formatting.
					while (phones.moveToNext()) {
						phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						break;
					}
					phones.close();

					phoneNumber = FormatUtils.toPhoneNumber(phoneNumber);

					// Keeps the last 11 characters, so "8612345678901" (13 characters) becomes
					// "12345678901".
					if (phoneNumber.length() > 11) {
						phoneNumber = phoneNumber.substring(phoneNumber.length() - 11);
					}
					if (!TextUtils.isEmpty(phoneNumber)) {
						JSONObject json = new JSONObject();
						json.put("mobile", phoneNumber);
						webView.loadUrl("javascript:getMobileNoPROBack(" + JSONObject.quote(json.toString()) + ")");
					} else {
						((BaseActivity) context).showToast("获取手机号失败!");
					}

				} catch (Exception e) {
					System.out.println(e);
				}
			}
		}

	}

	/** 判断登录状态 */
	@JavascriptInterface
	public void getUserLoginStatus() {
		// Replies with status "1" when the isLogin preference is true and "0" otherwise (default
		// false), plus the bound phone or "".
		handler.post(new Runnable() {

			@Override
			public void run() {
				boolean isLogin = BaseActivity.mSettings.getBoolean("isLogin", false);
				JSONObject json = new JSONObject();

				try {
					json.put("username", BaseActivity.mSettings.getString("BINDPHONENUM", ""));
					if (isLogin == true) {

						json.put("status", "1");
					} else {

						json.put("status", "0");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				webView.loadUrl("javascript:getLoginStatuBack(" + JSONObject.quote(json.toString()) + ")");

			}
		});

	}

	/** 获取用户信息md5 */
	@JavascriptInterface
	public void getUserInfo() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				String md5_2, username;
				JSONObject userObject = new JSONObject();

				try {

					String platform = "+yjklicai";
					// Formats with the device's default time zone, so the hash changes when the
					// local date changes.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
					username = BaseActivity.mSettings.getString("BINDPHONENUM", "");

					// Double hash: for username u and date text d it is md5(md5(u + "+" + d +
					// platform)), with the platform suffix already starting with "+".
					md5_2 = Utils.md5(Utils.md5(username + "+" + sdf.format(new Date()) + platform));

					userObject.put("username", username);
					userObject.put("md5", md5_2);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				webView.loadUrl("javascript:getUserInfoBack(" + JSONObject.quote(userObject.toString()) + ")");

			}
		});
	}

	/** 获取高级实名认证信息 */
	@JavascriptInterface
	public void getSeriorUserInfo(final String username) {
		handler.post(new Runnable() {

			@Override
			public void run() {

				// Replies only when the requested username equals the bound phone; otherwise no
				// callback is made at all.
				if (BaseActivity.mSettings.getString("BINDPHONENUM", "").equals(username)) {
					UserInfo userInfo = JfpalApplication.userInfo;

					JSONObject userObject = new JSONObject();
					// When no UserInfo is loaded, the reply is an empty object "{}"; the IdCardNo
					// key carries getCertType().
					if (userInfo != null) {
						try {
							userObject.put("mobileNo", username);
							userObject.put("name", userInfo.getRealName());
							userObject.put("sex", userInfo.getGender());
							userObject.put("email", userInfo.getEmail());
							userObject.put("IdCardNo", userInfo.getCertType());
							userObject.put("userLevel", userInfo.getAuthFlag());
							userObject.put("appuser", Constants.APPUSER);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					webView.loadUrl("javascript:getSeriorUserInfoBack(" + JSONObject.quote(userObject.toString()) + ")");
				}
			}
		});

	}

	/**
	 * 校验签名后下单
	 */
	@JavascriptInterface
	public void makeOrder(final String order) {
		handler.post(new Runnable() {

			@Override
			public void run() {

				// A null order string does nothing; a missing key throws and is caught below.
				if (order != null) {

					try {
						JSONObject jsonObject = new JSONObject(order);
						String amt = jsonObject.getString("amt");
						String orderId = jsonObject.getString("orderId");
						String productNo = jsonObject.getString("productNo");
						String appuser = jsonObject.getString("appuser");
						String username = jsonObject.getString("username");
						String md5 = jsonObject.getString("secretkey");
						String yjkey = "YOUR_SIGN_KEY";

						// Rebuilds the signature as the md5 of appuser, amt, username, orderId,
						// productNo and the key, joined in that order with no separators.
						String md5_u = Utils.md5(appuser + amt + username + orderId + productNo + yjkey);

						// Compared case-sensitively with the page's secretkey; only on a match is
						// payInfo filled and payment started, and a mismatch shows a toast.
						boolean result = md5_u.equals(md5);
						if (result) {

							((BaseActivity) context).payInfo.setDoAction("SubmitOrder");
							((BaseActivity) context).payInfo.setTransactAmount(MoneyEncoder.getPrice(amt));
							((BaseActivity) context).payInfo.setMerchantId("0014000004");
							((BaseActivity) context).payInfo.setProductId("0000000000");
							((BaseActivity) context).payInfo.setBlesstype(productNo);
							((BaseActivity) context).payInfo.setOrderDesc(orderId);
							Intent intent = new Intent();

							// Payment is started with request code 0, not the red-packet request
							// code.
							intent.setClass(context, CommonPayMethodActivity.class);

							intent.putExtra("payInfo", ((BaseActivity) context).payInfo);
							((Activity) context).startActivityForResult(intent, 0);
						} else {
							((BaseActivity) context).showToast("检验失败，请稍候重试");
						}

					} catch (Exception e) {
						System.out.println(e);
					}
				}

			}

		});

	}

	/** 关闭当前页面 */
	@JavascriptInterface
	public void goHome() {
		// Finishing goes through the handler so the activity closes on the handler's thread, not
		// the bridge thread.
		handler.post(new Runnable() {

			@Override
			public void run() {
				((Activity) context).finish();

			}
		});
	}

}
