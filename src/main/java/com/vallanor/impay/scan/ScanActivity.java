/*
 * Decides what a scanned code means: a JSON object with bindNumber and type starts a payment to
 * that number, and anything else is handed back to the caller.
 */
package com.vallanor.impay.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import cn.hugo.android.scanner.CaptureActivity;

import com.google.zxing.Result;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫一扫：扫到付款二维码 ({"bindNumber":手机号,"type":类型}) 时向该手机号付款 (InputAmountActivity)；
 * 其他条码以 RESULT_OK 和 "barcode" 返回给调用者，"-1" 表示没有读到内容。
 */
public class ScanActivity extends CaptureActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("扫一扫");
		clickPreButton();
	}

	@Override
	public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
		inactivityTimer.onActivity();
		beepManager.playBeepSoundAndVibrate();
		String text = rawResult.getText();
		try {
			// Text that is not a JSON object, or lacks either key, throws JSONException and falls
			// through: an empty scan goes back as "-1", and a plain number such as "6901234567892"
			// is returned as it is.
			JSONObject code = new JSONObject(text);
			Intent intent = new Intent(this, InputAmountActivity.class);
			intent.putExtra("payState", new PayState(code.getString("bindNumber"), code.getString("type")));
			startActivity(intent);
			finish();
			return;
		} catch (JSONException e) {
			// not a pay code
		}
		setResult(RESULT_OK, new Intent().putExtra("barcode", text.length() == 0 ? "-1" : text));
		finish();
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
