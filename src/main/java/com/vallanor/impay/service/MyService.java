/*
 * Polls the latest collection's state through NetReqUtil callbacks, rescheduling itself on a
 * Handler made with the service until a final state or an error ends the service.
 */
package com.vallanor.impay.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.vallanor.impay.https.NetReqUtil;
import com.vallanor.impay.supercollection.SuperCollectionTradeFinishActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.json.JSONObject;

/**
 * 超级收款后台查询：每 10 秒查询一次用户最近一笔收款的状态 (PASM02)，到账后打开交易完成页，
 * 交易失败或查询失败时停止。
 */
public class MyService extends Service {

	private final Handler handler = new Handler();
	private final Runnable query = new Runnable() {
		@Override
		public void run() {
			new NetReqUtil().querySuperCollectionState(MyService.this, new NetReqUtil.NetResponseHandler() {
				@Override
				public void onSuccess(EpaymentXMLData mEXMLData) {
					try {
						// 订单号|商户名|日期|金额|状态
						String[] result = new JSONObject(mEXMLData.getJSONData()).getString("resultBean").split("\\|");
						if ("0".equals(result[4]) || "1".equals(result[4])) {
							// States 0 and 1 keep polling every ten seconds; any other state, once
							// handled, stops the service.
							handler.postDelayed(query, 10 * 1000);
							return;
						}
						if ("2".equals(result[4])) {
							Intent intent = new Intent(MyService.this, SuperCollectionTradeFinishActivity.class);
							// Needed because the activity is started from a service, not from an
							// activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("orderId", result[0]);
							intent.putExtra("merchartName", result[1]);
							intent.putExtra("date", result[2]);
							intent.putExtra("money", result[3]);
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					stopSelf();
				}

				@Override
				public void onFail(EpaymentXMLData mEXMLData) {
					stopSelf();
				}
			});
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Dropping a pending query first keeps repeated start commands from running two polling
		// loops.
		handler.removeCallbacks(query);
		handler.post(query);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(query);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
