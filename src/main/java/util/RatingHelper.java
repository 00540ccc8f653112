package util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class RatingHelper extends PreferenceHelper {

    /**
     * Opens the app's store page and remembers that the user went to rate it.
     */
    public static void rate(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        // Needed when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Throws ActivityNotFoundException when no app handles market links, and "rated" is then
        // not stored.
        context.startActivity(intent);
        putBoolean(context, "rated", true);
    }
}
