/*
 * Shows the given text as a short Android toast.
 */
package util;

import android.content.Context;
import android.widget.Toast;

public class Messages {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
