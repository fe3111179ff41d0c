/*
 * Shows a web page below the title bar with JavaScript on. Subclasses can change the page through
 * getUrl and reach the view through webView.
 */
package com.vallanor.impay.laterpay;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 网页界面：标题栏下显示 "url" 所指的网页，标题取 "title"。返回键先在网页内后退。
 */
public class MyWebView extends BaseActivity {

	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_page);
		initTitle(getIntent().getStringExtra("title"));
		clickPreButton();
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		// Without a client, links would open outside this view.
		webView.setWebViewClient(new WebViewClient());
		String url = getUrl();
		// With no "url" extra, the view stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	/** The page to show. */
	protected String getUrl() {
		return getIntent().getStringExtra("url");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the page history and reaches the activity's own handling only
		// when there is no page to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
