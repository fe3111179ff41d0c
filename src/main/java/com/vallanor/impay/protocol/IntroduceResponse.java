/*
 * Turns the instruction reply into NoticeInfo entries, copying instrCode and instrContent, plus
 * the version string from summary.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.data.NoticeInfo;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * 业务说明 (GetUserInstruction)：resultBean 为说明数组，summary.version 为说明的版本
 */
public class IntroduceResponse extends QZResponseMessage2 {

	private ArrayList<NoticeInfo> list;
	private String version;

	@Override
	protected void parseBody(JSONObject obj) {
		JSONObject summary = (JSONObject) obj.get("summary");
		// The version is read before the resultBean check, so a reply with a summary but no array
		// still keeps its version; a missing summary gives null.
		version = summary == null ? null : (String) summary.get("version");
		list = new ArrayList<NoticeInfo>();
		JSONArray intros = (JSONArray) obj.get("resultBean");
		if (intros == null) {
			return;
		}
		for (Object o : intros) {
			JSONObject json = (JSONObject) o;
			NoticeInfo info = new NoticeInfo();
			info.setCode((String) json.get("instrCode"));
			info.setContent((String) json.get("instrContent"));
			list.add(info);
		}
	}

	public ArrayList<NoticeInfo> getList() {
		return list;
	}

	public String getVersion() {
		return version;
	}
}
