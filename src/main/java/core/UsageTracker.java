/*
 * Raises a counter in the default preferences by reading it, as 0 when absent, and writing back
 * the value plus one.
 */
package core;

import android.content.Context;

import util.PreferenceHelper;

/**
 * Counts how often the edit screen was opened.
 */
public class UsageTracker extends PreferenceHelper {

    private static final String KEY = "usage_count";

    public static void track(Context context) {
        putInt(context, KEY, getCount(context) + 1);
    }

    public static int getCount(Context context) {
        return getPreferences(context).getInt(KEY, 0);
    }
}
