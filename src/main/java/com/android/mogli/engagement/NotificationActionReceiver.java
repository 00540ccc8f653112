/*
 * Handles the delete and click actions of the unlock notification, ignoring intents not addressed
 * to this package. Dismissing shows the notification again after the short dismiss delay. Clicking
 * schedules the next full-delay alarm, unlocks the configured number of items and opens the
 * subclass's target activity.
 */
package com.android.mogli.engagement;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.mogli.engagement.AppResources.AppInteger;

abstract public class NotificationActionReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    String packageName = intent.getPackage();
    if (packageName != null && packageName.equals(context.getPackageName())) {
      String action = intent.getAction();
      if ("notification_cancelled".equals(action)) {
        AlarmScheduler.scheduleDismiss(context);

        logEvent(context, "notification_cancelled");
      } else if ("notification_clicked".equals(action)) {
        AlarmScheduler.schedule(context);

        UnlockTracker.addUnlocked(context,
            context.getResources().getInteger(AppInteger.notification_unlock_amount));

        // NEW_TASK is required to start an activity from a receiver context. CLEAR_TOP clears any
        // activities above an existing target instance in its task.
        Intent unlockIntent =
            new Intent(context, getTargetActivity())
                .addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(unlockIntent);

        logEvent(context, "notification_clicked");
      }
    }
  }

  private void logEvent(Context context, String action) {

  }

  abstract protected Class<? extends Activity> getTargetActivity();
}
