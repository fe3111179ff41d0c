/*
 * Launch screen that checks for a client update and then, for a user with a bound phone number,
 * refreshes two stored notice lists and the user profile before opening the next screen. A worker
 * thread started in onStart, or later by the NetState receiver once a network appears, waits two
 * seconds, posts the ClientUpdate2 request and hands the result to myUpdateMessageHandler as
 * message 263. That handler parses the update info and calls goToNextActivity, which either starts
 * the GetPublicNotice content type 1 request or goes straight to goToNextActivity2. handleResult
 * then chains content type 2 and UserInfoQuery, and goToNextActivity2 picks the guide, login or
 * main screen, or shows the update dialog first. The payInfo action, PUSHTYPE, mEXMLData and
 * strException are shared state that decide which branch each reply takes.
 */
package com.vallanor.impay.ui.rongfutong;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.base.OemConfigure;
import com.vallanor.impay.data.NoticeInfo;
import com.vallanor.impay.data.UpdateInfo;
import com.vallanor.impay.https.HttpsUtils;
import com.vallanor.impay.initiation.AndyViewPagerActivity;
import com.vallanor.impay.protocol.NoticeResponse;
import com.vallanor.impay.protocol.QueryUserInfoResponse;
import com.vallanor.impay.protocol.UpdateResponse;
import com.vallanor.impay.sdk.CommonPayResultCodeSDK;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.StringUtil;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.utils.Utils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.simple.parser.ParseException;

public class ImPayActivity extends BaseActivity {
	/**
	 * Reply of the last request; UpdateClientHandler writes it off the main thread, the handler
	 * reads it after message 263, and cleanValue is called after a reply is handled.
	 */
	public EpaymentXMLData mEXMLData = null;


	/**
	 * Empty means the last update request raised no exception; otherwise it holds the error text
	 * shown when message 264 is handled. Every check uses equals on it, so it has to stay
	 * non-null.
	 */
	private String strException = "";
	/**
	 * Created as plain dialogs in onCreate so NetState can call isShowing before any network alert
	 * exists; checkNetwork and isNetWorkStatus replace them with the alerts they show, so a
	 * returning network can dismiss those alerts.
	 */
	private Dialog dlg1 = null, dlg2 = null;
	public LocationClient mLocationClient = null;
	private final boolean mIsTreadRunnable = true;
	/**
	 * False while an update check is waiting for a network; NetState posts message 0 only in that
	 * state, which restarts the check.
	 */
	private boolean mRunning = true;
	/**
	 * Tells handleResult which GetPublicNotice pass the reply belongs to: 1 for content type 1, 2
	 * for content type 2.
	 */
	private int PUSHTYPE = 1;
	private int time = 0;
	/**
	 * Set from the update reply in message 263 and passed to goToNextActivity2 once UserInfoQuery
	 * is handled; it is assigned before the result code is checked, so it holds the parsed value
	 * after every successful parse.
	 */
	private UpdateInfo updateInfo;// 更新信息

	private ConnectivityManager connectivityManager;
	private NetworkInfo info;
	private NetState receiver;
	private HttpsUtils mHttpsUtil;
	private Thread thread;

