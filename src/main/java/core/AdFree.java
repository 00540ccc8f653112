package core;

import android.content.Context;

import promo.AdManager;

public class AdFree {

    /**
     * True once ads are turned off.
     */
    public static boolean isEnabled(Context context) {
        // The context is unused; the flag is read from AdManager on every call.
        return AdManager.adsDisabled;
    }
}
