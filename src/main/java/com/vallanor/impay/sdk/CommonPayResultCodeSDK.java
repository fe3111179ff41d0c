package com.vallanor.impay.sdk;

/**
 * 支付结果码
 */
public class CommonPayResultCodeSDK {

	/** The request failed on the way: no connection or the server could not be reached. */
	public static final String RESULTCODE_NET_ERROR = "9001";
	/** The server answered without a result. */
	public static final String RESULTCODE_NET_NO_RESPONSE = "9002";
}
