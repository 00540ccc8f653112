/*
 * Schedules and cancels the single alarm that fires NotificationAlarmReceiver, set either a full
 * notification delay ahead or a shorter dismiss delay ahead. Both public schedulers first cancel
 * any pending alarm. They then re-read both delays from app resources into the shared static
 * fields, and set a new alarm only while items remain locked. Every call builds the same
 * PendingIntent, so a new alarm replaces the earlier one and cancelAlarm removes it.
 */
package com.android.mogli.engagement;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.android.mogli.engagement.AppResources.AppInteger;

public class AlarmScheduler {

  /**
   * Defaults to one day until a scheduler overwrites it from resources. It is the trigger offset
   * and, before KitKat, also the repeat period.
   */
  public static long interval = AlarmManager.INTERVAL_DAY;
  public static int dismissDelay = 5 * 60 * 1000;

  public static void scheduleDismiss(Context context) {
    cancelAlarm(context);

    if (UnlockTracker.hasLocked(context)) {
      AlarmScheduler.interval =
          context.getResources().getInteger(AppInteger.notification_delay);
      AlarmScheduler.dismissDelay =
          context.getResources().getInteger(AppInteger.notification_dismiss_delay);

      setAlarm(context, getDismissTime());
    }
  }

  /**
   * Request code 0 and an identical explicit intent make this PendingIntent match the one passed
   * to AlarmManager.cancel.
   */
  private static PendingIntent createAlarmIntent(Context context) {
    Intent intent = new Intent(context, NotificationAlarmReceiver.class);
    intent.setPackage(context.getPackageName());
    return PendingIntent.getBroadcast(context, 0, intent, 0);
  }

  private static long getNextTrigger() {
    return System.currentTimeMillis() + interval;
  }

  public static void schedule(Context context) {
    cancelAlarm(context);

    if (UnlockTracker.hasLocked(context)) {
      AlarmScheduler.interval =
          context.getResources().getInteger(AppInteger.notification_delay);
      AlarmScheduler.dismissDelay =
          context.getResources().getInteger(AppInteger.notification_dismiss_delay);

      setAlarm(context, getNextTrigger());
    }
  }

  private static void setAlarm(Context context, long nextTrigger) {
    AlarmManager am = getAlarmManager(context);

    // Before KitKat the alarm repeats every interval. From KitKat on it fires once and returns
    // only after another schedule call. From M on it may also fire during Doze idle.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      am.setRepeating(AlarmManager.RTC_WAKEUP,
          nextTrigger,
          interval,
          createAlarmIntent(context));
    } else if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)  {
      am.setExact(AlarmManager.RTC_WAKEUP,
          nextTrigger,
          createAlarmIntent(context));
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
          nextTrigger,
          createAlarmIntent(context));
    }
  }

  private static long getDismissTime() {
    return System.currentTimeMillis() + dismissDelay;
  }

  public static void cancelAlarm(Context context) {
    PendingIntent pi = createAlarmIntent(context);
    AlarmManager am = getAlarmManager(context);
    am.cancel(pi);
  }

  private static AlarmManager getAlarmManager(Context context) {
    return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
  }
}
