/*
 * On any received broadcast, schedules the next unlock-notification alarm, but only while some
 * items remain locked.
 */
package com.android.mogli.engagement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

abstract public class AbstractUnlockReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    if (UnlockTracker.hasLocked(context)) {
      AlarmScheduler.schedule(context);
    }
  }
}
