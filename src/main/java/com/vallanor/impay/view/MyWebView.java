/*
 * Shows web pages in the app with JavaScript and DOM storage on. Links to the current page's host
 * load inside the view, and openOutside sends links to other hosts out through an ACTION_VIEW
 * intent. When a page asks for a file, the chrome client stores a bridge in the static
 * mUploadMessage and starts a chooser from the host Activity with request code 1. The Activity
 * must later pass the picked Uri, or null, to mUploadMessage.
 */
package com.vallanor.impay.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 应用内网页：开启 JavaScript，同一主机的链接在本视图内打开，其他主机的交给浏览器；网页选择文件时
 * 由宿主 Activity 以请求码 1 打开文件选择，结果经 {@link #mUploadMessage} 交回网页
 */
public class MyWebView extends WebView {

	/** 等待选择结果的网页回调，宿主在 onActivityResult(1) 中交付并清空 */
	public static ValueCallback<Uri> mUploadMessage;

	public MyWebView(Context context) {
		this(context, null);
	}

	public MyWebView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true in every case stops the WebView from loading the link itself, so
				// a same-host link is loaded here with loadUrl instead.
				if (!openOutside(view, url)) {
					view.loadUrl(url);
				}
				return true;
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// Without an Activity there is nothing to start the chooser from, and returning
				// false tells the WebView that the callback will not be used.
				if (!(context instanceof Activity)) {
					return false;
				}
				// The field is static, so a newer chooser on any MyWebView replaces one still
				// pending. The wrapper turns one Uri into a one-element array and turns null into
				// null, which the WebView takes as a cancelled choice.
				mUploadMessage = new ValueCallback<Uri>() {
					@Override
					public void onReceiveValue(Uri uri) {
						filePathCallback.onReceiveValue(uri == null ? null : new Uri[] { uri });
					}
				};
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("*/*");
				((Activity) context).startActivityForResult(Intent.createChooser(intent, null), 1);
				return true;
			}
		});
	}

	/**
	 * 链接的主机与视图当前网页的不同时交给浏览器打开，不在带应用 JavaScript 接口的视图中打开；
	 * 返回是否已交出
	 */
	public static boolean openOutside(WebView view, String url) {
		// A link with no host, such as a javascript: or about: URL, gives null here and stays in
		// the view.
		String host = Uri.parse(url).getHost();
		// String.valueOf turns a null current URL into the text "null", which parses with no host.
		// So before any page has loaded, every link that has a host goes outside.
		if (host == null || host.equals(Uri.parse(String.valueOf(view.getUrl())).getHost())) {
			return false;
		}
		view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return true;
	}
}
