package com.itron.protol.android;

/** Stand-in for the Itron reader SDK: what a reader reports while it works. */
public interface CommunicationListener {
	void onError(int code, String message);

	void onICWaitingOper();

	void onShowMessage(String message);

	void onTimeout();

	void onWaitingOper();

	void onWaitingPin();

	void onWaitingcard();
}
