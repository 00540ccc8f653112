package util;

import android.content.Context;

import core.AdFree;

public class RewardGate {

    /**
     * No rewarded ad may be shown while ads are off.
     */
    public static boolean isBlocked(Context context) {
        // Blocked exactly when AdFree reports ads turned off.
        return AdFree.isEnabled(context);
    }
}
