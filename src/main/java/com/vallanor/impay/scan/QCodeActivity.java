/*
 * Shows a payment QR code for the phone number bound in mSettings under "BINDPHONENUM". init sizes
 * the code from screen density. Each onResume starts a chain of two requests, told apart by
 * payInfo's current action. The "UserInfoQuery" reply loads the avatar into mUserIcon and triggers
 * doRequest's "GenerateQRContent". That reply's encryptContent is rendered by QRCodeUtil on a
 * worker thread and posted to iv_code on the UI thread.
 */
package com.vallanor.impay.scan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.hotel.AsyncImageLoader;
import com.vallanor.impay.protocol.QueryUserInfoResponse;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.NoticeActivity;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 付款二维码
 */
public class QCodeActivity extends BaseActivity {
	public static final int REQUEST_CODE = 17;
	private static final String TAG = QCodeActivity.class.getSimpleName();
	private Button btn_info;
	private ImageView iv_code;
	/**
	 * Read when the QR bitmap is built; since showHeadPic may load it asynchronously, it may not
	 * yet hold the new avatar at that moment.
	 */
	private Bitmap mUserIcon;
	private TextView tv_rule, tv_inputAmount;
	private String inputAmount;
	private String qCodeData = null;
	private String headUrl;
	/**
	 * Set by init from densityDpi; both sizes stay 0 on screens under 160 dpi, since no branch
	 * matches.
	 */
	private int codeWidth;
	private int codeHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qcode);

		initNetwork();
        initNotice("QRCodePay");
		initTitle("付款");
		init();
	}

	public void init() {
		iv_code = (ImageView) findViewById(R.id.iv_code);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mDensity = metrics.densityDpi;

		Log.d("qcode", "densityDpi = " + mDensity);

		Display mDisplay = getWindowManager().getDefaultDisplay();
		mDisplay.getMetrics(metrics);

		int mHeight = mDisplay.getHeight();
		int mwidght = mDisplay.getWidth();
		int DisplayId = mDisplay.getDisplayId();
		Log.d(TAG, "densityDpi = " + mDensity);
		Log.d(TAG, "mHeight = " + mHeight);
		Log.d(TAG, "mwidght = " + mwidght);
		Log.d(TAG, "DisplayId = " + DisplayId);

		// Density buckets map to square sizes: 160-239 dpi gives 250 px, 240-319 gives 375,
		// 320-479 gives 500, 480-639 gives 750 and 640 or more gives 1000. For example, 320 dpi
		// yields 500x500.
		if (mDensity >= 160 && mDensity < 240) {
			codeHeight = 250;
			codeWidth = 250;
		} else if (mDensity >= 240 && mDensity < 320) {
			codeHeight = 375;
			codeWidth = 375;
		} else if (mDensity >= 320 && mDensity < 480) {
			codeHeight = 500;
			codeWidth = 500;
		} else if (mDensity >= 480 && mDensity < 640) {
			codeHeight = 750;
			codeWidth = 750;
		} else if (mDensity >= 640) {
			codeHeight = 1000;
			codeWidth = 1000;
		}

		

		findViewById(R.id.btn_pre).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.btn_info).setVisibility(View.GONE);

		tv_rule = (TextView) findViewById(R.id.tv_rule);
		tv_rule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens NoticeActivity with the inherited infoStr as the "notice" extra.
				startActivity(new Intent(QCodeActivity.this,
						NoticeActivity.class).putExtra("notice", infoStr));
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume restarts the request chain, so the code is fetched and drawn again every
		// time the screen returns.
		initData();
	};

	// 生成二维码
	public void createQRcode() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 创建二维码json
				JSONObject object = new JSONObject();
				try {
					String bindPhone = mSettings.getString(
							"BINDPHONENUM", "");
					object.put("bindNumber", bindPhone);
					object.put("type", 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				final Bitmap successBitmap = QRCodeUtil.createQRImage(
						object.toString(), codeWidth, codeHeight, mUserIcon);
				if (successBitmap != null) {
					// Views may only be touched on the UI thread, so the bitmap is posted back; a
					// null bitmap leaves the old image in place.
					runOnUiThread(new Runnable() {
						public void run() {
							iv_code.setImageBitmap(successBitmap);
						}
					});
				}
			}
		}).start();
	}

	public void initData() {
		payInfo.setDoAction("UserInfoQuery");
		// A missing binding sends an empty mobile number.
		AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));

		startActionForJson(
				getResources().getString(R.string.msg_wait_to_query), false);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		LogUtil.printInfo(xmlData.getJSONData());
		// The reply is matched to the last request by the action currently stored in payInfo.
		if (payInfo.getDoAction().equals("GenerateQRContent")) {

			try {
				String data = xmlData.getJSONData();
				JSONObject object = new JSONObject(data);
				JSONObject result = object.getJSONObject("result");
				String resultCode = result.getString("resultCode");
				// "0000" in the nested result object means success; the content itself sits at the
				// top level under "encryptContent".
				if (resultCode.equals("0000")) {
					String content = object.getString("encryptContent");

					qCodeData = content;
					System.out.println("封装图片的json数据: " + qCodeData);

					new Thread(new Runnable() {

						@Override
						public void run() {
							final Bitmap successBitmap = QRCodeUtil.createQRImage(
									qCodeData, codeWidth, codeHeight, mUserIcon);
							if (successBitmap != null) {
								runOnUiThread(new Runnable() {
									public void run() {
										iv_code.setImageBitmap(successBitmap);
									}
								});
							}
						}
					}).start();
					
				} else {
					showToast("获取二维码失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast("获取二维码失败");
			}

		} else if (payInfo.getDoAction().equals("UserInfoQuery")) {
				// Reads the inherited mEXMLData field rather than the xmlData parameter.
				String jsonStr = mEXMLData.getJSONData();
				LogUtil.printInfo(jsonStr);
				QueryUserInfoResponse queryUserResponse = new QueryUserInfoResponse();
				try {
					queryUserResponse.parseResponse(jsonStr);
					// The QR request is sent only when user info, remark and auth flag are all
					// non-null; otherwise no code is drawn and no message is shown.
					if (queryUserResponse.getUserInfo() != null
							&& queryUserResponse.getUserInfo().getRemark() != null
							&& queryUserResponse.getUserInfo().getAuthFlag() != null) {
						headUrl = queryUserResponse.getUserInfo().getMemo();
						showHeadPic();
						try {
							// doRequest switches the action, so the next reply takes the
							// "GenerateQRContent" branch.
							doRequest();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
		}

	}

	/**
	 * Only sets mUserIcon for later QR rendering and never touches a view; the remote case
	 * completes in the loader's callback.
	 */
	private void showHeadPic() {
		if (TextUtils.isEmpty(headUrl)) {
			mUserIcon = BitmapFactory.decodeResource(getResources(),
					R.drawable.my_account_default_head);
		} else {
			AsyncImageLoader
					.loadDrawable1(
							headUrl,
							new AsyncImageLoader.ImageCallback() {
								@Override
								public void imageLoaded(
										Bitmap imageDrawable, String imageUrl) {
									if (imageDrawable != null) {
										mUserIcon = imageDrawable;

									} else {
										mUserIcon = BitmapFactory
												.decodeResource(
														getResources(),
														R.drawable.my_account_default_head);
									}
								}
							});
		}

	}

	/**
	 * 获得缓存的地址
	 * 
	 * @param context
	 * @return
	 */
	private String getFileRoot(Context context) {
		// "mounted" is the external-storage-ready state; otherwise, or when no external directory
		// is returned, the internal files directory is used.
		if (Environment.getExternalStorageState().equals("mounted")) {
			File external = context.getExternalFilesDir(null);
			if (external != null) {
				return external.getAbsolutePath();
			}
		}
		return context.getFilesDir().getAbsolutePath();

	}

	public void doRequest() throws JSONException, UnsupportedEncodingException {

		
		// Must be set before the request so handleResult routes the reply correctly.
		payInfo.setDoAction("GenerateQRContent");
		
		JSONObject dataJson = new JSONObject();
		dataJson.put("type", 1);
		dataJson.put("orderDesc", mSettings.getString("BINDPHONENUM", ""));
		dataJson.put("merchantname", URLEncoder.encode("扫码支付","UTF-8"));
		dataJson.put("orderAmt", 1000);
		dataJson.put("merchantId", "0002000009");
		dataJson.put("productId", "0000000000");
		

		// The request sends type "1", order amount "0" and the merchant name URL-encoded as UTF-8,
		// which is why UnsupportedEncodingException is declared.
		AddHashMap("type", "1");
		AddHashMap("orderDesc", mSettings.getString("BINDPHONENUM", ""));
		AddHashMap("merchantname", URLEncoder.encode("扫码支付","UTF-8"));
		AddHashMap("orderAmt", "0");
		AddHashMap("merchantId", "0002000009");
		AddHashMap("productId", "0000000000");

		startAction("正在生成二维码图片,请稍后", false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

	}

}
