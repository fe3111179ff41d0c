/*
 * Hosts a Cordova web view inside a common header and runs one background network request at a
 * time for subclasses, reporting the outcome back on the UI thread. Subclasses call initNetwork to
 * prepare payInfo and the HTTPS helper, add request fields with AddHashMap, then call one of the
 * startAction variants. doAction starts a worker Runnable that posts through HttpsUtils, stores
 * the parsed reply in mEXMLData or the error text in strException, and sends message 263 (XML
 * mode) or 264 (JSON mode) to myMessageHandler. The handler checks the result code and then calls
 * the abstract handleResult, a Cordova callback, a session-expired dialog or an error toast.
 * isRunning and actionThread are shared by the worker, the handler and the cancel listener, and
 * they decide whether a finished request is still wanted.
 */
package com.vallanor.impay.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.data.NoticeInfo;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.https.HttpsUtils;
import com.vallanor.impay.protocol.CommonResponse;
import com.vallanor.impay.protocol.CommonResponse2;
import com.vallanor.impay.protocol.IntroduceResponse;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.LoginActivity;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.DroidGap;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.json.JSONObject;

/**
 * Abstract base: subclasses supply handleResult, which receives successful and some whitelisted
 * replies on the main thread.
 */
public abstract class DroidBaseActivity extends DroidGap implements
		CordovaInterface {
	/**
	 * Cordova callback for the current request; only the startAction overloads that take a context
	 * replace it, so the others leave an earlier context in place.
	 */
	private CallbackContext callbackCtx;
	private String failingUrl;
	private int errorCode;
	static final int PROGRESS_DIALOG_CONNECTING = 1000;// 进度对话框标志
	public static SharedPreferences mSettings = null;
	public static String userHeadImg = "";
	protected View topView;
	public static ValueCallback<Uri> mUploadMessage;
	public static ValueCallback<Uri[]> mValueCallback;
	private final static String CORDOVA_REFERSH = "INTENT_ACTION_CORDOVA_REFERSH";
	private MyCordovaReceiver myCordovaReceiver;
	private BroadcastReceiver headsetPlugReceiver;
	private IntentFilter intentFilter;

	/**
	 * When false, onResume ignores the shared quit_funtion flag and keeps this screen open.
	 */
	public void setIsCheckStatus(boolean isNeedCheckStatus) {
		isCheckStatus = isNeedCheckStatus;
	}

	/**
	 * Obtained in initNetwork; doAction's worker and the cancel listener both dereference it, so
	 * initNetwork must run before any startAction call.
	 */
	private HttpsUtils mHttpsUtil;
	/**
	 * Request fields as maps with "key" and "value" entries, handed to payInfo by doAction.
	 */
	public ArrayList<HashMap<String, Object>> params = new ArrayList<HashMap<String, Object>>();
	public EpaymentXMLData mEXMLData = null;
	public PayInfo payInfo = null;
	private ProgressDialog mProDialog = null;
	/**
	 * An empty string means the last request threw nothing; any other value is the message shown
	 * instead of the result.
	 */
	public String strException = "";
	/**
	 * True from doAction until the handler consumes the result, the dialog is cancelled or clear
	 * runs; it stops overlapping requests.
	 */
	public boolean isRunning = false;
	/**
	 * The current worker; results carrying any other thread are discarded by both the worker and
	 * the handler.
	 */
	public Thread actionThread = null;
	/**
	 * Picks the handler branch: true sends message 263 (XML checks), false sends 264 (JSON
	 * parsing).
	 */
	private boolean isXML = true;
	/**
	 * Passed unchanged to HttpsUtils.HttpsPost as its first argument; only startActionForQZ sets
	 * it to false.
	 */
	private boolean isDirect = true;
	private boolean isCancel = false;
	public CordovaWebView webView;
	/**
	 * Created lazily and reused across JSON replies that are not whitelisted.
	 */
	private CommonResponse commonResponse = null;
	private CommonResponse2 commonResponse2 = null;
	private Button rightBtn;
	private ButtonOnClickListener listener = null;
	private TextView textView;
	private String title;
	private boolean isCheckStatus = true;
	private RadioButton rdbtn_device;
	private TextView tv_notice;
	protected String YJQB_FOLDER_COMPRESS = "yjqb_folder/compress";
	boolean blockLoadingNetworkImage = false;
	public ProgressDialog progressBar;

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs the activity, and every result is handled there.
	 */
	Handler myMessageHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (!isRunning) {
				LogUtil.printInfo("isRunning == false");
			} else {
				LogUtil.printInfo("isRunning == true");
			}
			switch (msg.what) {
			// XML-mode result. The progress dialog is closed first in every case, even when the
			// result turns out to be stale.
			case 263:
				if (mProDialog != null && mProDialog.isShowing()) {
					mProDialog.dismiss();
					mProDialog = null;
				}
				// Drops results from a request that was cancelled, cleared or replaced; that early
				// return also skips super.handleMessage.
				if (isRunning && msg.obj == actionThread) {
					isRunning = false;
					// These actions, and JFPalCardPay for merchant 0002000002, skip all
					// result-code checks: handleResult gets mEXMLData as is, even when the request
					// threw, and cleanValue is not called.
					if (payInfo.getDoAction().equals("QueryCreditInfo")
							|| payInfo.getDoAction().equals(
									"MallqueryProductByBarCode")
							|| payInfo.getDoAction()
									.equals("getPublicNotice")
							|| (payInfo.getDoAction().equals("JFPalCardPay") && payInfo
									.getMerchantId().equals("0002000002"))) {
						handleResult(mEXMLData);
					} else {

						if (mEXMLData != null && strException.equals("")) {
							if (mEXMLData.getResultValue() == null) {
								showToast(getResources().getString(
										R.string.msg_error_net_no_response));
							} else if (mEXMLData.getResultValue().equals("0000")) {
								if (callbackCtx != null) {
									callbackCtx
											.success(packagePlunginJSON(mEXMLData));
								}
								handleResult(mEXMLData);
							} else if (mEXMLData.getResultValue().equals("0002")
									|| mEXMLData.getResultValue().equals("0001")) {
								new AlertDialog.Builder(DroidBaseActivity.this)
										.setTitle(R.string.hint_info)
										.setIcon(R.drawable.icon_failed)
										.setMessage(
												R.string.hint_auth_is_expire)
										.setPositiveButton(
												R.string.button_ok,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {

														Intent it = new Intent(
																DroidBaseActivity.this,
																LoginActivity.class);
														startActivityForResult(
																it, 0);
													}
												}).show();
							} else if (mEXMLData.getResultValue()
									.toUpperCase().equals("00A0")
									&& payInfo.getDoAction().equals(
											"QueryUserCash")) {
								handleResult(mEXMLData);
							} else {

								showToast(getResources().getString(
										R.string.msg_error)
										+ mEXMLData.getResultMessage());
							}
							// Resets the reply object after any result code is handled, so nothing
							// carries over into the next request.
							mEXMLData.cleanValue();
						} else {

							showToast(strException);
						}
					}
				} else {
					return;
				}

				break;

			// JSON-mode result, with the same staleness check and dialog handling as the XML
			// branch.
			case 264:
				if (mProDialog != null && mProDialog.isShowing()) {
					mProDialog.dismiss();
					mProDialog = null;
				}
				if (isRunning && msg.obj == actionThread) {
					isRunning = false;
					if (mEXMLData != null && strException.equals("")) {
						if (mEXMLData.getResultValue() == null) {
							showToast(getResources().getString(
									R.string.msg_error_net_no_response));
							// These early returns skip cleanValue, so mEXMLData keeps the empty
							// reply until the next request overwrites it.
							return;
						} else if (mEXMLData.getResultValue().equals("0000")) {
							if (mEXMLData.getJSONData() == null) {
								showToast(getResources().getString(
										R.string.msg_error_net_no_response));
								return;
							}
							// The seven lottery actions are delivered only to the Cordova
							// callback, as packaged JSON, and never reach handleResult.
							if (!"GetLotteryCurrentPeriod".equals(payInfo
									.getDoAction())
									&& !"GetLotteryAwardNumber"
											.equals(payInfo.getDoAction())
									&& !"SaveLotteryBetOrder"
											.equals(payInfo.getDoAction())
									&& !"GetUserLotteryInfo"
											.equals(payInfo.getDoAction())
									&& !"GetUserLotteryBetRecord"
											.equals(payInfo.getDoAction())
									&& !"GetAwardRecord"
											.equals(payInfo.getDoAction())
									&& !"GetUserLotterySuperAdd"
											.equals(payInfo.getDoAction())) {
								// GetPublicNotice and UserInfoQuery bypass JSON parsing and go
								// straight to handleResult.
								if ("GetPublicNotice".equals(payInfo
										.getDoAction())
										|| "UserInfoQuery"
												.equals(payInfo.getDoAction())) {
									handleResult(mEXMLData);

								} else if ("EnquiryOrder".equals(payInfo
										.getDoAction())) {
									// EnquiryOrder replies are parsed as CommonResponse2; a parse
									// failure shows the no-response toast, and on success the
									// callback gets the raw JSON string.
									if (commonResponse2 == null) {
										commonResponse2 = new CommonResponse2();
									}
									try {
										commonResponse2.parseResponse(mEXMLData
												.getJSONData());
									} catch (Exception e) {
										e.printStackTrace();
										showToast(getResources()
												.getString(
														R.string.msg_error_net_no_response));
										return;
									}
									if (mEXMLData.getResultValue().equals(
											"0000")) {
										if (callbackCtx != null) {
											callbackCtx.success(mEXMLData
													.getJSONData());
										}
										handleResult(mEXMLData);
									} else {
										showToast(getResources().getString(
												R.string.msg_error)
												+ mEXMLData
														.getResultMessage());
									}
								} else {
									// Every other action is judged by the resultCode inside the
									// JSON body, not the envelope code: for example envelope
									// "0000" with body code "1001" shows the error toast with the
									// body's message.
									if (commonResponse == null) {
										commonResponse = new CommonResponse();
									}
									try {
										commonResponse.parseResponse(mEXMLData
												.getJSONData());
									} catch (Exception e) {
										e.printStackTrace();
										showToast(getResources()
												.getString(
														R.string.msg_error_net_no_response));
										return;
									}
									if (commonResponse.getResultCode().equals(
											"0000")) {
										handleResult(mEXMLData);
									} else {
										showToast(getResources().getString(
												R.string.msg_error)
												+ commonResponse.getMessage());
									}
								}
							} else {
								if (callbackCtx != null) {
									callbackCtx
											.success(packagePlunginJSON(mEXMLData));
								}
							}
						} else if (mEXMLData.getResultValue().equals("0002")
								|| mEXMLData.getResultValue().equals("0001")) {
							new AlertDialog.Builder(DroidBaseActivity.this)
									.setTitle(R.string.hint_info)
									.setIcon(R.drawable.icon_failed)
									.setMessage(R.string.hint_auth_is_expire)
									.setPositiveButton(
											R.string.button_ok,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													Intent it = new Intent(
															DroidBaseActivity.this,
															LoginActivity.class);
													startActivityForResult(it,
															0);
												}
											}).show();
						} else if (mEXMLData.getResultValue().toUpperCase()
								.equals("00A0")
								&& payInfo.getDoAction().equals("QueryUserCash")) {
							handleResult(mEXMLData);
						} else {
							showToast(getResources().getString(
									R.string.msg_error)
									+ mEXMLData.getResultMessage());
						}
						mEXMLData.cleanValue();
					} else {
						Toast.makeText(DroidBaseActivity.this, strException,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					return;
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Shares the single listener created in onCreate; calling this before onCreate would attach
	 * null.
	 */
	public void setButtonListener(Button btn) {
		btn.setOnClickListener(listener);
	}

	public DroidBaseActivity() {
		super();
	}

	/**
	 * Only logs load errors; the Cordova default error handling is not called.
	 */
	@Override
	public void onReceivedError(int errorCode, String description,
			String failingUrl) {
		
		Log.e("onReceivedError --> ", "arg0 : " + errorCode + " arg1 : "
				+ description + " failingUrl : " + failingUrl);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.e("onConfigurationChanged", "newConfig ---> "
				+ newConfig.orientation);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * init must build the web view before the timeout property is set and before root receives the
	 * header.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.init();
		// Cordova page-load timeout in milliseconds, so 60 seconds.
		super.setIntegerProperty("loadUrlTimeoutValue", 60000);
		LogUtil.printInfo("DroidBaseActivity onCreate");
		mSettings = getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE);
		// Clears the quit flag that onResume checks, so a freshly created screen does not finish
		// itself straight away.
		mSettings.edit().putBoolean("quit_funtion", false).commit();
		// The header is added to root here, so it sits above whatever the subclass adds to root
		// afterwards.
		topView = getLayoutInflater().inflate(R.layout.header_with_title, null);
		root.addView(topView);
		listener = new ButtonOnClickListener();

		// A transaction log number of 0 means none has been issued in this process, so the last
		// value saved by the worker is restored from preferences.
		long transLog = Long.parseLong(CryptoUtils.getInstance()
				.getTransLogNo());
		if (transLog == 0) {
			// 如果当前是第一次获取流水号 从本地读取
			CryptoUtils.getInstance().setTransLogNo(
					mSettings.getLong("TRANS_LOG_NO", 0));
		}
		// Registered with AppManager here and removed in onDestroy.
		AppManager.getAppManager().addActivity(this);
		// 注册刷新broadcast
		registerCordovaReceiver();
	}

	/**
	 * Lets any component make every live screen reload its page by broadcasting
	 * INTENT_ACTION_CORDOVA_REFERSH.
	 */
	public void registerCordovaReceiver() {
		intentFilter = new IntentFilter(CORDOVA_REFERSH);
		myCordovaReceiver = new MyCordovaReceiver();
		registerReceiver(myCordovaReceiver, intentFilter);
	}

	@Override
	public void init() {
		LayoutInflater inflater = getLayoutInflater();
		// The inflated view is not kept or attached.
		inflater.inflate(R.layout.cordova_dialog, null);

		webView = new CordovaWebView(this);
		webView.setBackgroundColor(getResources().getColor(R.color.WHITE));
		// 不加载图片
		blockLoadingNetworkImage = true;
		// On API 19 and above network images are not blocked, but automatic loading is still off;
		// below 19 both settings hold images back.
		if (Build.VERSION.SDK_INT >= 19) {
			webView.getSettings().setBlockNetworkImage(false);
			webView.getSettings().setLoadsImagesAutomatically(false);
		} else {
			webView.getSettings().setLoadsImagesAutomatically(false);
			webView.getSettings().setBlockNetworkImage(true);
		}

		init(webView, new CordovaWebViewClient(this, webView) {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Clears the root background so the web content is not drawn over a splash or
				// previous background.
				root.setBackgroundResource(android.R.color.transparent);
				// 加载图片
				if (!webView.getSettings().getLoadsImagesAutomatically()) {
					webView.getSettings().setLoadsImagesAutomatically(true);
					webView.getSettings().setBlockNetworkImage(false);
				}
				Log.d(DroidGap.TAG, "页面加载完成\n重新加载完成");
				webView.clearAnimation();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				root.setBackgroundResource(android.R.color.transparent);
				if (url.equals("about:blank")) {
				}
				// From API 19 images load as soon as a page starts; older versions defer them
				// again until onPageFinished.
				if (Build.VERSION.SDK_INT >= 19) {
					webView.getSettings().setBlockNetworkImage(false);
					webView.getSettings().setLoadsImagesAutomatically(true);
				} else {
					webView.getSettings().setLoadsImagesAutomatically(false);
					webView.getSettings().setBlockNetworkImage(true);
				}

				Log.d(DroidGap.TAG, "页面开始加载");

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				return super.shouldOverrideUrlLoading(view, url);
			}

		}, new CordovaChromeClient(this, webView) {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {

				return super.onJsConfirm(view, url, message, result);
			}

			/**
			 * 当webview中调用console.log或console.warn或console.debug时，回调此函数
			 */
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				Log.d(DroidGap.TAG, "onConsoleMessage: " + consoleMessage.message());
				return super.onConsoleMessage(consoleMessage);
			}

		});
	}

	/**
	 * Both loading helpers do nothing while progressBar is null and only toggle its visibility.
	 */
	public void startLoad() {
		if (progressBar != null && !progressBar.isShowing()) {
			progressBar.show();
		}
	}

	public void endLoad() {
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
	}

	protected void onResume() {
		// When another screen has set quit_funtion, this screen returns result code 128 to its
		// caller and finishes, unless isCheckStatus is off.
		if (isCheckStatus) {
			if (mSettings.getBoolean("quit_funtion", false)) {
				setResult(128);
				this.finish();
			}
		}

		super.onResume();

		appView.onResume();
		// When save_quit is set, each resume steps the page back one history entry, if there is
		// one.
		if (mSettings.getBoolean("save_quit", false)) {
			if (appView.canGoBack()) {
				appView.goBack();
			}
		}
	}

	/**
	 * Unregisters the previous receiver first, so repeated initTitle calls never leave two
	 * receivers attached.
	 */
	private void registerHeadsetPlugReceiver() {
		if (headsetPlugReceiver != null) {
			unregisterReceiver(headsetPlugReceiver);
		}
		// 实例化广播接收器
		headsetPlugReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Headset state 0 unchecks the device radio button and 1 checks it; other values
				// and intents without the extra are ignored.
				if (intent.hasExtra("state")) {
					if (intent.getIntExtra("state", 0) == 0) {
						rdbtn_device.setChecked(false);
					} else if (intent.getIntExtra("state", 0) == 1) {
						rdbtn_device.setChecked(true);
					}
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		// 注册广播接收器
		registerReceiver(headsetPlugReceiver, intentFilter);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	protected void onStop() {
		super.onStop();

	}

	protected void onPause() {
		super.onPause();
		appView.onPause();
	}

	/**
	 * Calls clear so a pending result is dropped by the handler's isRunning check, then releases
	 * the receivers and the web view.
	 */
	public void onDestroy() {
		super.onDestroy();
		clear();

		if (myCordovaReceiver != null) {
			unregisterReceiver(myCordovaReceiver);
		}
		if (headsetPlugReceiver != null) {
			unregisterReceiver(headsetPlugReceiver);
			headsetPlugReceiver = null;
		}

		if (webView != null) {
			webView.removeAllViews();
			webView.clearCache(true);
			webView.destroy();
		}

		if (progressBar != null) {
			progressBar.cancel();
			progressBar = null;
		}
		System.gc();
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * Shows the notice whose code matches noticeCode from the JSON cached under "intro", and hides
	 * the view when the cache is blank, cannot be parsed or has no match.
	 */
	public void initNotice(String noticeCode) {
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		if (tv_notice != null) {
			mSettings = getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE);
			if (StringUtils.isBlank(mSettings.getString("intro", ""))) {
				tv_notice.setVisibility(View.GONE);
			} else {
				IntroduceResponse introResponse = new IntroduceResponse();
				try {
					introResponse.parseResponse(mSettings.getString("intro",
							""));
					ArrayList<NoticeInfo> introList = introResponse
							.getList();
					int i = 0;
					// The loop index outlives the loop: a match breaks early with i below size,
					// while no match leaves i equal to size; for example three entries and no
					// match give i = 3, so the view is hidden.
					for (i = 0; i < introList.size(); i++) {
						if (introList.get(i).getCode().equals(noticeCode)) {
							LogUtil.printInfo(introList.get(i).getContent());
							// Turns the literal two-character sequences backslash-r and
							// backslash-n into real line breaks.
							tv_notice.setText("用户须知\n"
									+ introList.get(i).getContent()
											.replace("\\r\\n", "\n"));
							break;
						}
					}
					if (i == introList.size()) {
						tv_notice.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					tv_notice.setVisibility(View.GONE);
				}
			}
		}
	}

	public void initRightBtn(int title) {
	}

	public void initRightBtn(String szTitle) {
		LogUtil.printInfo("initRightBtn:" + szTitle);
	}

	/**
	 * Headset tracking is set up before the title check, so it runs even when title is 0, which
	 * means no string resource and leaves the title unchanged.
	 */
	public void initTitle(int title) {
		rdbtn_device = (RadioButton) findViewById(R.id.rdbtn_device);
		if (rdbtn_device != null) {
			registerHeadsetPlugReceiver();
		}
		if (title == 0) {
			return;
		}
		// Vertical gradient from white at the top to light gray 20 pixels down; CLAMP keeps lower
		// pixels light gray.
		Shader shader = new LinearGradient(0, 0, 0, 20, Color.WHITE,
				Color.LTGRAY, Shader.TileMode.CLAMP);
		final TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.getPaint().setShader(shader);
		tv_title.setText(title);
	}

	public void initTitle(String szTitle) {
		LogUtil.printInfo("call initTitle" + szTitle);
		Shader shader = new LinearGradient(0, 0, 0, 20, Color.WHITE,
				Color.LTGRAY, Shader.TileMode.CLAMP);
		final TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.getPaint().setShader(shader);
		tv_title.setText(szTitle);
	}

	/**
	 * Must run before doAction; payInfo is reused if it already exists, and its device and phone
	 * fields are refreshed from preferences.
	 */
	public void initNetwork() {
		mHttpsUtil = HttpsUtils.getInstance(); // 新建一个https工具类
		if (payInfo == null) {
			payInfo = new PayInfo(); // 需要发送的商户号、订单号等信息
		}
		payInfo.setIMEI(mSettings.getString("imei", ""));
		payInfo.setIPAddress(mSettings.getString("ip_address", ""));
		payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));
	}

	public PayInfo getPayInfo() {
		return payInfo;
	}

	/**
	 * Entries are appended, never replaced, so adding the same key twice sends it twice.
	 */
	public void AddHashMap(String key, String value) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("key", key);
		map.put("value", value);
		params.add(map);
	}

	/**
	 * Does nothing while a request is running; otherwise it appends a mobileNo entry to whatever
	 * params already holds and hands the list to payInfo.
	 */
	private void doAction(String hintString, boolean cancelable) {
		if (isRunning == false) {
			AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
			payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));
			payInfo.setParam(params);
			isCancel = cancelable;
			isRunning = true;
			// commons-lang isAllLowerCase is false for null and empty strings, so only a non-empty
			// all-lowercase hint suppresses the dialog: "loading" shows none, "Loading" or ""
			// shows one.
			if (!StringUtils.isAllLowerCase(hintString))
				showProgressDialog(hintString, cancelable);
			// The field is set before start so the worker's identity check matches from its first
			// line.
			actionThread = new Thread(new actionThread());
			actionThread.start();
		}
	}

	/**
	 * XML mode with a Cordova callback; the callback is called only on success codes.
	 */
	public void startAction(String hintString, boolean cancelable,
			CallbackContext _callbackContext) {
		callbackCtx = _callbackContext;
		isXML = true;
		isDirect = true;
		doAction(hintString, cancelable);
	}

	public void startAction(String hintString, boolean cancelable) {
		isXML = true;
		isDirect = true;
		doAction(hintString, cancelable);
	}

	public void startActionForJson(String hintString, boolean cancelable,
			CallbackContext _callbackContext) {
		callbackCtx = _callbackContext;
		isXML = false;
		isDirect = true;
		doAction(hintString, cancelable);
	}

	public void startActionForJson(String hintString, boolean cancelable) {
		isXML = false;
		isDirect = true;
		doAction(hintString, cancelable);
	}

	/**
	 * XML mode with isDirect false; the dialog for this variant cannot be cancelled.
	 */
	public void startActionForQZ(String hintString,
			CallbackContext _callbackContext) {
		callbackCtx = _callbackContext;
		isXML = true;
		isDirect = false;
		doAction(hintString, false);
	}

	public void sendMsg() {
	}

	class actionThread implements Runnable {

		/**
		 * Runs off the UI thread; exMsg stays empty on success and takes HttpsUtils' error text on
		 * failure.
		 */
		public void run() {
			String exMsg = "";
			EpaymentXMLData result = null;
			try {

				mHttpsUtil.setCanceled(false);
				result = mHttpsUtil.HttpsPost(isDirect,
						payInfo.getDoAction(), payInfo);

			} catch (Exception e) {
				exMsg = mHttpsUtil.getExceptionMsg();
			}
			// Saves the transaction log number only when it has grown, so onCreate can resume the
			// sequence after a restart.
			long curLog = mSettings.getLong("TRANS_LOG_NO", 0);
			if (Long.parseLong(CryptoUtils.getInstance().getTransLogNo()) > curLog) {
				mSettings.edit()
						.putLong(
								"TRANS_LOG_NO",
								Long.parseLong(CryptoUtils.getInstance()
										.getTransLogNo())).commit();
			}
			// A cancelled or replaced request posts nothing; for the current one the reply is
			// stored only on success, so a failure leaves the old mEXMLData in place with
			// strException set.
			if (isRunning && Thread.currentThread() == actionThread) {
				if (exMsg.equals("")) {
					mEXMLData = result;
				}
				strException = exMsg;
				Message m = new Message();
				m.obj = Thread.currentThread();
				if (isXML)
					m.what = 263;
				else
					m.what = 264;
				myMessageHandler.sendMessage(m);
			}

		}
	}

	/**
	 * Stops tracking the current request and discards payInfo, so initNetwork must run again
	 * before the next startAction.
	 */
	public void clear() {
		isRunning = false;
		if (mProDialog != null && mProDialog.isShowing()) {
			mProDialog.dismiss();
			mProDialog = null;
		}
		if (payInfo != null) {
			payInfo.clear();
		}
		payInfo = null;
	}

	private void showProgressDialog(String hintString, boolean cancelable) {
		try {
			if (cancelable) {
				// On cancel the HTTPS helper is flagged, isRunning drops and the worker is
				// interrupted, so the worker's own check suppresses its message.
				mProDialog = ProgressDialog.show(this, null, hintString, true,
						cancelable, new DialogInterface.OnCancelListener() {

							public void onCancel(DialogInterface arg0) {
								LogUtil.printInfo("thread canceled!!");
								mHttpsUtil.setCanceled(true);
								isRunning = false;
								actionThread.interrupt();
							}
						});
			} else {
				mProDialog = ProgressDialog.show(this, null, hintString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
		// Casts the toast's default view to LinearLayout and puts the failure icon before the
		// text.
		LinearLayout toastView = (LinearLayout) toast.getView();
		ImageView imageCodeProject = new ImageView(getApplicationContext());
		imageCodeProject.setImageResource(R.drawable.icon_failed);
		toastView.addView(imageCodeProject, 0);
		toast.show();
	}

	/**
	 * Loads the given URL into appView; a "javascript:" URL runs script in the current page.
	 */
	public void callJavaScript(String link) {
		this.appView.loadUrl(link);
	}

	protected abstract void handleResult(EpaymentXMLData mEXMLData2);

	@SuppressWarnings("unchecked")
	private JSONObject packagePlunginJSON(EpaymentXMLData xmlData) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("application", xmlData.getApplication());
			jsonObject.put("version", xmlData.getVersion());
			jsonObject.put("osType", xmlData.getOsType());
			jsonObject.put("appUser", xmlData.getAppUser());
			jsonObject.put("mobileSerialNum", xmlData.getIMEI());

			jsonObject.put("clientType", xmlData.getClientType());

			// For the seven lottery actions, every top-level key of the JSON data is copied in as
			// well, replacing same-named envelope fields set above.
			if (payInfo.getDoAction().equals("GetLotteryCurrentPeriod")
					|| payInfo.getDoAction().equals("GetLotteryAwardNumber")
					|| payInfo.getDoAction().equals("SaveLotteryBetOrder")
					|| payInfo.getDoAction().equals("GetUserLotteryInfo")
					|| payInfo.getDoAction().equals("GetUserLotteryBetRecord")
					|| payInfo.getDoAction().equals("GetAwardRecord")
					|| payInfo.getDoAction().equals("GetUserLotterySuperAdd")) {
				jsonObject.put("dataType", xmlData.getDataType());
				jsonObject.put("data", xmlData.getJSONData());
				JSONObject resultJSON = new JSONObject(xmlData.getJSONData());

				Iterator<?> keys = resultJSON.keys();
				while (keys.hasNext()) {
					String key = (String) keys.next();
					jsonObject.put(key, resultJSON.get(key));
				}
			}
			// These are written after the merge, so they override data keys of the same name: data
			// containing "respCode":"x" still ends up with the envelope result value.
			jsonObject.put("transDate", xmlData.getTransDate());
			jsonObject.put("transTime", xmlData.getTransTime());
			jsonObject.put("transLogNo", xmlData.getTransLogNo());
			jsonObject.put("respCode", xmlData.getResultValue());
			jsonObject.put("respDesc", xmlData.getResultMessage());

			jsonObject.put("sign", xmlData.getSign());

		} catch (Exception e) {
			LogUtil.printError(e.getMessage());
			return jsonObject;
		}
		LogUtil.printInfo("result json = " + jsonObject.toString());
		return jsonObject;

	}

	private class MyCordovaReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// A broadcast with no action throws here, and the catch absorbs it.
				if (intent.getAction().equals(CORDOVA_REFERSH)) {
					DroidBaseActivity.this.appView.reload();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class ButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only the btn_add button is handled; it tells the page's NavigationBar plugin that
			// its right button was tapped.
			if (v.getId() == R.id.btn_add) {
				LogUtil.printInfo("callJavaScript");
				callJavaScript("javascript: cordova.require('cordova/plugin/NavigationBar').rightButtonTapped();");
			}
		}

	}

}
