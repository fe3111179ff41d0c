/*
 * Gives its activity subclasses shared screen setup and a single-request network flow. The class
 * records the current activity in static fields, applies template colors and title text, and runs
 * one request at a time off the main thread. A subclass fills params with AddHashMap, sets
 * payInfo's action, then calls startAction, startActionForJson or startActionForQZ; doAction hands
 * params to payInfo and starts an actionThread worker that posts through HttpsUtils. The worker
 * stores the reply in mEXMLData and strException and posts message 263 or 264 to myMessageHandler,
 * which sorts the reply by result value on the main thread and calls handleResult, onError or a
 * toast. isRunning is the shared flag: it blocks a second start, and clearing it on cancel or
 * clear() makes a late reply be dropped.
 */
package com.vallanor.impay.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.data.ConfigureInfo;
import com.vallanor.impay.data.NoticeInfo;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.https.HttpsUtils;
import com.vallanor.impay.protocol.CommonResponse;
import com.vallanor.impay.protocol.CommonResponse2;
import com.vallanor.impay.protocol.IntroduceResponse;
import com.vallanor.impay.redpacket.RedPacketActivity;
import com.vallanor.impay.redpacket.RedPacketShareActivity;
import com.vallanor.impay.redpacket.RedPacketWebViewActivity;
import com.vallanor.impay.sdk.CommonPayResultCodeSDK;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.HandSignActivity;
import com.vallanor.impay.ui.rongfutong.LoginActivity;
import com.vallanor.impay.ui.rongfutong.NoticeActivity;
import com.vallanor.impay.ui.rongfutong.ResetPasswordActivity;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.Utils;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.json.simple.parser.ParseException;

/**
 * Subclasses must implement handleResult; each instance registers with AppManager in onCreate and
 * is finished through it in onDestroy.
 */
public abstract class BaseActivity extends Activity {

	/**
	 * Replaced by the runtime class name in onCreate, so logs name the subclass.
	 */
	protected String TAG = "TAG";

	/**
	 * Static; reassigned in onCreate, onStart and onResume, so it refers to whichever BaseActivity
	 * passed through one of them last.
	 */
	public static Context acticityContext;
	
	/**
	 * Content of the matched notice, set by initNotice and passed as the "notice" extra to
	 * NoticeActivity.
	 */
	protected String infoStr;

	private BroadcastReceiver headsetPlugReceiver;

	private HttpsUtils mHttpsUtil;

	/**
	 * Static handle to the "SETTINGINFOS" preferences, opened in onCreate and reopened in
	 * initNotice; the worker thread also reads and writes the TRANS_LOG_NO entry through it.
	 */
	public static SharedPreferences mSettings;
	
	/**
	 * Reply of the last request; written by the worker only while its request is still current,
	 * then read by myMessageHandler.
	 */
	public EpaymentXMLData mEXMLData = null;
	public PayInfo payInfo = null;
	/**
	 * Request fields, one map per field with entries "key" and "value"; handed to payInfo at each
	 * start and kept until cleanHashMap.
	 */
	public ArrayList<HashMap<String, Object>> params;
	private ProgressDialog mProDialog = null;
	private Button btn_pre;
	/** 返回信息 */
	public String strException = "";
	/**
	 * True from doAction until the handler takes the reply, a cancel, or clear(); while true, new
	 * starts are ignored.
	 */
	public boolean isRunning = false;
	/**
	 * Worker of the newest request; the worker compares itself with this field before posting, so
	 * a replaced worker stays silent.
	 */
	public Thread actionThread = null;
	private RadioButton rdbtn_device;

	/**
	 * isXML chooses message 263 when true and 264 when false; isDirect is passed as the first
	 * argument of HttpsPost.
	 */
	private boolean isXML = true;
	private boolean isDirect = true;
	private boolean isCancel = false;

	/**
	 * Parsers for JSON replies handled by message 264, created on first use and reused;
	 * commonResponse2 serves EnquiryOrder and commonResponse every other action.
	 */
	private CommonResponse commonResponse = null;

	private CommonResponse2 commonResponse2 = null;

	private ConfigureInfo cig;

	private Button btn_info;

	private boolean isCheckStatus = true;

