/*
 * Lets the user choose a Bluetooth or audio-jack card reader, connects to it, and runs a swipe for
 * a card payment, a balance query or a card-number query. A reader can be picked from a grid and a
 * search dialog, or connected automatically from the type and address saved after the last
 * connection. Reader callbacks arrive through ISwiper and are posted to the updateUI handler,
 * which runs MSG_PRESS_OK, then MSG_START_SWIPE or MSG_QUERY_CARDNUM, then MSG_GET_CARD_FINAL_DATA
 * and returnDataDeal. The reader driver is held in a static field, so a connection outlives one
 * instance of the screen, and payInfo's doAction selects the path at each step.
 */
package com.vallanor.impay.blueswiper;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.adapter.SwiperGridViewAdapter;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.blueswiper.BlueSwiper.BLUE_TYPES;
import com.vallanor.impay.blueswiper.BlueSwiper.TRANS_TYPE;
import com.vallanor.impay.data.DevPrintInfo;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ebusiness.BusinessWebViewActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.service.HeadsetPlugReceiver;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.CommonPayConfirmActivity;
import com.vallanor.impay.ui.rongfutong.HandSignActivity;
import com.vallanor.impay.ui.rongfutong.JfpalApplication;
import com.vallanor.impay.ui.rongfutong.LoginActivity;
import com.vallanor.impay.ui.rongfutong.MoiveActivity;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.view.GifView2;
import com.vallanor.impay.view.MyGridView;
import com.vallanor.impay.widget.keyboard.DefineKeyboardUtil;
import com.vallanor.impay.widget.keyboard.StockKeyboardView;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the click listener for the OK button and as the touch listener for the PIN field.
 */
public class BlueSwiperActivity extends BaseActivity implements OnClickListener, OnTouchListener {
	public static final String SWIPE_TRANS_NEED_CALLBACK = "swipe_trans_need_callback";
	public static final String CHECK_TYPE = "check_type";
	public static final String SWIPE_TRANS_NEED_PRINT_INFO = "swipe_trans_need_print_info";
	/**
	 * Static so that a reader connected on an earlier visit can be reused; onCreate checks its
	 * isConnected flag to skip reader selection.
	 */
	private static BlueSwiper swiper = null;
	public static BlueSwiper.BLUE_TYPES checkedType = null;
	public static boolean isDefaultBlue = true;
	/**
	 * Grid position of the last tapped Bluetooth reader; the MSG_DEV_CONNECTED_CHECK_TYPE branch
	 * marks this cell as checked once the connection succeeds.
	 */
	private static int bluePos = -1;
	private static int soundPos = -1;
	private SwiperGridViewAdapter adapterBlue;
	private SwiperGridViewAdapter adapterSound;
	private List<String> blueList;
	private List<String> soundList;
	TextView tvHint, tvSeconds;
	GifView2 gifView, gifCenter;
	ScrollView scrollViewDevices;
	RelativeLayout rel_swiper, layoutPwd, layoutAutoConnect;
	LinearLayout line_start, llBankcard;
	Button btn_ok;
	TextView tv_bankcard_balance, tv_bankcard_id, tv_balance_hint;
	EditText pinEditText;
	Button confirmButton, cancelButton;
	private Dialog dialog;
	/**
	 * Slip text, its parsed form and the signature image, filled from the signature screen's
	 * result only when the reader prints.
	 */
	private String printInfo = null;
	private DevPrintInfo info = null;
	private Bitmap handsignBmp = null;
	boolean from_handsign = false;
	/**
	 * Optional intent extra, sent as the blesstype field of a direct card payment; it stays null
	 * when the extra is absent.
	 */
	private String publicPayOrderInfo = null;
	ISwiper iSwiper = null;
	// ************************** MESSAGE WHAT CODE FIELD *************************
	private final int MSG_TEST = 1000;

	/**
	 * What-codes for updateUI; handleMessage compares msg.what against them one after another, so
	 * the values must stay distinct.
	 */
	private final int MSG_GET_CARD_FINAL_DATA = 1001;
	private final int MSG_SHOW_DIALOG = 1002;
	private final int MSG_SHOW_ERROR_DIALOG = 1003;
	private final int MSG_SHOW_SHORT_TOAST = 1004;
	private final int MSG_DEV_CONNECTED_NOT_CHECK_TYPE = 1005;
	private final int MSG_DEV_CONNECTED_CHECK_TYPE = 1006;
	private final int MSG_SHOW_BALANCE = 888;
	private final int MSG_QUERY_CARDNUM = 777;
	private final int MSG_GET_CARDNUM = 778;
	private final int MSG_DEV_PRINT = 779;
	private final int MSG_PRESS_OK = 780;
	private final int MSG_DEVICE_INITIALIZATION = 666;
	private final int MSG_SHOW_PRODIALOG = 304;
	private final int MSG_DISMISS_PRODIALOG = 303;
	private final int MSG_START_SWIPE = 1200;
	private final int MSG_SHOW_SECONDS = 800;

	/**
	 * Request code for the system Bluetooth-enable prompt; onActivityResult branches only on
	 * resultCode, so this value is never checked there.
	 */
	protected static final int REQUEST_ENABLE_BT = 2;
	/**
	 * Created by the MSG_SHOW_PRODIALOG branch and closed by the MSG_DISMISS_PRODIALOG branch of
	 * updateUI.
	 */
	ProgressDialog proDialog;

	/**
	 * Sets the payment tool and normalises doAction: BankCardNum and BankCardBalance are kept, and
	 * any other action becomes JFPalCardPay. The title follows the same choice. MSG_PRESS_OK,
	 * MSG_START_SWIPE, showLayoutSwipe and returnDataDeal all read doAction afterwards, so this
	 * must run first.
	 */
	private void setTitle() {
		payInfo.setPayTool("01");
		if (payInfo.getDoAction().equals("BankCardNum")) {
			payInfo.setDoAction("BankCardNum");
			initTitle(R.string.button_query);
		} else if (payInfo.getDoAction().equals("BankCardBalance")) {
			payInfo.setDoAction("BankCardBalance");
			initTitle(R.string.title_query_balance);
		} else {
			payInfo.setDoAction("JFPalCardPay");
			initTitle(R.string.title_pay_by_bank_card);
		}
	}

