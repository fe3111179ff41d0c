/*
 * Shows a plain-text notice passed in the "notice" extra, under a title from the "title" extra or,
 * when that is blank, the default user-notice title. The layout is set and filled before
 * super.onCreate runs.
 */
package com.vallanor.impay.ui.rongfutong;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.utils.StringUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.apache.commons.lang.StringUtils;

public class NoticeActivity extends BaseActivity {
	private WebView noticeWebView;

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.protocol);
		// getExtras() must not be null here, so this screen has to be started with at least one
		// extra.
		if(!StringUtil.isBlank(getIntent().getExtras().getString("title"))){
			initTitle(getIntent().getExtras().getString("title"));
		} else {
			initTitle(R.string.button_user_notice);
		}
		String noticeStr = getIntent().getStringExtra("notice");
		if (!StringUtils.isBlank(noticeStr)) {
			String lineSeparator = System.getProperty("line.separator", "\n");
			// Replaces the four-character text \r\n, not a real line break, with the system line
			// separator, so "a\r\nb" as received shows as two lines.
			noticeStr = noticeStr.replace("\\r\\n", lineSeparator);
		}
		TextView tvNotice = (TextView) findViewById(R.id.tv_protocol);
		tvNotice.setText(noticeStr);		
		super.onCreate(savedInstanceState);
	}
}
