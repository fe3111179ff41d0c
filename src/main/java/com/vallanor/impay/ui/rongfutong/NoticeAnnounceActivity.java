/*
 * Pop-up notice screen that shows the title, content and effect time of the NoticeInfo passed as
 * the serializable "notice" extra; without that extra the text views keep what the layout gives
 * them.
 */
package com.vallanor.impay.ui.rongfutong;

import android.os.Bundle;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.NoticeInfo;
import com.vallanor.impay.ui.fqzf.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 弹出公告
 */
public class NoticeAnnounceActivity extends BaseActivity {

	private TextView tv_content;
	private TextView tv_notice_time;
	private TextView tv_notice_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_announce);
		tv_notice_time = (TextView)findViewById(R.id.tv_notice_time);
		tv_notice_title = (TextView) findViewById(R.id.tv_notice_title);
		tv_content = (TextView)findViewById(R.id.tv_content);
		initTitle(R.string.title_notice);
		NoticeInfo noticeInfo = (NoticeInfo)getIntent().getSerializableExtra("notice");
		if(noticeInfo != null){
			tv_content.setText(noticeInfo.getContent());
			tv_notice_title.setText(noticeInfo.getNoticeTitle());
			// Only a 14-character effect time is shown: characters 5-6 and 7-8 are joined with
			// "/", then three spaces, then characters 9-10 and 11-12 joined with ":", dropping the
			// first four and last two. Any other length leaves the time view unset.
			if(noticeInfo.getEffectTime() !=null && noticeInfo.getEffectTime().length() == 14){
				tv_notice_time.setText(noticeInfo.getEffectTime().substring(4, 6)+"/"+noticeInfo.getEffectTime().substring(6,8)+"   "+noticeInfo.getEffectTime().substring(8, 10)+":"+noticeInfo.getEffectTime().substring(10, 12));
			}
		}
	}


	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
