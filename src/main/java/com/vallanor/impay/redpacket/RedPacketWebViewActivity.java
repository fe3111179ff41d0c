/*
 * Hosts red packet web pages in a MyWebView, loading the address passed in the intent and exposing
 * WebAppInterface_redpacket to page scripts under the name "yjpay". onActivityResult sends picked
 * contacts back to that interface. After the send page returns a code it opens
 * RedPacketShareActivity, and it finishes when that screen or a send without a code returns. When
 * an OpenEnvelope request succeeds, handleResult either calls back into the page or reloads the
 * unwrap page, depending on the packet type from the intent.
 */
package com.vallanor.impay.redpacket;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.vallanor.impay.base.AppManager;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.view.MyWebView;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketWebViewActivity extends BaseActivity {
	private WebView webView;
	private String url = "";
	private WebAppInterface_redpacket webAppInterface_redpacket;
	/**
	 * Request code for the send page; its result decides whether the share screen opens.
	 */
	public static int REQUESTCODE_SEND_REDPACKET = 105;// 请求码
	public static int RESULTCODE_SEND_REDPACKET = 106;// 成功的返回码
	/**
	 * Request code for the share screen; any result for it finishes this activity.
	 */
	public static int REQUESTCODE_QUIT_REDPACKET = 107;// 请求码

	public String bagId;
	public String bagWord;// 输入的口令
	public String bagType;
	public String status;

	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);

		webView = new MyWebView(this);

		webView.setBackgroundColor(getResources().getColor(R.color.BG));
		webView.setHorizontalScrollBarEnabled(false);// 隐藏水平滚动条
		webView.setVerticalScrollBarEnabled(false);// 隐藏垂直滚动条

		setContentView(webView);
		initNetwork();
		// The intent extras must be read before loadUrl, since url is empty until initIntent runs.
		initIntent();

		webAppInterface_redpacket = new WebAppInterface_redpacket(webView, this, handler);
		// The interface is registered before the first page load so the page's scripts can reach
		// it as "yjpay".
		webView.addJavascriptInterface(webAppInterface_redpacket, "yjpay");
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy; clearCache(true) also removes the web view's disk cache
		// before the view is destroyed.
		webView.clearCache(true);
		webView.destroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Contact-picker results go to the web interface, which needs the returned data to fill in
		// a number.
		if (requestCode == WebAppInterface_redpacket.REQUEST_MOBILENO) {// 读取本地通讯录请求码
			if (webAppInterface_redpacket != null) {
				webAppInterface_redpacket.getMobileNoPROBack(data);
			}
		} else if (requestCode == REQUESTCODE_SEND_REDPACKET) { // 发红包页面回传请求码
			// A non-empty returned code opens the share screen with it; a missing result or empty
			// code just closes this page.
			if (data != null && !TextUtils.isEmpty(data.getStringExtra(RedPacketActivity.REDPACKET_COMMOND))) { // 有回传口令
				Intent intent = new Intent(this, RedPacketShareActivity.class);
				intent.putExtra(RedPacketActivity.REDPACKET_COMMOND,
						data.getStringExtra(RedPacketActivity.REDPACKET_COMMOND));
				this.startActivityForResult(intent, REQUESTCODE_QUIT_REDPACKET);
			} else {
				finish();
			}
		} else if (requestCode == REQUESTCODE_QUIT_REDPACKET) {
			finish();
		}
	}

	public void initIntent() {
		getIntent();
		// getStringExtra returns null for a missing key, so any of these fields can be null; a
		// null bagType makes handleResult do nothing.
		url = getIntent().getStringExtra("url");
		bagType = getIntent().getStringExtra("bagType");
		bagId = getIntent().getStringExtra("bagId");
		bagWord = getIntent().getStringExtra(RedPacketActivity.REDPACKET_COMMOND);
		status = getIntent().getStringExtra("status");
		System.out.println("bagWord: red" + bagWord);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first walks back through the web view's page history, and only leaves the
			// activity when there is none.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				result = super.onKeyDown(keyCode, event);
			}
			break;

		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Acts only on a successful OpenEnvelope reply, checking the result value held in the
		// inherited mEXMLData.
		if ("OpenEnvelope".equals(payInfo.getDoAction()) && "0000".equals(mEXMLData.getResultValue())) {
			try {
				// Type "1" hands the bound phone number, packet id and type to the page's
				// openRedPacketBack function as a JSON string.
				if ("1".equals(bagType)) {// 个人红包open无密码的拆开页面
					JSONObject json = new JSONObject();

					json.put("mobile", mSettings.getString("BINDPHONENUM", ""));
					json.put("bagId", bagId);
					json.put("bagType", bagType);
					webView.loadUrl("javascript:openRedPacketBack('" + json.toString() + "')");
				} else if ("2".equals(bagType)) {
					String url = "";
					if (Constants.DEBUG) {
						url = "http://192.168.10.179:7003/infopages/redPacketThemeNew.action?redEnvelopeID=" + bagId
								+ "&redEnvelopePassword=" + bagWord + "&recipientNo=" + payInfo.getPhoneNum();
					} else {
						url = "http://redpacket.example:10083/infopages/redPacketThemeNew.action?redEnvelopeID=" + bagId
								+ "&redEnvelopePassword=" + bagWord + "&recipientNo=" + payInfo.getPhoneNum();
					}
					webView.loadUrl(url);
				}
			} catch (JSONException e) {
				System.out.println(e);
			}
		}
	}

}
