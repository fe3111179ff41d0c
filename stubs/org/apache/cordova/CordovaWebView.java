/*
 * Stand-in for Apache Cordova 2.x (see DroidGap): the web view, with JavaScript on.
 */
package org.apache.cordova;

import android.content.Context;
import android.webkit.WebView;

public class CordovaWebView extends WebView {

	public CordovaWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
	}
}
