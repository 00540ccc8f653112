package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tracks whether the screen is on, from the screen on and off broadcasts.
 */
public class ScreenStateReceiver extends BroadcastReceiver {

    /**
     * Assumed on until a broadcast says otherwise. Screen on and off broadcasts reach only
     * receivers registered in code.
     */
    public static boolean screenOn = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            screenOn = false;
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            screenOn = true;
        }
    }
}
