/*
 * Posts a notification that opens a given activity when tapped and removes itself once tapped. It
 * always uses notification id 1, so a new one replaces the previous one. Request code 0 with
 * FLAG_UPDATE_CURRENT makes every call share one PendingIntent for the same class and update it
 * rather than create a new one.
 */
package com.vallanor.impay.base;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.vallanor.impay.ui.fqzf.R;

public class MyNotification {

	public static void notificationScanQR(Context context, Class<?> resultCls, String tickerText, String contentTitle, String contentText) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setAutoCancel(true).setSmallIcon(R.drawable.icon)
				.setTicker(tickerText).setContentTitle(contentTitle).setContentText(contentText);
		Intent scanIntent = new Intent(context, resultCls);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, scanIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(1, mBuilder.build());
	}

}
