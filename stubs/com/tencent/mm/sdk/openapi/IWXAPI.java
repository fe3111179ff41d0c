package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat open SDK's app handle (WeChat itself is another app, which can't be
 * had): only the calls the project makes.
 */
public interface IWXAPI {

	/** Whether WeChat is installed on the device. */
	boolean isWXAppInstalled();

	/** Starts WeChat; false when it is not installed. */
	boolean openWXApp();
}
