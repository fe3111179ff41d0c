/*
 * Lets the user top up a mobile phone number and hands the order to CommonPayMethodActivity for
 * payment. onCreate chooses one of two screens from the "template" string resource. For "t10", a
 * full-screen WebView loads the recharge page, and the page drives everything through the "yjpay"
 * bridge. Otherwise a native form offers an amount picker, a contact picker and two phone fields.
 * Both paths fill the inherited payInfo with the same merchant and product ids and start payment
 * with request code 0. Contact picks come back through onActivityResult and go either into the
 * form or to the page's getMobileNoPROBack callback.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.FormatUtils;
import com.vallanor.impay.utils.Utils;
import com.vallanor.impay.view.MyWebView;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.net.URLEncoder;
import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动充值
 */
public class MobileRechargeActivity extends BaseActivity {

	/**
	 * Request code for the contact picker; both the native button and the page bridge use it, so
	 * onActivityResult handles them in one branch.
	 */
	private static final int PICK_CONTACT_SUBACTIVITY = 2;

	private EditText mEtPhoneNum, mEtPhoneNumConfirm;
	private TextView mTvMoney;
	private Button mBtnMoney, mBtnPhoneNum, mBtnNext, btn_self;
	private ButtonOnClickListener listener_btn = null;
	/**
	 * Amounts offered by the picker dialog; the chosen string, currency sign and two decimals
	 * included, is copied unchanged into the transaction amount on the native path.
	 */
	private static final String[] moneyArr = { "￥50.00", "￥100.00","￥300.00"};
	
	private Object phoneNumber;
	private WebView mWebView;
	private String url;
	/**
	 * Created during construction on the main thread; bridge methods are called by the WebView off
	 * the UI thread, so they post their work here before touching views or starting activities.
	 */
	private Handler mHandler = new Handler();
	
	private YjpalJSInterface yjpal;

