// Stand-in for the rewarded-ad service (plain, no ad): the reward is granted at once.
package reward;

import android.app.Activity;

public final class RewardedUnlock {

    public interface Listener {
        void onRewarded();
    }

    private RewardedUnlock() {
    }

    public static void show(Activity activity, Listener listener) {
        listener.onRewarded();
    }
}
