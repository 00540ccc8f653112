/*
 * Receives the scheduled alarm and shows the unlock notification, acting only on intents
 * explicitly addressed to this app's package, as AlarmScheduler creates them.
 */
package com.android.mogli.engagement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationAlarmReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    String packageName = intent.getPackage();
    if (packageName != null && packageName.equals(context.getPackageName())) {
      NotificationHelper.showUnlockNotification(context);
    }
  }
}
