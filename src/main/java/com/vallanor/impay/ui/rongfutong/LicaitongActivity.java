/*
 * Hosts a WebView built in code, with an optional header, that either loads a URL from the intent
 * or renders HTML passed in as a QR-code result. The intent extras isExit, hasTitle, title, url,
 * QRCode and content decide the layout, the content and how back behaves. A non-empty title forces
 * a header, and the title "店铺收款" picks the header whose info button opens a notice found in saved
 * intro data. onActivityResult completes a pending web file chooser for request 1, and closes with
 * RESULT_OK for request 0. Back first steps through web history, then either offers to quit the
 * app (isExit) or falls back to the default.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vallanor.impay.base.AppManager;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.NoticeInfo;
import com.vallanor.impay.protocol.IntroduceResponse;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.view.MyWebView;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.vallanor.impay.yjwealth.WebAppInterface;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.json.simple.parser.ParseException;

public class LicaitongActivity extends BaseActivity
{
	/**
	 * A static Handler with no overridden methods, handed to the JavaScript bridge as it is
	 * created.
	 */
	public static Handler handler = new Handler(){};
	private Button				btn_info;
	private View				titleView;
	WebView						webview;
	/**
	 * Stays empty when no "url" extra is given, and loadUrl is then called with the empty string.
	 */
	private String				url			= "";
	private boolean				isExit		= false;
	private boolean				hasTitle	= false;
	private String				title		= "";

	/**
	 * activity返回后调用的方法
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Request 1 completes the chooser callback held statically in MyWebView; it receives null
		// when the picker is cancelled or returns no intent, and is then cleared so one callback
		// is never answered twice.
		if (requestCode == 1)
		{
			if (null == MyWebView.mUploadMessage)
			{
				return;
			}
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			MyWebView.mUploadMessage.onReceiveValue(result);
			MyWebView.mUploadMessage = null;
		}
		else if (requestCode == 0 && resultCode == RESULT_OK)
		{
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initNetwork();

		webview = new MyWebView(this);

		webview.setBackgroundColor(getResources().getColor(R.color.BG));
		webview.getSettings().setJavaScriptEnabled(true);// 可用JS
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setLoadWithOverviewMode(true);

		// 获取从前一个页面传过来的数据
		isExit = getIntent().getBooleanExtra("isExit", false);
		hasTitle = getIntent().getBooleanExtra("hasTitle", false);
		title = getIntent().getStringExtra("title");
		// A non-empty title turns the header on even when the "hasTitle" extra is false.
		if(!TextUtils.isEmpty(title)){
			hasTitle = true ;
		}
		if (getIntent().getStringExtra("url") != null)
		{
			url = getIntent().getStringExtra("url");
		}

		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		if (hasTitle)
		{

			// initNotice must run only after titleView is inflated, because the override below
			// looks up btn_info inside titleView.
			if ("店铺收款".equals(title))
			{
				titleView = LayoutInflater.from(this).inflate(R.layout.header_with_title_info, null);
				initNotice("NoCardPay");

			}
			else
			{
				titleView = LayoutInflater.from(this).inflate(R.layout.header_with_title_and_prebutton1, null);
			}

			linearLayout.addView(titleView);
		}

		// The WebView sits below the optional header and fills the rest of the screen.
		linearLayout.addView(webview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		linearLayout.setBackgroundResource(R.color.BG);
		setContentView(linearLayout);

		// With QRCode set, the "content" extra is rendered as HTML with no base URL and no
		// JavaScript bridge; otherwise the "yjpay" bridge is added before loadUrl so scripts on
		// the page can call it.
		boolean qrCode = getIntent().getBooleanExtra("QRCode", false);
		if (qrCode)
		{
			String result = getIntent().getStringExtra("content");
			webview.loadDataWithBaseURL(null, result, "text/html", "UTF-8", null);
		}
		else
		{
			webview.addJavascriptInterface(new WebAppInterface(webview, this,handler), "yjpay");
			webview.loadUrl(url);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// The network setup from BaseActivity is repeated each time the activity comes back from
		// stopped.
		initNetwork();
	}

	@Override
	public void initNotice(String actionCode)
	{
		btn_info = (Button) titleView.findViewById(R.id.btn_info);
		if (btn_info != null)
		{
			btn_info.setVisibility(View.VISIBLE);
			// Settings are reloaded from "SETTINGINFOS"; a blank "intro" entry hides the button.
			mSettings = getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE);
			if (StringUtils.isBlank(mSettings.getString("intro","")))
			{
				btn_info.setVisibility(View.GONE);
			}
			else
			{
				IntroduceResponse introResponse = new IntroduceResponse();
				try
				{
					introResponse.parseResponse(mSettings.getString("intro",""));
					ArrayList<NoticeInfo> introList = introResponse.getList();
					int i = 0;
					// Linear search for the first notice whose code equals actionCode, storing its
					// content in infoStr; if none matches, the loop ends with i equal to the list
					// size and the button is hidden.
					while (i < introList.size())
					{
						if (introList.get(i).getCode().equals(actionCode))
						{
							LogUtil.printInfo(introList.get(i).getContent());
							infoStr = introList.get(i).getContent();
							break;
						}
						i++;
					}
					if (i == introList.size()) btn_info.setVisibility(View.GONE);
				}
				catch (ParseException e)
				{
					e.printStackTrace();
					btn_info.setVisibility(View.GONE);
				}
			}
			// The listener is attached even when the button is hidden and passes infoStr as the
			// "notice" extra.
			btn_info.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					startActivity(new Intent(LicaitongActivity.this, NoticeActivity.class).putExtra("notice", infoStr));
				}
			});
		}
	}

	protected void onStart()
	{
		super.onStart();
		// Header setup runs on every start, and only when a header exists; an empty title falls
		// back to "积分商城".
		if (titleView != null)
		{
			if(TextUtils.isEmpty(title)){
				initTitle("积分商城");
			}else{
				initTitle(title);
			}
			// Only the non-"店铺收款" header gets a btn_pre handler.
			if (!"店铺收款".equals(title))
			{
				findViewById(R.id.btn_pre).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						// With isExit the button asks before quitting the whole app through
						// AppManager; otherwise it just closes this screen.
						if (isExit)
						{
							new AlertDialog.Builder(LicaitongActivity.this).setTitle(R.string.app_name).setIcon(R.drawable.icon).setMessage(R.string.msg_app_quit)
							.setNegativeButton(R.string.button_cancel, null)
							.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									AppManager.getAppManager().AppExit(LicaitongActivity.this);
								}
							}).show();

						}
						else
						{
							finish();
						}
					}
				});
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean onKeyDown = true;
		System.out.println("onKeyDown");
		// Back goes through web history first, so the quit dialog or the default handling is
		// reached only on the first page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack())
		{
			webview.goBack();
		}
		else if (isExit && keyCode == KeyEvent.KEYCODE_BACK)
		{
			new AlertDialog.Builder(this).setTitle(R.string.app_name).setIcon(R.drawable.icon).setMessage(R.string.msg_app_quit)
			.setNegativeButton(R.string.button_cancel, null).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					AppManager.getAppManager().AppExit(LicaitongActivity.this);
				}
			}).show();
		}
		else
		{
			System.out.println("onKeyDown---2");
			onKeyDown = super.onKeyDown(keyCode, event);
		}
		// True whenever the key was used for web navigation or the quit dialog; otherwise whatever
		// the default handler returned.
		return onKeyDown;
	}

}
