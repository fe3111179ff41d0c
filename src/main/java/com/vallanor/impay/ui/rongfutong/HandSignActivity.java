/*
 * Collects a handwritten signature, uploads it as a scaled JPEG, then sends the card payment and
 * reports the outcome. onCreate reads the intent flags and the PayInfo, then places a PaintView in
 * the tablet frame. PaintView's touch handling draws strokes into an off-screen bitmap and sets
 * isSign. The confirm button checks isSign and the agreement box, then sends a UserSignatureUpload
 * request. handleResult uses payInfo's doAction to tell the two replies apart: the upload reply
 * starts the JFPalCardPay request, and the payment reply is matched on its result code to choose a
 * dialog, an activity result code and the next screen.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.blueswiper.BlueSwiperActivity;
import com.vallanor.impay.data.LocationInfo;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.laterpay.BitmapUtils;
import com.vallanor.impay.rapidcollection.QueryAuthCreditCardActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.ImageUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.vallanor.impay.yjwealth.YJWealthActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HandSignActivity extends BaseActivity {
	PaintView mView;
	static final int BRUSH_COLOR = Color.BLACK;
	static final int BACKGROUND_COLOR = Color.WHITE;
	private Button btn_clean, btn_next;
	Button cbClean;
	Button cbConfirm;
	CheckBox cbHint;
	private ProgressDialog mProDialog;
	/**
	 * Static, so it is shared by every instance. onCreate fills it with a "0","0" location when it
	 * is still null, so the upload always has longitude and latitude values.
	 */
	public static LocationInfo cityLocationInfo = null;
	private ButtonOnClickListener btn_listener = null;
	private TextView tv_amount;
	/**
	 * Set on the first ACTION_MOVE and cleared by the clean buttons. A tap without any movement
	 * does not count as a signature.
	 */
	private boolean isSign = false;
	private boolean isFromZf200 = false;
	private boolean isFromM188 = false;
	private boolean isFromM360 = false;
	private boolean isFromTY711 = false;
	/**
	 * Decides the result codes: 112 or 113 are used when it is set, and 128 or 132 when it is not.
	 */
	private boolean isTransNeedCallback = false;
	private boolean isTransNeedPrintInfo = false;
	private String checkType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hand_sign);
		if (cityLocationInfo == null) {
			cityLocationInfo = new LocationInfo("0", "0");
		}
		initTitle(R.string.title_holder_sign);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		// 获取传递的参数：是否是现在zf200
		isFromZf200 = getIntent().getBooleanExtra("from_zf200", false);
		isFromM188 = getIntent().getBooleanExtra("from_m188", false);
		isFromM360 = getIntent().getBooleanExtra("from_m360", false);
		isFromTY711 = getIntent().getBooleanExtra("from_ty711", false);
		isTransNeedCallback = getIntent().getBooleanExtra(
				"swipe_trans_need_callback", false);
		isTransNeedPrintInfo = getIntent().getBooleanExtra(
				"swipe_trans_need_print_info", false);
		checkType = getIntent().getStringExtra(
				"check_type");
		payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");

		// Only the amount label depends on payInfo here; it is shown as the resource prefix
		// followed by the raw transaction amount.
		if (payInfo != null) {
			tv_amount.setText(getResources().getString(
					R.string.text_transaction_amount)
					+ payInfo.getTransactAmount());
		}
		initNetwork();
		btn_listener = new ButtonOnClickListener();

		// PaintView's init calls the activity's getWindowManager, so the view has to be built
		// here, after setContentView.
		mView = new PaintView(getApplication().getApplicationContext());
		FrameLayout frame = (FrameLayout) findViewById(R.id.tablet_view);
		frame.addView(mView);
		mView.requestFocus();

		btn_clean = (Button) findViewById(R.id.btn_rubbish);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_clean.setOnClickListener(btn_listener);
		btn_next.setOnClickListener(btn_listener);
		// btn_next is hidden, which leaves cbConfirm as the visible submit button. The listener
		// handles both the same way.
		btn_next.setVisibility(View.GONE);
		cbClean = (Button) findViewById(R.id.cbClean);
		cbClean.setOnClickListener(btn_listener);
		cbConfirm = (Button) findViewById(R.id.cbConfirm);
		cbConfirm.setOnClickListener(btn_listener);
		cbHint = (CheckBox) findViewById(R.id.cbHint);

	}

	@Override
	protected void onDestroy() {
		// After a confirm, this bitmap is the same object as the PaintView cache, so recycling it
		// also frees the drawing surface.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
		System.gc();
		super.onDestroy();
	}

	/**
	 * Draws the stroke in progress as a Path and copies each finished stroke into cachebBitmap.
	 * That RGB_565 bitmap is what gets uploaded and passed on.
	 */
	class PaintView extends View {

		private Paint paint;
		private Canvas cacheCanvas;
		private Bitmap cachebBitmap;
		private Path path;

		public Bitmap getCachebBitmap() {
			return cachebBitmap;
		}

		public PaintView(Context mContext) {
			super(mContext);
			init();
		}

		private void init() {

			WindowManager manager = getWindowManager();
			int width = manager.getDefaultDisplay().getWidth();
			int height = manager.getDefaultDisplay().getHeight();
			paint = new Paint();

			paint.setAntiAlias(true); // 抗锯齿
			paint.setStrokeWidth(6f); // 粗糙度
			paint.setStyle(Style.STROKE);// 图形形状
			paint.setColor(BRUSH_COLOR);
			path = new Path();

			// The first cache is full screen width by 80% of the height. For example, a 1080x1920
			// display gives a 1080x1536 bitmap.
			cachebBitmap = Bitmap.createBitmap(width, (int) (height * 0.8),
					Config.RGB_565);
			cacheCanvas = new Canvas(cachebBitmap); // 创建cacheCanvas
			cacheCanvas.drawColor(BACKGROUND_COLOR);
		}

		/**
		 * Fills the cache with the background colour, which erases every committed stroke, and
		 * sets the brush back to black.
		 */
		public void clear() {
			if (cacheCanvas != null) {
				paint.setColor(BACKGROUND_COLOR);
				cacheCanvas.drawPaint(paint);
				paint.setColor(Color.BLACK);
				cacheCanvas.drawColor(BACKGROUND_COLOR);
				invalidate();
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Draws the committed strokes first and then the pending path on top, so the stroke
			// under the finger shows before it is committed.
			canvas.drawBitmap(this.cachebBitmap, 0, 0, null);
			canvas.drawPath(path, paint);
		}

		private float cur_x, cur_y;

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// The cache only ever grows. For example, a 1080x1536 cache in a 1080x1600 view
			// becomes 1080x1600, with the old strokes copied to the top-left corner. A smaller
			// view keeps the current bitmap.
			int curW = cachebBitmap != null ? cachebBitmap.getWidth() : 0;
			int curH = cachebBitmap != null ? cachebBitmap.getHeight() : 0;
			if (curW >= w && curH >= h) {
				return;
			}

			if (curW < w)
				curW = w;
			if (curH < h)
				curH = h;

			Bitmap newBitmap = Bitmap.createBitmap(curW, curH,
					Bitmap.Config.RGB_565);
			Canvas newCanvas = new Canvas();
			newCanvas.setBitmap(newBitmap);
			if (cachebBitmap != null) {
				newCanvas.drawBitmap(cachebBitmap, 0, 0, null);
			} else {
				if (cachebBitmap != null && !cachebBitmap.isRecycled()) {
					System.gc();
				}
			}
			cachebBitmap = newBitmap;
			cacheCanvas = newCanvas;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				cur_x = x;
				cur_y = y;
				path.moveTo(cur_x, cur_y);
				break;

			case MotionEvent.ACTION_MOVE:
				isSign = true;
				// The previous point is the control point and the new point is the end, which
				// smooths the line between touch samples.
				path.quadTo(cur_x, cur_y, x, y);

				cur_x = x;
				cur_y = y;
				break;

			case MotionEvent.ACTION_UP:
				// A stroke only reaches the uploaded bitmap here. The reset then stops onDraw from
				// drawing it a second time.
				cacheCanvas.drawPath(path, paint);
				path.reset();
				break;
			}
			invalidate();
			return true;
		}

	}

	/**
	 * Set on confirm, then used again by the success dialog for the M361 extra and the sales-slip
	 * screen, and recycled in onDestroy.
	 */
	Bitmap bitmap;

	/**
	 * 控件的处理事件
	 * 
	 */

	class ButtonOnClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_rubbish || v.getId() == R.id.cbClean) {
				mView.clear();
				isSign = false;
			} else if (v.getId() == R.id.btn_next || v.getId() == R.id.cbConfirm) {
				// The signature is checked before the agreement checkbox, so an unsigned pad
				// always shows the sign-first message.
				if (!isSign) {
					showToastInfo(
							HandSignActivity.this,
							getResources().getString(
									R.string.msg_error_sign_first),
							Toast.LENGTH_SHORT);
				} else {
					if (!cbHint.isChecked()) {
						Toast.makeText(HandSignActivity.this, "请先勾选签名协议!",
								Toast.LENGTH_SHORT).show();
					} else {
						bitmap = mView.getCachebBitmap();
						DisplayMetrics dm = new DisplayMetrics();
						WindowManager mWindowManager = (WindowManager) getApplicationContext()
								.getSystemService(Context.WINDOW_SERVICE);
						mWindowManager.getDefaultDisplay().getMetrics(dm);
						int width = dm.widthPixels;
						int height = dm.heightPixels;
						// The target is 500 pixels wide, with the height scaled by the screen's
						// aspect ratio rather than the bitmap's. For example, 1920/1080*500 =
						// 888.9, which is truncated to 888.
						double d = (double) height / (double) width;
						d *= 500;
						int h = (int) d;
						Bitmap pressBmp = ImageUtils.resizeImage(bitmap, 500, h);

						// The doAction set here is what makes handleResult treat the next reply as
						// the upload reply.
						payInfo.setDoAction("UserSignatureUpload");
						AddHashMap("mobileNo", payInfo
								.getPhoneNum());
						AddHashMap("longitude", cityLocationInfo
								.getLon());
						AddHashMap("latitude", cityLocationInfo
								.getLat());
						AddHashMap("merchantId",
								payInfo.getMerchantId());
						AddHashMap("orderId", payInfo.getOrderId());
						// The JPEG is sent as lowercase hex, two characters per byte. The digest
						// is taken over a separate compression of the same scaled bitmap.
						AddHashMap("signPicAscii",
								bytesToHexString(getBitmapByte(pressBmp)));
						AddHashMap("picSign", CryptoUtils.getInstance()
								.EncodeDigest(getBitmapByte(pressBmp)));

						startAction(
								getResources().getString(
										R.string.msg_wait_to_load), false);
					}
				}
			}
		}

	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// This branch does not read xmlData: any reply to the upload moves straight on to the
		// payment request.
		if (payInfo.getDoAction().equals("UserSignatureUpload")) {
			try {
				isRunning = false;
				// Switching doAction first means the reply to the request below reaches the
				// result-handling branch.
				payInfo.setDoAction("JFPalCardPay");
				AddHashMap("mobileNo", payInfo.getPhoneNum());
				AddHashMap("cardInfo", payInfo.getCardNum());
				AddHashMap("cardPassword", payInfo.getCardPwd());
				AddHashMap("merchantId", payInfo.getMerchantId());
				AddHashMap("productId", payInfo.getProductId());
				AddHashMap("orderAmt",
						MoneyEncoder.encodeToPost(payInfo.getTransactAmount()));
				AddHashMap("orderId", payInfo.getOrderId());
				// posType is derived from the check_type extra read in onCreate.
				AddHashMap("posType",
						BlueSwiperActivity.getSwiperPostype(checkType));

				if (payInfo.getProductId().equals("0000000005")) {
					AddHashMap("blesstype", payInfo.getOrderRemark());
					// 中文字符串需要进行url 转码
					AddHashMap("sendword",
							URLEncoder.encode(payInfo.getComment(), "UTF-8"));
				}
				// Extra fields depend on the merchant: blesstype for 0003000015, for 0010000007
				// together with product 0000000007, and for 0014000004; cardIdx for 0002000006 and
				// 0010000006.
				if ("0003000015".equals(payInfo.getMerchantId())
						|| (payInfo.getMerchantId().equals("0010000007") && payInfo
								.getProductId().equals("0000000007"))) {
					AddHashMap("blesstype", payInfo.getBlesstype());
				} else if ("0014000004".equals(payInfo.getMerchantId())) {
					AddHashMap("blesstype", payInfo.getBlesstype());
				} else if ("0002000006".equals(payInfo.getMerchantId())) {
					AddHashMap("cardIdx", payInfo.getCardIdx());

				} else if ("0010000006".equals(payInfo.getMerchantId())) {
					AddHashMap("cardIdx", payInfo.getCardIdx());
				}
				startAction(getResources().getString(R.string.msg_wait_to_pay),
						false);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			System.out.println("进去签名");
			System.out.println("信息:" + strException);

			// With no reply object, the dialog shows strException and finishes without setting a
			// result.
			if (xmlData == null) {
				// 交易失败
				LogUtil.printInfo("HandSignActivity: null");
				new AlertDialog.Builder(HandSignActivity.this)
						.setTitle(R.string.hint_info)
						.setIcon(R.drawable.icon_failed)
						.setMessage(strException)
						.setNegativeButton(R.string.button_ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface arg0, int arg1) {
										finish();
									}
								}).show();
			} else {
				System.out.println("获取卡");
				// A reply with no result code counts as no response. It returns 112 only when the
				// caller asked for a callback.
				if (xmlData.getResultValue() == null) {

					mSettings.getInt("swiper_mode", 0);

					LogUtil.printInfo("HandSignActivity: msg_error_net_no_response");
					new AlertDialog.Builder(HandSignActivity.this)
							.setTitle(R.string.hint_info)
							.setIcon(R.drawable.icon_failed)
							.setMessage(R.string.msg_error_net_no_response)
							.setNegativeButton(R.string.button_ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											if (isTransNeedCallback) {
												setResult(112);
											}
											finish();
										}
									}).show();

				} else if (xmlData.getResultValue().equals(
						"0000")) {
					// 解析返回的打印信息
					parseSalesSlipe(mEXMLData.getPrintInfo());
					// Kept for the dialog: the reply's values are cleared once it has been handled.
					final String devPrintInfo = mEXMLData.getPrintInfo();
					// Print info feeds three things: parseSalesSlipe fills payInfo's slip fields
					// from it, devPrintInfo goes back to the caller, and slipInfo goes to the
					// sales-slip screen.
					final String slipInfo = mEXMLData.getPrintInfo2();
					LogUtil.printInfo("HandSignActivity: NET_SUCCESS");
					String dialogMessage = getString(R.string.msg_success_pay);
					// For merchant 0003000015 the message comes from RESULT_MSG in the print-info
					// JSON. If parsing fails, the dialog shows a fixed failure text even though
					// the code was 0000.
					if (payInfo.getMerchantId().equals("0003000015")) {
						try {
							String printInfo = mEXMLData.getPrintInfo();
							JSONObject jsonObj = new JSONObject(printInfo);
							dialogMessage = jsonObj.getString("RESULT_MSG");
						} catch (JSONException e) {
							System.out.println(e);
							dialogMessage = "充值失败";
						}
					} else if (payInfo.getMerchantId().equals("0014000004")) {
						// Sends the order description to YJWealthActivity through its static
						// handler.
						Message msg = YJWealthActivity.handler.obtainMessage();
						msg.obj = payInfo.getOrderDesc();
						YJWealthActivity.handler.sendMessage(msg);
					}
					new AlertDialog.Builder(HandSignActivity.this)
							.setTitle(R.string.hint_info)
							.setIcon(R.drawable.icon_success)
							.setMessage(dialogMessage)
							.setPositiveButton(R.string.button_ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// With a callback the result is 113, carrying print
											// info and the from_handsign flag when print info was
											// requested. Without a callback the result is 128.
											if (isTransNeedCallback) {
												if (isTransNeedPrintInfo) {

													Intent data = new Intent();
													// 交易流程结束，把交易成功信息返回给调用者
													data.putExtra(
															"dev_print_info",
															devPrintInfo);
													if (checkType
															.equals("M361")) {
														// For M361 the signature is scaled by
														// compressImageToScale with 20 and returned as PNG
														// bytes at quality 100 under handsign_bitmap.
														Bitmap bmp = BitmapUtils
																.compressImageToScale(
																		HandSignActivity.this.bitmap,
																		20);
														ByteArrayOutputStream baos = new ByteArrayOutputStream();
														bmp.compress(
																Bitmap.CompressFormat.PNG,
																100, baos);
														byte[] bitmapByte = baos
																.toByteArray();
														data.putExtra(
																"handsign_bitmap",
																bitmapByte);
													} else if (checkType
															.equals("TY711")) {
													}
													data.putExtra("from_handsign",
															true);
													setResult(
															113,
															data);
												} else {
													setResult(113);
												}
											} else {
												setResult(128);
											}

											// After a successful payment for merchant 0002000002
											// or 0002000006, the sales-slip screen opens with the
											// signature JPEG, the second print info and payInfo,
											// before this activity finishes.
											if (payInfo
													.getDoAction()
													.equals("JFPalCardPay")
													&& ("0002000002".equals(payInfo
															.getMerchantId()) || "0002000006"
															.equals(payInfo
																	.getMerchantId()))) {// 签名接口签名成后跳转小票界面
												Intent it = new Intent(
														HandSignActivity.this,
														ShowNewSalesSlipActivity.class);
												it.putExtra(
														"bitmap",
														getBitmapByte(HandSignActivity.this.bitmap));
												it.putExtra(
														"printInfo2",
														slipInfo);
												it.putExtra("payInfo", payInfo);
												startActivity(it);
											}
											finish();
										}
									}).show();
				} else if (xmlData.getResultValue().equals(
						"0002")
						|| xmlData.getResultValue().equals(
								"0001")) {
					// Codes 0001 and 0002 are treated as an expired login. OK opens LoginActivity
					// for a result and leaves this activity open.
					LogUtil.printInfo("HandSignActivity: AUTH_EXPIRED");
					new AlertDialog.Builder(HandSignActivity.this)
							.setTitle(R.string.hint_info)
							.setIcon(R.drawable.icon_failed)
							.setMessage(R.string.hint_auth_is_expire)
							.setPositiveButton(R.string.button_ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent it = new Intent(
													HandSignActivity.this,
													LoginActivity.class);
											startActivityForResult(it, 0);
										}
									}).show();
				} else {
					// Code 00RZ for merchant 0002000006 offers a choice: OK returns 128 and opens
					// the credit-card authorisation query, and Cancel returns 134.
					if (xmlData.getResultValue().equals("00RZ")
							&& payInfo.getMerchantId().equals("0002000006")) {
						new AlertDialog.Builder(HandSignActivity.this)
								.setTitle(R.string.hint_info)
								.setIcon(R.drawable.icon_failed)
								.setMessage(xmlData.getResultMessage())
								.setPositiveButton(
										R.string.button_ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												setResult(128);
												Intent intent = new Intent(
														HandSignActivity.this,
														QueryAuthCreditCardActivity.class);
												startActivity(intent);
												finish();
											}
										})
								.setNegativeButton(
										R.string.button_cancel,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												setResult(134);
												finish();
											}
										}).show();
					} else {
						LogUtil.printInfo("HandSignActivity: mEXMLData.getResultMessage()"
								+ xmlData.getResultMessage());
						new AlertDialog.Builder(HandSignActivity.this)
								.setTitle(R.string.hint_info)
								.setIcon(R.drawable.icon_failed)
								.setMessage(xmlData.getResultMessage())
								.setNegativeButton(R.string.button_ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {

												// Any other failure shows the server's message and
												// returns 112 with a callback or 132 without one.
												if (isTransNeedCallback) {
													setResult(112);
												} else {
													setResult(132);
												}
												finish();
											}
										}).show();
					}
				}
				// Runs after every dialog for a non-null reply has been built. Their messages were
				// read before this, and the success dialog keeps its print info in final locals.
				xmlData.cleanValue();
			}
		}
	}

	/**
	 * 解析小票打印信息
	 * 
	 * @param str
	 */
	private void parseSalesSlipe(String str) {
		// The input is a list of comma-separated items, each starting with a two-character code.
		// Only "00" items are read. The rest of each item is split on spaces, with the first token
		// as the label and the last as the value. For example, the item "00交易类型 消费" sets the
		// transaction type to "消费". Unknown labels are ignored.
		if (str != null && !str.equals("")) {
			String[] strItem = str.split(",");

			for (String strFormat : strItem) {
				String strCon1 = strFormat.substring(0, 2);
				String strCon2 = strFormat.substring(2, strFormat.length());
				if (strCon1.equals("00")) {
					String[] strName = strCon2.split(" ");
					if (strName[0].equals("终端编号")) {
						LogUtil.printInfo(strName[strName.length - 1]);
						payInfo.setTermId(strName[strName.length - 1]);
					} else if (strName[0].equals("交易流水号")) {
						LogUtil.printInfo(strName[strName.length - 1]);
						payInfo.setSystemId(strName[strName.length - 1]);
					} else if (strName[0].equals("日期")) {
						LogUtil.printInfo(strName[strName.length - 1]);
						payInfo.setTranDate(strName[strName.length - 1]);
					} else if (strName[0].equals("时间")) {
						LogUtil.printInfo(strName[strName.length - 1]);
						payInfo.setTranTime(strName[strName.length - 1]);
					} else if (strName[0].equals("持卡人卡号")) {
						LogUtil.printInfo(strName[strName.length - 1]);
						payInfo.setCardNumId(strName[strName.length - 1]);
					} else if (strName[0].equals("交易类型")) {
						LogUtil.printInfo(strName[strName.length - 1]);
						payInfo.setTranType(strName[strName.length - 1]);
					}
				}
			}
		}
	}

	public void saveMyBitmap(Bitmap mBitmap, String bitName) {
		// Writes the bitmap as a quality-100 JPEG to a fixed path on /sdcard. It returns quietly
		// if the file cannot be opened and only prints flush and close errors.
		File f = new File("/sdcard/" + bitName + ".jpg");

		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compresses to a quality-100 JPEG in memory. Each call compresses the bitmap again, so two
	 * calls can each cost a full encode.
	 */
	public byte[] getBitmapByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		try {
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	/**
	 * Returns null for a null or empty array. Otherwise the result is twice the input length.
	 */
	public String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			// Masking gives 0 to 255 for signed bytes. Padding turns 0x0A into "0a" instead of
			// "a", and -1 becomes "ff".
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}
}
