// Stand-in for the Google Mobile Ads SDK (plain, no network): SDK start-up, which has nothing to do here.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
