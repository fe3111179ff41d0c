/*
 * Holds one notice as plain strings for code, content, title and effect time, plus an int tag,
 * each with a getter and setter. Being Serializable, it can be put whole into an Intent.
 */
package com.vallanor.impay.data;

import java.io.Serializable;

/**
 * 公告/业务说明
 */
public class NoticeInfo implements Serializable {

	private String code;
	private String content;
	private String noticeTitle;
	private String effectTime;
	/**
	 * Unlike the other fields, tag is an int, so it reads 0 until set rather than null.
	 */
	private int tag;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}

	public String getEffectTime() {
		return effectTime;
	}

	public void setEffectTime(String effectTime) {
		this.effectTime = effectTime;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}
}
