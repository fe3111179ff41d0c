/*
 * Base for screens that send one network request at a time and act on its reply. A subclass calls
 * initNetwork to get the shared HttpsUtils and build payInfo, queues parameters with AddHashMap,
 * then calls startAction. startAction may show a progress dialog and starts a worker thread that
 * posts the request and stores the reply in mEXMLData, or an error text in strException. The
 * worker then posts a message to myMessageHandler, which runs on the UI thread, checks the result
 * code and calls the abstract handleResult on success. The shared isRunning flag is set when a
 * request starts and cleared on cancel, on clear or once the reply is handled, so a reply that
 * arrives after that is dropped.
 */
package com.vallanor.impay.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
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

import org.apache.commons.lang.StringUtils;
import org.json.simple.parser.ParseException;

public abstract class BaseMapActivity extends BaseActivity {
	/**
	 * Request parameters, each a map with "key" and "value" entries. startAction hands this list
	 * to payInfo; duplicate keys are kept as separate entries.
	 */
	public ArrayList<HashMap<String, Object>> params = new ArrayList<HashMap<String, Object>>();
	/**
	 * Written by the worker thread and read by myMessageHandler on the UI thread after the message
	 * is posted.
	 */
	public EpaymentXMLData mEXMLData = null;
	public PayInfo payInfo = null;
	private ProgressDialog mProDialog = null;
	/**
	 * An empty string means the last post raised no exception; any other value is shown as a toast
	 * instead of the result.
	 */
	public String strException = "";
	public SharedPreferences mSettings;
	/**
	 * True only while a request is in flight; both the worker and the handler check it before
	 * acting, which is how a cancelled or cleared request gets ignored.
	 */
	public boolean isRunning = false;
	public Thread actionThread = null;
	private boolean isXML = true;
	private boolean isDirect = true;
	private boolean isCancel = false;
	private CommonResponse commonResponse = null;
	private CommonResponse2 commonResponse2 = null;
	private TextView tv_notice;
	private RadioButton rdbtn_device;
	private BroadcastReceiver headsetPlugReceiver;
	private HttpsUtils mHttpsUtil;
	/**
	 * When false, onResume skips the quit-flag check, so the screen stays open even after a quit
	 * is requested.
	 */
	private boolean isCheckStatus = true;

	@Override
	public void setIsCheckStatus(boolean isNeedCheckStatus) {
		this.isCheckStatus = isNeedCheckStatus;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resets the quit flag on every create, so only a flag set while this screen exists can
		// close it in onResume.
		mSettings = getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE);
		mSettings.edit().putBoolean("quit_funtion", false).commit();

