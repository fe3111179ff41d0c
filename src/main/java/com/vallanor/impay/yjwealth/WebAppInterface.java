/*
 * Bridges a web page to the app: each method the page calls posts a Runnable to the given handler
 * and returns at once, so replies reach the page later as javascript: URL calls to a named
 * callback. The runnables read login data from BaseActivity.mSettings and
 * JfpalApplication.userInfo, or start payment screens. makeOrder and the two no-card methods cast
 * the context to an Activity to start those screens, and makeOrder also casts it to BaseActivity
 * to fill its payInfo.
 */
package com.vallanor.impay.yjwealth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.UserInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.ui.rongfutong.JfpalApplication;
import com.vallanor.impay.utils.Utils;
import com.vallanor.impay.yibao.NoCardPayOrderConfirmActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAppInterface {
	/**
	 * webView receives the reply scripts, context is the hosting screen that the runnables cast,
	 * and handler decides which thread runs each request.
	 */
	private WebView webView;
	private Context context;
	private Handler handler;
	public WebAppInterface(WebView webView,Context context,Handler handler) {
		this.webView = webView;
		this.context = context;
		this.handler = handler;
	}
	
	//获取当前APP用户登录状态
	@JavascriptInterface
	public void getUserLoginStatus() {
		// The page's call returns immediately, and the login state comes back only through
		// getLoginStatuBack.
		handler.post(new Runnable() {
			@Override
			public void run() {
				boolean isLogin = BaseActivity.mSettings.getBoolean("isLogin", false);
				JSONObject json = new JSONObject();
				try {
					// status is the text "1" or "0", and username is an empty string when no
					// BINDPHONENUM is stored.
					json.put("username",BaseActivity.mSettings.getString("BINDPHONENUM", ""));
					if (isLogin) {
						json.put("status", "1");
					} else {
						json.put("status", "0");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The JSON is passed as a single-quoted string argument, so the page callback
				// receives text that it must parse itself.
				webView.loadUrl("javascript:getLoginStatuBack('"+json.toString()+"')");
			}
		});
		
	}
	//获取当前APP用户信息（H5页面需要提供APP用户信息时，例如App用户手机号码，提供给H5)
	@JavascriptInterface
	public void getUserInfo() {
		handler.post(new Runnable(){
			@Override
			public void run() {
				UserInfo userInfo = JfpalApplication.userInfo;
				JSONObject userObject = new JSONObject();
				// With no userInfo the callback still fires, but it carries an empty object {}.
				if (userInfo != null) {
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("");
						String username = BaseActivity.mSettings.getString("BINDPHONENUM", "");
						String currentTime = sdf.format(new Date());
						// token is MD5 applied twice to the username, a literal "+" and the
						// formatted current time, joined in that order.
						String token = Utils.md5(Utils.md5(username+ "+" +currentTime+""));
						userObject.put("username",username);
						userObject.put("", token);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				webView.loadUrl("javascript:getUserInfoBack('"+userObject.toString()+"')");
			}
		});
	}
	@JavascriptInterface
	public void getSeriorUserInfo(final String username) {
		handler.post(new Runnable(){
			@Override
			public void run() {
				String  mobileNo = BaseActivity.mSettings.getString("BINDPHONENUM", "");
				// The method replies only when the requested username equals the stored bound
				// phone number; otherwise no callback is made.
				if(mobileNo.equals(username)){
					UserInfo userInfo = JfpalApplication.userInfo;
					JSONObject userObject = new JSONObject();
					if (userInfo != null) {
						try {
							userObject.put("mobileNo",username);
							userObject.put("name", userInfo.getRealName());
							userObject.put("", userInfo.getGender());
							userObject.put("email", userInfo.getEmail());
							userObject.put("", userInfo.getCertType());
							userObject.put("userLevel", userInfo.getAuthFlag());
							userObject.put("appuser", Constants.APPUSER);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					webView.loadUrl("javascript:getSeriorUserInfoBack('"+userObject.toString()+"')");
				}
			}
		});
	}
	@JavascriptInterface
	public void makeOrder(final String order) {
		handler.post(new Runnable(){
			@Override
			public void run() {
				// A null order is dropped without a reply.
				if (order!=null) {
					try {
						JSONObject jsonObject = new JSONObject(order);
						String amt = jsonObject.getString("");
						String orderId = jsonObject.getString("orderId");
						String productNo = jsonObject.getString("productNo");
						String appuser = jsonObject.getString("appuser");
						String username = jsonObject.getString("username");
						String secretkey = jsonObject.getString("secretkey");
						String key = "";
						// The order is accepted only if secretkey equals the MD5 of appuser,
						// amount, username, orderId, productNo and key concatenated in that order;
						// a page that hashes the same fields in another order gets a mismatch and
						// the toast.
						String currentSign = Utils.md5(appuser + amt + username+ orderId +productNo + key);
						// The host's shared payInfo is changed in place, so fields not set below
						// keep whatever that object held before.
						if (currentSign.equals(secretkey)) {
							((BaseActivity)context).payInfo.setDoAction("SubmitOrder");
							((BaseActivity)context).payInfo.setProductType("");
							((BaseActivity)context).payInfo.setTransactAmount(MoneyEncoder.getPrice(amt));
							((BaseActivity)context).payInfo.setMerchantId("");
							((BaseActivity)context).payInfo.setProductId("0000000000");
							((BaseActivity)context).payInfo.setBlesstype(productNo);
							((BaseActivity)context).payInfo.setOrderDesc(orderId);
							Intent intent = new Intent();
							intent.setClass(context, CommonPayMethodActivity.class);
							// Request code 0 routes the payment result back to the hosting
							// activity.
							intent.putExtra("payInfo", ((BaseActivity)context).payInfo);
							((Activity)context).startActivityForResult(intent, 0);
							
						}else {
							((BaseActivity)context).showToast("");
						}
					} catch (Exception e) {
						// Malformed JSON, a missing key or a failed cast all end here and are only
						// printed, so the page gets no reply.
						System.out.println(e);
					}
				}
			}
		});
	}
	@JavascriptInterface
	public void goHome() {
		handler.post(new Runnable(){
			@Override
			public void run() {
				((Activity) context).finish();
			}
			
		});
		
	}
	@JavascriptInterface
	public void getUsernameAndMobileno() {
		handler.post(new Runnable(){

			@Override
			public void run() {
				// Both values come from saved settings and default to empty strings when nothing
				// was stored.
				String realName = BaseActivity.mSettings.getString("realName", "");
				String phoneNo = BaseActivity.mSettings.getString("BINDPHONENUM", "");
				JSONObject object = new JSONObject();
				try {
					object.put("username", realName);
					object.put("mobileno", phoneNo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				webView.loadUrl("javascript:getUsernameAndMobilenoBack('"+object.toString()+"')");
			}
			
		});
		
	}
	@JavascriptInterface
	public void noCardPaySendAmt2App(final String amt) {
		handler.post(new Runnable(){

			@Override
			public void run() {
				Intent intent = new Intent(context, NoCardPayOrderConfirmActivity.class);
				intent.putExtra("amount", amt);
				String goodsType = null;
				try {
					// The ranges are tested in order and share their edges, so 101 matches the
					// first branch and not the second; amounts below 10 or above 2000 show a toast
					// and open nothing.
					double payAmount = Double.valueOf(amt);
					if (payAmount>=10&&payAmount<=101) {
						goodsType = "";
					}else if (payAmount>=101&&payAmount<=301) {
						goodsType = "";
					}else if (payAmount>=301&&payAmount<=501) {
						goodsType = "";
					}else if (payAmount>=501&&payAmount<=1001) {
						goodsType = "";
					}else if (payAmount>=1001&&payAmount<=1501) {
						goodsType = "";
					}else if (payAmount>=1501&&payAmount<=2000) {
						goodsType = "";
					}else {
						Toast.makeText(context, "不支持该交易类型", Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (Exception e) {
					// A non-numeric or null amount skips the range checks and still opens the
					// confirm screen, with goodsType left null.
					e.printStackTrace();
				}
				intent.putExtra("goodsType", goodsType);
				((Activity)context).startActivityForResult(intent, 0);
			}
		});
	}
	@JavascriptInterface
	public void noCardPaySendAmtAndHighlight2App(final String subJson) {
		handler.post(new Runnable(){

			@Override
			public void run() {
				System.out.println(subJson);
				try {
					// Here the page supplies goodsType directly as highlight, so no amount range
					// is applied.
					JSONObject object = new JSONObject(subJson);
					String amt = object.getString("");
					String goodsType = object.getString("highlight");
					Intent intent = new Intent(context, NoCardPayOrderConfirmActivity.class);
					intent.putExtra("amount", amt);
					intent.putExtra("goodsType", goodsType);
					((Activity)context).startActivityForResult(intent, 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
