package popups;

import android.app.Activity;

import promo.AdManager;

/**
 * Asks the AdManager for its interstitial, then lets the caller go on.
 */
public class Interstitials {

    public interface DismissListener {
        void onDismissed();

        void onFailed();
    }

    public static void show(Activity activity, InterstitialCallback callback) {
        AdManager.getInstance().showInterstitial();
        // Called as soon as showInterstitial returns; onError is never called here.
        callback.onComplete();
    }

    public static void show(Activity activity, DismissListener listener) {
        AdManager.getInstance().showInterstitial();
        // Called as soon as showInterstitial returns; onFailed is never called here.
        listener.onDismissed();
    }
}
