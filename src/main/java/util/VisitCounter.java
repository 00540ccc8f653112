/*
 * Stores a count under visit_count in the default preferences; it reads as 0 when absent and rises
 * by one on each increment.
 */
package util;

import android.content.Context;

/**
 * Counts the visits of the sticker chooser.
 */
public class VisitCounter extends PreferenceHelper {

    private static final String KEY = "visit_count";

    public static void increment(Context context) {
        putInt(context, KEY, getCount(context) + 1);
    }

    public static int getCount(Context context) {
        return getPreferences(context).getInt(KEY, 0);
    }
}
