/*
 * Builds and posts the unlock notification. Its delete and content actions broadcast
 * notification_cancelled and notification_clicked, the actions NotificationActionReceiver handles.
 * It posts on channel "01", created first on Oreo and later, and uses notification id 1, so each
 * new post replaces the previous one.
 */
package com.android.mogli.engagement;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.android.mogli.engagement.AppResources.AppDrawable;
import com.android.mogli.engagement.AppResources.AppString;

public class NotificationHelper {

	private static int configureIcon(NotificationCompat.Builder builder) {
		int iconRes = AppDrawable.ic_launcher;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			iconRes = AppDrawable.ic_launcher;
			builder.setColor(32768);
		} else {
			iconRes = AppDrawable.ic_launcher;
		}
		return iconRes;
	}

	private static PendingIntent createActionIntent(Context context, String action) {
		Intent intent = new Intent(action).setPackage(context.getPackageName());
		// Both actions use request code 0 but differ in intent action, so they remain separate
		// PendingIntents. FLAG_CANCEL_CURRENT replaces any earlier one for the same action.
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	/**
	 * Shows the unlock notification with dismiss and click actions.
	 */
	public static void showUnlockNotification(Context context) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "01");
		builder.setContentTitle(context.getString(AppString.unlock_notification_title));
		builder.setContentText(context.getString(AppString.unlock_notification_content));
		builder.setOnlyAlertOnce(true);
		builder.setSmallIcon(configureIcon(builder));
		builder.setDeleteIntent(createActionIntent(context, "notification_cancelled"));
		builder.setContentIntent(createActionIntent(context, "notification_clicked"));
		builder.setAutoCancel(true);
		builder.setChannelId("01");

		NotificationManager notiMgr =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = context.getResources().getString(AppString.app_name);
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel mChannel =
					new NotificationChannel("01", name, importance);
			// Creating a channel whose id already exists does not fail, so this can run on every
			// post.
			notiMgr.createNotificationChannel(mChannel);
		}

		notiMgr.notify(1, builder.build());
	}
}
