// Stand-in for the Google consent SDK (not served): no server to ask, so the location counts as
// unknown; the consent status is kept in the app's default SharedPreferences.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class ConsentInformation {

    private static final String KEY = "consent_status";

    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A new object on each call, unlike the SDK's single shared instance.
     */
    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public ConsentStatus getConsentStatus() {
        String stored = prefs.getString(KEY, null);
        if (stored != null) {
            for (ConsentStatus status : ConsentStatus.values()) {
                if (status.name().equals(stored)) {
                    return status;
                }
            }
        }
        return ConsentStatus.UNKNOWN;
    }

    public void setConsentStatus(ConsentStatus status) {
        prefs.edit().putString(KEY, status.name()).apply();
    }
}