	@Override
	protected void onDestroy() {
		clear();
		listener_btn = null;
		
		// The WebView is destroyed and cleared before super.onDestroy so nothing in this activity
		// still refers to it afterwards.
		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}
		
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always closes the screen with RESULT_OK, in the web template too, so the page's own
		// history is never walked back from here.
		if((keyCode==KeyEvent.KEYCODE_BACK))
		{
			setResult(RESULT_OK);
			finish();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
		case 0:
			// A result code of 128 from the payment screen is passed straight on to this screen's
			// caller, and this screen closes; any other result leaves it open.
			if(resultCode==128){
				setResult(128);
				finish();
			}
			break;
		case PICK_CONTACT_SUBACTIVITY:
			if(data != null) {
				Uri uriRet = data.getData();
				if(uriRet != null) {
					try {
						// managedQuery ties the cursor to the activity's lifecycle, so it is not
						// closed here; only the first row, the picked contact, is read for its
						// _ID.
						Cursor c = managedQuery(uriRet, null, null, null, null);
				        c.moveToFirst();
				        String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
				        // Looks up that contact's phone rows but reads only the first; a contact
				        // with no number leaves phoneNumber empty, and nothing is filled in.
				        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
				        		null, 
				        		ContactsContract.CommonDataKinds.Phone.CONTACT_ID
								 + " = ?", 
								new String[] { contactId },
								null);
				        String phoneNumber = "";
						if (phones.moveToNext()) {
							phoneNumber = phones.getString(phones
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						}
						phones.close();
						
						phoneNumber = FormatUtils.cleanPrefix(phoneNumber);
						phoneNumber = FormatUtils.toPhoneNumber(phoneNumber);
						
						// Keeps only the last 11 characters, so a 13-character number that starts
						// with a two-digit country code is cut down to the 11-digit local part.
						if(phoneNumber.length() > 11) {					// 含在国家及地区区号时 去掉
							phoneNumber = phoneNumber.substring(phoneNumber.length() - 11);
						}
						
						JSONObject object = new JSONObject();
						if (phoneNumber != null && !phoneNumber.equals("")) {
							try {
								object.put("mobile", phoneNumber);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// mEtPhoneNum is assigned only in initViews, so a null here means the
							// web template is showing and the number goes to the page as
							// {"mobile": "..."} instead.
							if (mEtPhoneNum != null) {
								mEtPhoneNum.setText(phoneNumber);
								mEtPhoneNumConfirm.setText(phoneNumber);
							} else {
								mWebView.loadUrl("javascript:getMobileNoPROBack('"+ object.toString() +"')");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The WebView is created in both modes because onResume, onPause and onDestroy call it
		// unconditionally.
		mWebView = new WebView(this);
		String template = Utils.getResourcesString(this, "template");
		if("t10".equals(template)) {
			setContentView(mWebView);
			initViews_t10();
		} else {
			setContentView(R.layout.mobile_recharge);
			initViews();
		}
	}

	public void initViews() {
		initTitle(R.string.title_mobile_recharge);
		initNetwork();
		initNotice(Constants.INTRO_CODE_MOBILERECHARGE);
		
		listener_btn = new ButtonOnClickListener();
		mEtPhoneNum = (EditText) findViewById(R.id.etmr_phonenum);
		mEtPhoneNumConfirm = (EditText) findViewById(R.id.et_phoneNumber_confirm);
		mTvMoney = (TextView) findViewById(R.id.tvmr_money);
		// The default amount matches the first entry of moneyArr.
		mTvMoney.setText("￥50.00");
		mTvMoney.setOnClickListener(listener_btn);
		mBtnMoney = (Button) findViewById(R.id.btnmr_money);
		mBtnMoney.setOnClickListener(listener_btn);
		mBtnPhoneNum = (Button) findViewById(R.id.btnmr_add);
		mBtnPhoneNum.setOnClickListener(listener_btn);
		mBtnNext = (Button) findViewById(R.id.btnmr_next);
		mBtnNext.setOnClickListener(listener_btn);
		btn_self = (Button)findViewById(R.id.btnmr_self);
		btn_self.setOnClickListener(listener_btn);
	}
	
	public void initViews_t10() {
		initNetwork();
		initNotice(Constants.INTRO_CODE_MOBILERECHARGE);

		// JavaScript is needed for the bridge. The page itself is never served from the HTTP
		// cache, while DOM storage and an 8 MB app cache live in the app's cache directory.
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(8*1024*1024);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);

        yjpal = new YjpalJSInterface();
        // The page reaches the bridge methods below through the global name "yjpay".
        mWebView.addJavascriptInterface(yjpal, "yjpay");
        
		// Every navigation is handled here. MyWebView.openOutside gets the first chance, and only
		// if it returns false does the URL load in this WebView. Returning true stops the WebView
		// from loading it again by itself.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!MyWebView.openOutside(view, url)) {
					view.loadUrl(url);
				}
				return true;
			}
		});

		// Constants.DEBUG picks between two server addresses for the same recharge page.
		if(Constants.DEBUG) {
			url = "http://192.168.10.179:7003/infopages/telephoneCharge.action";
		} else {
			url = "https://infosys.recharge.example:10083/infopages/telephoneCharge.action";
		}
		
		mWebView.loadUrl(url);
		
		// Page alert() calls become native dialogs. The OK button confirms and a back-key cancel
		// cancels, so the page's script resumes either way.
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				new AlertDialog.Builder(MobileRechargeActivity.this)
				.setTitle("提示")
				.setMessage(message)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						result.confirm();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						result.cancel();
					}
				})
				.show();
		        return true;
			}
		});
		
	}
	
	/**
	 * JavaScript bridge for the t10 page; each method only posts a Runnable to mHandler and
	 * returns at once.
	 */
	private class YjpalJSInterface {
		@SuppressWarnings("unused")
		// 关闭当前页面
		@JavascriptInterface
		public void goHome() {
			// Closes the screen without setting a result, unlike the back key.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		}
		
		@SuppressWarnings("unused")
		// 调用系统通讯录
		@JavascriptInterface
		public void getMobileNoPRO() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), PICK_CONTACT_SUBACTIVITY);
				}
			});
		}
		
		@SuppressWarnings("unused")
		// 获取用户类型
		@JavascriptInterface
		public void getAppuser() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Answers the page with {"appuser": Constants.APPUSER} through its
					// getAppuserBack callback.
					JSONObject userObject = new JSONObject();
					try {
						userObject.put("appuser", Constants.APPUSER);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mWebView.loadUrl("javascript:getAppuserBack('" + userObject.toString() + "')");
				}
			});
		}
		
		@SuppressWarnings("unused")
		// 调用支付接口
		@JavascriptInterface
		public void subTelCharge(final String subFlowJson) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (subFlowJson != null && !subFlowJson.equals("")) {
							// Quotation marks are stripped and the text is split on commas. Field
							// one is the phone number; field two minus its last character is the
							// amount, so "X,50.00}" gives "50.00". Fewer than two fields throws
							// and is only logged.
							String[] payMsg = FormatUtils.removeQuotationMark(subFlowJson).split(",");
							String phoneNum = payMsg[0];
							String money = payMsg[1].substring(0, payMsg[1].length()-1);
							
							// Both bounds together accept exactly 11 characters.
							if (phoneNum.length() <= 11 && phoneNum.length() >= 11) {
								payInfo.setProductType("手机充值");
								// Unlike the native path, the amount is URL-encoded and then
								// passed through MoneyEncoder.EncodeFormat.
								payInfo.setTransactAmount(MoneyEncoder
										.EncodeFormat(URLEncoder.encode(money)));
								payInfo.setMerchantId("0001000001");
								payInfo.setProductId("0000000000");
								payInfo.setOrderDesc(phoneNum);
								Intent intent = new Intent();
								intent.setClass(MobileRechargeActivity.this,
										CommonPayMethodActivity.class);
								intent.putExtra("payInfo", payInfo);
								// Request code 0 lets onActivityResult pass a 128 result on.
								startActivityForResult(intent, 0);
							} else {
								Toast.makeText(MobileRechargeActivity.this, "请确保手机号码格式正确", Toast.LENGTH_LONG).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		
	}
	
	
	@Override
	protected void onResume() {
        super.onResume();
        // Lifecycle calls are forwarded so the page's WebView pauses and resumes with the
        // activity.
        mWebView.onResume();
	}

	@Override
	protected void onPause() {
        super.onPause();
		mWebView.onPause();
	}
	
	/**
	 * No server XML responses are handled on this screen.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}

	class ButtonOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			// Every click first hides the soft keyboard if a window is attached.
			View localView = getWindow().peekDecorView();
			if (localView != null && localView.getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(localView.getWindowToken(), 0);
			}

			if (v.getId() == R.id.tvmr_money || v.getId() == R.id.btnmr_money) {
				new AlertDialog.Builder(MobileRechargeActivity.this).setTitle(
						R.string.msg_please_choose).setIcon(
						android.R.drawable.ic_dialog_info).setItems(moneyArr,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mTvMoney.setText(moneyArr[which]);
								dialog.dismiss();
							}
						}).show();
			} else if (v.getId() == R.id.btnmr_add) {
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, PICK_CONTACT_SUBACTIVITY);
			}else if (v.getId() == R.id.btnmr_self) {
				 // Fills both fields with the number stored under "BINDPHONENUM" in the inherited
				 // mSettings, or empty text if none is saved.
				 mEtPhoneNum.setText(mSettings.getString("BINDPHONENUM", ""));
				 mEtPhoneNumConfirm.setText(mSettings.getString("BINDPHONENUM", ""));
			}
			else if (v.getId() == R.id.btnmr_next) {
				// Checks run in order: number empty, number shorter than 11, confirmation empty,
				// confirmation shorter than 11, mismatch. The first failure shows a toast and
				// stops. Numbers longer than 11 pass.
				if (mEtPhoneNum.getText().toString().length() == 0) {
					Toast.makeText(
							MobileRechargeActivity.this,
							MessageFormat.format(
									getResources().getString(
											R.string.hint_sth_is_null),
									getResources().getString(
											R.string.hint_phone_number)),
							Toast.LENGTH_SHORT).show();
				} else if(mEtPhoneNum.getText().toString().length() < 11) {
					Toast.makeText(MobileRechargeActivity.this,
							getResources().getString(R.string.hint_phone_number_length_error),
							Toast.LENGTH_SHORT).show();
				} else if (mEtPhoneNumConfirm.getText().toString().length() == 0) {
					Toast.makeText(
							MobileRechargeActivity.this,
							MessageFormat.format(
									getResources().getString(
											R.string.hint_sth_is_null),
									getResources().getString(
											R.string.hint_confirm_phone_number)),
							Toast.LENGTH_SHORT).show();
				} else if(mEtPhoneNumConfirm.getText().toString().length() < 11) {
					Toast.makeText(MobileRechargeActivity.this,
							getResources().getString(R.string.hint_phone_number_length_error),
							Toast.LENGTH_SHORT).show();
				} else if (!mEtPhoneNum.getText().toString().equals(mEtPhoneNumConfirm.getText().toString()))
				{
					Toast.makeText(MobileRechargeActivity.this,
							R.string.msg_error_phoneNumber_not_match,
							Toast.LENGTH_SHORT).show();
				} else {
					// Reopens the private "SETTINGINFOS" preferences and saves the number under
					// "RECHARGEPHONENUM"; commit writes it synchronously before payment starts.
					mSettings = getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE);
					mSettings.edit().putString("RECHARGEPHONENUM", mEtPhoneNum.getText().toString()).commit();
					payInfo.setProductType("手机充值");
					// The displayed text, e.g. "￥50.00", is used as the amount as-is.
					payInfo.setTransactAmount(mTvMoney.getText().toString());
					payInfo.setMerchantId("0001000001");
					payInfo.setProductId("0000000000");
					payInfo.setOrderDesc(mEtPhoneNum.getText()
							.toString());
					Intent intent = new Intent();
					intent.setClass(MobileRechargeActivity.this,
							CommonPayMethodActivity.class);
					intent.putExtra("payInfo", payInfo);
					startActivityForResult(intent,0);
				}
			}
			else if (v.getId() == R.id.btn_register)
			{
				// Opens NoticeActivity with the introduction title and the user agreement text.
				Intent intent = new Intent();
				intent.setClass(MobileRechargeActivity.this, NoticeActivity.class).putExtra("title", getString(R.string.title_introduce))
						.putExtra("notice", getString(R.string.text_user_agreement));
				startActivity(intent);
			}
		}
	}
}
