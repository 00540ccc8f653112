/*
 * Posts a rating-prompt notification with text picked at random from one of two string arrays,
 * chosen by whether the prompt follows an unlock. Tapping it opens the given activity class with
 * the RATE action index in the "rci" extra. It uses notification id 0, so it does not replace the
 * unlock notification, which uses id 1.
 */
package com.android.mogli.engagement.rating;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.android.mogli.engagement.AppResources.AppArray;
import com.android.mogli.engagement.AppResources.AppDrawable;
import com.android.mogli.engagement.AppResources.AppString;

import java.util.Random;

import app.rate.RateAction;
import app.rate.RateActionUtil;

public final class RatingNotifier {

	private Context	context;

	public RatingNotifier(final Context context) {
		this.context = context;
	}

	private String pickMessage(final boolean unlocked) {
		// Seeded with the current time. The array must be non-empty, since nextInt(0) throws.
		final Random rand = new Random(System.currentTimeMillis());
		int id;
		if (unlocked) {
			id = AppArray.unlock_rating_notifications;
		} else {
			id = AppArray.rating_notifications;
		}
		final String[] messages = context.getResources().getStringArray(id);

		return messages[rand.nextInt(messages.length)];
	}

	public void showRatingNotification(final Class<?> cls, final boolean unlock) {

		final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(AppDrawable.ic_launcher);
		builder.setContentTitle(context.getString(AppString.app_name));
		builder.setContentText(pickMessage(unlock));
		builder.setOngoing(false);
		builder.setAutoCancel(true);

		final Intent rate = new Intent(context, cls).putExtra("rci", RateActionUtil.indexOf(RateAction.RATE));
		// The RATE index also serves as the request code, and FLAG_UPDATE_CURRENT refreshes the
		// extras of an existing matching PendingIntent.
		final PendingIntent pendingRateIntent = PendingIntent.getActivity(context,
				RateActionUtil.indexOf(RateAction.RATE), rate, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pendingRateIntent);

		final NotificationManager notiMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notiMgr.notify(0, builder.build());
	}
}