	public void setIsCheckStatus(boolean isNeedCheckStatus) {
		this.isCheckStatus = isNeedCheckStatus;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = getClass().getName();
		acticityContext = BaseActivity.this;

		Constants.IS_APP_OUT = true;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Opening preferences here makes mSettings ready before any request or initNotice; the
		// quit_funtion flag is reset to false on each create.
		mSettings = getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE);
		mSettings.edit().putBoolean("quit_funtion", false).commit();
		
		// 在这里初使化一次交易流水号
		long transLog = Long.parseLong(CryptoUtils.getInstance().getTransLogNo());
		// The counter is seeded from preferences only while it reads 0, so an activity created
		// later does not overwrite a higher in-memory value; e.g. in-memory 0 and stored 57 gives
		// 57.
		if (transLog == 0) {
			CryptoUtils.getInstance().setTransLogNo(mSettings.getLong("TRANS_LOG_NO", 0));
		}

		// A fresh list per activity; AddHashMap needs it before any request.
		params = new ArrayList<HashMap<String, Object>>();
		AppManager.getAppManager().addActivity(BaseActivity.this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		acticityContext = BaseActivity.this;
		// Runs on each start, after the subclass has set its layout in onCreate, so the
		// findViewById lookups can find the title views.
		initTemplate();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		acticityContext = BaseActivity.this;
		// Paired with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// clear() drops isRunning first, so a reply posted after this point is ignored by
		// myMessageHandler.
		clear();
		// headsetPlugReceiver is non-null only after registerHeadsetPlugReceiver, so unregistering
		// is guarded.
		if (headsetPlugReceiver != null) {
			unregisterReceiver(headsetPlugReceiver);
		}
		System.gc();
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}

	/** 设置模板 */
	public void initTemplate() {
		// The red-packet screens keep their own colors; for templates t10, t11, t6 and t12 the
		// other screens get the template_10 color on their title views and a full-width include1.
		// Views missing from a layout are skipped.
		if ((!(this instanceof RedPacketActivity || this instanceof RedPacketShareActivity))) {
			if ("t10".equals(Utils.getResourcesString(this, "template"))
					|| "t11".equals(Utils.getResourcesString(this, "template"))
					|| "t6".equals(Utils.getResourcesString(this, "template"))
					|| "t12".equals(Utils.getResourcesString(this, "template"))) {
				TextView tvTitle = (TextView) findViewById(R.id.tv_title);
				if (tvTitle != null) {
					tvTitle.setBackgroundColor(getResources().getColor(R.color.template_10));
				}
				RelativeLayout rltitle = (RelativeLayout) findViewById(R.id.rltitle);
				if (rltitle != null) {
					rltitle.setBackgroundColor(getResources().getColor(R.color.template_10));
				}
				LinearLayout include1 = (LinearLayout) findViewById(R.id.include1);
				if (include1 != null) {
					ViewGroup.LayoutParams params = include1.getLayoutParams();
					params.width = ViewGroup.LayoutParams.MATCH_PARENT;
					include1.setLayoutParams(params);
				}
			}
		}

	}

	private void registerHeadsetPlugReceiver() {
		// Maps the headset plug broadcast onto rdbtn_device: state 0 unchecks, state 1 checks, and
		// other values or broadcasts without a state extra change nothing.
		headsetPlugReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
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
		// Stays registered until onDestroy unregisters it.
		registerReceiver(headsetPlugReceiver, intentFilter);
	}

