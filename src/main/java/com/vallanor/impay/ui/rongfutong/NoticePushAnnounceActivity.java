/*
 * Shows a single notice passed in the "notice" extra as a Serializable, with its title, content
 * and a formatted effect time.
 */
package com.vallanor.impay.ui.rongfutong;

import android.os.Bundle;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.NoticeInfo;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

public class NoticePushAnnounceActivity extends BaseActivity {
	private TextView tv_notice_time;
	private TextView tv_notice_title;
	private TextView tv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_announce);
		tv_notice_time = (TextView) findViewById(R.id.tv_notice_time);
		tv_notice_title = (TextView) findViewById(R.id.tv_notice_title);
		tv_content = (TextView) findViewById(R.id.tv_content);

		initTitle(R.string.title_notice);

		NoticeInfo notice = (NoticeInfo) getIntent().getSerializableExtra("notice");
		// Without the extra, the views keep the text the layout gives them.
		if (notice != null) {
			tv_content.setText(notice.getContent());
			tv_notice_title.setText(notice.getNoticeTitle());
			// Only a 14-character effectTime is shown: characters 4–5 and 6–7 joined by "/", three
			// spaces, then 8–9 and 10–11 joined by ":". Any other length leaves the time view
			// unset.
			if (notice.getEffectTime() != null && notice.getEffectTime().length() == 14) {
				tv_notice_time.setText(notice.getEffectTime().substring(4, 6) + "/"
						+ notice.getEffectTime().substring(6, 8) + "   " + notice.getEffectTime().substring(8, 10) + ":"
						+ notice.getEffectTime().substring(10, 12));
			}
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {

	}

}
