/*
 * Shows a grid of card-issuing banks. Tapping one plays a scale animation on it and opens
 * BusinessWebViewActivity with an application URL chosen by the tapped view's tag, and passes that
 * tag as the page title. onCreate sets the layout, the title from the "title" extra, and the grid
 * built from str_one. Two APPUSER values add a fourth entry whose page URL is built from settings
 * at runtime.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;

import com.vallanor.impay.adapter.PersonGridViewAdapter;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ebusiness.BusinessWebViewActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

public class ApplyCardBusActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private GridView gridView_one;
	/**
	 * Each entry is a display name and a key joined by a colon. onItemClick compares the view tag
	 * against literal names equal to the text before the colon, so a new entry needs a matching
	 * branch there.
	 */
	private String[] str_one = {"浦发银行:bank_310","兴业银行:bank_309","交通银行:bank_301"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_card_bus);
		initNotice("");
		initTitle();
		initViews();
	}
	
	@Override
	protected void handleResult(EpaymentXMLData mEXMLData) {
	}
	public void initTitle(){
		initTitle(getIntent().getStringExtra("title"));
		findViewById(R.id.btn_pre).setOnClickListener(this);
	}
	public void initViews(){
		// This replaces the three-entry array, so it has to run before setAdapter below; otherwise
		// the grid would keep the shorter list.
		if("flinmen".equals(Constants.APPUSER)||"yjqb".equals(Constants.APPUSER)){
			str_one = new String[]{"浦发银行:bank_310","兴业银行:bank_309","交通银行:bank_301","其他银行:bank_000"};
		}
		gridView_one = (GridView)findViewById(R.id.gridView_one);
		gridView_one.setAdapter(new PersonGridViewAdapter(this, str_one));
		gridView_one.setOnItemClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_pre:
			finish();
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Animation shake= AnimationUtils.loadAnimation(this, R.anim.scale1);   //加载动画资源文件
		view.startAnimation(shake); //给组件播放动画效果
		// The URL stays empty if the tag matches none of the four names, and the web activity is
		// still started with that empty value.
		String url = "";
		if("浦发银行".equals(view.getTag())){
			url = "https://ecentre.spdbccc.com.cn/creditcard/indexActivity.htm?data=P1030102";
		}else if("兴业银行".equals(view.getTag())){
			url = "https://wm.cib.com.cn/application/cardapp/Fast/TwoBar/view?id=9d0d791172224cd19b7622aaadc308aa";
		}else if("交通银行".equals(view.getTag())){
			url = "https://creditcardapp.bankcomm.com/applynew/front/apply/track/record.html?trackCode=A081113545538";
		}else if ("其他银行".equals(view.getTag())){
		    // Both branches append APPUSER and the bound phone number read from mSettings under
		    // BINDPHONENUM, which falls back to an empty string. Constants.DEBUG only chooses the
		    // host.
		    if (Constants.DEBUG) {
                url = "http://192.168.10.179:7003/infopages/creditCard.action?"
                        + "appuser=" + Constants.APPUSER+"&phone="+mSettings.getString("BINDPHONENUM", "");
            } else {
                url = "https://info.example:10083/infopages/creditCard.action?"
                        + "appuser=" + Constants.APPUSER+"&phone="+mSettings.getString("BINDPHONENUM", "");
            }
		}
		Intent intent = new Intent(ApplyCardBusActivity.this,BusinessWebViewActivity.class);
		intent.putExtra("url", url);
		// The tag doubles as the web page title, so it is cast to String; a tag of any other type
		// would throw ClassCastException here.
		intent.putExtra("title", (String)view.getTag());
		startActivity(intent);
	}
}