	/** 设置返回 */
	public void clickPreButton() {
		// Does nothing when the layout has no btn_pre; otherwise pressing it finishes the
		// activity.
		btn_pre = (Button) findViewById(R.id.btn_pre);
		if (btn_pre != null) {
			btn_pre.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
	
	/**
	 * Same lookup as clickPreButton(), with the caller's listener instead of finish().
	 */
	public void clickPreButton(final View.OnClickListener clickListener) {
		btn_pre = (Button) findViewById(R.id.btn_pre);
		if (btn_pre != null) {
			btn_pre.setOnClickListener(clickListener);
		}
	}
	
	/** 设置公告 */
	public void initNotice(String noticeCode) {

		// The button is shown first, then hidden when the stored intro text is blank, fails to
		// parse, or has no entry whose code equals noticeCode.
		btn_info = (Button) findViewById(R.id.btn_info);
		if (btn_info != null) {
			btn_info.setVisibility(View.VISIBLE);
			mSettings = getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE);
			if (StringUtils.isBlank(mSettings.getString("intro", ""))) {
				btn_info.setVisibility(View.GONE);
			} else {
				IntroduceResponse introResponse = new IntroduceResponse();
				try {
					introResponse.parseResponse(mSettings.getString("intro", ""));
					ArrayList<NoticeInfo> introList = introResponse.getList();
					int i = 0;
					// The loop leaves i equal to the list size only when no code matched, which
					// the check below relies on; with duplicate codes the first match wins.
					for (i = 0; i < introList.size(); i++) {
						if (introList.get(i).getCode().equals(noticeCode)) {
							LogUtil.printInfo(introList.get(i).getContent());
							infoStr = introList.get(i).getContent();
							break;
						}
					}
					if (i == introList.size()) {
						btn_info.setVisibility(View.GONE);
					}
				} catch (ParseException e) {
					e.printStackTrace();
					btn_info.setVisibility(View.GONE);
				}
			}
			// The listener is attached even when the button is hidden; it sends whatever infoStr
			// holds at click time.
			btn_info.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(BaseActivity.this, NoticeActivity.class).putExtra("notice", infoStr));
				}
			});
		}
	}

	/** 设置主题 */
	public void initTitle(int title) {
		// A resource id of 0 leaves the title untouched; otherwise tv_title must exist in the
		// layout. Template "9" also grays the text.
		if (title != 0) {
			TextView tv_title = (TextView) findViewById(R.id.tv_title);
			tv_title.setText(title);
			if ("9".equals(Utils.getResourcesString(this, "template"))) {
				tv_title.setTextColor(Color.parseColor("#666666"));
			}
		}
	}
	
	/** 设置主题 */
	public void initTitle(String szTitle) {
		// Unlike the int version there is no guard, so tv_title must exist in the layout.
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(szTitle);
		if ("9".equals(Utils.getResourcesString(this, "template"))) {
			tv_title.setTextColor(Color.parseColor("#666666"));
		}
	}

	/**
	 * 获取网络参数信息
	 */
	public void initNetwork() {
		
		// Must run before any start method: doAction and the worker use the payInfo and mHttpsUtil
		// set here.
		mHttpsUtil = HttpsUtils.getInstance();

		if (payInfo == null) {
			payInfo = new PayInfo();
		}

		// Device fields come from preferences; the value from Utils.getPsdnIp() is used only when
		// no ip_address is stored.
		payInfo.setIMEI(mSettings.getString("imei", ""));

		payInfo.setIPAddress(mSettings.getString("ip_address", Utils.getPsdnIp()));
		payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));
	}

	/**
	 * 添加请求参数
	 */
	public void AddHashMap(String key, String value) {
		// Each call appends a new map, so the same key given twice sends both entries; e.g.
		// AddHashMap("amount", "100") adds {key=amount, value=100}.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("key", key);
		map.put("value", value);
		params.add(map);
	}

	/**
	 * 清除所有请求参数
	 */
	public void cleanHashMap() {
		// Requests do not clear params, so callers clear it here before building the next one.
		if (params != null) {
			params.clear();
		}
	}

	/**
	 * 设置网络操作标志
	 */
	private void doAction(String hintString, boolean isCannel) {
		// A start while a request is in flight is dropped without notice.
		if (!isRunning) {
			// The bound phone number is reread on every request, so a change saved in preferences
			// reaches the next one.
			payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));
			payInfo.setParam(params);
			isCancel = isCannel;
			isRunning = true;
			// StringUtils.isAllLowerCase is true only for text made wholly of lowercase letters,
			// so a hint such as "quiet" runs the request with no progress dialog, while
			// "Loading..." shows one.
			if (!StringUtils.isAllLowerCase(hintString)) {
				showProgressDialog(hintString, isCannel);
			}
			// isRunning is set before start(), and the field is assigned before start(), so the
			// worker finds itself as the current worker when it checks.
			actionThread = new Thread(new actionThread());
			actionThread.start();
		}
	}

	/**
	 * 启动动作 (请求返回XML格式)
	 */
	public void startAction(String hintString, boolean isCannel) {
		// The reply arrives as message 263; the cancel flag decides whether dismissing the dialog
		// aborts the request.
		isXML = true;
		isDirect = true;
		doAction(hintString, isCannel);
	}

	/**
	 * 启动动作 (请求返回JSON格式)
	 */
	public void startActionForJson(String hintString, boolean isCannel) {
		// Same as startAction but replies through message 264, whose handling parses the reply's
		// JSON data.
		isXML = false;
		isDirect = true;
		doAction(hintString, isCannel);
	}

	/**
	 * 启动动作
	 */
	public void startActionForQZ(String hintString) {
		// Sends with isDirect false, XML handling, and a dialog that cannot be cancelled.
		isXML = true;
		isDirect = false;
		doAction(hintString, false);
	}

	/**
	 * 返回处理
	 */
	abstract protected void handleResult(EpaymentXMLData mXMLData);

	/**
	 * 调用相关函数工作线程
	 */
	class actionThread implements Runnable {

		@Override
		public void run() {
			// The message is reset for each request. A failed post leaves the message that
			// HttpsUtils reports, and no reply.
			String exMsg = "";
			EpaymentXMLData result = null;
			try {
				// Clears any cancel left by an earlier request before posting.
				mHttpsUtil.setCanceled(false);
				result = mHttpsUtil.HttpsPost(isDirect, payInfo.getDoAction(), payInfo);
			} catch (Exception e) {
				// The message is read from HttpsUtils rather than the exception, so the toast
				// shows its wording.
				exMsg = mHttpsUtil.getExceptionMsg();
				e.printStackTrace();
			}
			// The stored counter only moves forward: e.g. stored 57 and in-memory 58 writes 58,
			// while an in-memory value at or below 57 writes nothing. This runs even for cancelled
			// or failed posts.
			long curLog = mSettings.getLong("TRANS_LOG_NO", 0);
			if (Long.parseLong(CryptoUtils.getInstance().getTransLogNo()) > curLog) {
				mSettings.edit().putLong("TRANS_LOG_NO", Long.parseLong(CryptoUtils.getInstance().getTransLogNo())).commit();
			}
			// After a cancel, isRunning is false, or a newer worker has replaced this one. The
			// worker still finishes the post and saves the log number, but it posts no message,
			// so the late reply is dropped.
			if (isRunning && Thread.currentThread() == actionThread) {
				mEXMLData = result;
				strException = exMsg;
				Message m = new Message();
				// 263 routes to the XML branch of myMessageHandler, 264 to the JSON branch.
				if (isXML) {
					m.what = 263;
				} else {
					m.what = 264;
				}
				// Handing off through the Handler created with the activity lets handleResult
				// touch views on the main thread.
				myMessageHandler.sendMessage(m);
			}
		}

	}

	/**
	 * 交易成功跟踪流程
	 * 
	 * @param xmlData
	 *            交易返回结果集
	 * @return void
	 */
	protected void onTraceSuccesTrans(EpaymentXMLData xmlData) {
		// For these four payment actions it parses the order amount and the reply's real amount
		// after MoneyEncoder.CleanFormat; a blank real amount stays 0.0. Other actions pass
		// through.
		if (payInfo.getDoAction().equals("JFPalCardPay") || payInfo.getDoAction().equals("JFPalAcctPay")
				|| payInfo.getDoAction().equals("PrepaidPay") || payInfo.getDoAction().equals("JFPalCardPaySDK")) {
			Double orderTransAmt = 0.0, realAmt = 0.0;
			orderTransAmt = Double.parseDouble(MoneyEncoder.CleanFormat(payInfo.getTransactAmount()));
			if (!StringUtils.isBlank(xmlData.getRealAmt())) {
				realAmt = Double.parseDouble(MoneyEncoder.CleanFormat(xmlData.getRealAmt()));
			}
		}
	}

	/**
	 * 错误处理
	 * 
	 * @param errorCode
	 * @param errorMsg
	 */
	public void onError(String errorCode, String errorMsg) {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Called from onDestroy; a reply arriving after this, with isRunning false, is skipped by
	 * myMessageHandler.
	 */
	public void clear() {
		isRunning = false;
		if ((mProDialog != null) && mProDialog.isShowing()) {
			mProDialog.dismiss();
			mProDialog = null;
		}
	}

	/**
	 * Both branches dismiss the dialog, then act only if isRunning is still true, so cancelled or
	 * cleared requests get no callback.
	 */
	Handler myMessageHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (!isRunning) {
				LogUtil.printInfo("isRunning == false");
			} else {
				LogUtil.printInfo("isRunning == true");
			}
			switch (msg.what) {
			case 263:

				if (mProDialog != null && mProDialog.isShowing()) {
					mProDialog.dismiss();
					mProDialog = null;
				}

				if (isRunning) {
					isRunning = false;
					// handleResult may start the next request, whose worker replaces mEXMLData, so
					// the reply handled here is the one cleaned afterwards.
					EpaymentXMLData reply = mEXMLData;
					// These actions bypass the result-code checks and strException: they go
					// straight to handleResult whenever a reply exists, a null reply gets no
					// callback at all, and the break skips the cleanValue below.
					if (payInfo.getDoAction().equals("QueryCreditInfo")
							|| payInfo.getDoAction().equals("MallqueryProductByBarCode")
							|| payInfo.getDoAction().equals("getPublicNotice")
							|| (payInfo.getDoAction().equals("JFPalCardPay") && payInfo.getMerchantId().equals("0002000002"))
							|| payInfo.getDoAction().equals("PointsExchange")
							|| payInfo.getDoAction().equals("YeePay008")
							|| payInfo.getDoAction().equals("PASM02")
							|| payInfo.getDoAction().equals("PASM03")) {
						if (mEXMLData != null) {
							handleResult(mEXMLData);
						}
						break;
					}
					// A non-empty strException means the post failed, even if a reply object
					// exists; the subclass gets the network error code through onError and the
					// message as a toast.
					if (mEXMLData == null || !strException.equals("")) {
						onError(CommonPayResultCodeSDK.RESULTCODE_NET_ERROR, strException);
						showToast(strException);
					} else {
						if (mEXMLData.getResultValue() == null) {
							onError(CommonPayResultCodeSDK.RESULTCODE_NET_NO_RESPONSE,
									getResources().getString(R.string.msg_error_net_no_response));
							showToast(getResources().getString(R.string.msg_error_net_no_response));
						} else if (mEXMLData.getResultValue().equals("0000")
								|| mEXMLData.getResultValue().equals("00K9")) {
							// Result values 0000 and 00K9 count as success.
							onTraceSuccesTrans(mEXMLData);
							handleResult(mEXMLData);
						} else if (mEXMLData.getResultValue().equals("00")) {
							// For result 00, JFPalCardPay only shows the reply message as an
							// error; other actions are handed to handleResult.
							if (payInfo.getDoAction().equals("JFPalCardPay")) {
								showToast(getResources().getString(R.string.msg_error) + mEXMLData.getResultMessage());
							} else {
								handleResult(mEXMLData);
							}
						} else if (mEXMLData.getResultValue().equals("0002") || mEXMLData.getResultValue().equals("0001")) {
							// Results 0001 and 0002 overwrite the stored user token with "0000"
							// and open a dialog whose OK button starts LoginActivity with reLogin
							// set, unless this screen is LoginActivity itself.
							mSettings.edit().putString(Constants.USER_TOKEN, "0000").commit();
							AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this).setTitle(R.string.hint_info)
									.setIcon(R.drawable.icon_failed).setMessage(R.string.hint_auth_is_expire)
									.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (!(BaseActivity.this instanceof LoginActivity)) {
												Intent it = new Intent(BaseActivity.this, LoginActivity.class);
												it.putExtra("reLogin", true);
												startActivity(it);
											}
										}
									});
							builder.show();
						} else if (mEXMLData.getResultValue().toUpperCase().equals("00A0")
								&& payInfo.getDoAction().equals("QueryUserCash")) {
							// Result 00A0, compared without case, is success only for
							// QueryUserCash.
							onTraceSuccesTrans(mEXMLData);
							handleResult(mEXMLData);
						} else {
							// Any other result goes to onError and a toast; HandSignActivity,
							// RedPacketWebViewActivity and ResetPasswordActivity also receive it
							// in handleResult.
							onError(mEXMLData.getResultValue(), mEXMLData.getResultMessage());
							showToast(getResources().getString(R.string.msg_error) + mEXMLData.getResultMessage());
							if(BaseActivity.this instanceof HandSignActivity) {
								handleResult(mEXMLData);
							}else if(BaseActivity.this instanceof RedPacketWebViewActivity){
								handleResult(mEXMLData);
							}else if(BaseActivity.this instanceof ResetPasswordActivity){
								handleResult(mEXMLData);
							}
						}
						// Runs for every reply that arrived without a post error, after the
						// callbacks above have used it.
						reply.cleanValue();
					}
				}
				break;
			case 264:


				if (mProDialog != null && mProDialog.isShowing()) {
					mProDialog.dismiss();
					mProDialog = null;
				}

				if (isRunning) {
					isRunning = false;
					EpaymentXMLData reply = mEXMLData;
					// JSON replies use the same failure test as the XML branch.
					if (mEXMLData == null || !strException.equals("")) {
						onError(CommonPayResultCodeSDK.RESULTCODE_NET_ERROR, strException);
						Toast.makeText(BaseActivity.this, strException, Toast.LENGTH_SHORT).show();
					} else {
						if (mEXMLData.getResultValue() == null) {
							onError(CommonPayResultCodeSDK.RESULTCODE_NET_NO_RESPONSE,
									getResources().getString(R.string.msg_error_net_no_response));
							showToast(getResources().getString(R.string.msg_error_net_no_response));
							// These returns leave handleMessage at once, skipping both cleanValue
							// and super.handleMessage.
							return;
						} else if (mEXMLData.getResultValue().equals("0000")) {
							// A 0000 result value still needs JSON data; that data is then parsed,
							// and its own result code decides between handleResult and onError.
							if (mEXMLData.getJSONData() == null) {
								onError(CommonPayResultCodeSDK.RESULTCODE_NET_NO_RESPONSE,
										getResources().getString(R.string.msg_error_net_no_response));
								showToast(getResources().getString(R.string.msg_error_net_no_response));
								return;
							}
							// GetPublicNotice and UserInfoQuery skip the JSON parse and go to
							// handleResult directly.
							if ("GetPublicNotice".equals(payInfo.getDoAction())
									|| "UserInfoQuery".equals(payInfo.getDoAction())) {
								if (mEXMLData != null) {
									onTraceSuccesTrans(mEXMLData);
									handleResult(mEXMLData);
								}
							} else if ("EnquiryOrder".equals(payInfo.getDoAction())) {
								// EnquiryOrder replies are read with CommonResponse2; a parse
								// failure is reported as no response.
								if (commonResponse2 == null) {
									commonResponse2 = new CommonResponse2();
								}
								try {
									commonResponse2.parseResponse(mEXMLData.getJSONData());
								} catch (ParseException e) {
									e.printStackTrace();
									onError(CommonPayResultCodeSDK.RESULTCODE_NET_NO_RESPONSE,
											getResources().getString(R.string.msg_error_net_no_response));
									showToast(getResources().getString(R.string.msg_error_net_no_response));
									return;
								}
								if (commonResponse2.getResultCode().equals("0000")) {
									onTraceSuccesTrans(mEXMLData);
									handleResult(mEXMLData);
								} else {
									onError(commonResponse2.getResultCode(), commonResponse2.getMessage());
									showToast(getResources().getString(R.string.msg_error) + commonResponse2.getMessage());
								}
							} else {
								// All other actions are read with CommonResponse, with the same
								// parse-failure handling.
								if (commonResponse == null) {
									commonResponse = new CommonResponse();
								}
								try {
									commonResponse.parseResponse(mEXMLData.getJSONData());
								} catch (ParseException e) {
									e.printStackTrace();
									onError(CommonPayResultCodeSDK.RESULTCODE_NET_NO_RESPONSE,
											getResources().getString(R.string.msg_error_net_no_response));
									showToast(getResources().getString(R.string.msg_error_net_no_response));
									return;
								}
								if (commonResponse.getResultCode().equals("0000")) {
									onTraceSuccesTrans(mEXMLData);
									handleResult(mEXMLData);
								} else {
									onError(commonResponse.getResultCode(), commonResponse.getMessage());
									showToast(getResources().getString(R.string.msg_error) + commonResponse.getMessage());
								}
							}
						} else if (mEXMLData.getResultValue().equals("0002") || mEXMLData.getResultValue().equals("0001")) {
							// Same token reset and login dialog as the XML branch.
							mSettings.edit().putString(Constants.USER_TOKEN, "0000").commit();
							AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this).setTitle(R.string.hint_info)
									.setIcon(R.drawable.icon_failed).setMessage(R.string.hint_auth_is_expire)
									.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (!(BaseActivity.this instanceof LoginActivity)) {
												Intent it = new Intent(BaseActivity.this, LoginActivity.class);
												it.putExtra("reLogin", true);
												startActivity(it);
											}
										}
									});
							builder.show();
						} else if (mEXMLData.getResultValue().toUpperCase().equals("00A0")
								&& payInfo.getDoAction().equals("QueryUserCash")) {
							// Same 00A0 rule as the XML branch.
							onTraceSuccesTrans(mEXMLData);
							handleResult(mEXMLData);
						} else {
							// Unlike the XML branch, no screen receives failed results in
							// handleResult.
							onError(mEXMLData.getResultValue(), mEXMLData.getResultMessage());
							showToast(getResources().getString(R.string.msg_error) + mEXMLData.getResultMessage());
						}
						reply.cleanValue();
					}
				}

				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 显示进度条
	 * 
	 * @param hintString
	 */
	protected void showProgressDialog(String hintString, boolean isCannel) {
		// A cancellable dialog aborts the request on cancel: it marks HttpsUtils cancelled, clears
		// isRunning and interrupts the worker; a non-cancellable one stays until the handler
		// dismisses it.
		if (isCannel) {
			mProDialog = ProgressDialog.show(BaseActivity.this, null, hintString, true, isCannel, /* 是否可取消标志 */
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {/* 取消时操作 */
							LogUtil.printInfo("thread canceled!!");
							mHttpsUtil.setCanceled(true);
							/**
							 * dialog消失时设置运行标志为假，可阻止网络返回时所产生的操作
							 */
							isRunning = false;
							actionThread.interrupt();
						}
					});
		} else {
			mProDialog = ProgressDialog.show(BaseActivity.this, null, hintString);
		}
	}

	/**
	 * Unlike clear(), this keeps mProDialog and leaves isRunning unchanged, so the pending reply
	 * is still handled.
	 */
	protected void cancelProgressDialog() {
		if ((mProDialog != null) && mProDialog.isShowing()) {
			mProDialog.dismiss();
		}
	}


	/**
	 * 错误信息显示
	 *
	 */
	public void showToast(String text) {
		Toast toast = Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT);
		// The cast needs the toast's default view to be a LinearLayout; the failure icon is
		// inserted at index 0 so it sits before the text.
		LinearLayout toastView = (LinearLayout) toast.getView();
		ImageView imageCodeProject = new ImageView(getApplicationContext());
		imageCodeProject.setImageResource(R.drawable.icon_failed);
		toastView.addView(imageCodeProject, 0);
		toast.show();
	}

	public void showToastInfo(Context context, String text, int time) {
		// Builds the same success-icon toast as showToastSuccess.
		Toast toast = Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT);
		LinearLayout toastView = (LinearLayout) toast.getView();
		ImageView imageCodeProject = new ImageView(getApplicationContext());
		imageCodeProject.setImageResource(R.drawable.icon_success);
		toastView.addView(imageCodeProject, 0);
		toast.show();

	}

	/**
	 * 调试日志输出①
	 *
	 */
	public void printLogWithArrows(String place, String content) {
		// Printed only when Constants.DEBUG is set; e.g. place "Login" and content "ok" print
		// "---> Login: ok".
		if (Constants.DEBUG) {
			System.out.println("---> " + place + ": " + content);
		}
	}

	/**
	 * 正确信息显示
	 *
	 */
	public void showToastSuccess(String text) {
		// Same layout as showToast, with the success icon instead of the failure one.
		Toast toast = Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT);
		LinearLayout toastView = (LinearLayout) toast.getView();
		ImageView imageCodeProject = new ImageView(getApplicationContext());
		imageCodeProject.setImageResource(R.drawable.icon_success);
		toastView.addView(imageCodeProject, 0);
		toast.show();
	}
}
