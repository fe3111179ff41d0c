/*
 * Customer-service screen that loads an info page into the embedded web view and offers four
 * entries, each of which first plays the scale1 animation. The online-service entry pushes the
 * user's profile to the Unicorn SDK through setUserInfo, then opens its chat screen if the service
 * reports itself available. The hotline entry asks for confirmation before dialling. The FAQ and
 * feedback entries open web screens with the page address in the "url" extra, and Constants.DEBUG
 * picks between a development and a release server for the embedded page and the FAQ.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.base.OemConfigure;
import com.vallanor.impay.ebusiness.BusinessWebViewActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.view.MyWebView;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCustomerActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_customer ;
	private TextView tv_phone;
	private TextView tv_queston;
	private TextView tv_feedback;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_customer);
        initNotice("");
		initTitle();
		initViews();
	}

	public void initTitle() {
		initTitle("我的客服");
		findViewById(R.id.btn_pre).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void initViews() {
		tv_customer = (TextView) findViewById(R.id.tv_customer);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_queston = (TextView) findViewById(R.id.tv_queston);
		tv_feedback = (TextView) findViewById(R.id.tv_feedback);
		
		// The view is cast to MyWebView but kept in a plain WebView field, so only WebView methods
		// are used on it.
		webView = (MyWebView) findViewById(R.id.webView);
		tv_customer .setOnClickListener(this);
		tv_phone .setOnClickListener(this);
		tv_queston .setOnClickListener(this);
		tv_feedback .setOnClickListener(this);

		// 加载URL 
		if(Constants.DEBUG){
			webView.loadUrl("http://192.168.10.179:7003/infopages/myService.action");
		}else{
			webView.loadUrl("https://infosys.payservice.example:10083/infopages/myService.action");
		}
	}

	/*
	 * 初始化客服用户信息
	 */
	public void setUserInfo() {
		YSFUserInfo userInfo = new YSFUserInfo();
		// The bound phone number from settings serves as the Unicorn user id, and is empty if none
		// is stored.
		userInfo.userId = mSettings.getString("BINDPHONENUM", "");
		JSONArray array = new JSONArray();
		String auth_tag = mSettings.getString("authFlag", "0");
		// A missing authFlag defaults to "0", so users with no flag, or with flag 0, 1, 2 or 4,
		// are sent with the not-verified label; any other value, such as "3", sends the stored
		// realName instead.
		if (auth_tag.equals("0") || auth_tag.equals("1") || auth_tag.equals("2") || auth_tag.equals("4")) {
			auth_tag = "未实名认证";
		} else {
			auth_tag = mSettings.getString("realName", "");
		}
		try {

			array.put(new JSONObject().put("key", "real_name").put("value",
					auth_tag)); // 可选，真实姓名
			array.put(new JSONObject().put("key", "mobile_phone").put("value",
					mSettings.getString("BINDPHONENUM", ""))); // 可选，手机号
			array.put(new JSONObject().put("key", "email").put("value",
					mSettings.getString("email", ""))); // 可选，邮箱

			// Besides the three standard name, phone and email keys, a fourth labelled appUser
			// field carries the app name.
			array.put(new JSONObject().put("index", "0").put("key", "appUser")
					.put("label", "App名称")
					.put("value", getResources().getString(R.string.app_name)));
			userInfo.data = array.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Unicorn.setUserInfo(userInfo);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}

	@Override
	public void onClick(View v) {
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.scale1);
		v.startAnimation(shake);
		
		switch (v.getId()) {
		case R.id.tv_customer://点击我的客服
        setUserInfo();
        String title = "在线客服";
        ConsultSource source = new ConsultSource(null, null, "custom information string");
        // When the service is unavailable nothing opens, and the animation is the only response to
        // the tap.
        boolean isServiceAble = Unicorn.isServiceAvailable();
        if(isServiceAble){
            Unicorn.openServiceActivity(MyCustomerActivity.this, title, source);
        }

			break;
		case R.id.tv_phone://点击客服热线
			// 实现拨打电话（直接拨出电话）
			  new AlertDialog.Builder(this)
	            .setTitle(R.string.app_name)
	            .setIcon(R.drawable.icon)
	            .setMessage("客服热线: "+OemConfigure.getOemConfigure(this).hotLine)
	            .setNegativeButton(R.string.button_cancel, null)
	            .setPositiveButton(R.string.button_call, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	  	              try {
	  	                  // ACTION_CALL dials at once instead of opening the dialer and needs the
	  	                  // CALL_PHONE permission; any failure here is only printed.
	  	                  Intent intent = new Intent(
	  	                                "android.intent.action.CALL",
	  	                          Uri.parse("tel:"+OemConfigure.getOemConfigure(MyCustomerActivity.this).hotLine));
	  	                  startActivity(intent);
	  	              } catch (Exception e) {
	  	                  System.out.println(e);
	  	              }
	                }
	            }).show();
			break;
		case R.id.tv_queston://点击常见问题
			Intent intent_question = new Intent(MyCustomerActivity.this, BusinessWebViewActivity.class);
			if(Constants.DEBUG){
				intent_question.putExtra("url", "http://192.168.10.179:7003/infopages/faq.action");
			}else{
				intent_question.putExtra("url", "https://infosys.payservice.example:10083/infopages/faq.action");
			}
			startActivity(intent_question);
			break;
		case R.id.tv_feedback://点击意见反馈
			Intent intent1 = new Intent(MyCustomerActivity.this, LicaitongActivity.class);
			// This address has no DEBUG switch, unlike the FAQ, and is opened in LicaitongActivity
			// rather than BusinessWebViewActivity.
			intent1.putExtra("url", "https://infosys.payservice.example:10083/infopages/userAdvise.action");
			startActivity(intent1);
			break;
		default:
			break;
		}
	}
}
