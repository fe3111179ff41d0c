package com.qiyukf.unicorn.api;

/** Stand-in for the Qiyu customer-service SDK: the user the service talks to. */
public class YSFUserInfo {
	/** The app's id of the user (its phone number here). */
	public String userId;
	/** JSON array of {key, value[, index, label]} entries shown to the agent. */
	public String data;
}
