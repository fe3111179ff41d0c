/*
 * Shows the red packet command passed in by RedPacketActivity and puts it on the clipboard when
 * either button is tapped; the copy button then just confirms, and the other opens the chat app so
 * the user can paste it.
 */
package com.vallanor.impay.redpacket;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.ui.rongfutong.MoreFollowUsActivity;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 分享红包：显示红包口令，可复制，或复制后打开微信发给好友
 */
public class RedPacketShareActivity extends BaseActivity implements View.OnClickListener {

	private String commond;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_packet_share);
		initTitle("分享红包");
		clickPreButton();
		commond = getIntent().getStringExtra(RedPacketActivity.REDPACKET_COMMOND);
		((TextView) findViewById(R.id.tv_commond)).setText(commond);
		findViewById(R.id.btn_copy).setOnClickListener(this);
		findViewById(R.id.btn_wechat).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// Both buttons copy first, with the label prefix added to the command text, so the pasted
		// message reads the same either way.
		clipboard.setPrimaryClip(ClipData.newPlainText("红包口令", "红包口令:" + commond));
		if (v.getId() == R.id.btn_copy) {
			showToast("口令已复制");
		} else {
			IWXAPI api = WXAPIFactory.createWXAPI(this, MoreFollowUsActivity.APP_ID, false);
			// Without the app installed only the toast shows, though the command is still on the
			// clipboard.
			if (api.isWXAppInstalled()) {
				api.openWXApp();
			} else {
				showToast("请先安装微信");
			}
		}
	}

	/**
	 * Empty because this screen sends no request.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
