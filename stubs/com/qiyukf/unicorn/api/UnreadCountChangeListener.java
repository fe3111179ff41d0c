package com.qiyukf.unicorn.api;

/** Stand-in for the Qiyu customer-service SDK: told when the number of unread agent messages changes. */
public interface UnreadCountChangeListener {
	void onUnreadCountChange(int count);
}
