/*
 * Hosts a full-screen WebView that loads the URL given as the "url" extra and exposes
 * WebAppInterface to it. The bridge and the static handler share one thread. The handler replies
 * to the page through the static webView field, which onCreate sets and onDestroy may null.
 */
package com.vallanor.impay.yjwealth;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.vallanor.impay.base.AppManager;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.view.MyWebView;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.json.JSONObject;

public class YJWealthActivity extends BaseActivity {

	/**
	 * The handler is built with the no-argument constructor, so it runs on the looper of the
	 * thread that first initializes this class; a message whose obj is an order id makes the
	 * page's makeOrderBack receive status 0000.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject obj = new JSONObject();
				obj.put("status", "0000");
				obj.put("orderId", msg.obj);
				webView.loadUrl("javascript:makeOrderBack('"+obj.toString()+"')");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private String url = "";
	static WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		webView = new MyWebView(this);
		webView.setBackgroundColor(getResources().getColor(R.color.BG));
		LinearLayout ll = new LinearLayout(this);
		ll.addView(webView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		ll.setBackgroundResource(R.color.BG);
		setContentView(ll);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			ll.setFitsSystemWindows(true);
		}
		
		initNetwork();
		if (getIntent().getStringExtra("url")!=null) {
			url = getIntent().getStringExtra("url");
		}
		// Passing this same handler means bridge requests and makeOrderBack replies run on one
		// thread.
		webView.addJavascriptInterface(new WebAppInterface(webView, YJWealthActivity.this, handler), "");
		webView.loadUrl(url);
	}

	@Override
	protected void handleResult(EpaymentXMLData msgObject) {
		
	}
	
	@Override
	protected void onDestroy() {
		webView.clearCache(true);
		// Only the activity whose context created the current static webView destroys it and
		// clears the field, so a newer instance's WebView is left alone.
		if (webView.getContext() == this) {
			webView.destroy();
			webView = null;
		}
		deleteDatabase("");
		deleteDatabase("");
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView's history first; once there is none, the key falls
		// through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
