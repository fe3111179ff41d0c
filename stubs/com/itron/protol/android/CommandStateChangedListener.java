package com.itron.protol.android;

/** Stand-in for the Itron FSK reader SDK: the app's listener, which the app itself calls back. */
public interface CommandStateChangedListener {
	void onGetCardNo(String cardNo);

	void onGetKsn(String ksn);
}
