/*
 * Offers the red packet screen: links to the rules page, single and group red packets, and "my red
 * packets" each open RedPacketWebViewActivity with a page address. Constants.DEBUG picks a test or
 * release host for that address. Typing a numeric code and confirming sends a GetEnvelopeStatus
 * request with the phone number and the code. handleResult reads the returned status and either
 * opens the web page that unwraps the packet or shows a message.
 */
package com.vallanor.impay.redpacket;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key for the entered code, shared with RedPacketWebViewActivity, which reads it
	 * on start and also looks for it in results it gets back.
	 */
	public static String REDPACKET_COMMOND = "redpacketCommond";
	private LinearLayout oneRedPacketLLayout, groupRedPacketLLayout;
	private EditText commonEt;
	private TextView tv_rule;
	private TextView confirmTv;
	private Button btn_info;
	/**
	 * Holds the trimmed code last sent, which handleResult puts into the unwrap page address.
	 */
	private String redCommond = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_red_packet);
		initNetwork();		
		initTitle();
		initViews();
	}

	public void initTitle() {
		initTitle("红包");

		findViewById(R.id.btn_pre).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RedPacketActivity.this.finish();
			}
		});

		btn_info = (Button) this.findViewById(R.id.btn_info);
		// The title bar's info button is resized to wrap its text, and resource 0 removes its
		// background, so it shows as plain white text.
		ViewGroup.LayoutParams layoutParams = btn_info.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		btn_info.setLayoutParams(layoutParams);
		btn_info.setBackgroundResource(0);
		btn_info.setText("我的红包");
		btn_info.setTextColor(getResources().getColor(R.color.WHITE));
		btn_info.setOnClickListener(this);

	}

	public void initViews() {
		tv_rule = (TextView) this.findViewById(R.id.tv_rule);
		oneRedPacketLLayout = (LinearLayout) this.findViewById(R.id.oneRedPacketLLayout);
		groupRedPacketLLayout = (LinearLayout) this.findViewById(R.id.groupRedPacketLLayout);
		commonEt = (EditText) this.findViewById(R.id.commonEt);
		confirmTv = (TextView) this.findViewById(R.id.confirmTv);

		tv_rule.setOnClickListener(this);
		// Underlines the rules text so it reads as a link.
		tv_rule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		oneRedPacketLLayout.setOnClickListener(this);
		groupRedPacketLLayout.setOnClickListener(this);
		confirmTv.setOnClickListener(this);

		// 自定义占位符
		SpannableString ss = new SpannableString("请输入数字口令"); // 定义hint的值
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true); // 设置字体大小 true表示单位是sp
		ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		commonEt.setHint(new SpannedString(ss)); // 一定要进行转换,否则属性会消失

	}

	/**
	 * 凭口令领红包
	 */
	public void robRedPacketByCommond() {
		// Surrounding spaces are dropped, so "  123 " is sent as "123", and input of spaces only
		// counts as empty.
		redCommond = commonEt.getText().toString().trim();

		if (TextUtils.isEmpty(redCommond)) {
			showToast("口令不能为空");
		} else {
			// The action name is set before the request because handleResult checks it to
			// recognise this reply.
			payInfo.setDoAction("GetEnvelopeStatus");
			AddHashMap("mobileNo", payInfo.getPhoneNum());
			AddHashMap("redEnvelopeCode", redCommond);
			startAction(getResources().getString(R.string.msg_wait_to_load),false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_rule:// 规则
			Intent intent_rule = new Intent(this, RedPacketWebViewActivity.class);
			// Each link below follows the same pattern: Constants.DEBUG selects the test host,
			// otherwise the release host, for the same page path.
			if (Constants.DEBUG) {
				intent_rule.putExtra("url", "http://192.168.10.179:7003/infopages/redPacketRule.action");
			} else {
				intent_rule.putExtra("url", "http://redpacket.example:10083/infopages/redPacketRule.action");
			}
			this.startActivity(intent_rule);
			break;
		case R.id.oneRedPacketLLayout:// 单人红包
			Intent intent = new Intent(this, RedPacketWebViewActivity.class);
			if (Constants.DEBUG) {
				intent.putExtra("url", "http://192.168.10.179:7003/infopages/redPacketPersonage.action");
			} else {
				intent.putExtra("url", "http://redpacket.example:10083/infopages/redPacketPersonage.action");
			}
			this.startActivity(intent);
			break;
		case R.id.groupRedPacketLLayout: // 群红包
			Intent intent_group = new Intent(this, RedPacketWebViewActivity.class);
			if (Constants.DEBUG) {
				intent_group.putExtra("url", "http://192.168.10.179:7003/infopages/redPacketMass.action");
			} else {
				intent_group.putExtra("url", "http://redpacket.example:10083/infopages/redPacketMass.action");
			}
			this.startActivity(intent_group);
			break;
		case R.id.confirmTv:// 普通领取输入口令
			robRedPacketByCommond();
			break;
		case R.id.btn_info:// 我的红包

			Intent intent_myred = new Intent(this, RedPacketWebViewActivity.class);
			if (Constants.DEBUG) {
				intent_myred.putExtra("url",
						"http://192.168.10.179:7003/infopages/redPacketMyPacket.action?phone=" + payInfo.getPhoneNum());
			} else {
				intent_myred.putExtra("url", "http://redpacket.example:10083/infopages/redPacketMyPacket.action?phone="
						+ payInfo.getPhoneNum());
			}
			this.startActivity(intent_myred);
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Only replies to the code check are handled; any other action is ignored.
		if ("GetEnvelopeStatus".equals(payInfo.getDoAction())) {// 领取红包
			String json = xmlData.getJSONData();
			String status = "";
			String bagId = "";
			try {
				// A reply without "status" throws, shows the failure toast and stops;
				// "redEnvelope" is optional and defaults to an empty string.
				status = new JSONObject(json).getString("status");
				bagId = new JSONObject(json).optString("redEnvelope", "");
			} catch (JSONException e) {
				System.out.println(e);
				showToast("领取红包失败,请稍后重试");
				return;
			}
			// Statuses "1", "3" and "S" open the packet, "2" and "4" report it expired, "F" a
			// failed code, "L" too many tries; any other status shows nothing.
			if ("1".equals(status) || "3".equals(status) || "S".equals(status)) {
				// Even a good status is treated as a failure when no packet id came back, since
				// the page address needs it.
				if (TextUtils.isEmpty(bagId)) {
					showToast("领取红包失败,请稍后重试");
					return;
				}
				// 传输bagId,跳转到H5拆红包页
				Intent intent = new Intent(this, RedPacketWebViewActivity.class);
				intent.putExtra("bagId", bagId);
				// Type "2" tells the web view activity this is a code packet, which decides how it
				// reloads after opening.
				intent.putExtra("bagType", "2");// 1-单人 2-口令
				intent.putExtra(REDPACKET_COMMOND, commonEt.getText().toString().trim());
				intent.putExtra("status", status);
				if (Constants.DEBUG) {
					intent.putExtra("url",
							"http://192.168.10.179:7003/infopages/redPacketThemeNew.action?redEnvelopeID=" + bagId
									+ "&redEnvelopePassword=" + redCommond + "&recipientNo="
									+ payInfo.getPhoneNum());
				} else {
					intent.putExtra("url",
							"http://redpacket.example:10083/infopages/redPacketThemeNew.action?redEnvelopeID=" + bagId
									+ "&redEnvelopePassword=" + redCommond + "&recipientNo=" + payInfo.getPhoneNum());
				}
				this.startActivity(intent);
				// 给输入框置空
				commonEt.setText("");
			} else if ("2".equals(status) || "4".equals(status)) {
				showToast("该红包已经过期");
			} else if ("F".equals(status)) {
				showToast("口令验证失败,");
			} else if ("L".equals(status)) {
				showToast("输入错误次数过多,请休息一会儿！");
			}
		}
	}

}
