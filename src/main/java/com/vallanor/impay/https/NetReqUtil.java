/*
 * Sends two fixed account requests, "PASM02" and "UserInfoQuery", each on its own background
 * thread. Each public method builds a PayInfo and wraps the caller's handler so that a null
 * handler is skipped. It then sets the action and a mobileNo parameter, and starts an
 * ActionThread. The thread fills in the phone number, IMEI and IP address from the "SETTINGINFOS"
 * preferences and posts the request. It then updates the stored transaction log number and reports
 * success or failure. The callbacks run on that worker thread, not on the UI thread.
 */
package com.vallanor.impay.https;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.HashMap;

public class NetReqUtil {

	private NetResponseHandler netResponseHandler;

	private String TAG = NetReqUtil.class.getSimpleName();

	public void querySuperCollectionState(final Context context,
			final NetResponseHandler netResponseHandler) {

		final SharedPreferences mSettings = context.getSharedPreferences(
				"SETTINGINFOS", Context.MODE_PRIVATE);

		PayInfo payInfo = new PayInfo();
		// The wrapper forwards to the caller's handler only when one was given, so passing null
		// just fires the request.
		ActionThread actionThread = new ActionThread(context, payInfo,
				new NetResponseHandler() {

					@Override
					public void onSuccess(EpaymentXMLData mEXMLData) {
						if (netResponseHandler != null) {
							netResponseHandler.onSuccess(mEXMLData);
						}
					}

					@Override
					public void onFail(EpaymentXMLData mEXMLData) {
						if (netResponseHandler != null) {
							netResponseHandler.onFail(mEXMLData);
						}
					}
				});
		// The action and parameters must be set before start(), because run() reads payInfo as
		// soon as the thread begins.
		payInfo.setDoAction("PASM02");

		actionThread.addHashMap("mobileNo",
				mSettings.getString("BINDPHONENUM", ""));

		actionThread.start();

	}

	public void userInfoQuery(final Context context,
			final NetResponseHandler netResponseHandler) {

		final SharedPreferences mSettings = context.getSharedPreferences(
				"SETTINGINFOS", Context.MODE_PRIVATE);

		PayInfo payInfo = new PayInfo();
		// Same wrapper and flow as querySuperCollectionState. Only the action name differs.
		ActionThread actionThread = new ActionThread(context, payInfo,
				new NetResponseHandler() {

					@Override
					public void onSuccess(EpaymentXMLData mEXMLData) {
						if (netResponseHandler != null) {
							netResponseHandler.onSuccess(mEXMLData);
						}
					}

					@Override
					public void onFail(EpaymentXMLData mEXMLData) {
						if (netResponseHandler != null) {
							netResponseHandler.onFail(mEXMLData);
						}
					}
				});
		payInfo.setDoAction("UserInfoQuery");

		actionThread.addHashMap("mobileNo",
				mSettings.getString("BINDPHONENUM", ""));

		actionThread.start();

	}

	/**
	 * Runs one request off the calling thread. Construct it, add parameters, then call start().
	 */
	class ActionThread extends Thread {

		private Context context;
		private PayInfo payInfo;
		private NetResponseHandler netResponseHandler;

		private SharedPreferences mSettings;

		/**
		 * The parameter list handed to payInfo in the constructor. addHashMap appends to it
		 * afterwards.
		 */
		private ArrayList<HashMap<String, Object>> params = new ArrayList<HashMap<String, Object>>();

		public ActionThread(Context context, PayInfo payInfo,
				NetResponseHandler netResponseHandler) {
			super();
			this.context = context;
			this.payInfo = payInfo;
			this.netResponseHandler = netResponseHandler;

			mSettings = context.getSharedPreferences("SETTINGINFOS",
					Context.MODE_PRIVATE);

			// Missing preference values become empty strings, not null.
			payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));

			payInfo.setIMEI(mSettings.getString("imei", ""));
			payInfo.setIPAddress(mSettings.getString("ip_address", ""));

			payInfo.setParam(params);
		}

		/**
		 * Each parameter is stored as a map with "key" and "value" entries, in call order.
		 * Duplicate keys are kept as separate entries.
		 */
		public void addHashMap(String key, String value) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("key", key);
			map.put("value", value);

			params.add(map);
		}

		@Override
		public void run() {
			// Prevents a second callback. If the handler itself throws, the catch block sees
			// reported as true and does not also send onFail(null).
			boolean reported = false;
			try {
				HttpsUtils mHttpsUtil = HttpsUtils.getInstance();
				mHttpsUtil.setCanceled(false);

				EpaymentXMLData mEXMLData = mHttpsUtil.HttpsPost(true,
						payInfo.getDoAction(), payInfo);

				// 存储流水号
				SharedPreferences mSettings = context.getSharedPreferences(
						"SETTINGINFOS", Context.MODE_PRIVATE);
				// The stored TRANS_LOG_NO only moves forward. A non-numeric log number throws, and
				// then onFail fires with null.
				long curLog = mSettings.getLong("TRANS_LOG_NO", 0l);
				// Example: with 120 stored and "125" current, 125 is saved. With "110" current,
				// the stored 120 stays.
				if (Long.parseLong(CryptoUtils.getInstance().getTransLogNo()) > curLog) {
					mSettings.edit()
							.putLong(
									"TRANS_LOG_NO",
									Long.parseLong(CryptoUtils.getInstance()
											.getTransLogNo())).commit();
				}

				// Any result value other than "0000", including null, goes to onFail. A null
				// mEXMLData throws here and ends in onFail(null).
				if ("0000".equals(mEXMLData.getResultValue())) {

					if (netResponseHandler != null) {
						reported = true;
						netResponseHandler.onSuccess(mEXMLData);
					}
				} else {
					if (netResponseHandler != null) {
						reported = true;
						netResponseHandler.onFail(mEXMLData);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				if (!reported && netResponseHandler != null) {
					netResponseHandler.onFail(null);
				}
			}

		}

	}

	/**
	 * Both methods are called on the ActionThread, so UI work inside them has to be posted back to
	 * the main thread.
	 */
	public interface NetResponseHandler {
		public void onSuccess(EpaymentXMLData mEXMLData);

		public void onFail(EpaymentXMLData mEXMLData);

	}

}