		// A counter of zero in CryptoUtils means it has not been loaded in this process, so the
		// last value saved in preferences is restored.
		final long transLog = Long.parseLong(CryptoUtils.getInstance().getTransLogNo());
		if (transLog == 0) {
			CryptoUtils.getInstance().setTransLogNo(mSettings.getLong("TRANS_LOG_NO", 0));
		}
	}

	@Override
	protected void onResume() {
		// Another screen can set "quit_funtion" to close every open screen: each one finishes with
		// result code 128 when it comes back to the foreground.
		if (isCheckStatus) {
			if (mSettings.getBoolean("quit_funtion", false)) {
				setResult(128);
				finish();
			}
		}
		super.onResume();
	}

	private void registerHeadsetPlugReceiver() {
		headsetPlugReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// An intent without a "state" extra is ignored; state 0 unchecks the device button
				// and 1 checks it, and any other value changes nothing.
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
		registerReceiver(headsetPlugReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		// clear() marks the request as not running, so a reply arriving after destroy is not
		// delivered to handleResult.
		clear();


		// The receiver exists only if initTitle found rdbtn_device, so this null check avoids
		// unregistering a receiver that was never registered.
		if (headsetPlugReceiver != null){
			unregisterReceiver(headsetPlugReceiver);
		}
		System.gc();
		super.onDestroy();
	}

	/**
	 * Runs on a background thread started by startAction; it needs initNetwork to have been called
	 * first, because it uses mHttpsUtil and payInfo.
	 */
	class actionThread implements Runnable {
		@Override
		public void run() {
			strException = "";
			try {
				mHttpsUtil.setCanceled(false);
				mEXMLData = mHttpsUtil.HttpsPost(isDirect, payInfo.getDoAction(), payInfo);
			} catch (Exception e) {
				// On failure, mEXMLData keeps its earlier value; the handler shows strException
				// and does not read that data.
				strException = mHttpsUtil.getExceptionMsg();
			}
			// The counter is saved only when it has grown. For example, with 41 saved and 42 in
			// CryptoUtils, 42 is stored; with 40 in CryptoUtils, 41 stays saved.
			long curLog = mSettings.getLong("TRANS_LOG_NO", 0);
			if (Long.parseLong(CryptoUtils.getInstance().getTransLogNo()) > curLog) {
				mSettings.edit().putLong("TRANS_LOG_NO", Long.parseLong(CryptoUtils.getInstance().getTransLogNo())).commit();
			}
			// If the dialog was cancelled or clear() ran while the post was in progress, no
			// message is sent and the reply is discarded.
			if (isRunning) {
				Message m = new Message();
				// 263: XML response, 264: JSON response
				if (isXML) {
					m.what = 263;
				} else {
					m.what = 264;
				}
				myMessageHandler.sendMessage(m);
			}
		}
	}

	Handler myMessageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (!isRunning) {
				LogUtil.printInfo("isRunning == false");
			} else {
				LogUtil.printInfo("isRunning == true");
			}
			switch (msg.what) {
			case 263:
				// The dialog is dismissed before isRunning is checked, so it closes even when the
				// reply is then ignored.
				if (mProDialog != null && mProDialog.isShowing()) {
					mProDialog.dismiss();
					mProDialog = null;
				}
				if (isRunning) {
					isRunning = false;
					
					// These three actions bypass every result-code check: handleResult gets the
					// data as it is, even when it is null or the post failed.
					if (payInfo.getDoAction().equals("QueryCreditInfo")|| payInfo.getDoAction().equals("MallqueryProductByBarCode") ||	payInfo.getDoAction().equals("getPublicNotice")) {
						handleResult(mEXMLData);
					} else {
						if (mEXMLData != null && strException.equals("")) {
							if (mEXMLData.getResultValue() == null) {
								Toast.makeText(BaseMapActivity.this, getResources().getString(R.string.msg_error_net_no_response),
										Toast.LENGTH_SHORT).show();
							} else if (mEXMLData.getResultValue().equals("0000")) {

								handleResult(mEXMLData);
							} else if (mEXMLData.getResultValue().equals("0002")
									|| mEXMLData.getResultValue().equals("0001")) {
								new AlertDialog.Builder(BaseMapActivity.this).setTitle(R.string.hint_info)
										.setMessage(R.string.hint_auth_is_expire).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface aDialog, final int aWhich) {
												Intent it = new Intent(BaseMapActivity.this, LoginActivity.class);
												startActivityForResult(it, 0);
											}
										}).show();
							} else {
								if (mEXMLData.getResultValue().toUpperCase().equals("00A0") && payInfo.getDoAction().equals("QueryUserCash")) {
									handleResult(mEXMLData);
								} else {
									Toast.makeText(BaseMapActivity.this,
											getResources().getString(R.string.msg_error) + mEXMLData.getResultMessage(), Toast.LENGTH_SHORT).show();
								}
							}
							// The parsed values are cleared after each reply, so the next request
							// does not see stale fields.
							mEXMLData.cleanValue();
						} else {
							Toast.makeText(BaseMapActivity.this, strException, Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					return;
				}
				break;
			case 264:
				if (mProDialog != null && mProDialog.isShowing()) {
					mProDialog.dismiss();
					mProDialog = null;
				}
				if (isRunning) {
					isRunning = false;
					// JSON replies need a non-null result value and non-null JSON data before
					// parsing; either one missing shows the no-response toast and returns early.
					if (mEXMLData != null && strException.equals("")) {
						if (mEXMLData.getResultValue() == null) {
							Toast.makeText(BaseMapActivity.this, getResources().getString(R.string.msg_error_net_no_response),
									Toast.LENGTH_SHORT).show();
							return;
						} else {
							if (mEXMLData.getJSONData() == null) {
								Toast.makeText(BaseMapActivity.this,
										getResources().getString(R.string.msg_error_net_no_response), Toast.LENGTH_SHORT).show();
								return;
							} else {
								if ("GetPublicNotice".equals(payInfo.getDoAction())) {
									handleResult(mEXMLData);
								} else if ("EnquiryOrder".equals(payInfo.getDoAction())) {
									if (commonResponse2 == null) {
										commonResponse2 = new CommonResponse2();
									}
									try {
										commonResponse2.parseResponse(mEXMLData.getJSONData());
									} catch (ParseException e) {
										e.printStackTrace();
										Toast.makeText(BaseMapActivity.this,
												getResources().getString(R.string.msg_error_net_no_response), Toast.LENGTH_SHORT).show();
										return;
									}
									if (commonResponse2.getResultCode().equals("0000")) {
										handleResult(mEXMLData);
									} else {
										Toast.makeText(BaseMapActivity.this,
												getResources().getString(R.string.msg_error) + commonResponse2.getMessage(),
												Toast.LENGTH_SHORT).show();
									}
								} else {
									if (commonResponse == null) {
										commonResponse = new CommonResponse();
									}
									try {
										commonResponse.parseResponse(mEXMLData.getJSONData());
									} catch (ParseException e) {
										e.printStackTrace();
										Toast.makeText(BaseMapActivity.this,
												getResources().getString(R.string.msg_error_net_no_response), Toast.LENGTH_SHORT).show();
										return;
									}
									if (commonResponse.getResultCode().equals("0000")) {
										handleResult(mEXMLData);
									} else {
										Toast.makeText(BaseMapActivity.this,
												getResources().getString(R.string.msg_error) + commonResponse.getMessage(),
												Toast.LENGTH_SHORT).show();
									}
								}
							}
						}
						// This is reached only when the JSON reply was processed without an early
						// return.
						mEXMLData.cleanValue();
					} else {
						Toast.makeText(BaseMapActivity.this, strException, Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					return;
				}
				break;
			default:
			}

			super.handleMessage(msg);
		}
	};

	@Override
	public void initNotice(String code) {
		// The notice view is optional: screens without tv_notice skip the whole lookup.
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		if (tv_notice != null) {
			mSettings = getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE);
			// "intro" holds the notice list as text. When it is blank, unparsable or has no entry
			// whose code matches, the notice view is hidden.
			if (StringUtils.isBlank(mSettings.getString("intro", ""))) {
				tv_notice.setVisibility(View.GONE);
			} else {
				IntroduceResponse introResponse = new IntroduceResponse();
				try {
					introResponse.parseResponse(mSettings.getString("intro", ""));
					ArrayList<NoticeInfo> introList = introResponse.getList();
					int i = 0;
					for (; i < introList.size(); i++) {
						if (introList.get(i).getCode().equals(code)) {
							LogUtil.printInfo(introList.get(i).getContent());
							// The stored content holds literal backslash-r backslash-n sequences,
							// which are turned into real line breaks, and a fixed heading line is
							// added before the content.
							tv_notice.setText("用户须知\n" + introList.get(i).getContent().replace("\\r\\n", "\n"));
							break;
						}
					}
					// The loop index reaches the list size only when no entry matched and break
					// never ran.
					if(i == introList.size()){
						tv_notice.setVisibility(View.GONE);
					}
				} catch (ParseException e) {
					e.printStackTrace();
					tv_notice.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void initTitle(int title) {
		// The headset receiver is registered only when the layout has the device button it
		// updates.
		rdbtn_device = (RadioButton) findViewById(R.id.rdbtn_device);
		if (rdbtn_device != null) {
			registerHeadsetPlugReceiver();
		}
		// Passing 0 skips the title setup, for layouts whose title is set some other way.
		if (title != 0) {
			// A vertical gradient over the first 20 pixels, from white to light grey; CLAMP keeps
			// light grey below that.
			Shader shader = new LinearGradient(0, 0, 0, 20, Color.WHITE, Color.LTGRAY, Shader.TileMode.CLAMP);
			TextView tv_title = (TextView) findViewById(R.id.tv_title);
			tv_title.getPaint().setShader(shader);
			tv_title.setText(title);
		}

	}


	@Override
	public void initTitle(String szTitle) {
		Shader shader = new LinearGradient(0, 0, 0, 20, Color.WHITE, Color.LTGRAY, Shader.TileMode.CLAMP);
		// Unlike the int overload, this assumes the layout has tv_title.
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.getPaint().setShader(shader);
		tv_title.setText(szTitle);

	}
	@Override
	public void initNetwork() {
		mHttpsUtil = HttpsUtils.getInstance();
		// An existing payInfo is kept, so fields set on it earlier survive; after clear() this
		// builds a fresh one.
		if(payInfo == null){
			payInfo = new PayInfo();
		}

		payInfo.setIMEI(mSettings.getString("imei", ""));
		payInfo.setIPAddress(mSettings.getString("ip_address", ""));
		payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));

	}

	@Override
	public void AddHashMap(String key, String value) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("key", key);
		map.put("value", value);
		params.add(map);

	}

	@Override
	public void startAction(String hintString, boolean isCancel) {
		isXML = true;
		isDirect = true;
		// While a request is running, further calls are ignored, so only one worker thread exists
		// at a time.
		if (!isRunning) {
			payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));
			payInfo.setParam(params);
			this.isCancel = isCancel;
			isRunning = true;
			// A hint made only of lowercase letters starts the request without a progress dialog.
			if (!StringUtils.isAllLowerCase(hintString)) {
				showProgressDialog(hintString, isCancel);
			}
			actionThread = new Thread(new actionThread());
			actionThread.start();
		}
	}

	@Override
	public void startActionForJson(String hintString, boolean isCancel) {
		isXML = false;
		isDirect = true;
		startAction(hintString, isCancel);
	}
	@Override
	public void startActionForQZ(String hintString) {
		isXML = true;
		isDirect = false;
		startAction(hintString, false);
	}

	@Override
	public void clear() {
		// Clearing isRunning first makes any reply still in flight be ignored. payInfo is nulled,
		// so initNetwork must run again before the next startAction.
		isRunning = false;
		if (mProDialog != null && mProDialog.isShowing()) {
			mProDialog.dismiss();
			mProDialog = null;
		}
		if(payInfo != null){
			payInfo.clear();
		}
		payInfo = null;
	}

	@Override
	protected void showProgressDialog(String hintString, boolean isCancel) {
		if (isCancel) {
			// A cancellable dialog lets the user abort: it tells HttpsUtils to stop, clears
			// isRunning so the reply is ignored, and interrupts the worker thread.
			mProDialog = ProgressDialog.show(this, null, hintString, true, isCancel, new DialogInterface.OnCancelListener() {
				@Override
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
	}

	@Override
	protected abstract void handleResult(EpaymentXMLData exmlData);
}