	/**
	 * Handles results from the signature, login and confirm screens. Code 113 reports success to
	 * the reader and, if the reader prints, prints the slip with the signature before closing with
	 * 128. Code 112 reports failure. Codes 128, 133 and 134 close the screen and pass the same
	 * code on; 132 just closes. Other codes, including the Bluetooth-enable result, only reach
	 * super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 113) {
			if (swiper != null)
				swiper.sendPayResult(true);
			if (data != null) {
				from_handsign = data.getBooleanExtra("from_handsign", false);
				if (from_handsign) {
					if (swiper != null && swiper.isNeedPrintInfo()) {
						// The slip text is parsed into DevPrintInfo, and the signature arrives as
						// encoded image bytes that are decoded into a Bitmap for the reader to
						// print.
						printInfo = data.getStringExtra("dev_print_info");
						info = BlueSwiper.parsePrintInfo(printInfo);
						byte bis[] = data.getByteArrayExtra("handsign_bitmap");
						handsignBmp = BitmapFactory.decodeByteArray(bis, 0, bis.length);
						swiper.printInfo(info, handsignBmp);
					}
				}
			}
			setResult(128);
			finish();
		} else if (resultCode == 112) {
			if (swiper != null)
				swiper.sendPayResult(false);
			finish();
		} else if (resultCode == 128) {
			setResult(128);
			finish();
		} else if (resultCode == 132) {
			finish();
		} else if (resultCode == 133 || resultCode == 134) {
			setResult(resultCode);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 新界面初始化
	 */
	private void initNewSwiperLayout() {
		// Grid labels come from string-array resources in resource order; each tapped cell's tag
		// string is later passed to connectSwiper as the reader name.
		blueList = getSwierList(R.array.swiper_blue);
		soundList = getSwierList(R.array.swiper_sound);
		adapterBlue = new SwiperGridViewAdapter(this, blueList);
		adapterSound = new SwiperGridViewAdapter(this, soundList);
		MyGridView girdViewBlue = (MyGridView) findViewById(R.id.girdViewBlue);
		girdViewBlue.setAdapter(adapterBlue);
		girdViewBlue.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
				// Remembered so the grid can mark this cell once the connection callback arrives.
				bluePos = pos;
				setAnimation(arg0, v, pos, v.getTag().toString(), true);
			}
		});
		MyGridView girdViewSound = (MyGridView) findViewById(R.id.girdViewSound);
		girdViewSound.setAdapter(adapterSound);
		girdViewSound.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
				soundPos = pos;
				setAnimation(arg0, v, pos, v.getTag().toString(), false);
			}
		});
	}

	/**
	 * Plays a scale animation on the tapped cell and starts connectSwiper only in onAnimationEnd,
	 * so the feedback finishes before a dialog or a new screen appears.
	 */
	private void setAnimation(final AdapterView<?> adapterView, final View view, final int pos, final String name,
			final boolean isBlue) {
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.scale1);
		adapterView.postInvalidate();
		view.startAnimation(shake);
		shake.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				connectSwiper(pos, name, isBlue);
			}
		});
	}

	BlueSwiperConnectDeviceAdater adaterConnect;
	Dialog dialogConnect;
	/**
	 * Device objects from the latest scan. A tap on row N of the connect dialog connects
	 * devList.get(N), so this list must keep the adapter's order; onReturnScanDevices gives both
	 * the same list object.
	 */
	List devList = new ArrayList();

	/**
	 * Builds the full-screen device chooser once and reuses it, but gives it a new, empty adapter
	 * on every call, then starts a scan for the chosen type. Setting isCheckedType sends later
	 * scan results to this list and makes a later connection take the manual-selection path
	 * instead of auto-connect.
	 */
	private void showConnectDialog(final BLUE_TYPES type) {
		adaterConnect = new BlueSwiperConnectDeviceAdater(this, type, new ArrayList());
		if (dialogConnect == null) {
			dialogConnect = new Dialog(this, R.style.Dialog_Fullscreen);
			dialogConnect.setContentView(R.layout.bluetooth_connect_dialog);
			dialogConnect.setCancelable(true);
		}
		RelativeLayout layout = (RelativeLayout) dialogConnect.findViewById(R.id.relativeLayout1);
		gifView = (GifView2) dialogConnect.findViewById(R.id.gifView);
		// Resets the background and restarts the searching animation each time the dialog opens.
		gifView.setBackgroundResource(0);
		gifView.setMovieResource(R.drawable.gif_blue);
		gifView.setPaused(false);
		ListView lv = (ListView) dialogConnect.findViewById(R.id.devList);
		lv.setAdapter(adaterConnect);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					gifView.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// tvHint is looked up only on the first row tap; closeConnectDialog hides it only
				// when this has happened.
				tvHint = (TextView) dialogConnect.findViewById(R.id.tvHint);
				tvHint.setVisibility(View.VISIBLE);
				connectBlueDev(position);
			}
		});
		((TextView) dialogConnect.findViewById(R.id.tv_title)).setText("请选择");
		// The back button stops the scan and then dismisses the chooser.
		dialogConnect.findViewById(R.id.btn_pre).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				stopBlueSearch(type);
				closeConnectDialog();
			}
		});
		dialogConnect.show();
		// The scan starts after show(); startBlueSearchDevice replaces the static swiper through
		// initSwiper.
		startBlueSearchDevice(type);
		isCheckedType = true;
	}

	/**
	 * Ignores taps until a scan has delivered a non-empty list.
	 */
	private void connectBlueDev(int position) {
		if (devList.size() > 0) {
			swiper.connectDevice(devList.get(position));
		}
	}

	private void stopBlueSearch(BlueSwiper.BLUE_TYPES type) {
		swiper.stopSearch();
	}

	/**
	 * Gets the driver for this type from SwiperFactory, initialises it with the application
	 * context, and installs the ISwiper callbacks. The callbacks pass UI work to updateUI or
	 * runOnUiThread. Calling this again replaces the static swiper for every instance of the
	 * screen.
	 */
	private void initSwiper(BLUE_TYPES type) {
		swiper = SwiperFactory.getInstance(type);
		swiper.initializeSwiper(getApplicationContext(), type);
		swiper.setContext(this);
		swiper.mISwiper = new ISwiper() {

			@Override
			public void onReturnDisConnected() {
			}

			@Override
			public void onReturnScanDevices(final List list, List addrList) {
				if (isCheckedType) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (list != null && list.size() > 0) {
								devList = list;
								adaterConnect.setList(devList);
								adaterConnect.notifyDataSetChanged();
							}
						}
					});
				} else {
					// Auto mode acts only when both a reader type and an address were saved.
					if (!TextUtils.isEmpty(blueType) && !TextUtils.isEmpty(defaultBlueDevName)) {
						devList = list;
						int pos = -1;
						List<String> addrStrList = addrList;
						if (addrStrList != null && addrStrList.size() > 0) {
							if (addrStrList.contains(defaultBlueDevName)) {
								pos = addrStrList.indexOf(defaultBlueDevName);
							}
						}
						if (pos != -1) {
							swiper.connectDevice(devList.get(pos));
						}
					}
				}
			}

			@Override
			public void onReturnConnected(String type, String devAddress) {
				if (!TextUtils.isEmpty(type)) {
					mSettings.edit().putString("blue_swiper_type", type).commit();
				}
				if (!TextUtils.isEmpty(devAddress)) {
					mSettings.edit().putString("defalt_blue_dev_name", devAddress).commit();
				}
				if (isCheckedType) {
					updateUI.sendEmptyMessage(MSG_DEV_CONNECTED_CHECK_TYPE);
				} else {
					updateUI.sendEmptyMessage(MSG_DEV_CONNECTED_NOT_CHECK_TYPE);
				}
			}

			@Override
			public void onReturnToastMessage(String toastInfo) {
				// Posted because updateUI was created with the activity on the main thread, which
				// is where the toast or dialog must be shown.
				updateUI.sendMessage(updateUI.obtainMessage(MSG_SHOW_SHORT_TOAST, toastInfo));
			}

			@Override
			public void onReturnShowProDialog(String dialogInfo) {
			}

			@Override
			public void onRetuenCloseProDialog() {
			}

			@Override
			public void onReturnErrorMessage(String errorMessage) {
				updateUI.sendMessage(updateUI.obtainMessage(MSG_SHOW_ERROR_DIALOG, errorMessage));
			}

			@Override
			public void onReturnCardInfo(final String cardInfos, String cardNum) {
				maskedPAN = cardNum;
				if (swiper.hasKeyboard) {
					if (!TextUtils.isEmpty(cardInfos)) {
						payInfo.setCardId(payInfo.getOrderId());
						payInfo.setCardNum(cardInfos);
						updateUI.sendMessage(updateUI.obtainMessage(MSG_GET_CARD_FINAL_DATA, null));
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								errShuaka("刷卡器数据错误!");
							}
						});
					}
				} else if (swiper != null && swiper.isNotNeedPwdLayout) {
					if (!TextUtils.isEmpty(cardInfos)) {
						payInfo.setCardPwd(swiper.pwdLayoutStr);
						payInfo.setCardId(payInfo.getOrderId());
						payInfo.setCardNum(cardInfos);
						updateUI.sendMessage(updateUI.obtainMessage(MSG_GET_CARD_FINAL_DATA, null));
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								errShuaka("刷卡器数据错误!");
							}
						});
					}
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							layoutPwd.setVisibility(View.VISIBLE);
							// The listeners are set again every time card data arrives, so confirm
							// always submits the latest cardInfos.
							confirmButton.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									String pin = pinEditText.getText().toString();
									int len = pin.length();
									// The PIN must be empty or exactly six characters. For
									// example, four digits show the mismatch toast and keep the
									// panel open, while an empty PIN is stored as an empty
									// password.
									if (len == 0 || len == 6) {
										if (!TextUtils.isEmpty(cardInfos)) {
											payInfo.setCardPwd(pin);
											payInfo.setCardId(payInfo.getOrderId());
											payInfo.setCardNum(cardInfos);
											updateUI.sendMessage(updateUI.obtainMessage(MSG_GET_CARD_FINAL_DATA, null));
										} else {
											errShuaka("刷卡器数据错误!");
										}
									} else {
										showToastInfo(BlueSwiperActivity.this,
												getResources().getString(R.string.msg_error_bank_pwd_not_match),
												Toast.LENGTH_SHORT);
									}
								}
							});
							cancelButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();
								}
							});
						}
					});
				}
			}

			@Override
			public void onReturnCardNum(String cardNum) {
				String num = "";
				if (!TextUtils.isEmpty(cardNum)) {
					num = cardNum;
				}
				if (swiper != null && swiper.mTransType != null && swiper.mTransType == BlueSwiper.TRANS_TYPE.QUERY_CARDNUM)
				{
					updateUI.sendMessage(updateUI.obtainMessage(MSG_GET_CARDNUM, num));
				}
			}

		};
	}

	/**
	 * initSwiper must run before searchDevice, because it creates the swiper that the search runs
	 * on.
	 */
	private void startBlueSearchDevice(BlueSwiper.BLUE_TYPES type) {
		showShortToast("搜索中,请稍后...");
		adaterConnect.clearList();
		initSwiper(type);
		swiper.searchDevice();
	}

	/**
	 * Hides the animation and hint so the reused dialog opens without them next time, then
	 * dismisses it. Does nothing if the dialog is not showing.
	 */
	private void closeConnectDialog() {
		if (dialogConnect != null && dialogConnect.isShowing()) {
			if (gifView != null && gifView.getVisibility() == View.VISIBLE) {
				gifView.setVisibility(View.GONE);
			}
			if (tvHint != null && tvHint.getVisibility() == View.VISIBLE) {
				tvHint.setVisibility(View.GONE);
			}
			dialogConnect.dismiss();
		}
	}

	/**
	 * False until the manual chooser has been opened; the scan and connect callbacks read it to
	 * choose between manual and auto-connect handling.
	 */
	boolean isCheckedType = false;
	/**
	 * Set when auto-connect succeeds; the countdown shows the failure dialog at zero only while
	 * this is still false.
	 */
	boolean isAutoConnectSuccess = false;

	/**
	 * For Bluetooth names, a Bluetooth adapter must exist and be switched on. If it is off, the
	 * system enable prompt is shown and the user must tap again after returning. With no reader
	 * connected, the name is mapped to a reader type and the chooser opens; an unlisted name does
	 * nothing. With a reader already connected, only the grid selection changes. Audio-jack names
	 * store a swiper mode and hand over to the confirm screen.
	 */
	public void connectSwiper(int pos, String name, boolean isBlue) {
		if (isBlue) {
			final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter == null) {
				showToast("没有找到蓝牙硬件或驱动!");
			} else {
				if (!adapter.isEnabled()) {
					Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
				} else {
					if (swiper == null || !swiper.isConnected) {
						// Q5(27) and P27 both map to P27, and P8 and P84 both map to P84.
						if (name.equals("Q5(27)") || name.equals("P27")) {
							showConnectDialog(BlueSwiper.BLUE_TYPES.P27);
						} else if (name.equals("P8") || name.equals("P84")) {
							showConnectDialog(BlueSwiper.BLUE_TYPES.P84);
						} else if (name.equals("ANF01")) {
							showConnectDialog(BlueSwiper.BLUE_TYPES.ANF01);
						} else if (name.equals("G30")) {
							showConnectDialog(BlueSwiper.BLUE_TYPES.G30);
						} else if (name.equals("A80")) {
							showConnectDialog(BlueSwiper.BLUE_TYPES.A80);
						} else if (name.equals("M60")) {
							showConnectDialog(BlueSwiper.BLUE_TYPES.M60);
						} else if (name.equals("TY633")) {
							showConnectDialog(BlueSwiper.BLUE_TYPES.TY633);
						} else if (name.equals("TY711")) {
							showConnectDialog(BlueSwiper.BLUE_TYPES.TY711);
						} else if (name.equals("TYH711")) {
							showConnectDialog(BlueSwiper.BLUE_TYPES.TYH711);
						} else if (name.equals("ME15C")) {
							showConnectDialog(BlueSwiper.BLUE_TYPES.ME15C);
						} else if (name.equals("ME30")) {
							showConnectDialog(BlueSwiper.BLUE_TYPES.ME30);
						} else if (name.equals("M188")) {
							showConnectDialog(BlueSwiper.BLUE_TYPES.M188);
						} else if (name.equals("M360")) {
							showConnectDialog(BlueSwiper.BLUE_TYPES.M360);
						} else if (name.equals("M198")) {
							showConnectDialog(BlueSwiper.BLUE_TYPES.M198);
						} else if (name.equals("M361")) {
							showConnectDialog(BlueSwiper.BLUE_TYPES.M361);
						}else if (name.equals("ZF200")) {
							showConnectDialog(BlueSwiper.BLUE_TYPES.ZF200);
						}else if (name.equals("MF60")) {
							showConnectDialog(BlueSwiper.BLUE_TYPES.MF60);
						}
					} else {
						adapterBlue.setCheckedPos(pos);
					}
				}
			}
		} else {
			// NoDeviceInfo toasts and returns true when HeadsetPlugReceiver.isCheckDevice is
			// false, and then nothing is stored or started.
			if (!NoDeviceInfo()) {
				// A-M1 and A-M2 share mode 3002. An unlisted name leaves the stored mode unchanged
				// but still goes on to the confirm screen.
				if (name.equals("B-I型")) {
					mSettings.edit().putInt("swiper_mode", 3005).commit();
				} else if (name.equals("B-S型")) {
					mSettings.edit().putInt("swiper_mode", 3003).commit();
				} else if (name.equals("A-S型")) {
					mSettings.edit().putInt("swiper_mode", 3001).commit();
				} else if (name.equals("R-S型")) {
					mSettings.edit().putInt("swiper_mode", 3004).commit();
				} else if (name.equals("A-M1型")) {
					mSettings.edit().putInt("swiper_mode", 3002).commit();
				} else if (name.equals("A-M2型")) {
					mSettings.edit().putInt("swiper_mode", 3002).commit();
				}
				// The current payInfo is handed on, and this screen finishes right after starting
				// the confirm screen.
				Intent it = new Intent(this, CommonPayConfirmActivity.class);
				it.putExtra("payInfo", payInfo);
				startActivityForResult(it, 0);
				finish();
			}
		}
	}

	/**
	 * Copies a string-array resource into a mutable list in resource order, which is also the grid
	 * order.
	 */
	private List<String> getSwierList(int arrays_id) {
		List<String> list = new ArrayList<String>();
		String[] page = getResources().getStringArray(arrays_id);
		for (int i = 0; i < page.length; i++) {
			list.add(page[i]);
		}
		return list;
	}

	private void showShortToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 初始化密码布局
	 */
	private void initPwdLayout() {
		layoutPwd = (RelativeLayout) findViewById(R.id.layoutPwd);
		pinEditText = (EditText) this.findViewById(R.id.pinEditText);
		confirmButton = (Button) this.findViewById(R.id.confirmButton);
		cancelButton = (Button) this.findViewById(R.id.cancelButton);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.pinEditText:
			JfpalApplication.mDefineKeyboardUtil = new DefineKeyboardUtil(getApplicationContext(), pinEditText,
					(StockKeyboardView) findViewById(R.id.keyboard_view));
			break;
		default:
			break;
		}
		JfpalApplication.mDefineKeyboardUtil.showKeyboard();
		return false;
	}

	/**
	 * 控制自定义键盘显示
	 */
	private void setDefineKeyboard() {
		// Clears any keyboard left in the application-wide field, so a keyboard bound to this
		// screen's PIN field is created on the first touch.
		JfpalApplication.mDefineKeyboardUtil = null;
		pinEditText.setOnTouchListener(this);
		hideInputType();
	}

	@Override
	public void onBackPressed() {
		if (JfpalApplication.mDefineKeyboardUtil != null && JfpalApplication.mDefineKeyboardUtil.isShowKeyboard()) {
			JfpalApplication.mDefineKeyboardUtil.hideKeyboard();
		} else {
			finish();
		}
	}

	private void initDialog() {
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.bbpos_blue_pin_dialog);
		dialog.setTitle(getString(R.string.enter_pin));
		dialog.setCancelable(false);
		pinEditText = (EditText) dialog.findViewById(R.id.pinEditText);
	}

	/**
	 * Stops the system soft keyboard from appearing for the PIN field so only the custom one is
	 * used. On API 10 and below the input type is set to none. On newer releases the window hides
	 * the IME and setShowSoftInputOnFocus(false) is called through reflection, and a failure there
	 * is only logged.
	 */
	private void hideInputType() {
		if (Build.VERSION.SDK_INT <= 10) { // below Android 3.0
			pinEditText.setInputType(InputType.TYPE_NULL);
		} else {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				final Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus",
						new Class[] { boolean.class });
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(pinEditText, Boolean.FALSE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reader type name and address saved by the last successful connection; onCreate attempts
	 * auto-connect only when blueType is non-empty.
	 */
	String blueType = "";
	String defaultBlueDevName = "";

	/**
	 * setTitle runs first so doAction is normalised before showLayoutSwipe reads it; the swipe
	 * hint image then starts its frame animation.
	 */
	private void initViews() {
		setTitle();
		layoutAutoConnect = (RelativeLayout) findViewById(R.id.layoutAutoConnect);
		gifCenter = (GifView2) findViewById(R.id.gifCenter);
		tvSeconds = (TextView) findViewById(R.id.tvSeconds);
		scrollViewDevices = (ScrollView) findViewById(R.id.scrollViewDevices);
		rel_swiper = (RelativeLayout) findViewById(R.id.rel_swiper);
		line_start = (LinearLayout) findViewById(R.id.line_start);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		llBankcard = (LinearLayout) findViewById(R.id.llBankcard);
		tv_bankcard_balance = (TextView) findViewById(R.id.tv_bankcard_balance);
		tv_bankcard_id = (TextView) findViewById(R.id.tv_bankcard_id);
		tv_balance_hint = (TextView) findViewById(R.id.tv_balance_hint);
		ImageView imageView = (ImageView) findViewById(R.id.image);
		imageView.setBackgroundResource(R.drawable.frame);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
		animationDrawable.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blue_swiper);
		blueType = mSettings.getString("blue_swiper_type", "");
		defaultBlueDevName = mSettings.getString("defalt_blue_dev_name", "");
		payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");
		try {
			publicPayOrderInfo = getIntent().getStringExtra("public_pay_order_info");
		} catch (Exception e) {
			publicPayOrderInfo = null;
		}
		// 初始化网络模块
		initNetwork();

		// Computed once here and passed to startSwipe for every swipe on this screen.
		price = MoneyEncoder.delSymbolPoint(payInfo.getTransactAmount());
		printLogWithArrows("price=", price);

		initNewSwiperLayout();// 初始化新界面
		initViews();
		initPwdLayout();
		setDefineKeyboard();

		if (swiper != null && swiper.isConnected) {
			// initSwiper is run again with the stored type so the context and callbacks point at
			// this instance.
			initSwiper(BlueSwiper.devType);
			showLayoutSwipe(0);
		} else {
			if (TextUtils.isEmpty(blueType)) {
				showLayoutSwipe(3);
			} else {
				// getDefalutBlueType returns null for a saved name that matches no BLUE_TYPES
				// constant.
				initSwiper(getDefalutBlueType(blueType));
				swiper.searchDevice();
				showLayoutSwipe(4);
				autoTimer = new Timer();
				autoTask = new AutoConnectTimerTask();
				// First tick after one second, then one every second. Each tick lowers seconds and
				// posts MSG_SHOW_SECONDS, so the failure check comes after about ten seconds.
				autoTimer.scheduleAtFixedRate(autoTask, 1000, 1000);
			}
		}
	}

	AutoConnectTimerTask autoTask = null;
	Timer autoTimer = null;
	int seconds = 10;

	/**
	 * Runs on the Timer's own thread, so it only changes the counter and leaves the text update to
	 * updateUI.
	 */
	class AutoConnectTimerTask extends TimerTask {
		@Override
		public void run() {
			seconds--;
			updateUI.sendEmptyMessage(MSG_SHOW_SECONDS);
		}
	}

	@Override
	protected void onDestroy() {
		JfpalApplication.mDefineKeyboardUtil = null;
		System.out.println("OnDestroy!");
		try {
			if (swiper != null) {
				swiper.cancelSwipe();
			}
			cancelProgressDialog();
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			if (dialogConnect != null) {
				dialogConnect.dismiss();
				dialogConnect = null;
			}
			if (dialogAutoConnect != null) {
				dialogAutoConnect.dismiss();
				dialogAutoConnect = null;
			}
			if (autoTask != null) {
				autoTask.cancel();
			}
			if (autoTimer != null) {
				autoTimer.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Switches between five mutually exclusive panels: 0 is the start prompt (with the balance
	 * hint for balance queries), 1 the swipe animation, 2 the card and balance result, 3 the
	 * reader grid, and 4 the auto-connect animation. Any other value changes nothing.
	 */
	private void showLayoutSwipe(int i) {
		switch (i) {
		case 0:
			rel_swiper.setVisibility(View.GONE);
			llBankcard.setVisibility(View.GONE);
			scrollViewDevices.setVisibility(View.GONE);
			line_start.setVisibility(View.VISIBLE);
			layoutAutoConnect.setVisibility(View.GONE);
			if ("BankCardBalance".equals(payInfo.getDoAction())) {
				tv_balance_hint.setVisibility(View.VISIBLE);
			} else {
				tv_balance_hint.setVisibility(View.GONE);
			}
			break;
		case 1:// 播放动画
			line_start.setVisibility(View.GONE);
			llBankcard.setVisibility(View.GONE);
			scrollViewDevices.setVisibility(View.GONE);
			rel_swiper.setVisibility(View.VISIBLE);
			layoutAutoConnect.setVisibility(View.GONE);
			break;
		case 2:
			line_start.setVisibility(View.GONE);
			rel_swiper.setVisibility(View.GONE);
			scrollViewDevices.setVisibility(View.GONE);
			llBankcard.setVisibility(View.VISIBLE);
			layoutAutoConnect.setVisibility(View.GONE);
			break;
		case 3:// 显示刷卡器选择
			line_start.setVisibility(View.GONE);
			rel_swiper.setVisibility(View.GONE);
			llBankcard.setVisibility(View.GONE);
			scrollViewDevices.setVisibility(View.VISIBLE);
			layoutAutoConnect.setVisibility(View.GONE);
			break;
		case 4:
			line_start.setVisibility(View.GONE);
			rel_swiper.setVisibility(View.GONE);
			llBankcard.setVisibility(View.GONE);
			scrollViewDevices.setVisibility(View.GONE);
			layoutAutoConnect.setVisibility(View.VISIBLE);
			gifCenter.setBackgroundResource(0);
			gifCenter.setMovieResource(R.drawable.gif_blue);
			gifCenter.setPaused(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			updateUI.sendEmptyMessage(MSG_PRESS_OK);
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(String errorCode, String errorMsg) {
		handleErrorMsg(errorMsg);
		super.onError(errorCode, errorMsg);
	}

	/**
	 * Error dialog whose OK closes the screen; it is skipped while the activity is finishing.
	 */
	private void errShuaka(String msg) {
		if (!isFinishing()) {
			new AlertDialog.Builder(this).setTitle(R.string.hint_info).setIcon(R.drawable.icon_failed).setMessage(msg)
					.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();
		}
	}

	/**
	 * Like errShuaka, but on OK it first reports a failed result to the reader when the driver
	 * expects the transaction outcome.
	 */
	private void handleErrorMsg(String errorMsg) {
		if (!isFinishing()) {
			new AlertDialog.Builder(this).setTitle(R.string.hint_info).setIcon(R.drawable.icon_failed).setMessage(errorMsg)
					.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (swiper != null && swiper.isTransFinishedNeedToDealWith()) {
								swiper.sendPayResult(false);
							}
							finish();
						}
					}).show();
		}
	}

	/**
	 * Sends the swiped card on once its data has arrived. A balance query sends the card data,
	 * PIN, order id and reader posType. Payments for product 0000000005 and the listed merchant
	 * ids go to the signature screen, with reader flags. All other payments post a card payment
	 * directly. Server replies come back through handleResult.
	 */
	private void returnDataDeal() {
		payInfo.setCardId(payInfo.getOrderId());
		if (payInfo.getDoAction().equals("BankCardBalance")) {
			balance = "";
			LogUtil.printInfo("支付BankCardBalance");
			payInfo.setDoAction("BankCardBalance");
			AddHashMap("mobileNo", payInfo.getPhoneNum());
			AddHashMap("cardInfo", payInfo.getCardNum());
			AddHashMap("cardPassword", payInfo.getCardPwd());
			AddHashMap("orderId", payInfo.getOrderId());
			if (swiper != null && swiper.devType != null) {
				// The driver type is turned into the posType code carried by the request; a null
				// type sends an empty string.
				AddHashMap("posType", getSwiperPostype(swiper.devType));
			} else {
				AddHashMap("posType", "");
			}
			startAction(getResources().getString(R.string.msg_wait_to_query_balance), false);
		} else {
			if (payInfo.getProductId().equals("0000000005")) {
				Intent it = new Intent(this, HandSignActivity.class);
				it.putExtra("payInfo", payInfo);
				startActivityForResult(it, 0);
			} else if (payInfo.getMerchantId().equals("0002000002") || payInfo.getMerchantId().equals("0014000004")
					|| payInfo.getMerchantId().equals("0002000006") || payInfo.getMerchantId().equals("0004000007")
					|| (payInfo.getMerchantId().equals("0010000007") && payInfo.getProductId().equals("0000000007"))
					|| payInfo.getMerchantId().equals("0010000006")|| (payInfo.getMerchantId().equals("0003000015") && "JFPalCardPay".equals(payInfo.getDoAction()))) {
				Intent it = new Intent(this, HandSignActivity.class);
				// The TY711, callback and print flags are passed to the signature screen; its
				// result code then comes back to onActivityResult, which reports success or
				// failure to the reader.
				if (swiper != null && swiper.devType != null && swiper.devType.equals(BlueSwiper.BLUE_TYPES.TY711))
					it.putExtra("from_ty711", true);
				if (swiper != null && swiper.isTransFinishedNeedToDealWith())
					it.putExtra(SWIPE_TRANS_NEED_CALLBACK, true);
				if (swiper != null && swiper.isNeedPrintInfo()) {
					it.putExtra(SWIPE_TRANS_NEED_PRINT_INFO, true);
				}
				it.putExtra(CHECK_TYPE, swiper.getStringType());
				it.putExtra("payInfo", payInfo);
				startActivityForResult(it, 0);
			} else {
				payInfo.setDoAction("JFPalCardPay");// 银行卡消费
				AddHashMap("mobileNo", payInfo.getPhoneNum());
				AddHashMap("cardInfo", payInfo.getCardNum());
				AddHashMap("cardPassword", payInfo.getCardPwd());
				AddHashMap("merchantId", payInfo.getMerchantId());
				AddHashMap("productId", payInfo.getProductId());
				// The displayed amount is re-encoded for posting by MoneyEncoder.encodeToPost.
				AddHashMap("orderAmt", MoneyEncoder.encodeToPost(payInfo.getTransactAmount()));
				AddHashMap("orderId", payInfo.getOrderId());
				AddHashMap("blesstype", publicPayOrderInfo);
				startAction(getResources().getString(R.string.msg_wait_to_pay), false);
			}
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		if (payInfo.getDoAction().equals("BankCardBalance")) {
			showLayoutSwipe(2);
			tv_bankcard_id.setText(MessageFormat.format(getResources().getString(R.string.text_param1), maskedPAN));
			tv_bankcard_balance.setText(MessageFormat.format(getResources().getString(R.string.text_param1),
					MoneyEncoder.decodeFormat(xmlData.getBalanceValue())));
			if (swiper != null && swiper.isTransFinishedNeedToDealWith())
				swiper.sendPayResult(true);
			if (swiper != null && swiper.devType != null && swiper.devType.equals(BlueSwiper.BLUE_TYPES.G30)) {
				String balance = MoneyEncoder.transferToYuan(xmlData.getBalanceValue());
				swiper.displayBalance(balance);
			}
		} else {
			if (payInfo.getDoAction().equals("JFPalCardPay") && payInfo.getMerchantId().equals("0002000002")) {
				// mEXMLData and strException are inherited; a non-empty strException means the
				// request failed, and its text is shown instead.
				if (mEXMLData != null && strException.equals("")) {
					if (mEXMLData.getResultValue() == null) {
						if (swiper != null && swiper.isTransFinishedNeedToDealWith())
							swiper.sendPayResult(false);
						showToast(getResources().getString(R.string.msg_error_net_no_response));
					} else if (mEXMLData.getResultValue().equals("0000")) {
						showOtherPaySuccess(xmlData);
					} else if (mEXMLData.getResultValue().equals("0002")
							|| mEXMLData.getResultValue().equals("0001")) {
						showOtherPayFaile(xmlData);
					} else {
						if (swiper != null && swiper.isTransFinishedNeedToDealWith())
							swiper.sendPayResult(false);
						showToast(getResources().getString(R.string.msg_error) + mEXMLData.getResultMessage());
					}
					// Clears the reply after use so the next request starts from empty values.
					mEXMLData.cleanValue();
				} else {
					showToast(strException);
				}
			} else {
				showOtherPaySuccess(xmlData);
			}
		}
	}

	/**
	 * Shows the expired-authorisation message and opens the login screen on OK, while this screen
	 * stays open.
	 */
	private void showOtherPayFaile(final EpaymentXMLData xmlData) {
		if (!isFinishing()) {
			new AlertDialog.Builder(this).setTitle(R.string.hint_info).setIcon(R.drawable.icon_failed)
					.setMessage(R.string.hint_auth_is_expire)
					.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent it = new Intent(BlueSwiperActivity.this, LoginActivity.class);
							startActivityForResult(it, 0);
						}
					}).show();
		}
	}

	/**
	 * On OK, sets result 129, passes the slip text to the movie or mall screen chosen by merchant
	 * id, then finishes.
	 */
	private void showOtherPaySuccess(final EpaymentXMLData xmlData) {
		// Kept for the dialog: the reply's values are cleared once it has been handled.
		final String moviePrintInfo = xmlData.getPrintInfo();
		if (!isFinishing()) {
			new AlertDialog.Builder(this).setTitle(R.string.hint_info).setIcon(R.drawable.icon_success)
					.setMessage(xmlData.getResultMessage())
					.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							setResult(129);
							moiveOrEshop(moviePrintInfo);
							finish();
						}
					}).show();
		}
	}

	/**
	 * 将支付结果通知电影票或商城页面
	 */
	private void moiveOrEshop(String printInfo) {
		// Reaches the other screens through their static handlers, which must be set when this
		// runs. The movie screen gets the slip text and the mall screen gets the order description
		// and amount; merchant 0008000001 does nothing.
		if (payInfo.getMerchantId().equals("0005000001")) {
			Message msg = MoiveActivity.handler.obtainMessage();
			msg.obj = printInfo;
			MoiveActivity.handler.sendMessage(msg);
		} else if (payInfo.getMerchantId().equals("0008000001")) {
		} else if (payInfo.getMerchantId().equals("0014000007")) {// 移动商城
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("parorderId", payInfo.getOrderDesc());
			bundle.putString("amount", payInfo.getTransactAmount());
			msg.setData(bundle);
			BusinessWebViewActivity.handler.sendMessage(msg);
		}
	}

	/**
	 * Returns true and shows a long toast when no audio-jack reader is detected.
	 */
	private boolean NoDeviceInfo() {
		if (!HeadsetPlugReceiver.isCheckDevice) {
			showToastInfo(this, "请插入刷卡设备", Toast.LENGTH_LONG);
			return true;
		}
		return false;
	}

	Dialog dialogAutoConnect = null;

	/**
	 * Built once and shown again on later calls. Cancel ends the screen and confirm falls back to
	 * the manual reader grid. It is not cancelable, so the user must choose one button.
	 */
	private void showAutoConnectFailedDialog() {
		if (dialogAutoConnect == null) {
			dialogAutoConnect = new AlertDialog.Builder(BlueSwiperActivity.this).setTitle("友情提示").setMessage("请确认已打开刷卡器\n并选择正确的刷卡器类型")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialogAutoConnect.dismiss();
							finish();
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialogAutoConnect.dismiss();
							showLayoutSwipe(3);
						}
					}).setCancelable(false).create();
			dialogAutoConnect.show();
		} else {
			dialogAutoConnect.show();
		}
	}

	/**
	 * Exact, case-sensitive match of the saved name against the enum constant names. For example,
	 * "P27" gives P27, while "p27" gives null.
	 */
	BLUE_TYPES getDefalutBlueType(String blueType) {
		BLUE_TYPES blueTypes = null;
		for (BLUE_TYPES b : BLUE_TYPES.values()) {
			if (b.name().equals(blueType)) {
				blueTypes = b;
				break;
			}
		}
		return blueTypes;
	}

	/**
	 * Masked card number from the last onReturnCardInfo, shown on the balance panel.
	 */
	String maskedPAN = "";
	String balance = "";
	String price = "";
	// ******************************** UpdateUI define Handler ********************************
	public Handler updateUI = new Handler() {
		// Runs on the main thread, where the handler was created with the activity, and drives the
		// swipe in posted steps. A connection or the OK button leads to MSG_PRESS_OK, which shows
		// the swipe animation and posts MSG_QUERY_CARDNUM or MSG_START_SWIPE; card data returns as
		// MSG_GET_CARDNUM or MSG_GET_CARD_FINAL_DATA. Posting instead of calling directly lets
		// each step run after the current callback returns.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_DEV_CONNECTED_NOT_CHECK_TYPE) {
				// On the auto-connect path, the countdown is stopped so it cannot raise the
				// failure dialog, and the swipe starts at once.
				isAutoConnectSuccess = true;
				if (autoTask != null) {
					autoTask.cancel();
				}
				updateUI.sendEmptyMessage(MSG_PRESS_OK);
			} else if (msg.what == MSG_DEV_CONNECTED_CHECK_TYPE) {
				adapterBlue.setCheckedPos(bluePos);
				adapterBlue.notifyDataSetChanged();
				closeConnectDialog();
				// On the manual path, the swipe starts one second after the chooser closes instead
				// of at once.
				updateUI.sendEmptyMessageDelayed(MSG_PRESS_OK, 1000);
			} else if (msg.what == MSG_PRESS_OK) {
				showLayoutSwipe(1);
				// 判断是否查卡号
				if (payInfo.getDoAction().equals("BankCardNum")) {
					updateUI.sendEmptyMessage(MSG_QUERY_CARDNUM);
				} else {
					updateUI.sendEmptyMessage(MSG_START_SWIPE);
				}
			} else if (msg.what == MSG_QUERY_CARDNUM) {
				// The transaction type is set before the request so that onReturnCardNum accepts
				// the reply.
				swiper.mTransType = TRANS_TYPE.QUERY_CARDNUM;
				swiper.getCardNo();
			} else if (msg.what == MSG_GET_CARDNUM) {
				updateUI.sendEmptyMessage(MSG_DISMISS_PRODIALOG);
				String cardNum = (String) msg.obj;
				Intent intent = new Intent();
				intent.putExtra("result", cardNum);
				// Returns the card number to the caller under the result extra, with result code
				// 129.
				setResult(129, intent);
				finish();
			} else if (msg.what == MSG_START_SWIPE) {
				// A trace number is taken from CryptoUtils and stored in payInfo; the order id,
				// that trace number and the amount go to the reader.
				CryptoUtils.getInstance().setTransLogUpdate(false);
				payInfo.setTransLogNo(CryptoUtils.getInstance().getTransLogNo());
				String s1 = payInfo.getOrderId();
				String s2 = CryptoUtils.getInstance().getTransLogNo();
				System.out.println("--->getOrderId(): " + s1 + " *** getTransLogNo(): " + s2);
				if (payInfo.getDoAction().equals("BankCardBalance")) {
					// QUERY_BALANCE or PAY tells the driver which transaction to run.
					swiper.mTransType = TRANS_TYPE.QUERY_BALANCE;
				} else {
					swiper.mTransType = TRANS_TYPE.PAY;
				}
				try {
					swiper.startSwipe(s1, s2, price);
				} catch (Exception e) {
					e.printStackTrace();
					// If the swipe fails to start, an error dialog appears whose OK returns to the
					// start panel so the user can try again.
					updateUI.sendMessage(updateUI.obtainMessage(MSG_SHOW_ERROR_DIALOG, "交易异常"));
				}
			} else if (msg.what == MSG_GET_CARD_FINAL_DATA) {
				updateUI.sendEmptyMessage(MSG_DISMISS_PRODIALOG);
				// The PIN panel and custom keyboard are hidden before the card data is handed on.
				layoutPwd.setVisibility(View.GONE);
				if (null != JfpalApplication.mDefineKeyboardUtil
						&& JfpalApplication.mDefineKeyboardUtil.isShowKeyboard()) {
					JfpalApplication.mDefineKeyboardUtil.hideKeyboard();
				}
				returnDataDeal();
			} else if (msg.what == MSG_SHOW_PRODIALOG) {
				// msg.obj must carry the message text; each of these messages creates a new
				// ProgressDialog.
				proDialog = ProgressDialog.show(BlueSwiperActivity.this, null, msg.obj.toString());
			} else if (msg.what == MSG_DISMISS_PRODIALOG) {
				if (proDialog != null && proDialog.isShowing()) {
					proDialog.dismiss();
				}
			} else if (msg.what == MSG_SHOW_ERROR_DIALOG) {
				try {
					// Any exception while showing this dialog is ignored.
					new AlertDialog.Builder(BlueSwiperActivity.this).setTitle(R.string.hint_info)
							.setIcon(R.drawable.icon_failed).setMessage(msg.obj.toString()).setCancelable(false)
							.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									showLayoutSwipe(0);
								}
							}).show();
				} catch (Exception e) {
				}
			} else if (msg.what == MSG_SHOW_SHORT_TOAST) {
				showShortToast(msg.obj.toString());
			} else if (msg.what == MSG_DEV_PRINT) {

			} else if (msg.what == MSG_SHOW_SECONDS) {
				// Shows the remaining seconds. At zero or below, the countdown stops and, unless
				// auto-connect succeeded, the failure dialog appears.
				tvSeconds.setText(seconds + "s");
				if (seconds <= 0) {
					if (autoTask != null) {
						autoTask.cancel();
					}
					if (!isAutoConnectSuccess) {
						showAutoConnectFailedDialog();
					}
				}
			}
		}
	};

	/**
	 * Maps a reader type to the posType code sent with requests. Many codes equal the constant
	 * name, while others are renamed; for example, G30 becomes AFG30 and A80 becomes JHLA80.
	 * ITRON, any unlisted type and null all give an empty string.
	 */
	public static String getSwiperPostype(BlueSwiper.BLUE_TYPES type) {
		String posType = "";
		if (type != null) {
			switch (type) {
			case P27:
				posType = "P27";
				break;
			case P84:
				posType = "P84";
				break;
			case ANF01:
				posType = "AF01";
				break;
			case G30:
				posType = "AFG30";
				break;
			case M188:
				posType = "BBPOS_M188";
				break;
			case M198:
				posType = "BBPOS_M198";
				break;
			case M360:
				posType = "BBPOS_M360";
				break;
			case M361:
				posType = "BBPOS_M361";
				break;
			case ZF200:
				posType = "ZF200";
				break;
			case ITRON:
				posType = "";
				break;
			case V50:
				posType = "V50";
				break;
			case A80:
				posType = "JHLA80";
				break;
			case M60:
				posType = "JHLM60";
				break;
			case ME30:
				posType = "ME30";
				break;
			case ME15C:
				posType = "ME15C";
				break;
			case MF60:
				posType = "MF60";
				break;
			case TY633:
				posType = "TY633";
				break;
			case TY711:
				posType = "TY711";
				break;
			case TYH711:
				posType = "TYH711";
				break;
			default:
				posType = "";
				break;
			}
		}
		return posType;
	}

	/**
	 * Same mapping, keyed by the constant's name. The String switch matches exactly and is
	 * case-sensitive, and null or empty input returns an empty string without reaching the switch.
	 */
	public static String getSwiperPostype(String type) {
		String posType = "";
		if (!TextUtils.isEmpty(type)) {
			switch (type) {
			case "P27":
				posType = "P27";
				break;
			case "P84":
				posType = "P84";
				break;
			case "ANF01":
				posType = "AF01";
				break;
			case "G30":
				posType = "AFG30";
				break;
			case "M188":
				posType = "BBPOS_M188";
				break;
			case "M198":
				posType = "BBPOS_M198";
				break;
			case "M360":
				posType = "BBPOS_M360";
				break;
			case "M361":
				posType = "BBPOS_M361";
				break;
			case "ZF200":
				posType = "ZF200";
				break;
			case "ITRON":
				posType = "";
				break;
			case "V50":
				posType = "V50";
				break;
			case "A80":
				posType = "JHLA80";
				break;
			case "M60":
				posType = "JHLM60";
				break;
			case "ME30":
				posType = "ME30";
				break;
			case "ME15C":
				posType = "ME15C";
				break;
			case "MF60":
				posType = "MF60";
				break;
			case "TY633":
				posType = "TY633";
				break;
			case "TY711":
				posType = "TY711";
				break;
			case "TYH711":
				posType = "TYH711";
				break;
			default:
				posType = "";
				break;
			}
		}
		return posType;
	}
}
