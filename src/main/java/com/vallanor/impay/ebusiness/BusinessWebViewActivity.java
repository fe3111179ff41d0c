package com.vallanor.impay.ebusiness;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.vallanor.impay.base.AppManager;
import com.vallanor.impay.base.DroidBaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.apache.cordova.CordovaChromeClient;
import org.json.JSONObject;

/**
 * 网页: shows the page at the "url" extra (the shop tab of the main menu, and pages opened from
 * menus), with the "title" extra or, with "receiveTitle", the page's own title. As a tab
 * ("isExit") it has no back button and back asks whether to quit the app.
 */
public class BusinessWebViewActivity extends DroidBaseActivity {

	/** Where the page is opened from: store is the shop tab of the main menu. */
	public enum From {
		store
	}

	/** Tells the shown shop page that its order was paid: a message with parorderId and amount. */
	public static Handler handler;

	private boolean isExit;

	/** This page's handler, set as {@link #handler} while the page is shown. */
	private Handler pageHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isExit = getIntent().getBooleanExtra("isExit", false);
		String title = getIntent().getStringExtra("title");
		initTitle(title == null ? "" : title);
		if (isExit) {
			findViewById(R.id.btn_pre).setVisibility(View.GONE);
		} else {
			findViewById(R.id.btn_pre).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
		if (getIntent().getBooleanExtra("intent_is_screen_highlight", false)) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
			getWindow().setAttributes(params);
		}
		if (getIntent().getBooleanExtra("receiveTitle", false)) {
			appView.setWebChromeClient(new CordovaChromeClient(this, appView) {
				@Override
				public void onReceivedTitle(WebView view, String pageTitle) {
					initTitle(pageTitle);
				}
			});
		}
		handler = pageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					JSONObject result = new JSONObject();
					result.put("parorderId", msg.getData().getString("parorderId"));
					result.put("amount", msg.getData().getString("amount"));
					appView.loadUrl("javascript:makeOrderBack('" + result + "')");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		String url = getIntent().getStringExtra("url");
		if (!TextUtils.isEmpty(url)) {
			loadUrl(url);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		handler = pageHandler;
	}

	@Override
	public void onDestroy() {
		if (handler == pageHandler) {
			handler = null;
		}
		pageHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (appView.canGoBack()) {
			appView.goBack();
		} else if (isExit) {
			new AlertDialog.Builder(this).setTitle(R.string.app_name).setIcon(R.drawable.icon).setMessage(R.string.msg_app_quit)
					.setNegativeButton(R.string.button_cancel, null)
					.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							AppManager.getAppManager().AppExit(BusinessWebViewActivity.this);
						}
					}).show();
		} else {
			finish();
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
