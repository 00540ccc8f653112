/*
 * Base activity that, when it is the root of its task, starts billing and either initializes or
 * disables ads based on a stored subscription flag. It also loads the rated flag and increments a
 * stored start counter. Every subclass forwards pause and resume to the shared AdManager, which
 * uses them to time interstitials.
 */
package promo;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.android.project.swissknife.iap.SubscriptionManager;

public abstract class StartupActivity extends AppCompatActivity {

    private final String ratedKey = "rated";
    private static boolean isRated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Only the task's root activity runs this setup, so activities opened on top of it do not
        // re-initialize ads or bump the counter.
        if(isTaskRoot()){

            SubscriptionManager.initBilling((Context) this);

            // This is the first activity to run

            // Initalize the AdManager immediately
            if (!PreferenceManager.getDefaultSharedPreferences(this).
                    getBoolean("subscriptionactive", false)) {
                AdManager.getInstance().initAds(this, getApplicationContext());
            } else {
                AdManager.getInstance().disableAds();
            }


            if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).
                    getBoolean(
                            ratedKey,
                            false)){
                isRated = true;
            }

            int startCounter = PreferenceManager.getDefaultSharedPreferences(this).
                    getInt(
                            "appstartcounter",
                            0);

            if(startCounter == 0){
                // What to do if the first run...

            }

            startCounter = PreferenceManager.getDefaultSharedPreferences(this).
                    getInt(
                            "appstartcounter",
                            0);

            // Counts app starts from 0, and apply writes the incremented value asynchronously.
            PreferenceManager.getDefaultSharedPreferences(this).edit().
                    putInt(
                            "appstartcounter",
                            startCounter + 1).apply();
        }

    }

    @Override
    protected void onPause() {
        // Called before super so the pause time is recorded as this activity leaves the
        // foreground.
        AdManager.getInstance().onActivityPaused();
        super.onPause();
    }

    @Override
    protected void onResume() {
       AdManager.getInstance().onActivityResumed();
       super.onResume();
    }
}
