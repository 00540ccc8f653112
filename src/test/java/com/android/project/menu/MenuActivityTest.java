/*
 * Drives the menu screen under Robolectric and checks what each button and each returned result
 * starts. All tests share the app's default SharedPreferences and two static flags, which setUp
 * resets before each test. The helpers read from the shadow activity's queue of started intents
 * and then clear it, so each check sees only the intent its own action started. Permission flows
 * are checked through the last permission request the shadow recorded and that request's code.
 */
package com.android.project.menu;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.android.project.editing.EditActivity;
import com.android.project.gallery.GalleryActivity;
import com.android.project.privacy.PrivacyPolicy;
import com.android.project.swissknife.iap.IAPActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.R;
import promo.AdManager;
import receiver.ScreenStateReceiver;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These are the same default preferences the app reads, so the tests can assert on the
     * "appstartcounter" and "subscriptionactive" keys the app writes.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() {
        // Both flags are static and the code under test changes them (a start with an active
        // subscription sets adsDisabled), so they are put back before every test.
        AdManager.adsDisabled = false;
        ScreenStateReceiver.screenOn = true;
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so the returned screen
     * is live and its views can be clicked.
     */
    private MenuActivity start(Intent intent) {
        return Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
    }

    private void grant() {
        shadowOf(app).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    }

    /**
     * getNextStartedActivity pops the oldest unread intent or gives null when none was started;
     * clearing afterwards drops any extra intents so the next check starts from an empty queue.
     */
    private static Intent next(Activity a) {
        Intent started = shadowOf(a).getNextStartedActivity();
        shadowOf(a).clearNextStartedActivities();
        return started;
    }

    /**
     * The queue is cleared before the click, so an intent started earlier (for example during
     * create) is not mistaken for the click's result.
     */
    private static Intent click(Activity a, int id) {
        shadowOf(a).clearNextStartedActivities();
        a.findViewById(id).performClick();
        return next(a);
    }

    private static ShadowActivity.IntentForResult clickForResult(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).clearNextStartedActivities();
        return started;
    }

    /**
     * While permissions are missing, the click must start nothing and record a new request;
     * assertNotSame compares references, so an older request such as the launch one with code 1
     * does not count.
     */
    private static void assertAsksPermissions(int code, Activity a, int button) {
        ShadowActivity.PermissionsRequest before = shadowOf(a).getLastRequestedPermission();
        assertNull(click(a, button));
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertNotSame(before, asked);
        assertEquals(code, asked.requestCode);
    }

    /**
     * Only the target class name is compared; data and extras are checked separately by the
     * callers.
     */
    private static void assertOpens(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void launchRunsStartupShowsMenuAsksConsentAndPermissions() {
        // The manifest's launch intent must resolve to MenuActivity, so this screen is the app's
        // entry point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertOpens(MenuActivity.class, launch);
        MenuActivity a = start(launch);
        for (int id : new int[]{R.id.take_picture_button, R.id.choose_from_sd_button,
                R.id.galleryButton, R.id.premiumBtn, R.id.privacyPolicy}) {
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        }
        // The counter reads 1 after this first start and 2 after the second start below, so each
        // creation adds one.
        assertEquals(1, prefs.getInt("appstartcounter", 0));
        boolean adsStarted = false;
        // Ads count as started when a ScreenStateReceiver is registered on the application.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            adsStarted |= w.broadcastReceiver instanceof ScreenStateReceiver;
        }
        assertTrue(adsStarted);
        // getLatestDialog returns the most recently shown dialog; android.R.id.message is the
        // message view of a standard alert dialog.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertEquals(app.getString(R.string.consent_message),
                ((TextView) consent.findViewById(android.R.id.message)).getText().toString());
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertArrayEquals(a.permissions, asked.requestedPermissions);

        // apply() updates the in-memory preferences at once, so the next start already sees an
        // active subscription and must set adsDisabled.
        prefs.edit().putBoolean("subscriptionactive", true).apply();
        start(null);
        assertTrue(AdManager.adsDisabled);
        assertEquals(2, prefs.getInt("appstartcounter", 0));
    }

    @Test
    public void takePictureAsksPermissionsThenOpensCapturedPhotoInEditor() throws Exception {
        MenuActivity a = start(null);
        // With nothing granted, the camera button asks with request code 1, the same code as the
        // launch request.
        assertAsksPermissions(1, a, R.id.take_picture_button);
        grant();
        ShadowActivity.IntentForResult capture = clickForResult(a, R.id.take_picture_button);
        assertEquals(2001, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertNotNull(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The test creates the file the camera would have written, and receiveResult delivers
        // RESULT_OK to the activity as if the camera had returned.
        File photo = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        assertTrue(photo.createNewFile());
        shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent edit = next(a);
        assertOpens(EditActivity.class, edit);
        assertEquals(Uri.fromFile(photo), edit.getData());

        // With the file deleted, the same RESULT_OK must start nothing, so the editor is opened
        // only for a photo that exists.
        assertTrue(photo.delete());
        shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertNull(next(a));
    }

    @Test
    public void pickPictureOpensPickedUriInEditor() {
        // Permissions are granted before start, so the click goes straight to the picker without a
        // request.
        grant();
        MenuActivity a = start(null);
        ShadowActivity.IntentForResult pick = clickForResult(a, R.id.choose_from_sd_button);
        assertEquals(2003, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/7");
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent edit = next(a);
        assertOpens(EditActivity.class, edit);
        assertEquals(picked, edit.getData());

        // A RESULT_OK whose data intent is null carries no URI and must not open the editor.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertNull(next(a));
    }

    @Test
    public void galleryButtonAsksPermissionsThenOpensSavedEdits() {
        MenuActivity a = start(null);
        assertAsksPermissions(22, a, R.id.galleryButton);
        grant();
        // Robolectric records the request but never answers it, so the test calls the result
        // callback itself with three results of 0, which is PERMISSION_GRANTED; this call alone
        // must open the gallery.
        a.onRequestPermissionsResult(22, shadowOf(a).getLastRequestedPermission().requestedPermissions,
                new int[]{0, 0, 0});
        assertOpens(GalleryActivity.class, next(a));
        // Once permissions are granted, a click opens the gallery directly.
        assertOpens(GalleryActivity.class, click(a, R.id.galleryButton));
    }

    @Test
    public void premiumButtonOpensUnpaidPremiumScreen() {
        assertOpens(IAPActivity.class, click(start(null), R.id.premiumBtn));
        // Opening the premium screen must not mark the subscription as active.
        assertFalse(prefs.getBoolean("subscriptionactive", false));
    }

    @Test
    public void privacyPolicyTextOpensPolicy() {
        assertOpens(PrivacyPolicy.class, click(start(null), R.id.privacyPolicy));
    }
}
