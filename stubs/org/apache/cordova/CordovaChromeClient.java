/*
 * Stand-in for Apache Cordova 2.x (see DroidGap): the web view's chrome client.
 */
package org.apache.cordova;

import android.webkit.WebChromeClient;

import org.apache.cordova.api.CordovaInterface;

public class CordovaChromeClient extends WebChromeClient {

	public CordovaChromeClient(CordovaInterface cordova, CordovaWebView view) {
	}
}
