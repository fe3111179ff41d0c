package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the WeChat open SDK's factory. The handle it makes looks WeChat up as an installed
 * package (com.tencent.mm) and starts it through the package manager's launch intent.
 */
public class WXAPIFactory {

	private static final String WECHAT = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean isWXAppInstalled() {
				return launchIntent() != null;
			}

			@Override
			public boolean openWXApp() {
				Intent intent = launchIntent();
				if (intent == null) {
					return false;
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}

			private Intent launchIntent() {
				return context.getPackageManager().getLaunchIntentForPackage(WECHAT);
			}
		};
	}
}
