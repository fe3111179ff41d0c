/*
 * Opens the requestUrl extra in a WebView so the merchant's page carries out the payment.
 */
package com.vallanor.impay.sdk;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 二维码订单支付：扫到的支付请求地址 ("requestUrl") 在页面中打开，由商户页面完成支付。
 */
public class CommonPayMethodSDKActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_pay_method_sdk);
		initTitle("订单支付");
		clickPreButton();
		WebView webView = (WebView) findViewById(R.id.wv_pay);
		// JavaScript is switched on for the page, and a plain WebViewClient keeps links and
		// redirects inside this view instead of handing them to a browser.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("requestUrl"));
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
