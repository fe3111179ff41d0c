/*
 * Maps each public notice into a NoticeInfo with content, code, title, effect time and a numeric
 * tag.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.data.NoticeInfo;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * 公告列表 (GetPublicNotice)：resultBean 为公告数组
 */
public class NoticeResponse extends QZResponseMessage2 {

	private ArrayList<NoticeInfo> list;

	/** The list is rebuilt on every parse; without a resultBean it is empty. */
	@Override
	protected void parseBody(JSONObject obj) {
		list = new ArrayList<NoticeInfo>();
		JSONArray notices = (JSONArray) obj.get("resultBean");
		if (notices == null) {
			return;
		}
		for (Object o : notices) {
			JSONObject json = (JSONObject) o;
			NoticeInfo info = new NoticeInfo();
			info.setContent((String) json.get("noticeContent"));
			info.setCode((String) json.get("noticeCode"));
			info.setNoticeTitle((String) json.get("noticeTitle"));
			info.setEffectTime((String) json.get("effectTime"));
			String tag = (String) json.get("noticeTag");
			// noticeTag arrives as text: "3" becomes 3, a missing tag becomes 0, and text that is
			// not a number throws NumberFormatException, stopping the parse with the list only
			// partly filled.
			info.setTag(tag == null ? 0 : Integer.parseInt(tag));
			list.add(info);
		}
	}

	public ArrayList<NoticeInfo> getList() {
		return list;
	}
}
