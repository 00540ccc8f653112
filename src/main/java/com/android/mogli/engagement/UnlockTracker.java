package com.android.mogli.engagement;

import android.content.Context;

import java.util.List;

/**
 * The "total" and "unlocked" preferences hold the total item count and how much is unlocked. If the
 * total changes or "unlocked" isn't stored yet, the total is updated and a missing unlocked value is
 * set to the initial amount.
 * 
 * The app provides the percent locked and the full list.
 */
public class UnlockTracker<T> extends util.PreferenceHelper {

    private String prefix = null;
    private Context context;
    private List<T> items;
    private int percent;

    public UnlockTracker(Context context) {
        this.context = context;
    }

    public static int getUnlockedCount(Context c, String prefix) {
        return getTotal(c, prefix) - getLocked(c, prefix);
    }

    public static boolean takeNewFlag(Context c) {
        boolean value = getPreferences(c).getBoolean("new", false);

        // Set new to false
        putBoolean(c, "new", false);

        return value;
    }

    public static int getLocked(Context c) {
        return getTotal(c) - getUnlocked(c);
    }

    public static boolean hasLocked(Context c) {
        return hasLocked(c, null);
    }

    /**
     * The prefix is appended as a suffix: key "total" with prefix "a" becomes "total_a".
     */
    private static String buildKey(String prefix, String key) {
        if (prefix != null) {
            return key + "_" + prefix;
        } else {
            return key;
        }
    }

    /**
     * With nothing stored, unlocked defaults to total, so an untracked set counts as fully
     * unlocked and has no locked items.
     */
    public static int getUnlocked(Context c, String prefix) {
        String unlockedKey = buildKey(prefix, "unlocked");
        int total = getTotal(c, prefix);
        return getPreferences(c).getInt(unlockedKey, total);
    }

    public static boolean isUnlocked(Context c, String prefix) {
        return getPreferences(c).contains(buildKey(prefix, "unlocked"));
    }

    public static int getTotal(Context c) {
        return getTotal(c, null);
    }

    private static boolean isNotUnlocked(Context c) {
        return isNotUnlocked(c, null);
    }

    /**
     * This always checks the given prefix; the one-argument overload checks the unprefixed key.
     */
    private static boolean isNotUnlocked(Context c, String prefix) {
        return !getPreferences(c).contains(buildKey(prefix, "unlocked"));
    }

    /**
     * Locked is Total - Unlocked.
     */
    public static int getLocked(Context c, String prefix) {
        return getTotal(c, prefix) - getUnlocked(c, prefix);
    }

    public static boolean hasLocked(Context c, String prefix) {
        return getTotal(c, prefix) != getUnlocked(c, prefix);
    }

    public static int getUnlocked(Context c) {
        return getUnlocked(c, null);
    }

    public static int getUnlockedCount(Context c) {
        return getUnlockedCount(c, null);
    }

    public static int getTotal(Context c, String prefix) {
        return getPreferences(c).getInt(buildKey(prefix, "total"), 0);
    }

    public static void addUnlocked(Context c, int n) {
        addUnlocked(c, n, null);
    }

    /**
     * Add to the UNLOCKED amount current Unlocked + n, but make sure it doesn't exceed the total.
     */
    public static void addUnlocked(Context c, int n, String prefix) {
        int total = getTotal(c, prefix);
        String unlockedKey = buildKey(prefix, "unlocked");
        // Same default as getUnlocked: a missing value starts at total, so adding clamps straight
        // back to total.
        int unlocked = getPreferences(c).getInt(unlockedKey, total);
        unlocked += n;

        // Only the upper bound is enforced; a negative n can push unlocked below zero.
        if (unlocked > total) {
            unlocked = total;
        }

        putInt(c, unlockedKey, unlocked);
        // Marks the change so the next takeNewFlag returns true once.
        putBoolean(c, "new", true);
    }

    public static void unlockOne(Context c) {
        unlockOne(c, null);
    }

    public static void unlockOne(Context c, String prefix) {
        addUnlocked(c, 1, prefix);
    }

    public UnlockTracker setPercent(int percent) {
        this.percent = percent;
        return this;
    }

    public UnlockTracker<T> setItems(List<T> items) {
        this.items = items;
        return this;
    }

    public UnlockTracker update(boolean hasReschedule) {

        // Check for valid item list
        if (items != null) {
            int totalCount = items.size();
            // percent is the share unlocked up front, yet the stored value is the locked
            // remainder: 10 items at 30 percent gives 10 - 3 = 7. Integer division rounds the
            // unlocked share down.
            int initialLockedCount = totalCount - ((percent * totalCount) / 100);

            putInt(context, buildKey(prefix, "initial"), initialLockedCount);

            // If TOTAL has changed or UNLOCKED isn't set then update TOTAL and set a missing UNLOCKED
            if (totalCount != getTotal(context, prefix) || isNotUnlocked(context)) {

                putInt(context, buildKey(prefix, "total"), totalCount);

                // Set unlocked to the initial value when it isn't stored yet.
                if (!isUnlocked(context, prefix)) {
                    putInt(context, buildKey(prefix, "unlocked"), initialLockedCount);
                }
            }

            // cancelAlarm runs first so at most one pending alarm exists.
            if (hasReschedule) {
                // Schedule the alarm for the user, also cancel earlier if there is one.
                AlarmScheduler.cancelAlarm(context);

                // Don't need to set an alarm if there are no locked items.
                if (UnlockTracker.hasLocked(context, prefix)) {
                    AlarmScheduler.schedule(context);
                }
            }
        }

        return this;
    }

    /**
     * Checks for valid position, which is a number greater than zero and less than or equal to the
     * total count.
     */
    private boolean isValidPosition(int position) {
        // Positions are 1-based; zero means nothing is current.
        return position > 0 && position <= items.size();
    }

    public T getCurrent() {
        return getCurrent(null);
    }

    public T getCurrent(String site) {
        T current = null;

        // The unlocked count, used as a 1-based index of the newest unlocked item; e.g. total 10,
        // unlocked 7 gives item index 6.
        int position = getUnlockedCount(context, site);

        if (isValidPosition(position)) {
            current = items.get(position - 1);
        }

        return current;
    }
}
