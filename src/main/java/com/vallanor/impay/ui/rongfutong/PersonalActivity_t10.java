/*
 * Builds the account page, choosing one of three layouts by the "template" resource string ("t10",
 * "t11" or "t12") and filling its grid or list menus from "label:icon" strings that initOem trims
 * per Constants.APPUSER. Server calls share one pattern: set payInfo's action, add parameters with
 * AddHashMap, call startAction, then handleResult dispatches on that same action and may start the
 * next request. An account enquiry chains into a user-info query, and a withdrawal tap chains a
 * cash query into a bank card list query. An avatar flows from gallery or camera through a crop
 * step to a hex-encoded upload.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.adapter.PersonGridViewAdapter;
import com.vallanor.impay.adapter.PersonListViewAdapter;
import com.vallanor.impay.base.AppManager;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.base.OemConfigure;
import com.vallanor.impay.ebusiness.BusinessWebViewActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.hotel.AsyncImageLoader;
import com.vallanor.impay.payview.PayPasswordSettingActivity;
import com.vallanor.impay.protocol.QueryUserInfoResponse;
import com.vallanor.impay.rapidcollection.BindDebitCardActivity;
import com.vallanor.impay.roundimageview.RoundImageView;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.UIUitls;
import com.vallanor.impay.utils.Utils;
import com.vallanor.impay.view.BadgeView;
import com.vallanor.impay.view.MyGridView;
import com.vallanor.impay.view.MyListView;
import com.vallanor.impay.view.ScrollTextView;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.simple.parser.ParseException;

public class PersonalActivity_t10 extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = PersonalActivity_t10.class.getName();
	// 来自提款页面请求
	private final static int REQUEST_CODE_WITHDRAW = 1001;
	// 来自安全中心请求
	private static final int REQUEST_CODE_SAFECENTER = 1002;
	// 来自其他页面请求
	private static final int REQUEST_CODE_OTHER = 1003;
	/**
	 * Tapping this arrow opens the same avatar dialog as tapping headIv.
	 */
	private ImageView arrowsIv;
	// 账户余额
	private TextView moneyTv;
	// 可提金额
	private TextView canTakeMoneyTv;
	// 钱宝积分
	private TextView integralTv;
	// 用户名
	private TextView usernameTv;

	/**
	 * In the t10 layout this is shown unless the stored authFlag equals "3"; tapping it opens
	 * FillUserInfoActivity.
	 */
	private ScrollTextView tv_auth;
	// 用户头像
	private RoundImageView headIv;
	/**
	 * Only the t10 layout binds these grids, and this activity handles their item clicks.
	 */
	private MyGridView gridView_one, gridView_two, gridView_three;
	/**
	 * Set from the account enquiry's getFastCashDay and later passed as "fastAmt" to
	 * RecvBankListActivity.
	 */
	private String fastCash;
	/**
	 * Filled by the QueryUserCash response, stored in settings and passed on with cashAmt once the
	 * bank card list arrives.
	 */
	private String realName;
	private String cashAmt;
	// gridview显示数据
	private String[] str_one = { "提款:icon_withdraw_t10",
			"我的预付卡:icon_prepay_card_t10", "分享有礼:icon_share_earn","我的金库:icon_coffers" },
			str_two = { "关注微信:icon_weixin_t10", "我的客服:icon_customer",
					"合作伙伴:icon_frends", "联系我们:icon_us_t10","招商热线:icon_bus_phone" },
					str_three = { "安全中心:icon_safe_t10", "更多:icon_more_t10" };

	/**
	 * Kept so setAuthAndHead can redraw the t12 list after a user-info refresh; it stays null in
	 * the other layouts.
	 */
	private PersonListViewAdapter adapter_t12;
	/**
	 * Each entry is "label:icon", like the grid arrays, and onItemClick matches a clicked view's
	 * tag against these labels; unlike str_one and str_two, these arrays are not filtered by
	 * initOem.
	 */
	private String[] str_t11 = { "提现:icon_t11_withdraw_my",
			"账单明细:icon_t11_trade_record", "实名认证:icon_t11_auth",
			"购买设备:icon_t11_device_buy", "购机优惠券:icon_t11_coupon",
			"关于我们:icon_t11_about_us", "客服电话:icon_t11_service_tel","安全中心:icon_safe_t11", "更多:icon_more_t11" },
			str_t12 = { "实名认证:icon_t11_auth","修改密码:icon_safe_t11",
					"交易查询:icon_t11_trade_record","绑定收款卡:icon_card_t12" };

	private PersonGridViewAdapter adapter_two;
	/**
	 * Created hidden in initViews; the unread-count listener sets its count and shows it.
	 */
	private BadgeView badge_message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initOem must run before any initView method, because initView_t10 builds its grid
		// adapters from the filtered str_one and str_two.
		initOem();
		if ("t10".equals(Utils.getResourcesString(this, "template"))) {
			setContentView(R.layout.activity_personal_t10);
			initView_t10();
			initViews();
		}else if("t11".equals(Utils.getResourcesString(this, "template"))){
			setContentView(R.layout.activity_personal_t11);
			initView_t11();
			initViews();
		}else if("t12".equals(Utils.getResourcesString(this, "template"))){
			setContentView(R.layout.activity_personal_t12);
			// The t12 branch skips initViews, so the header fields stay null and the unread
			// listener is not registered; updateUserState and setAuthAndHead allow for this.
			initView_t12();
		}
		initNetwork();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Passing false removes the listener that initViews registered, so the SDK stops calling
		// into this activity's badge.
		addUnreadCountChangeListener(false);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, not only at creation, so each later request starts from a freshly
		// prepared network state.
		initNetwork();

		// With no bound phone number the amounts show "---". Otherwise the data is refreshed,
		// unless an avatar upload cleared isRefreshData; then that one refresh is skipped and the
		// flag reset to true.
		if (TextUtils.isEmpty(mSettings.getString("BINDPHONENUM", ""))) {
			updateUserState(null);
		} else {
			if (isRefreshData) {
				refreshData();
			} else {
				isRefreshData = true;
			}
		}
	}

	/**
	 * One-shot skip flag. The onResume that follows the crop result must not set the
	 * account-enquiry action over the pending UserPictureUpload action, because handleResult
	 * dispatches on whichever action was set last.
	 */
	private boolean isRefreshData = true;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 1 (gallery) and 2 (camera) lead to cropping, 3 returns the cropped bitmap for
		// upload, and 400 comes back from MoreActivity.
		switch (requestCode) {
		case 1:
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case 2:
			// The camera wrote its photo to this fixed path, the same file showPicDialog passed as
			// EXTRA_OUTPUT, so the intent data is not read here.
			File temp = new File(
					Environment.getExternalStorageDirectory() + "/"
							+ Constants.APPUSER + "_head.jpg");
			startPhotoZoom(Uri.fromFile(temp));
			break;
		case 3:
			if (data != null) {
				setPicToView(data);
			}
			break;
		case 400:
			// 来自更多
			if (resultCode == 128) {
				finish();
			}
			break;

		default:

			break;
		}

	}

	// 设置显示内容
	private void initOem() {
		// 显示在grid中的参数
		List<String> str_one_list = new ArrayList<String>();
		// The arrays are copied into lists because fixed-size arrays cannot have entries removed.
		for (int i = 0; i < str_one.length; i++) {
			str_one_list.add(str_one[i]);
		}

		List<String> str_two_list = new ArrayList<String>();
		for (int i = 0; i < str_two.length; i++) {
			str_two_list.add(str_two[i]);
		}

		// Entries are removed by exact string match, so each literal must equal the array entry;
		// removing a string that is not in the list changes nothing. Example: for APPUSER "fqzf",
		// str_one drops the prepay card (4 to 3 entries) and str_two keeps only "合作伙伴" and "联系我们"
		// (5 to 2).
		if ("yjqb".equals(Constants.APPUSER) || "roc".equals(Constants.APPUSER)) {
			str_two_list.remove("联系我们:icon_us_t10");
		} else if ("flinmen".equals(Constants.APPUSER)) {
			str_two_list.remove("联系我们:icon_us_t10");
			str_one_list.remove("我的预付卡:icon_prepay_card_t10");
			str_two_list.remove("关注微信:icon_weixin_t10");
    	} else if("gyt".equals(Constants.APPUSER)){
            str_two_list.remove("关注微信:icon_weixin_t10");
        }else {
			str_one_list.remove("我的预付卡:icon_prepay_card_t10");
			str_two_list.remove("关注微信:icon_weixin_t10");
			str_two_list.remove("我的客服:icon_customer");
			if ("yinqianbao".equals(Constants.APPUSER)
					|| "jinqianbao".equals(Constants.APPUSER)
					|| "ruiqianbao".equals(Constants.APPUSER)
					|| "fqzf".equals(Constants.APPUSER)) {
				str_two_list.remove("招商热线:icon_bus_phone");
			}
		}

		// Neither list can end up smaller than two entries with these removals, so toArray
		// allocates a new array of the exact size instead of using the one-element argument.
		str_one = str_one_list.toArray(new String[1]);
		str_two = str_two_list.toArray(new String[1]);
	}

	// 初始化控件
	public void initViews() {

		// These header views exist in the t10 and t11 layouts only.
		this.usernameTv = (TextView) findViewById(R.id.usernameTv);
		this.moneyTv = (TextView) findViewById(R.id.moneyTv);
		this.canTakeMoneyTv = (TextView) findViewById(R.id.canTakeMoneyTv);
		this.integralTv = (TextView) findViewById(R.id.integralTv);
		this.headIv = (RoundImageView) findViewById(R.id.headIv);
		this.arrowsIv = (ImageView) findViewById(R.id.arrowsIv);
		this.tv_auth = (ScrollTextView) findViewById(R.id.tv_auth);

		this.headIv.setOnClickListener(this);
		this.arrowsIv.setOnClickListener(this);
		tv_auth.setOnClickListener(this);
		// Shows the bound phone number, or "---" when none is stored.
		this.usernameTv.setText(mSettings.getString("BINDPHONENUM",
				"---"));

		badge_message = new BadgeView(this);
		badge_message.setTextSize(8);
		badge_message.setVisibility(View.GONE);
		addUnreadCountChangeListener(true);
	}

	public void initView_t10() {
		gridView_one = (MyGridView) findViewById(R.id.gridView_one);
		// Each grid gets its own adapter over the arrays initOem has already filtered; str_three
		// is used unfiltered.
		gridView_one.setAdapter(new PersonGridViewAdapter(this, str_one));

		gridView_two = (MyGridView) findViewById(R.id.gridView_two);
		adapter_two = new PersonGridViewAdapter(this, str_two);
		gridView_two.setAdapter(adapter_two);
		gridView_three = (MyGridView) findViewById(R.id.gridView_three);
		gridView_three.setAdapter(new PersonGridViewAdapter(this, str_three));

		gridView_one.setOnItemClickListener(this);
		gridView_two.setOnItemClickListener(this);
		gridView_three.setOnItemClickListener(this);

	}

	public void initView_t11() {
		MyListView lv_t11 = (MyListView) findViewById(R.id.lv_t11);
		// The t11 list uses all nine str_t11 entries, so its "提现" item reaches the same withdrawal
		// path as the t10 "提款" item.
		lv_t11.setAdapter(new PersonListViewAdapter(this, str_t11));
		lv_t11.setOnItemClickListener(this);

	}
	public void initView_t12(){
		initTitle("我的");
		// The t12 layout has its own title bar, whose back button goes through onBackPressed; for
		// t12 that is a plain back with no quit dialog.
		initNotice("");
		findViewById(R.id.btn_pre).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		
		MyListView lv_t12 = (MyListView) findViewById(R.id.lv_t12);
		adapter_t12 = new PersonListViewAdapter(this, str_t12);
		lv_t12.setAdapter(adapter_t12);
		lv_t12.setOnItemClickListener(this);

		// The quit button logs out locally; onClick handles it.
		Button btn_quit = (Button) findViewById(R.id.btn_quit);
		btn_quit.setOnClickListener(this);
		
	}
	// 更新账户余额、可提金额、积分和用户名
	public void updateUserState(EpaymentXMLData _xmlData) {

		// Each view is checked for null because the t12 layout never binds them. A null response
		// shows "---" everywhere; otherwise values pass through MoneyEncoder.decodeFormat.
		if (this.moneyTv != null)
			this.moneyTv
					.setText(_xmlData == null ? "---" : MoneyEncoder
							.decodeFormat(_xmlData.getBalanceValue()));
		if (this.canTakeMoneyTv != null)
			this.canTakeMoneyTv.setText(_xmlData == null ? "---"
					: MoneyEncoder.decodeFormat(_xmlData.getBalanceB()));
		if (this.integralTv != null)
			this.integralTv.setText(_xmlData == null ? "---" : MoneyEncoder
					.decodeFormat(_xmlData.getmUserScore()).replaceAll("￥", ""));
		if (this.usernameTv != null) {
			this.usernameTv.setText(mSettings.getString(
					"BINDPHONENUM", "---"));
		}
	}

	public void setAuthAndHead(){
		// Runs after a user-info query has stored fresh settings. For t10 it reloads the avatar
		// and toggles tv_auth on authFlag; for t12 it only redraws the list; t11 has nothing to
		// update.
		if ("t10".equals(Utils.getResourcesString(
				PersonalActivity_t10.this, "template"))) {
			showHeadPic();
			if(tv_auth==null)
				return;
			if ("3".equals(mSettings.getString(
					"authFlag", ""))) {
				tv_auth.setVisibility(View.GONE);
			} else {
				tv_auth.setVisibility(View.VISIBLE);
			}
		}else if("t12".equals(Utils.getResourcesString(
				PersonalActivity_t10.this, "template"))){
			adapter_t12.notifyDataSetChanged();
		}
	}
	
	// 查询账户信息
	public void refreshData() {

		// Reads the bound phone from settings. The fixed parameter values are sent as they stand,
		// and handleResult follows this enquiry with a UserInfoQuery.
		String bindPhone = mSettings.getString("BINDPHONENUM", "");

		payInfo.setDoAction("JFPalAcctEnquiry");
		AddHashMap("mobileNo", bindPhone);
		AddHashMap("acctType", "00");
		AddHashMap("payTool", "02");
		AddHashMap("queryFlag", "1");
		AddHashMap("merchantId", "0009000001");
		AddHashMap("productId", "0000000001");
		startAction(getResources().getString(R.string.msg_wait_to_load), true);

	}

	private void showPicDialog() {

		// The negative button picks from the gallery (request 1) and the positive one takes a
		// photo (request 2). Both results are cropped through onActivityResult.
		new AlertDialog.Builder(this)
				.setTitle("设置头像...")
				.setNegativeButton("相册", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(intent, 1);
					}
				})
				.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						Intent intent = new Intent(
								"android.media.action.IMAGE_CAPTURE");
						// The camera output goes to external storage as APPUSER + "_head.jpg", the
						// file case 2 of onActivityResult reopens.
						intent.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										Constants.APPUSER + "_head.jpg")));
						startActivityForResult(intent, 2);
					}
				}).show();
	}

	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a 1:1 crop scaled to 150 by 150 pixels; "return-data"
		// true makes the cropped bitmap come back in the result extras under "data", which
		// setPicToView reads (request 3).
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	private void setPicToView(Intent picdata) {
		// A crop result without extras ends the flow and nothing is uploaded.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			new BitmapDrawable(photo);
			uploadHead(photo);
		}
	}

	/*
	 * 上传头像
	 */
	private void uploadHead(Bitmap bmp) {
		try {
			// Prepares the network state before building the upload request, and clears
			// isRefreshData so the following onResume skips its account enquiry.
			initNetwork();
			isRefreshData = false;
			payInfo.setDoAction("UserPictureUpload");
			AddHashMap("customerId",
					mSettings.getString("customerId", ""));
			// The JPEG bytes are sent as a hex string, so the field is twice the byte count in
			// characters.
			AddHashMap("userPicAscii",
					bytesToHexString(getBitmapByte(bmp)));
			AddHashMap("imgApplyType", ".jpg");
			startAction(getResources()
					.getString(R.string.msg_wait_to_upload_head), true);

		} catch (Exception e) {
			// The flag is restored so the next resume refreshes normally again.
			isRefreshData = true;
			Log.e(TAG, "uploadHead failed", e);
			Toast.makeText(this, "头像上传失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 将bitmap转换成二进制流并返回
	 */
	public byte[] getBitmapByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 is the highest JPEG quality. Closing a ByteArrayOutputStream does not
		// discard its buffer, so toByteArray still returns the data.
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
	 * Returns null for null or empty input.
	 */
	public String bytesToHexString(byte[] src) {
		String stmp = "";
		StringBuilder sb = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			// Masking with 0xFF turns a signed byte into 0 to 255, and one-digit results get a
			// leading zero. Example: -1 becomes 255 and "ff"; 10 becomes "a" and then "0a". Every
			// byte therefore yields exactly two lowercase hex digits.
			int v = src[i] & 0xFF;
			stmp = Integer.toHexString(v);
			if (stmp.length() < 2)
				sb.append(0);
			sb.append(stmp);
		}
		return sb.toString();
	}

	private void showHeadPic() {
		// The avatar URL is stored per user under "head_url_" plus the bound phone, so an empty
		// URL falls back to the default image.
		String imgUrl = mSettings.getString(
				"head_url_"
						+ mSettings.getString("BINDPHONENUM", ""), "");
		if (TextUtils.isEmpty(imgUrl)) {
			headIv.setImageResource(R.drawable.my_account_default_head);
		} else {

			AsyncImageLoader.loadDrawable1(imgUrl,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Bitmap imageDrawable,
								String imageUrl) {
							// A loaded bitmap is shown and its URL saved under USER_HEAD_IMAGE; a
							// failed load shows the default image.
							if (imageDrawable != null) {
								headIv.setImageBitmap(imageDrawable);
								headIv.postInvalidate();
								PersonalActivity_t10.mSettings.edit()
										.putString("USER_HEAD_IMAGE",
												imageUrl).commit();
							} else {
								headIv.setImageResource(R.drawable.my_account_default_head);
							}
						}
					});
		}
	}

	/**
	 * 安全退出
	 */
	private void onPressBack() {
		
		// The t12 layout goes back normally. Other layouts ask before quitting; OK clears the
		// Unicorn user info, reports the process end to MobclickAgent and exits through
		// AppManager, and cancel just closes the dialog.
		if("t12".equals(Utils.getResourcesString(
				PersonalActivity_t10.this, "template"))){
			super.onBackPressed();
		}else{
			new AlertDialog.Builder(this)
			.setTitle(R.string.app_name)
			.setIcon(R.drawable.icon)
			.setMessage(R.string.msg_app_quit)
			.setNegativeButton(R.string.button_cancel, null)
			.setPositiveButton(R.string.button_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
										Unicorn.setUserInfo(null);
										MobclickAgent.onKillProcess(PersonalActivity_t10.this);
										AppManager.getAppManager().AppExit(PersonalActivity_t10.this);
									}
								}).show();
		}

	}

	@Override
	public void onBackPressed() {
		// The hardware back key and the t12 title-bar back button both end up in onPressBack.
		onPressBack();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
		
		// Every tap plays the scale animation first. When UIUitls.loginOrRegist returns true the
		// tap does nothing more, so each branch below runs only when that check returns false.
		Animation shake = AnimationUtils.loadAnimation(PersonalActivity_t10.this,
				R.anim.scale1);
		view.startAnimation(shake);
		if (UIUitls.loginOrRegist(PersonalActivity_t10.this)) {
            return;
        }
		//提现
		if ("提款".equals(view.getTag()) || "提现".equals(view.getTag())) {

			// Withdrawal is gated twice: authFlag must be "3", then the stored pay-password flag
			// must be "1". Only with both does the cash query start.
			if (!"3".equals(mSettings.getString(
					"authFlag", ""))) {
				new AlertDialog.Builder(this)
						.setIcon(R.drawable.icon)
						.setTitle("消息提示")
						.setMessage("实名认证后，方可进行提款！")
						.setPositiveButton(R.string.button_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										Intent intent = new Intent(PersonalActivity_t10.this,
												FillUserInfoActivity.class);
										intent.putExtra("actionType", 2);
										startActivity(intent);
									}

								}).show();
			} else if (!"1".equals(mSettings.getString(
					Constants.USER_HAS_PAYPASSWORD, ""))) {

				// This dialog is not cancelable, so its only way out is OK, which opens the
				// pay-password screen in set mode.
				new AlertDialog.Builder(this)
						.setIcon(R.drawable.icon)
						.setTitle("消息提示")
						.setMessage("您还没有设置支付密码，请先设置支付密码！")
						.setPositiveButton(R.string.button_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										Intent intent = new Intent(PersonalActivity_t10.this,
												PayPasswordSettingActivity.class);
										intent.putExtra("Mode",
												PayPasswordSettingActivity.Mode.set
														.toString());
										startActivity(intent);

									}
								}).setCancelable(false).show();
			} else {
				// 查询提现信息
				payInfo.setDoAction("QueryUserCash");
				// handleResult answers this QueryUserCash response by requesting the bank card
				// list, and that response opens RecvBankListActivity.
				AddHashMap("mobileNo",
						mSettings.getString("BINDPHONENUM", ""));

				startAction(getResources().getString(R.string.msg_wait_to_query),
						true);
			}

		}else if ("安全中心".equals(view.getTag())) {
			Intent it = new Intent(this,
					PasswordSettingActivity.class);
			it.putExtra("title", getString(R.string.safe_center));
			startActivity(it);
		} else if ("关注微信".equals(view.getTag())) {
			Intent intent = new Intent(this, AttentionActivity.class);
			startActivity(intent);
		} else if ("招商热线".equals(view.getTag())) {

			// The number comes from the OEM configuration. Errors from starting the call, such as
			// a missing call permission, are caught and printed instead of crashing.
			final String merchantHotline = OemConfigure.getOemConfigure(this).business_hotline;
			new AlertDialog.Builder(PersonalActivity_t10.this)
					.setTitle(R.string.hint_info)
					.setIcon(R.drawable.icon_success)
					.setMessage("招商热线: " + merchantHotline)
					.setNegativeButton(R.string.button_cancel, null)
					.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								Intent webIntent = new Intent("android.intent.action.CALL",
										Uri.parse("tel://" + merchantHotline));
								startActivity(webIntent);
							} catch (Exception e) {
								System.out.println(e);
							}
						}
					}).show();

		} else if ("联系我们".equals(view.getTag())) {
			// The resource pattern's arguments are filled with the OEM web address and then the
			// hotline, in that order.
			CharSequence message = MessageFormat.format(
					getResources().getString(R.string.text_more_contact_info),
					OemConfigure.getOemConfigure(this).webAddr, OemConfigure.getOemConfigure(this).hotLine);

			new AlertDialog.Builder(PersonalActivity_t10.this)
					.setTitle(R.string.app_name)
					.setIcon(R.drawable.icon)
					.setMessage(message)
					.setNegativeButton(R.string.button_cancel, null)
					.setPositiveButton(R.string.button_call,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									try {
										Intent webIntent = new Intent(
												"android.intent.action.CALL",
												Uri.parse("tel:" + OemConfigure.getOemConfigure(PersonalActivity_t10.this).hotLine));
										startActivity(webIntent);
									} catch (Exception e) {
										System.out.println(e);
									}
								}
							}).show();

		} else if ("分享有礼".equals(view.getTag())) {
			Intent intent = new Intent(this, ShareAndEarnActivity.class);
			startActivity(intent);
		} else if ("我的金库".equals(view.getTag())) {
			// The page URL carries payInfo's phone number, and Constants.DEBUG chooses between two
			// fixed endpoints.
			Intent intent = new Intent(this, LicaitongActivity.class);
			if (Constants.DEBUG) {
				intent.putExtra("url", "http://192.168.10.179:7003/infopages/myCoffers.action?cellphone="+payInfo.getPhoneNum());
			}else{
				intent.putExtra("url", "https://info.pay.example:10083/infopages/myCoffers.action?cellphone="+payInfo.getPhoneNum());
			}
			startActivity(intent);
		} else if ("合作伙伴".equals(view.getTag())) {
			Intent intent = new Intent(this, BusinessWebViewActivity.class);
			if (Constants.DEBUG) {
				intent.putExtra("url",
						"http://203.0.113.20:8088/ACCT/appQuery/initApp.do");
				// The tapped label doubles as the page title.
				intent.putExtra("title", (String) view.getTag());
			}else{
				intent.putExtra("url", "http://acct.pay.example:9400/ACCT/appQuery/initApp.do");
				intent.putExtra("title", (String) view.getTag());
			}
			startActivity(intent);
		} else if ("我的客服".equals(view.getTag())) {
			Intent intent = new Intent(this, MyCustomerActivity.class);
			startActivity(intent);
		} else if ("交易查询".equals(view.getTag())||"账单明细".equals(view.getTag())) {
			Intent it = new Intent(this, LicaitongActivity.class);
			if (Constants.DEBUG) {
				it.putExtra("url",
						"http://192.168.10.179:7003/infopages/peopleRecord.action?MOBILENO="+payInfo.getPhoneNum());
			}else{
				it.putExtra("url",
						"https://info.pay.example:10083/infopages/peopleRecord.action?MOBILENO="+payInfo.getPhoneNum());
			}
			startActivity(it);
		} else if ("更多".equals(view.getTag())) {
			Intent intent = new Intent(this, MoreActivity.class);
			// Started for result 400, so MoreActivity can close this screen too by returning
			// resultCode 128.
			startActivityForResult(intent, 400);
		} else if ("实名认证".equals(view.getTag())) {
			Intent intent = new Intent(this, FillUserInfoActivity.class);
			intent.putExtra("actionType", 2);
			startActivity(intent);
		} else if ("购买设备".equals(view.getTag())) {
			Intent it = new Intent(this,
					WaitToReleaseActivity.class);
			// Both unreleased features share one placeholder screen, titled with the tapped label.
			it.putExtra("title", (String) view.getTag());
			startActivity(it);
		} else if ("购机优惠券".equals(view.getTag())) {
			Intent it = new Intent(this,
					WaitToReleaseActivity.class);
			it.putExtra("title", (String) view.getTag());
			startActivity(it);
		} else if ("关于我们".equals(view.getTag())) {
			Intent it = new Intent(this,
					VersionActivity.class);
			startActivity(it);
		} else if ("客服电话".equals(view.getTag())) {

			final String serviceTel = OemConfigure.getOemConfigure(this).hotLine;
			new AlertDialog.Builder(PersonalActivity_t10.this)
					.setTitle(R.string.hint_info)
					.setIcon(R.drawable.icon_success)
					.setMessage("客服电话: " + serviceTel)
					.setNegativeButton(R.string.button_cancel, null)
					.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								Intent webIntent = new Intent("android.intent.action.CALL",
										Uri.parse("tel://" + serviceTel));
								startActivity(webIntent);
							} catch (Exception e) {
								System.out.println(e);
							}
						}
					}).show();

		} else if ("修改密码".equals(view.getTag())) {
			Intent it = new Intent();
			it.setClass(PersonalActivity_t10.this,
					ModifyPwdActivity.class);
			startActivity(it);
		} else if ("绑定收款卡".equals(view.getTag())) {
			Intent intent = new Intent(this, BindDebitCardActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {

		// Clicks get the same animation and login gate as item clicks, so even the quit button
		// does nothing while loginOrRegist returns true.
		Animation shake = AnimationUtils.loadAnimation(PersonalActivity_t10.this,
				R.anim.scale1);
		v.startAnimation(shake);
		if (UIUitls.loginOrRegist(PersonalActivity_t10.this)) {
            return;
        }
		
		switch (v.getId()) {
		case R.id.arrowsIv:// 设置头像
			showPicDialog();
			break;

		case R.id.headIv:// 设置头像
			showPicDialog();
			break;
		case R.id.tv_auth:
			// Unlike the "实名认证" menu item, this path passes no actionType extra.
			Intent intent = new Intent(this, FillUserInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_quit:
			// Local logout: overwrites the token with "0000", clears the bound phone and sets
			// isLogin false, each with its own commit. It then clears the Unicorn user info, opens
			// MainMenuIPosActivity and closes this screen.
			mSettings.edit()
					.putString(Constants.USER_TOKEN, "0000").commit();
			mSettings.edit().putString("BINDPHONENUM", "").commit();
			mSettings.edit().putBoolean("isLogin", false).commit();
			Unicorn.setUserInfo(null);
			showToastSuccess("安全退出成功!");
			Intent it = new Intent(PersonalActivity_t10.this,
					MainMenuIPosActivity.class);
			startActivity(it);
			finish();
			break;
		default:
			break;
		}
	}

	// 七鱼
	private UnreadCountChangeListener listener = new UnreadCountChangeListener() {
		@Override
		public void onUnreadCountChange(int count) {
			// A positive count shows the badge with that number; zero or less resets it and hides
			// it.
			if (count > 0) {
				badge_message.setBadgeCount(count);
				badge_message.setVisibility(View.VISIBLE);
			} else {
				badge_message.setBadgeCount(0);
				badge_message.setVisibility(View.GONE);
			}
		}
	};

	private void addUnreadCountChangeListener(boolean add) {
		// True registers and false removes the same listener instance, so registration and removal
		// must pass this field.
		Unicorn.addUnreadCountChangeListener(listener, add);
	}

	@Override
	protected void handleResult(EpaymentXMLData _xmlData) {

		// Dispatch relies on payInfo's action still naming the request that just finished, since
		// every startAction here follows a setDoAction. The enquiry result updates the amounts,
		// keeps the fast-cash value and immediately chains a UserInfoQuery.
		if (payInfo.getDoAction().equals("JFPalAcctEnquiry")) {
			fastCash = _xmlData.getFastCashDay();
			updateUserState(_xmlData);
			payInfo.setDoAction("UserInfoQuery");
			AddHashMap("mobileNo",
					mSettings.getString("BINDPHONENUM", ""));
			startAction(getResources().getString(R.string.msg_wait_to_load),
					false);
		} else if (payInfo.getDoAction().equals("QueryUserCash")) {

			realName = _xmlData.getRealName();
			cashAmt = _xmlData.getCashAmt();
			mSettings.edit()
					.putString("realName", realName).commit();
			payInfo.setDoAction("GetBankCardList2");
			// The card parameters are set on payInfo as well as in the request; the card type set
			// here is later forwarded as "bindType" to RecvBankListActivity.
			payInfo.setCardType("01");
			payInfo.setCardIdx("00");
			payInfo.setCardNum("05");
			AddHashMap("mobileNo", payInfo.getPhoneNum());
			AddHashMap("bindType", "01");
			AddHashMap("cardIdx", "00");
			AddHashMap("cardNum", "05");
			isRunning = false;
			startAction(getResources().getString(R.string.msg_wait_to_query),
					true);

		} else if (payInfo.getDoAction().equals("GetBankCardList2")) {

			// The final step of withdrawal passes the stored name, cash amount, fast-cash value
			// and the raw bank list JSON to the bank list screen.
			Intent it = new Intent(this, RecvBankListActivity.class);
			it.putExtra("realName", realName);
			it.putExtra("cashAmt", cashAmt);
			it.putExtra("bankInfo", _xmlData.getJSONData());
			it.putExtra("bindType", payInfo.getCardType());
			it.putExtra("fastAmt", fastCash);
			startActivity(it);
		} else if (payInfo.getDoAction().equals("UserPictureUpload")) {
			try {
				// The refresh flag is restored, and the "memo" field of the response becomes this
				// user's avatar URL. On any parse failure showHeadPic still runs with the URL
				// stored before.
				isRefreshData = true;
				String jsonObj = _xmlData.getJSONData();
				if (!TextUtils.isEmpty(jsonObj)) {
					JSONObject json = new JSONObject(jsonObj);
					mSettings.edit()
							.putString(
									"head_url_"
											+ mSettings.getString(
													"BINDPHONENUM", ""),
									json.getString("memo")).commit();
					showHeadPic();
				}
			} catch (Exception e) {

				showHeadPic();
			}

		}
		else if(payInfo.getDoAction().equals("UserLoginOut")) {
			Log.d(TAG, "onPressBack安全退出");
			// Marks the user logged out, clears the Unicorn user info, then finishes and exits the
			// whole app.
			mSettings.edit().putBoolean("isLogin", false).commit();
			// 七鱼退出账号
			boolean isLoginOut = Unicorn.setUserInfo(null);
			Log.e("PersonalActivity_t10-->", "setUserInfo: "+ isLoginOut +"用户退出");

			finish();
			MobclickAgent.onKillProcess(this);
			AppManager.getAppManager().AppExit(this);

		} else if ("UserInfoQuery".equals(payInfo.getDoAction())) {
			String jsonStr = _xmlData.getJSONData();
			QueryUserInfoResponse queryUserResponse = new QueryUserInfoResponse();
			try {
				// Without braces, the null check guards only the settings write, so setAuthAndHead
				// runs even when no user info came back; a ParseException skips both. The stored
				// authFlag, pay-password flag, customerId and avatar URL feed the withdrawal gate,
				// the upload request and showHeadPic.
				queryUserResponse.parseResponse(jsonStr);
				if(queryUserResponse.getUserInfo()!=null)
					mSettings.edit()
							.putString(
									"head_url_"
											+ mSettings.getString("BINDPHONENUM",
											""), queryUserResponse.getUserInfo().getMemo())
							.putString("authFlag",queryUserResponse.getUserInfo().getAuthFlag())
							.putString("reMark",queryUserResponse.getUserInfo().getRemark())
							.putString("high_authFlag",queryUserResponse.getUserInfo().getVipCert())
							.putString("customerId", queryUserResponse.getUserInfo().getCertPid())
							.putString("email",queryUserResponse.getUserInfo().getEmail())
							.putString("realName", queryUserResponse.getUserInfo().getRealName())
							.putString(Constants.USER_HAS_PAYPASSWORD,queryUserResponse.getUserInfo().getIniPswdFlag())
							.putString(Constants.USER_REFFERCODE, queryUserResponse.getUserInfo().getRefferCode())
							.putString(Constants.USER_BRANCHNAME, queryUserResponse.getUserInfo().getBranchName()).commit();
				setAuthAndHead();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
}
