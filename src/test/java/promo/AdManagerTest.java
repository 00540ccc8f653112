/*
 * Checks the ad manager through real activities under Robolectric. It reads the manager's private
 * interstitial by reflection and follows its loaded flag across menu resumes. It then checks that
 * the gallery's banner layout holds an AdView and that the layout is hidden once ads are disabled.
 */
package promo;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.RelativeLayout;

import com.android.project.gallery.GalleryActivity;
import com.android.project.menu.MenuActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import app.R;
import receiver.ScreenStateReceiver;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Before
    public void setUp() throws Exception {
        AdManager.adsDisabled = false;
        ScreenStateReceiver.screenOn = true;
        // The manager's singleton sits in a private static field; setting it to null by reflection
        // keeps an instance from an earlier test from being reused.
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void interstitialOnEverySecondResumeAtMostOnceIn20sAndBannerHiddenByDisableAds()
            throws Exception {
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
        Field field = AdManager.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        InterstitialAd interstitial = (InterstitialAd) field.get(AdManager.getInstance());
        assertTrue(interstitial.isLoaded());
        // One pause and resume must show the loaded interstitial, which the test sees as isLoaded
        // turning false.
        menu.pause().resume();
        assertFalse(interstitial.isLoaded());
        // Two more resumes must leave an ad loaded and not shown.
        menu.pause().resume().pause().resume();
        assertTrue(interstitial.isLoaded());

        RelativeLayout banner = Robolectric.buildActivity(GalleryActivity.class).setup().get()
                .findViewById(R.id.bannerLayout);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // disableAds must act on a banner already on screen, setting its layout to GONE.
        AdManager.getInstance().disableAds();
        assertEquals(View.GONE, banner.getVisibility());
    }
}
