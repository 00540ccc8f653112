/*
 * Checks StickerChooserActivity's grid: how many stickers are open or locked, what picking an open
 * one returns, the dialogs shown for locked ones over repeated visits, and how the subscription
 * preference opens them all. The tall h800dp screen gives the grid room to lay out every item, so
 * findViewHolderForAdapterPosition finds a holder for each. AsyncTasks run inline and the main
 * looper is drained after opening and after each click, so thumbnails and dialogs are in place
 * before the asserts.
 */
package com.android.project.editing.sticker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

import app.R;
import app.image.ImageResources;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class StickerChooserActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Adapter order is taken to match this list, which openCount and the returned ids rely on.
     */
    private final List<Integer> stickers = ImageResources.getImageResources(context);

    @Before
    public void setUp() {
        promo.AdManager.adsDisabled = false;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private StickerChooserActivity open() {
        StickerChooserActivity activity = Robolectric.buildActivity(StickerChooserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Throws if the position has no laid-out holder.
     */
    private View item(StickerChooserActivity activity, int pos) {
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        return grid.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Requires every item to show a thumbnail and the open items to form a prefix: each unlocked
     * index must equal the running count, so an open item after a locked one fails; e.g. 7 open
     * means indices 0-6.
     */
    private int openCount(StickerChooserActivity activity) {
        int open = 0;
        for (int i = 0; i < stickers.size(); i++) {
            assertNotNull(((ImageView) item(activity, i).findViewById(R.id.image)).getDrawable());
            if (item(activity, i).findViewById(R.id.lockMark).getVisibility() != View.VISIBLE) assertEquals(open++, i);
        }
        return open;
    }

    private List<?> alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private Dialog click(StickerChooserActivity activity, int pos) {
        item(activity, pos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.title_text)).getText().toString();
    }

    @Test
    public void showsStickersLastThirtyPercentLockedAndSchedulesReminder() {
        StickerChooserActivity activity = open();
        assertEquals(10, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Ten stickers with the last 30 percent locked leaves 7 open, and opening the screen
        // schedules one reminder alarm.
        assertEquals(7, openCount(activity));
        assertEquals(1, alarms().size());
    }

    @Test
    public void pickingOpenStickerReturnsItsId() {
        StickerChooserActivity activity = open();
        click(activity, 6);
        assertTrue(activity.isFinishing());
        // Result code -3 with the chosen sticker's resource id under "data".
        assertEquals(-3, shadowOf(activity).getResultCode());
        assertEquals((int) stickers.get(6), shadowOf(activity).getResultIntent().getIntExtra("data", 0));
    }

    @Test
    public void lockedStickerAsksToComeBackThenUnlocksByRewardFromThirdVisit() {
        StickerChooserActivity activity = open();
        // On the first visit a locked sticker shows the come-back dialog.
        assertEquals(activity.getString(R.string.come_back_dialog_title), title(click(activity, 7)));
        // Two more opens make the third visit, after which a locked sticker offers the unlock
        // dialog.
        open();
        activity = open();
        Dialog dialog = click(activity, 9);
        assertEquals(activity.getString(R.string.unlock_dialog_title), title(dialog));
        ImageView image = dialog.findViewById(R.id.custom_image);
        // The dialog shows the first locked sticker (index 7) even though item 9 was tapped;
        // confirming it opens one more, giving 8.
        assertEquals((int) stickers.get(7), shadowOf(image.getDrawable()).getCreatedFromResId());
        dialog.findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, openCount(activity));
    }

    @Test
    public void subscriptionOpensEveryStickerAndCancelsReminder() {
        // With the subscription preference set, all 10 are open and no reminder is scheduled.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("subscriptionactive", true).apply();
        StickerChooserActivity activity = open();
        assertEquals(10, openCount(activity));
        assertTrue(alarms().isEmpty());
    }
}