	// 更新返回handler
	Handler myUpdateMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			// The handler is created with the activity on its main thread, so these cases run
			// there and can show dialogs, toasts and start activities; messages 0 and 263 come
			// from NetState and UpdateClientHandler.
			switch (msg.what)
			{
			// Sent by NetState when a network returns while no check is running; it repeats the
			// check, or leaves mRunning false so a later network change tries again.
			case 0:
				if (checkNetwork())
				{
					mRunning = true;
					thread = new Thread(new UpdateClientHandler());
					thread.start();
				} else {
					mRunning = false;
				}
				break;
			// Sent by UpdateClientHandler after its request, whether or not it failed. Every path
			// below ends in goToNextActivity, so startup always moves on, with or without update
			// info.
			case 263:

				if (null != mEXMLData && strException.equals(""))
				{

					// Recorded before the reply is inspected, so the flag is set even when the
					// reply carries no update.
					mSettings.edit().putBoolean("SETTING_ISCLIENTUPDATE", true).commit();
					if (null == mEXMLData.getResultValue())
					{
						goToNextActivity(null);
					} else if(mEXMLData.getResultValue().equals("0000")){
						String jsonStr = mEXMLData.getJSONData();

						UpdateResponse updateResponse = new UpdateResponse();
						try {
							// A parse failure is caught below and startup continues without update
							// info.
							updateResponse.parseResponse(jsonStr);
							updateInfo = updateResponse.getUpdateInfo();
							if(!StringUtil.isBlank(updateResponse.getResultCode())){
								// Only a 0000 result code publishes the info in the
								// application-wide update field and passes it on; a blank or other
								// code continues as if there were no update.
								if(updateResponse.getResultCode().equals("0000")){
									//跳转到其他界面
									JfpalApplication.update = updateInfo;
									goToNextActivity(updateInfo);
								} else {
									goToNextActivity(null);
								}
							} else {
								goToNextActivity(null);
							}
						} catch (Exception e) {
							e.printStackTrace();
							goToNextActivity(null);
						}
					}else{
						goToNextActivity(null);
					}
					mEXMLData.cleanValue();
				}else{
					goToNextActivity(null);
				}
				// 打开程序
				break;

			// Handles replies for the notice and profile chain. isRunning is cleared first, so a
			// further 264 is ignored until it is set true again.
			case 264:
				if (isRunning)
				{
					isRunning = false;
					if (null != mEXMLData && strException.equals(""))
					{
						if (null == mEXMLData.getResultValue())
						{
							onError(CommonPayResultCodeSDK.RESULTCODE_NET_NO_RESPONSE,
									getResources().getString(R.string.msg_error_net_no_response));
							showToast(getResources().getString(R.string.msg_error_net_no_response));
							// This break leaves the switch, so cleanValue below is skipped for
							// this reply; the same holds for the break after the empty-data case.
							break;
						} else{

							// Only a 0000 reply for GetPublicNotice or UserInfoQuery reaches
							// handleResult; a 0000 reply for any other action is dropped with no
							// message.
							if (mEXMLData.getResultValue().equals("0000"))
							{
								if (null == mEXMLData.getJSONData())
								{
									// 返回数据为空
									onError(CommonPayResultCodeSDK.RESULTCODE_NET_NO_RESPONSE,
											getResources().getString(R.string.msg_error_net_no_response));
									showToast(getResources().getString(R.string.msg_error_net_no_response));
									break;
								}else{
									if ("GetPublicNotice".equals(payInfo.getDoAction()) || "UserInfoQuery".equals(payInfo.getDoAction()))
									{
										if (mEXMLData != null)
										{
											onTraceSuccesTrans(mEXMLData);
											// 处理返回信息
											handleResult(mEXMLData);
										}
									}

								}
							}else {
								// A non-0000 code is still handled as success when it is 00A0 in
								// any letter case and the action is QueryUserCash; every other
								// code goes to onError and a toast with the server message.
								if(mEXMLData.getResultValue().toUpperCase().equals("00A0") && payInfo.getDoAction().equals("QueryUserCash")){
									onTraceSuccesTrans(mEXMLData);
									// 处理返回信息
									handleResult(mEXMLData);
								} else {
									onError(mEXMLData.getResultValue(), mEXMLData.getResultMessage());
									showToast(getResources().getString(R.string.msg_error) + mEXMLData.getResultMessage());
								}
							}
						}
						mEXMLData.cleanValue();
					}else {
						// Reached when there is no reply object or the request raised an
						// exception; strException carries the error text.
						onError(CommonPayResultCodeSDK.RESULTCODE_NET_ERROR, strException);
						Toast.makeText(ImPayActivity.this, strException, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};

	/**
	 * Prepares settings and helpers, sets the first request action and registers NetState; onStart
	 * runs after this, so dlg1, dlg2, the ClientUpdate2 action and the receiver are all ready
	 * before the first check.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initNetwork();
		// 判断API是否大于23，对6.0以上的系统进行适配
		if (Build.VERSION.SDK_INT >= 23) {
			int checkCallPhonePermission = ContextCompat.checkSelfPermission(getApplicationContext(),
					Manifest.permission.ACCESS_COARSE_LOCATION);
			// requestPermissions does not block, so startup goes on at once whatever the user
			// answers.
			if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
				//申请位置权限
				ActivityCompat.requestPermissions(ImPayActivity.this,new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
			}
		}

			OemConfigure.getOemConfigure(ImPayActivity.this,
					mSettings.getString(Constants.USER_REFFERCODE, ""));
			// Read with default true and written back, so the first launch stores true explicitly.
			boolean isAuto = mSettings.getBoolean("auto_detect", true);
			mSettings.edit().putBoolean("auto_detect", isAuto).commit();

			// Static city name restored from settings, empty when none was saved.
			Constants.CITY_NAME = mSettings.getString(Constants.SET_CITY_NAME, "");

			dlg1 = new Dialog(this);
			dlg2 = new Dialog(this);

			int type = mSettings.getInt("device_type", 0);
			// Any stored type other than 8193, 8194 or 8196, including the default 0 on first
			// launch, is reset to 8193.
			if (type != 8193 && type != 8194 && type != 8196)
				mSettings.edit().putInt("device_type", 8193).commit();
			mHttpsUtil = HttpsUtils.getInstance();

			// 交易代码
			payInfo.setDoAction("ClientUpdate2");

			// Continues the transaction log counter from the value saved in settings, starting at
			// 0 when none is stored.
			CryptoUtils.getInstance().setTransLogNo(mSettings.getLong("TRANS_LOG_NO", 0));

			receiver = new NetState();
			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			// Registered here and unregistered in onDestroy, so each activity instance holds
			// exactly one registration.
			registerReceiver(receiver, mFilter);

			// 未配置EMV时删除本地的外设配置文件
			int emv_config = mSettings.getInt("EMV_CONFIG", 0);
			// The file is removed only while EMV_CONFIG is 0, its default; getFilePath builds a
			// new File on each call, and both calls name the same path.
			if (emv_config == 0 && getFilePath().exists())
				getFilePath().delete();
	}

	/**
	 * Starts the delayed update check when the activity becomes visible, unless a check has already
	 * been started. Without a network, mRunning stays false so NetState can restart the check later.
	 */
	protected void onStart() {
		if (thread == null && checkNetwork()) {
			mRunning = true;

			thread = new Thread(new UpdateClientHandler());
			thread.start();
		} else if (thread == null) {
			mRunning = false;
		}
		super.onStart();
	}

	protected void onResume() {
		// Forwards the resume to the JPush SDK before the base class; onPause mirrors this after
		// the base class.
		JPushInterface.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {

		unregisterReceiver(receiver);

		if(mLocationClient != null && mLocationClient.isStarted()){
			mLocationClient.stop();
			mLocationClient = null;
		}

		super.onDestroy();
	}

	/**
	 * Last navigation step. Example: on first launch IS_FIRST_LAUNCH is 0, so 1 is saved and the
	 * guide pager opens, or the update dialog shows; if an optional update is then cancelled, this
	 * runs again with null, reads 1 and takes the login or main branch. On later launches an
	 * update shows the dialog instead of starting the chosen screen.
	 */
	public void goToNextActivity2(UpdateInfo updateInfo) {
		Intent it;
		int time = mSettings.getInt(Constants.IS_FIRST_LAUNCH, 0);
		if (time == 0)
		{
			time++;
			mSettings.edit().putInt(Constants.IS_FIRST_LAUNCH, time).commit();
			if (null == updateInfo){
				it = new Intent(ImPayActivity.this, AndyViewPagerActivity.class);
				startActivity(it);
				finish();
			}else{
				UpdateApp(updateInfo);
			}
		} else {
			if ("t11".equals(Utils.getResourcesString(this,"template"))){
				// A missing token reads as the default 0000, so both a stored 0000 and no token
				// count as logged out, as does a missing bound phone number.
				if ("0000".equals(mSettings.getString(Constants.USER_TOKEN, "0000")) || TextUtils.isEmpty(mSettings.getString("BINDPHONENUM", ""))){
					it = new Intent(ImPayActivity.this, PreLoginActivity_t10.class);
				}else {
					it = new Intent(ImPayActivity.this, MainMenuIPosActivity.class);
				}
			}else if ("t10".equals(Utils.getResourcesString(this,"template")) || "t12".equals(Utils.getResourcesString(this,"template"))){
				// Templates t10 and t12 always open the main menu, without checking login state.
				it = new Intent(ImPayActivity.this, MainMenuIPosActivity.class);
			}else {
				if ("0000".equals(mSettings.getString(Constants.USER_TOKEN, "0000")) || TextUtils.isEmpty(mSettings.getString("BINDPHONENUM", ""))){
					it = new Intent(ImPayActivity.this, LoginActivity.class);
				}else {
					it = new Intent(ImPayActivity.this, MainMenuIPosActivity.class);
				}
			}
			if (null != updateInfo){
				UpdateApp(updateInfo);
			}else {
				startActivity(it);
				finish();
			}

		}
	}

	/**
	 * With a bound phone number the argument is not used: the first notice request starts, and the
	 * UserInfoQuery step later passes the updateInfo field to goToNextActivity2. Without one it
	 * navigates at once with the argument.
	 */
	public void goToNextActivity(UpdateInfo updateInfo) {


		if (!TextUtils.isEmpty(mSettings.getString("BINDPHONENUM", ""))){
			if (payInfo == null) {
				initNetwork();
			}
			payInfo.setDoAction("GetPublicNotice");
			PUSHTYPE = 1;
			AddHashMap("content_type", "1");
			// The code sent comes from the per-phone notice_self_code key, 0 when the key is
			// absent; an empty stored value is sent as 0.0.0.
			String noticeCode = mSettings.getString("notice_self_code" + mSettings.getString("BINDPHONENUM", ""), "0");
			if (TextUtils.isEmpty(noticeCode)){
				noticeCode = "0.0.0";
			}
			AddHashMap("noticeCode", noticeCode);
			startActionForJson("a", false);
		}else {
			goToNextActivity2(updateInfo);
		}
		}

	/**
	 * Shows the update dialog for info with a URL; a blank URL goes on with
	 * goToNextActivity2(null), and null info does nothing. Content items follow a fixed prefix as
	 * 1-based numbered entries with no separator, so items a and b give the prefix plus 1:a2:b.
	 */
	public void UpdateApp(final UpdateInfo updateInfo) {
		String contentStr = "更新的内容";
		if (updateInfo != null && updateInfo.getUpdateContent() != null && updateInfo.getUpdateContent().size() > 0) {
			for (int i = 0; i < updateInfo.getUpdateContent().size(); i++) {
				contentStr += (i + 1) + ":" + updateInfo.getUpdateContent().get(i);
			}
		}

		if (updateInfo != null) {

			if (StringUtils.isBlank(updateInfo.getUpdateUrl())) {
				goToNextActivity2(null);
			} else {
				final String strUrl = updateInfo.getUpdateUrl();
				// A forced update offers only the confirm button, which opens the URL with
				// ACTION_VIEW and finishes; the dialog is not cancelable and the search key is
				// consumed, so it can only be left through confirm.
				if (updateInfo.getMustUpdate()) {
					AlertDialog d = new AlertDialog.Builder(this).setTitle("版本更新")
							.setMessage(getResources().getString(R.string.hint_query_must_update) + "(" + contentStr + ")")
							.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									Uri uri = Uri.parse(strUrl);
									Intent intent = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(intent);
									finish();
								}
							}).show();
					d.setCancelable(false);
					d.setOnKeyListener(new OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_SEARCH) {
								return true;
							}
							return false;
						}
					});

				} else {
					// An optional update lets cancel or the back key continue with
					// goToNextActivity2(null); the key listener returns false, so the back event
					// still reaches the dialog's default handling.
					final AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("提示信息")
							.setMessage(getResources().getString(R.string.hint_query_must_update) + "(" + contentStr + ")")
							.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									Uri uri = Uri.parse(strUrl);
									Intent intent = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(intent);
									finish();
								}
							}).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									goToNextActivity2(null);
								}
							}).show();
					alertDialog.setOnKeyListener(new OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听back键
								alertDialog.dismiss();
								goToNextActivity2(null);
							}
							return false;
						}
					});
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on this screen ends the whole process with System.exit(0) after finish, so the
		// super call below is reached only for other keys.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			System.gc();
			System.exit(0);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * True only when a network is available and it is not a non-Wi-Fi network whose mobile APN
	 * contains ctwap. Each false result leaves an alert on screen in dlg1 or dlg2, which NetState
	 * dismisses once a network becomes available.
	 */
	public boolean checkNetwork() {
		boolean result = true;
		if (true == isNetWorkStatus()) {
			if (!isWIFI() && isCMWAP()) {
				AlertDialog.Builder b1 = new AlertDialog.Builder(this)
						.setTitle(R.string.hint_info).setMessage(R.string.msg_error_wap_used)
						.setPositiveButton(R.string.button_confirm_btc, new OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.cancel();
								startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 0);
							}
						});
				dlg1 = b1.show();
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * When it returns false it also shows the no-network alert: yes opens wireless settings, no
	 * finishes and exits the process.
	 */
	private boolean isNetWorkStatus() {
		boolean netSataus = false;
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		cwjManager.getActiveNetworkInfo();
		if (cwjManager.getActiveNetworkInfo() != null) {
			netSataus = cwjManager.getActiveNetworkInfo().isAvailable();
		}

		if (!netSataus) {
			AlertDialog.Builder b2 = new AlertDialog.Builder(this)
					.setTitle("没有可用的网络").setMessage("是否对网络进行设置？");
			b2.setPositiveButton("是", new OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
					startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 0);
				}
			}).setNeutralButton("否", new OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
							finish();
							System.exit(0);
						}
					});
			dlg2 = b2.show();
		}
		return netSataus;
	}

	private boolean isCMWAP() {
		boolean result = false;
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWrokInfo = conManager.getActiveNetworkInfo();
		if (netWrokInfo != null && netWrokInfo.isAvailable()) {
			// Type 0 is the mobile network in ConnectivityManager; its extra info holds the APN
			// name, matched here in lower case.
			NetworkInfo info = conManager.getNetworkInfo(0);
			String currentAPN = info.getExtraInfo();
			if (currentAPN != null && currentAPN != ""
					&& (currentAPN.toLowerCase().indexOf("ctwap") != -1)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * True only when the active network is available and of Wi-Fi type; no manager or no active
	 * network gives false.
	 */
	private boolean isWIFI() {
		boolean result = true;
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				int netType = info.getType();
				if (netType == ConnectivityManager.TYPE_WIFI) {
					return result;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Drives the notice and profile chain: PUSHTYPE 1 stores general notices and requests content
	 * type 2, PUSHTYPE 2 stores the user's own notices and requests UserInfoQuery, and the
	 * UserInfoQuery reply stores profile fields and navigates. Each notice step starts the next
	 * request even when its own reply could not be parsed.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		if ("GetPublicNotice".equals(payInfo.getDoAction())) {
			if (PUSHTYPE == 1) {
				if (null != mEXMLData && strException.equals("") && null != mEXMLData.getResultValue() && mEXMLData.getResultValue().equals("0000")) {
					String old_notice = mSettings.getString("notice" + mSettings.getString("BINDPHONENUM", ""), "");
					NoticeResponse noticeResponse = new NoticeResponse();
					ArrayList<NoticeInfo> noticeList = new ArrayList<NoticeInfo>();
					try {
						noticeResponse.parseResponse(mEXMLData.getJSONData());
						// Fresh notices come first and stored ones are appended after them;
						// duplicates are kept.
						if (noticeResponse.getList() != null && noticeResponse.getList().size() != 0) {
							noticeList = noticeResponse.getList();
						}
						if (!StringUtils.isBlank(old_notice)) {
							noticeResponse.parseResponse(old_notice);
							if (noticeResponse.getList() != null) {
								noticeList.addAll(noticeResponse.getList());
							} else {
								// If the stored text yields no list, noticeList becomes null and
								// nothing is written in this pass.
								noticeList = noticeResponse.getList();
							}
						}
						String noticeCode = "";
						// With no fresh and no stored notices the list is empty here, so an empty
						// array and an empty code are saved.
						if (noticeList != null) {
							JSONObject jsonObject = new JSONObject();
							JSONArray array = new JSONArray();
							for (int i = 0; i < noticeList.size(); i++) {
								NoticeInfo info = noticeList.get(i);
								JSONObject json = new JSONObject();
								json.put("noticeContent", info.getContent());
								json.put("noticeCode", info.getCode());
								json.put("noticeTitle", info.getNoticeTitle());
								if (info.getEffectTime() != null){
									json.put("effectTime", info.getEffectTime());
								}

								json.put("noticeTag", Integer.toString(info.getTag()));
								array.put(json);
								LogUtil.printError(noticeCode);
								// Keeps the largest code by String.compareTo, which orders by
								// characters: among 2, 10 and 3 it keeps 3.
								if (i == 0) {
									noticeCode = info.getCode();
								}else {
									if (info.getCode().compareTo(noticeCode) > 0) {
										noticeCode = info.getCode();
									}

								}

							}
							// notice_code gets the largest code, and the merged list is saved
							// under notice as a resultBean array plus a 0000 result object, the
							// text NoticeResponse parses on the next run.
							mSettings.edit().putString("notice_code" + mSettings.getString("BINDPHONENUM", ""), noticeCode).commit();
							jsonObject.put("resultBean", array);
							JSONObject result = new JSONObject();
							result.put("resultCode", "0000");
							result.put("message", "success");
							jsonObject.put("result", result);
							mSettings.edit().putString("notice" + mSettings.getString("BINDPHONENUM", ""), jsonObject.toString()).commit();
							LogUtil.printInfo(jsonObject.toString());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The self code is reset to "0" when it is blank or equals "1.0.0".
				if (StringUtils.isBlank(mSettings.getString("notice_self_code" + mSettings.getString("BINDPHONENUM", ""), ""))
						|| "1.0.0".equals(mSettings.getString("notice_self_code" + mSettings.getString("BINDPHONENUM", ""), ""))) {
					mSettings.edit().putString("notice_self_code" + mSettings.getString("BINDPHONENUM", ""), "0").commit();
				}
				isRunning = false;
				payInfo.setDoAction("GetPublicNotice");
				PUSHTYPE = 2;
				AddHashMap("content_type", "2");
				// The second request sends the same per-phone notice_self_code value, with 0.0.0
				// in place of an empty one.
				String noticeCode = mSettings.getString("notice_self_code" + mSettings.getString("BINDPHONENUM", ""), "0");
				if (TextUtils.isEmpty(noticeCode)){
					noticeCode = "0.0.0";
				}
				AddHashMap("noticeCode", noticeCode);
				startActionForJson("a", false);

			} else if (PUSHTYPE == 2) {
				if (StringUtils.isBlank(mSettings.getString("notice_self_code" + mSettings.getString("BINDPHONENUM", ""), ""))
						|| "1.0.0".equals(mSettings.getString("notice_self_code" + mSettings.getString("BINDPHONENUM", ""), ""))) {
					mSettings.edit().putString("notice_self_code" + mSettings.getString("BINDPHONENUM", ""), "0").commit();
				}
				if (null != mEXMLData && strException.equals("") && null != mEXMLData.getResultValue() && mEXMLData.getResultValue().equals("0000")) {
					String old_notice = mSettings.getString("noticeSelf" + mSettings.getString("BINDPHONENUM", ""), "");
					NoticeResponse noticeResponse = new NoticeResponse();
					// Starts null here, unlike the first pass, so with no fresh and no stored
					// notices nothing is written.
					ArrayList<NoticeInfo> noticeList = null;
					try {
						noticeResponse.parseResponse(mEXMLData.getJSONData());
						if (noticeResponse.getList() != null && noticeResponse.getList().size() != 0) {
							noticeList = noticeResponse.getList();
						}
						if (!StringUtils.isBlank(old_notice)) {
							noticeResponse.parseResponse(old_notice);
							if (noticeResponse.getList() != null) {
								if (noticeList == null) {
									noticeList = new ArrayList<NoticeInfo>();
								}
								noticeList.addAll(noticeResponse.getList());
							} else {
								noticeList = noticeResponse.getList();
							}
						}
						String noticeCode = "";
						if (noticeList != null) {
							JSONObject jsonObject = new JSONObject();
							JSONArray array = new JSONArray();
							for (int i = 0; i < noticeList.size(); i++) {
								NoticeInfo info = noticeList.get(i);
								JSONObject json = new JSONObject();
								json.put("noticeContent", info.getContent());
								json.put("noticeCode", info.getCode());
								json.put("noticeTitle", info.getNoticeTitle());
								if (info.getEffectTime() != null){
									json.put("effectTime", info.getEffectTime());
								}

								json.put("noticeTag", Integer.toString(info.getTag()));
								array.put(json);
								LogUtil.printError(noticeCode);
								if (i == 0) {
									noticeCode = info.getCode();
								} else {
									if (info.getCode().compareTo(noticeCode) > 0) {
										noticeCode = info.getCode();
									}

								}
							}
							// The largest code becomes the notice_self_code sent by the next
							// notice requests, and noticeSelf holds the merged list.
							mSettings.edit().putString("notice_self_code" + mSettings.getString("BINDPHONENUM", ""), noticeCode).commit();
							jsonObject.put("resultBean", array);
							JSONObject result = new JSONObject();
							result.put("resultCode", "0000");
							result.put("message", "success");
							jsonObject.put("result", result);
							mSettings.edit().putString("noticeSelf" + mSettings.getString("BINDPHONENUM", ""), jsonObject.toString()).commit();
							LogUtil.printInfo(jsonObject.toString());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The profile lookup starts after the second pass whether or not that pass stored
				// anything.
				payInfo.setDoAction("UserInfoQuery");
				AddHashMap("mobileNo",mSettings.getString("BINDPHONENUM", ""));
				startActionForJson("a", false);
			}
		}else if("UserInfoQuery".equals(payInfo.getDoAction())){
			String jsonStr = xmlData.getJSONData();
			QueryUserInfoResponse queryUserResponse = new  QueryUserInfoResponse();
			try {
				queryUserResponse.parseResponse(jsonStr);

				// Only a reply with user info changes settings; each field is stored as returned,
				// keyed as shown.
				if(queryUserResponse.getUserInfo() != null){
					mSettings.edit()
							.putString("head_url_" + mSettings.getString("BINDPHONENUM", ""), queryUserResponse.getUserInfo().getMemo())
									.putString("authFlag", queryUserResponse.getUserInfo().getAuthFlag())
									.putString("reMark", queryUserResponse.getUserInfo().getRemark())
									.putString("high_authFlag", queryUserResponse.getUserInfo().getVipCert())
									.putString("customerId", queryUserResponse.getUserInfo().getCertPid())
									.putString("email", queryUserResponse.getUserInfo().getEmail())
									.putString("realName", queryUserResponse.getUserInfo().getRealName())
									.putString(Constants.USER_HAS_PAYPASSWORD, queryUserResponse.getUserInfo().getIniPswdFlag())
									.putString(Constants.USER_REFFERCODE, queryUserResponse.getUserInfo().getRefferCode())
									.putString(Constants.USER_BRANCHNAME, queryUserResponse.getUserInfo().getBranchName())
                            .commit();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Navigation goes on even after a ParseException, using the update info kept from
			// message 263.
			goToNextActivity2(updateInfo);


		}
	}

	/**
	 * On an available network it dismisses any network alert and, if no check is running, posts
	 * message 0 to start one; a lost network is only logged.
	 */
	private class NetState extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				info = connectivityManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					String name = info.getTypeName();
					LogUtil.printInfo("当前网络名称：" + name);
					if (dlg1.isShowing()) {
						dlg1.dismiss();
					}
					if (dlg2.isShowing()) {
						dlg2.dismiss();
					}
					if (!mRunning){
						myUpdateMessageHandler.sendEmptyMessage(0);
					}
				} else {
					LogUtil.printInfo("没有可用网络");
				}
			}
		}
	}

	/**
	 * 延时后请求客户端更新信息，并把结果交给更新返回handler
	 */
	class UpdateClientHandler implements Runnable {
		/**
		 * Runs on its own thread. strException is reset first so an earlier failure does not carry
		 * over, and both fields are written before the message is sent.
		 */
		public void run() {
			try {
				Thread.sleep(2000);
				strException = "";
				mEXMLData = mHttpsUtil.HttpsPost(true, payInfo.getDoAction(), payInfo);
			} catch (Exception e) {
				// On failure mEXMLData keeps its earlier value, and message 263 is still sent
				// below.
				strException = mHttpsUtil.getExceptionMsg();
				e.printStackTrace();
			}
			Message m = new Message();
			m.what = 263;
			myUpdateMessageHandler.sendMessage(m);
		}
	}

	/**
	 * Builds the path of settings.txt in a package folder under Android/data on external storage;
	 * the file is neither opened nor checked here.
	 */
	private File getFilePath() {
		String filename = "settings.txt";
		String inputDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "Android/data/" + "com.bbpos.emvswipe/";
		File f = new File(inputDirectory, filename);
		return f;
	}
}
