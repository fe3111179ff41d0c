/*
 * Hosts a movie-ticket web page and connects its orders to payment. onCreate builds a JSON object
 * holding the city, the bound phone number and a network label. It registers a "yjpay" bridge,
 * then loads the URL given in the "url" extra. getUserInfo returns that JSON to the page, and
 * makeOrder stores the order id and calls addOrderInfo. addOrderInfo rewinds the page history,
 * fills payInfo and starts CommonPayMethodActivity. The static webView_movie, orderId and handler
 * let a status message reach the page's makeOrderBack; this works only between onCreate and
 * onDestroy.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.view.MyWebView;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此Activity用于电影票
 * 
 * */
public class MoiveActivity extends BaseActivity {
	public static MyWebView webView_movie;
	private static String orderId = "";
	/**
	 * Any code holding this static handler can send a Message whose obj is a status string. It is
	 * paired with the last orderId from makeOrder and passed to makeOrderBack. Errors, including a
	 * null view after onDestroy, are only logged.
	 */
	public static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				String status = (String)msg.obj;
				JSONObject j = new JSONObject();
				j.put("status", status);
				j.put("orderId",orderId);
				webView_movie.loadUrl("javascript:makeOrderBack('" + j.toString() + "')");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
	private Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_layout);
		initTitle("电影票");
		initNetwork();
		String url = getIntent().getStringExtra("url");
		webView_movie = (MyWebView)findViewById(R.id.webView_movie);
		// Only 2G, 3G and WIFI get their own labels; WAP and INVALID fall to the else branch and
		// are reported as "3G".
		netWorkType = getNetWorkType();
		JSONObject j = new JSONObject();
		try {
			j.put("location", Constants.CITY_NAME);
			j.put("userName", mSettings.getString("BINDPHONENUM", ""));
			if (netWorkType == NETWORKTYPE_2G) {
				j.put("netWorkState","2G");
			} else if (netWorkType == NETWORKTYPE_3G) {
				j.put("netWorkState","3G");
			} else if (netWorkType == NETWORKTYPE_WIFI) {
				j.put("netWorkState","WIFI");
			} else {  
				j.put("netWorkState","3G");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The movie page asks for the user's details and places its order through this bridge.
		webView_movie.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void getUserInfo() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						webView_movie.loadUrl("javascript:getUserInfoBack('" + j.toString() + "')");
					}
				});
			}

			@JavascriptInterface
			public void makeOrder(final String order) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject jsonObject = new JSONObject(order);
							// Expects the keys "orderid" and "amt"; bad JSON or a missing key
							// shows the "订单信息有误" toast, and no payment starts.
							orderId = jsonObject.getString("orderid");
							addOrderInfo(jsonObject.getString("amt"), orderId);
						} catch (Exception e) {
							e.printStackTrace();
							showToast("订单信息有误");
						}
					}
				});
			}
		}, "yjpay");
		webView_movie.loadUrl(url);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {//webView可以返回上一级
		// Back steps through the page history first; repeated key events fall through to the
		// default handling.
		if (webView_movie.canGoBack()) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				webView_movie.goBack();
				return true;
			}
		}	
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		webView_movie = null;
		super.onDestroy();
	}
		
	
	public int NETWORKTYPE_INVALID = 0;
	public int NETWORKTYPE_WAP = 1;
	public int NETWORKTYPE_2G = 2;
	public int NETWORKTYPE_3G = 3;
	public int NETWORKTYPE_WIFI = 4;
	private int netWorkType = 3;
	/**
	 * WIFI maps to 4. A mobile connection with no default proxy maps to 3 or 2 by
	 * isFastMobileNetwork, and with a proxy to WAP. No connection gives 0, and other connected
	 * types keep 3.
	 */
	public int getNetWorkType() {
		int mNetWorkType = 3;
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();

		if (networkInfo != null && networkInfo.isConnected()) {
			String type = networkInfo.getTypeName();

			if (type.equalsIgnoreCase("WIFI")) {
				mNetWorkType = NETWORKTYPE_WIFI;
			} else if (type.equalsIgnoreCase("MOBILE")) {
				String proxyHost = Proxy.getDefaultHost();
				if (StringUtils.isBlank(proxyHost)) {
					if (isFastMobileNetwork(MoiveActivity.this)) {
						mNetWorkType = NETWORKTYPE_3G;
					} else {
						mNetWorkType = NETWORKTYPE_2G;
					}
				} else {
					mNetWorkType = NETWORKTYPE_WAP;
				}
			}
		} else {
			mNetWorkType = NETWORKTYPE_INVALID;
		}
		return mNetWorkType;
	}
	
	public static boolean isFastMobileNetwork(Context context) { 
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
		// EVDO, HSPA-family, UMTS, EHRPD and LTE count as fast. The rest, and any unlisted or
		// unknown type, count as slow.
		switch (telephonyManager.getNetworkType()) { 
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		return false;
		case TelephonyManager.NETWORK_TYPE_CDMA:
		return false;
		case TelephonyManager.NETWORK_TYPE_EDGE:
		return false;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		return true;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		return true;
		case TelephonyManager.NETWORK_TYPE_GPRS:
		return false;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		return true;
		case TelephonyManager.NETWORK_TYPE_HSPA:
		return true;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		return true;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		return true;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		return true;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		return true;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		return true;
		case TelephonyManager.NETWORK_TYPE_IDEN:
		return false;
		case TelephonyManager.NETWORK_TYPE_LTE:
		return true;
		default:
		return false;
		} 
		} 
	private void addOrderInfo(String amt,String orderId) {
		
		// 先退回url去
		while (webView_movie.canGoBack()) {
			webView_movie.goBack();
		}
		
		payInfo.setDoAction("SubmitOrder");
		payInfo.setProductType("电影票");
		// The amount from the page is formatted directly, without the URL encoding the phone
		// recharge uses, and under a different merchant id.
		payInfo.setTransactAmount(MoneyEncoder.EncodeFormat(amt));
		payInfo.setMerchantId("0005000001");
		payInfo.setProductId("0000000000");
		payInfo.setOrderDesc(orderId);
		Intent intent = new Intent();
		intent.setClass(MoiveActivity.this, CommonPayMethodActivity.class);
		intent.putExtra("payInfo", payInfo);
		startActivityForResult(intent, 0);
	}
}
