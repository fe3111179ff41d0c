/*
 * Shows the help screen, puts the text "paynow" on the clipboard as soon as it opens, and offers a
 * button that opens the WeChat app through its SDK, or a toast asking the user to install it when
 * it is missing.
 */
package com.vallanor.impay.ui.rongfutong;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 帮助
 * 
 */
public class MoreFollowUsActivity extends BaseActivity {
	private IWXAPI api; 
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private Button btnOpenWX;

	@SuppressWarnings("deprecation")
	@SuppressLint({ "NewApi", "ServiceCast" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.more_follow_us);
		initTitle("帮助");
		
		
		btnOpenWX = (Button) findViewById(R.id.btn_open_wx);


		// The SDK handle is created once per screen and used only by the button below.
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);

        // From HONEYCOMB on, the android.content clipboard is used, and below it the older
        // android.text one; either way, the clipboard's previous contents are replaced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
        	ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        	clipboard.setText("paynow");
        }else {
        	
			android.text.ClipboardManager  clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText("paynow");
		}
        
        LogUtil.printInfo(Build.VERSION.SDK_INT+"==============" + Build.VERSION.RELEASE);
		
		
		btnOpenWX.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When the app is installed it simply opens; nothing is sent to it.
				if(api.isWXAppInstalled()){
					api.openWXApp();
				}else{
					showToastInfo(MoreFollowUsActivity.this, "请先安装微信", Toast.LENGTH_SHORT);
				}
				
			}
		});
	}

	
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}

	
}
