/*
 * Scans a customer's payment code on the inherited camera screen and submits it as a "PASM03"
 * request carrying the amount and payment type passed in the Intent. initIntent fills money and
 * type before a decode can happen. handleDecode then hands the decoded text to onScanFinish, which
 * fills payInfo and the request map and calls startAction. handleResult reads the "PASM03" reply:
 * status "2" opens the trade finish screen, and every other outcome shows a dialog whose button
 * restarts the preview. A text link switches to the QR code screen with the same type and money.
 */
package com.vallanor.impay.supercollection;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.hugo.android.scanner.CaptureActivity;

import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.google.zxing.Result;

public class SuperCollectionScanActivity extends CaptureActivity implements View.OnClickListener{
	private static final String TAG = SuperCollectionScanActivity.class.getSimpleName();
	
	/**
	 * Read from the Intent by initIntent and forwarded unchanged both to the payment request and
	 * to the QR code screen; type must be present, since onScanFinish calls type.equals on it.
	 */
	private String money = "";
	private String type = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate_superCollection(savedInstanceState);
		initIntent();
		initNetwork();
		initTitle();
		initNotice("");
		initViews();
	}
	
	public void initIntent() {
		this.money = getIntent().getStringExtra("money");
		this.type = getIntent().getStringExtra("type");
	}
	
	public void initTitle() {
		String title = getIntent().getStringExtra("title");
		initTitle(title);
		findViewById(R.id.btn_pre).setOnClickListener(this);
	}
	
	public void initViews() {
		TextView tv_createQRCode = (TextView) findViewById(R.id.tv_createQRCode);
		tv_createQRCode.setOnClickListener(this);
		tv_createQRCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}
	
	@Override
	public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
		inactivityTimer.onActivity();
		// Only decodes that come with a barcode bitmap are submitted; a result with a null bitmap
		// is ignored and sends nothing.
		if (barcode != null) {
			beepManager.playBeepSoundAndVibrate();
			Toast.makeText(SuperCollectionScanActivity.this, "扫描成功", Toast.LENGTH_SHORT).show();
			onScanFinish(rawResult.getText());
		}
	}

	public void onScanFinish(String auth_code) {
		// The action name is also the key that handleResult checks, so both places must use the
		// same string.
		payInfo.setDoAction("PASM03");
		AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
		// A type equal to the WX entry's string sends "PA008"; any other type sends "PA002".
		AddHashMap("pay_type", type.equals(SuperCollectionActivity.Type.WX.toString())?"PA008":"PA002");
		AddHashMap("trans_amt", money);
		AddHashMap("auth_code", auth_code);
		AddHashMap("merchantId", "0000000098");
		AddHashMap("productId", "0000000000");
		startAction(getResources().getString(R.string.msg_wait_to_load), false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_createQRCode:
			Intent intent = new Intent(this, SuperCollectionQRCodeActivity.class);
			// Passes the same type and money on and finishes this screen, so going back from the
			// QR screen does not return here.
			intent.putExtra("type", type);
			intent.putExtra("money", money);
			startActivity(intent);
			finish();
			break;
		
		case R.id.btn_pre:
			finish();
			break;
		
		default:
			break;
		}
	}
	
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Replies for any other action are ignored.
		if ("PASM03".equals(payInfo.getDoAction())) {
			String message = "";
			if (!"0000".equals(xmlData.getResultValue())) {
				message = xmlData.getResultMessage();
			} else {
				// 订单号|商户名|日期|金额|状态
				String[] result = xmlData.getOldData().split("\\|");
				// Fewer than five fields is treated as a failed trade.
				if (result.length >= 5) {
					// Status "0" or "1" means still processing; a status outside 0 to 4 leaves the
					// message empty and shows a blank dialog.
					if ("0".equals(result[4])||"1".equals(result[4])) {
						message = "交易处理中";
					}
					if ("2".equals(result[4])) {
						Intent intent = new Intent(this, SuperCollectionTradeFinishActivity.class);
						intent.putExtra("orderId", result[0]);
						intent.putExtra("merchartName", result[1]);
						intent.putExtra("date", result[2]);
						intent.putExtra("money", result[3]);
						startActivity(intent);
						finish();
						// Returning skips the dialog, because this screen has already finished.
						return;
					} 
					if ("3".equals(result[4])) {
						message = "交易失败";
					}  
					if ("4".equals(result[4])) {
						message = "入账失败";
					}  
				} else {
					message = "交易失败";
				}
			}
			
			new AlertDialog
			.Builder(this)
			.setTitle(R.string.app_name)
			.setIcon(R.drawable.icon)
			.setMessage(message)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Restarting the preview after 100 ms lets the user scan again after closing
					// the dialog.
					restartPreviewAfterDelay(100L);
				}
			})
			.show();
		}
	}
}
