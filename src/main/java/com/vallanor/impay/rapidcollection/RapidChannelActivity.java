/*
 * Shows five step rows whose icons switch to an unlocked look according to a five-character status
 * flag fetched from the server each time the screen starts. onStart calls initData, which sends
 * "GetUserAuthenticateStatus", and handleResult branches on whichever action payInfo last carried,
 * so each request must set its action before starting. The first two rows send "UserInfoQuery";
 * the reply stores authFlag, remark and vipCert in mSettings, and the row remembered in id picks
 * the next screen. The other three rows decide only from the authFlag already cached in mSettings,
 * so their outcome depends on an earlier query having stored it.
 */
package com.vallanor.impay.rapidcollection;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.protocol.QueryUserInfoResponse;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.FillUserInfoActivity;
import com.vallanor.impay.ui.rongfutong.ShowUserInfoActivity;
import com.vallanor.impay.ui.rongfutong.ShowUserInfoActivity2;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.vallanor.impay.yibao.NoCardPayHighAuthActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 极速通道
 *
 */
public class RapidChannelActivity extends BaseActivity implements OnClickListener {

	private LinearLayout userInfoLLayout, realnameLLayout, collectionLLayout,advancedRealnameLLayout,rapidLLayout;
	private ImageView registerIv, realnameIv, collectionIv,advancedRealnameIv,rapidIv;
	/**
	 * Remembers which row started the last "UserInfoQuery" so handleResult can choose where to go;
	 * onClick sets it to R.id.layoutFillInfo or R.id.tv_auth.
	 */
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rapid_channel);
		initNetwork();
		initTitle();
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Querying here rather than in onCreate refreshes the icons every time the user comes back
		// from a child screen.
		initData();
	}

	public void initTitle() {
		initTitle(getIntent().getStringExtra("title"));
		findViewById(R.id.btn_pre).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button btn_info = (Button) findViewById(R.id.btn_info);
		btn_info.setVisibility(View.GONE);
	}

	public void initViews() {
		registerIv = (ImageView) findViewById(R.id.registerIv);
		realnameIv = (ImageView) findViewById(R.id.realnameIv);
		collectionIv = (ImageView) findViewById(R.id.collectionIv);
		advancedRealnameIv = (ImageView) findViewById(R.id.advancedRealnameIv);
		rapidIv = (ImageView) findViewById(R.id.rapidIv);

		userInfoLLayout = (LinearLayout) findViewById(R.id.userInfoLLayout);
		realnameLLayout = (LinearLayout) findViewById(R.id.realnameLLayout);
		collectionLLayout = (LinearLayout) findViewById(R.id.collectionLLayout);
		advancedRealnameLLayout = (LinearLayout) findViewById(R.id.advancedRealnameLLayout);
		rapidLLayout = (LinearLayout) findViewById(R.id.rapidLLayout);
		
		userInfoLLayout.setOnClickListener(this);
		realnameLLayout.setOnClickListener(this);
		collectionLLayout.setOnClickListener(this);
		advancedRealnameLLayout.setOnClickListener(this);
		rapidLLayout.setOnClickListener(this);

	}

	public void initData() {
		// The action and its parameters must be in place before startAction, because handleResult
		// later tells replies apart by this same action string.
		payInfo.setDoAction("GetUserAuthenticateStatus");
		AddHashMap("mobileNo",mSettings.getString("BINDPHONENUM", ""));
		startAction(getResources().getString(R.string.msg_wait_to_query), false);
	}

	/**
	 * Each character position maps to one icon in row order: register, real name, collection,
	 * advanced real name, rapid; only "1" unlocks, other characters leave the icon as it is. For
	 * example "11010" unlocks the first, second and fourth icons. An empty value or the literal
	 * text "null" becomes "11111", unlocking all five. The flag must have at least five characters
	 * for the substring calls.
	 */
	public void updateState(String flag) {
		if (TextUtils.isEmpty(flag) || "null".equals(flag)) {
			flag = "11111";
		}
		if("1".equals(flag.substring(0, 1))){
			registerIv.setImageResource(R.drawable.icon_unlock);
			registerIv.setBackgroundResource(R.drawable.icon_round);
		}
		if("1".equals(flag.substring(1, 2))){
			realnameIv.setImageResource(R.drawable.icon_unlock);
			realnameIv.setBackgroundResource(R.drawable.icon_round);
		}
		if("1".equals(flag.substring(2, 3))){
			collectionIv.setImageResource(R.drawable.icon_unlock);
			collectionIv.setBackgroundResource(R.drawable.icon_round);
		}
		if("1".equals(flag.substring(3, 4))){
			advancedRealnameIv.setImageResource(R.drawable.icon_unlock);
			advancedRealnameIv.setBackgroundResource(R.drawable.icon_round);
		}
		if("1".equals(flag.substring(4, 5))){
			rapidIv.setImageResource(R.drawable.icon_unlock);
			rapidIv.setBackgroundResource(R.drawable.icon_round);
		}
	}

	@Override
	public void onClick(View v) {
		// The first two rows ask the server first; the last three decide at once from values
		// cached in mSettings.
		switch (v.getId()) {
		case R.id.userInfoLLayout:// 录入基本个人信息
			id = R.id.layoutFillInfo;
			payInfo.setDoAction("UserInfoQuery");
			AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
			startActionForJson(getResources().getString(R.string.msg_wait_to_query), false);
			break;
		case R.id.realnameLLayout:// 实名认证
			id = R.id.tv_auth;
			payInfo.setDoAction("UserInfoQuery");
			AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
			startActionForJson(getResources().getString(R.string.msg_wait_to_query), false);
			break;
		case R.id.collectionLLayout:// 绑定收款银行卡
			String auth_flag = mSettings.getString("authFlag", "0");
			// An authFlag of "0" or "4" is treated as identity info not yet complete; the default
			// "0" covers a value never cached.
			if ("0".equals(auth_flag) || "4".equals(auth_flag)) {
				showToast("请先完善身份信息!");
			} else {
				Intent intent = new Intent(this,BindDebitCardActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.advancedRealnameLLayout:
			String flag =  mSettings.getString("authFlag", "0");
			String high_flag =  mSettings.getString("high_authFlag", "0");
			if ("0".equals(flag) || "4".equals(flag)) {
				showToastInfo(RapidChannelActivity.this,"请先完成身份信息!", 0);
			}else {
				// Empty, "0", "1" and "2" all open the same screen; any other high_authFlag value
				// does nothing.
				if ("0".equals(high_flag) || TextUtils.isEmpty(high_flag)) {
					Intent it = new Intent(RapidChannelActivity.this,
							NoCardPayHighAuthActivity.class);
					startActivity(it);
				}else if ("1".equals(high_flag)) {
					Intent it = new Intent(RapidChannelActivity.this,
							NoCardPayHighAuthActivity.class);
					startActivity(it);
				}else if ("2".equals(high_flag)) {
					Intent it = new Intent(RapidChannelActivity.this,
							NoCardPayHighAuthActivity.class);
					startActivity(it);
				}
			}
			break;
		case R.id.rapidLLayout:// 极速付款
			String flag_rapid = mSettings.getString("authFlag", "0");
			if ("0".equals(flag_rapid) || "4".equals(flag_rapid)) {
				showToast("请先完善身份信息!");
			} else {
				Intent intent = new Intent(this,RapidCollectionActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// The branch follows payInfo's current action, not the reply itself, so the action must
		// not change between the request and this call.
		if ("GetUserAuthenticateStatus".equals(payInfo.getDoAction())) {
			// Only result "0000" is parsed; any other result leaves the icons untouched without a
			// message.
			if (mEXMLData.getResultValue().equals("0000")) {
				String json = mEXMLData.getJSONData();
				try {
					JSONObject jobJson = new JSONObject(json);
					// A reply without "flag" throws JSONException here, which is printed and
					// leaves the icons unchanged.
					String flag = jobJson.getString("flag");
					updateState(flag);
				} catch (JSONException e) {
					System.out.println(e);
				}
			}
		}else if ("UserInfoQuery".equals(payInfo.getDoAction())) {
			String jsonStr = mEXMLData.getJSONData();
			LogUtil.printInfo(jsonStr);
			QueryUserInfoResponse queryUserResponse = new QueryUserInfoResponse();
			try {
				queryUserResponse.parseResponse(jsonStr);
				// The cache is updated only when user info, remark and authFlag are all present;
				// vipCert is stored without a check.
				if (queryUserResponse.getUserInfo() != null
						&& queryUserResponse.getUserInfo().getRemark() != null
						&& queryUserResponse.getUserInfo().getAuthFlag() != null) {
					// commit writes synchronously, so the branches below read the authFlag just
					// received.
					mSettings.edit().putString("authFlag", queryUserResponse.getUserInfo().getAuthFlag())
							.putString("reMark", queryUserResponse.getUserInfo().getRemark())
							.putString("high_authFlag", queryUserResponse.getUserInfo().getVipCert()).commit();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// Flags "0" and "4" both open FillUserInfoActivity with actionType 2; any other value
			// shows the saved data, here through ShowUserInfoActivity2 and for the personal-info
			// row through ShowUserInfoActivity.
			if (id == R.id.tv_auth) {// 实名认证
				// 跳转到信息填写
				String flag = mSettings.getString("authFlag", "0");
				if ("0".equals(flag)) {
					Intent it = new Intent(RapidChannelActivity.this,
							FillUserInfoActivity.class);
					it.putExtra("actionType", 2);
					startActivity(it);
				} else if ("4".equals(flag)) { // 已删除用户资料, 转到填写页面
					Intent it = new Intent(RapidChannelActivity.this,
							FillUserInfoActivity.class);
					it.putExtra("actionType", 2);
					startActivity(it);
				} else { // 已有资料
					Intent it = new Intent(RapidChannelActivity.this,
							ShowUserInfoActivity2.class);
					startActivity(it);
				}
					
			}else if (id == R.id.layoutFillInfo) {// 个人信息
				String flag = mSettings.getString("authFlag", "0");
				if ("0".equals(flag)) {
					Intent it = new Intent(RapidChannelActivity.this,
							FillUserInfoActivity.class);
					it.putExtra("actionType", 2);
					startActivity(it);
				} else if ("4".equals(flag)) { // 已删除用户资料, 转到填写页面
					Intent it = new Intent(RapidChannelActivity.this,
							FillUserInfoActivity.class);
					it.putExtra("actionType", 2);
					startActivity(it);
				} else { // 已有资料
					Intent it = new Intent(RapidChannelActivity.this,
							ShowUserInfoActivity.class);
					startActivity(it);
				}
			}else if (id == R.id.rapidLLayout) {// 极速付款
				// These branches test the freshly parsed authFlag for "3" directly instead of the
				// cached value.
				if ("3".equals(queryUserResponse.getUserInfo().getAuthFlag())) {
					Intent it = new Intent(RapidChannelActivity.this,RapidCollectionActivity.class);
					startActivity(it);
				} else {
					showToast("您还没有实名认证,请先实名认证!");
				}
			}else if (id == R.id.collectionLLayout) {// 绑定收付卡
				if ("3".equals(queryUserResponse.getUserInfo().getAuthFlag())) {
					Intent it = new Intent(RapidChannelActivity.this,BindDebitCardActivity.class);
					startActivity(it);
				} else {
					showToast("您还没有实名认证,请先实名认证!");
				}
			}
		}
	}
}
