/*
 * Started service that waits the number of milliseconds given in the "timer" extra. It then posts
 * a rating notification for the activity class named in the "class" extra, passing on the "unlock"
 * flag, and stops itself. The static instance field holds the live service between onCreate and
 * onDestroy and is null otherwise.
 */
package com.android.mogli.engagement.rating;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;

public final class RatingPushNotificationService extends Service {

	public static Service	instance;

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		try {
			final Bundle extras = intent.getExtras();
			if (extras == null) {
				return Service.START_NOT_STICKY;
			}
			final int timer = intent.getIntExtra("timer", 0);
			final String className = extras.getString("class");
			final boolean unlock = extras.getBoolean("unlock");
			// Each start command creates its own timer. If the class is missing or fails to load,
			// or anything else fails on finish, the notification is skipped but the service still
			// stops.
			new CountDownTimer(timer, 1000) {

				@Override
				public void onFinish() {
					try {
						final Class<?> targetClass = Class.forName(className);
						new RatingNotifier(getApplicationContext()).showRatingNotification(targetClass, unlock);
					} catch (final Exception e) {
					} finally {
						stopSelf();
					}
				}

				@Override
				public void onTick(final long millisUntilFinished) {
				}
			}.start();
		} catch (final Exception e) {
			stopSelf();
		}
		// START_STICKY restarts with a null intent, whose getExtras throws; the service then stops.
		return Service.START_STICKY;
	}
}
