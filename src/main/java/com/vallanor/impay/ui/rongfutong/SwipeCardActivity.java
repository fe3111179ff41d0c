/*
 * Offers two payment entry tiles; each tap plays a scale animation and then routes by view id. The
 * rapid-payment tile opens RapidCollectionActivity only when authFlag equals 3 and otherwise asks
 * for real-name verification by toast. The face-payment tile opens ImToPayActivity without any
 * check.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.rapidcollection.RapidCollectionActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

public class SwipeCardActivity extends BaseActivity implements View.OnClickListener {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_swipe_card);
		initNotice("");
		initNetwork();
		initTitle();
		initViews();
	}
	/**
	 * Sets the title text and makes the back button close this screen; unlike the inherited
	 * initTitle it takes no argument.
	 */
	public void initTitle(){
		initTitle("刷卡");
		findViewById(R.id.btn_pre).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});	
	}
	public void initViews(){
		LinearLayout ll_rapidPay=(LinearLayout) findViewById(R.id.ll_rapidPay);
		LinearLayout ll_facePay=(LinearLayout) findViewById(R.id.ll_facePay);
		ll_rapidPay.setOnClickListener(this);
		ll_facePay.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.scale1);// 加载动画资源文件
		v.startAnimation(shake); // 给组件播放动画效果
		switch (v.getId()) {
		case R.id.ll_rapidPay:
			// Compares the stored text, so an unset flag, read as 0, also blocks access.
			if (!"3".equals(mSettings.getString("authFlag","0"))) {
				showToast("请先实名认证!");
			}else{
				Intent it =new Intent(this,RapidCollectionActivity.class);
				startActivity(it);
			}
			
			break;
		case R.id.ll_facePay:
			Intent it =new Intent(this,ImToPayActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
