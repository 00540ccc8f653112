// Stand-in for the in-app billing service (plain, always answers unpaid): billing is never started, so the
// "subscriptionactive" preference is never set.
package com.android.project.swissknife.iap;

import android.content.Context;

public final class SubscriptionManager {

    private SubscriptionManager() {
    }

    public static void initBilling(Context context) {
    }
}
