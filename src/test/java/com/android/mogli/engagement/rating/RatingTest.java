/*
 * Robolectric tests of the rating services and of RateActionUtil.indexOf. Each test builds a
 * service from an intent, drives the loopers by simulated time, and checks the posted
 * notifications, the started activities or the preferences.
 */
package com.android.mogli.engagement.rating;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.android.mogli.engagement.rating.dialogs.DirectRatingService;
import com.android.project.menu.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

import app.rate.RateAction;
import app.rate.RateActionUtil;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(app.NOTIFICATION_SERVICE));

    /**
     * Starts RatingPushNotificationService with a 3000 ms timer, a target class name and the
     * unlock flag. It then checks that nothing is posted after 2000 ms and that the service has
     * stopped itself once the remaining 1000 ms pass.
     */
    private RatingPushNotificationService start(String cls) {
        Intent intent = new Intent(app, RatingPushNotificationService.class)
                .putExtra("timer", 3000).putExtra("class", cls).putExtra("unlock", true);
        RatingPushNotificationService service = Robolectric.buildService(RatingPushNotificationService.class, intent)
                .create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(notifications.getAllNotifications().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(shadowOf(service).isStoppedBySelf());
        return service;
    }

    @Test
    public void ratingNotificationOpensClassAfterTimer() {
        start("no.such.Activity");
        // An unknown class name must produce no notification, so notification 0 below comes from
        // the second start.
        assertTrue(notifications.getAllNotifications().isEmpty());
        start(MenuActivity.class.getName());
        Notification notification = notifications.getNotification(0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MenuActivity.class.getName(), tap.getComponent().getClassName());
        // The tap intent must carry the position of the RATE action in its "rci" extra.
        assertEquals(RateActionUtil.indexOf(RateAction.RATE), tap.getIntExtra("rci", -1));
    }

    @Test
    public void directRatingOpensStorePageAndRemembersIt() {
        Robolectric.buildService(DirectRatingService.class, new Intent()).create().startCommand(0, 1);
        // Idles every looper, not only the main one, so that work posted to any looper runs before
        // the checks.
        for (Looper looper : ShadowLooper.getAllLoopers()) shadowOf(looper).idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        // Expects the same store URL and "rated" flag that RatingHelper.rate produces.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("rated", false));
    }

    @Test
    public void indexOfGivesPositionAndMinusOneForNull() {
        for (RateAction action : RateAction.values()) assertEquals(action.ordinal(), RateActionUtil.indexOf(action));
        // indexOf must match each action's ordinal and give -1 for null.
        assertEquals(-1, RateActionUtil.indexOf(null));
    }
}
