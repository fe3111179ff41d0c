/*
 * Shows a screen titled "商户信息" whose only interaction is the back button, which closes it. The
 * click handler plays the scale1 animation on each clicked view before acting, and handleResult
 * ignores any reply.
 */
package com.vallanor.impay.supercollection;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

public class SuperCollectionShowMerchantInfoActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_super_collection_show_merchant_info);
		initTitle();
		initNotice("");
		initViews();
	}
	
	public void initTitle() {
		String title = "商户信息";
		initTitle(title);
		findViewById(R.id.btn_pre).setOnClickListener(this);
	}
	
	/**
	 * Left empty; the layout's content is shown as inflated.
	 */
	public void initViews() {
		
	}


	@Override
	public void onClick(View v) {
		// The animation plays for every clicked view, even one that no case below handles.
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.scale1);
		v.startAnimation(shake);
		switch (v.getId()) {
		case R.id.btn_pre:
			finish();
			break;
		
		default:
			break;
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		
	}
}
