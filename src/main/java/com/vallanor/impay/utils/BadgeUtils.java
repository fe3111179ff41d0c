package com.vallanor.impay.utils;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 推送角标
 */
public class BadgeUtils {

	/** The launcher badge counts the shown push notifications, so clearing them resets it. */
	public static void resetBadgeCount(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
}
