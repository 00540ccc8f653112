/*
 * Exercises the unlock reminder: a scheduled alarm reaches NotificationAlarmReceiver, which posts
 * a notification whose tap unlocks one sticker and opens MenuActivity, while dismissing it
 * reschedules soon. setUp seeds UnlockTracker with the sticker list at 30 percent locked and calls
 * update(true); the tests depend on that having scheduled the first alarm. A boot broadcast
 * reschedules only while something is still locked.
 */
package com.android.project.engagement;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.android.mogli.engagement.NotificationAlarmReceiver;
import com.android.mogli.engagement.UnlockTracker;
import com.android.project.menu.MenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.R;
import app.image.ImageResources;
import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EngagementTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> stickers = ImageResources.getImageResources(context);
    /**
     * Shared alarm shadow; peek leaves the alarm queued, while getNextScheduledAlarm removes it.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() {
        promo.AdManager.adsDisabled = false;
        new UnlockTracker<Integer>(context).setItems(stickers).setPercent(30).update(true);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fires the alarm queued by setUp, drains the looper and returns the first posted
     * notification.
     */
    private Notification notifyUnlock() {
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    private void assertAlarmIn(long ms) {
        // The 60-second tolerance absorbs time passing between scheduling and this check.
        assertEquals(ms, alarms.getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis(), 60000);
    }

    private void send(PendingIntent intent) throws Exception {
        intent.send();
        idle();
    }

    private void boot() {
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
    }

    @Test
    public void alarmPostsUnlockNotification() {
        // Calling onReceive directly with an intent that has no action posts nothing; only the
        // alarm delivery does.
        new NotificationAlarmReceiver().onReceive(context, new Intent(context, NotificationAlarmReceiver.class));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        Notification notification = notifyUnlock();
        assertEquals(context.getString(R.string.unlock_notification_title), shadowOf(notification).getContentTitle());
        // Tap and dismiss go back to the app as "notification_clicked" and
        // "notification_cancelled" broadcasts.
        assertEquals("notification_clicked", shadowOf(notification.contentIntent).getSavedIntent().getAction());
        assertEquals("notification_cancelled", shadowOf(notification.deleteIntent).getSavedIntent().getAction());
    }

    @Test
    public void tapUnlocksAndOpensMenuDismissRemindsSoon() throws Exception {
        // The tap unlocks one sticker (7 to 8), schedules the next reminder a day away and opens
        // MenuActivity.
        Notification notification = notifyUnlock();
        send(notification.contentIntent);
        assertEquals(8, UnlockTracker.getUnlocked(context));
        assertAlarmIn(AlarmManager.INTERVAL_DAY);
        assertEquals(MenuActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Dismissing unlocks nothing and schedules a reminder five minutes away.
        send(notification.deleteIntent);
        assertEquals(8, UnlockTracker.getUnlocked(context));
        assertAlarmIn(5 * 60 * 1000);
    }

    @Test
    public void menuShowsNewestUnlockedStickerOnce() throws Exception {
        send(notifyUnlock().contentIntent);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(MenuActivity.class, intent).setup();
        ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.custom_image);
        assertEquals((int) stickers.get(7), shadowOf(image.getDrawable()).getCreatedFromResId());
        Robolectric.buildActivity(MenuActivity.class, intent).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SweetAlertDialog).count());
    }

    @Test
    public void bootSchedulesReminderWhileSomethingIsLocked() {
        // Removes the alarm setUp queued, so the next one found must come from the boot broadcast.
        alarms.getNextScheduledAlarm();
        boot();
        assertAlarmIn(AlarmManager.INTERVAL_DAY);
        // Three more unlocks make all 10 open, after which boot schedules nothing.
        UnlockTracker.addUnlocked(context, 3);
        boot();
        assertNull(alarms.getNextScheduledAlarm());
    }
}
