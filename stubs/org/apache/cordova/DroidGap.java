/*
 * Stand-in for Apache Cordova 2.x's DroidGap (org.apache.cordova), the web-page host activity that
 * the app's base.DroidBaseActivity extends. No Cordova 2.x build is served; this keeps only what
 * the app calls: a vertical root layout, the web view and its clients, and loading a page.
 */
package org.apache.cordova;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import org.apache.cordova.api.CordovaInterface;

public class DroidGap extends Activity implements CordovaInterface {

	public static String TAG = "DroidGap";

	/** The screen's vertical layout: what the subclass adds, then the web view. */
	protected LinearLayout root;
	public CordovaWebView appView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		setContentView(root);
	}

	/** Makes the web view with the default clients. */
	public void init() {
		CordovaWebView webView = new CordovaWebView(this);
		init(webView, new CordovaWebViewClient(this, webView), new CordovaChromeClient(this, webView));
	}

	public void init(CordovaWebView webView, CordovaWebViewClient webViewClient, CordovaChromeClient chromeClient) {
		appView = webView;
		appView.setWebViewClient(webViewClient);
		appView.setWebChromeClient(chromeClient);
	}

	/** Keeps a setting, such as the page-load timeout, with the screen's intent. */
	public void setIntegerProperty(String name, int value) {
		getIntent().putExtra(name, value);
	}

	/** Shows the web view below whatever the screen has added, and loads the page. */
	public void loadUrl(String url) {
		if (appView.getParent() == null) {
			root.addView(appView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		}
		appView.loadUrl(url);
	}

	/** Called when a page fails to load. */
	public void onReceivedError(int errorCode, String description, String failingUrl) {
	}
}
