/*
 * Drives EditActivity under Robolectric with native graphics, checking photo loading, sticker and
 * text overlays, touch focus and dragging, zoom, flip, delete and rotate, colour picking, filter
 * results, saving, sharing, the back-press prompt and menu navigation. Each test starts from a
 * 200x100 PNG written in setUp whose left half is red and right half blue, so pixel checks after
 * rotating or saving show which half ended up where. The helpers are chained in a fixed order:
 * start builds the activity and drains the main looper, sticker replays the chooser round trip,
 * text fills and confirms the latest alert dialog, and mid and bounds map a sticker's bitmap
 * through its matrix into view coordinates.
 */
package com.android.project.editing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.project.editing.sticker.DraggableImageView;
import com.android.project.editing.sticker.Sticker;
import com.android.project.editing.sticker.StickerChooserActivity;
import com.android.project.editing.sticker.TextSticker;
import com.android.project.gallery.GalleryActivity;
import com.android.project.menu.PhotoFilterActivity;
import com.android.project.privacy.PrivacyPolicy;
import com.android.project.privacy.SettingsActivity;
import com.photostudios.scarymasks.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import app.image.ImageSaver;
import promo.AdManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {
    /**
     * Reassigned by every start call, so after a second start inside one test these refer only to
     * the newest activity and its sticker view.
     */
    private EditActivity a;
    private DraggableImageView v;
    /**
     * File URI of the test PNG in the app cache folder, rebuilt before every test and used as the
     * default intent data.
     */
    private Uri photo;

    @Before
    public void setUp() throws Exception {
        // Reset before every test because backAsksBeforeDroppingStickerEdits sets this static flag
        // to true, so each test begins with ads enabled whatever ran before it.
        AdManager.adsDisabled = false;
        // as on a device, the public Pictures folder lies in external storage (FileProvider's root)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // FileProvider keeps its roots for the process, but each test has its own storage folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache is a private static field, so reflection is the only way to reach it; clearing
        // it makes FileProvider resolve its roots again against this test's storage folders.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // Row-major pixel array where column = i % 200: columns 0-99 are red and 100-199 blue,
        // e.g. i = 250 is row 1, column 50, so red.
        int[] px = new int[200 * 100];
        for (int i = 0; i < px.length; i++) px[i] = i % 200 < 100 ? Color.RED : Color.BLUE;
        Bitmap b = Bitmap.createBitmap(px, 200, 100, Bitmap.Config.ARGB_8888);
        // Written as PNG, which is lossless, so later pixel checks see exactly RED and BLUE.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photo = Uri.fromFile(f);
    }

    /**
     * setClass replaces any component already on the intent, and setup runs create, start and
     * resume before the looper is drained so work the activity posted has run before the test
     * inspects it.
     */
    private void start(Intent i) {
        a = Robolectric.buildActivity(EditActivity.class, i.setClass(RuntimeEnvironment.getApplication(), EditActivity.class)).setup().get();
        v = a.getStickerView();
        idle();
    }

    private void start() {
        start(new Intent().setData(photo));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Assumes the sticker view currently holds a BitmapDrawable; the cast throws if it holds any
     * other drawable.
     */
    private Bitmap shown() {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Fires the toolbar menu item by id without opening the overflow menu, so it works for items
     * shown in either place.
     */
    private void pick(int id) {
        ((Toolbar) a.findViewById(R.id.action_bar)).getMenu().performIdentifierAction(id, 0);
    }

    /**
     * Pops one queued start-for-result and checks both its target class and request code, so each
     * call consumes exactly one launch; the returned record lets the test feed a result back.
     */
    private IntentForResult started(Class<?> c, int code) {
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(c.getName(), r.intent.getComponent().getClassName());
        assertEquals(code, r.requestCode);
        return r;
    }

    private String startedClass() {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Replays the add-sticker round trip: the add button must start StickerChooserActivity with
     * request code 2002, then result code -3 with a drawable id under "data" is delivered, the
     * same shape StickerChooserActivityTest sees the chooser return. Returning the focused item
     * relies on the new sticker taking focus.
     */
    private Sticker sticker() {
        click(R.id.btn_add);
        IntentForResult r = started(StickerChooserActivity.class, 2002);
        shadowOf(a).receiveResult(r.intent, -3, new Intent().putExtra("data", R.drawable.sticker_02));
        return v.getFocusedItem();
    }

    private void text(String s) {
        click(R.id.btn_add_text);
        enter(s);
    }

    /**
     * Expects the latest alert dialog's custom view to be the EditText itself; the positive button
     * is pressed and the looper drained so the overlay exists before the caller asserts.
     */
    private void enter(String s) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(s);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Down time, event time and meta state are all 0; coordinates are in the sticker view's own
     * pixels, as returned by mid and bounds.
     */
    private void touch(int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Centre of the sticker's bitmap mapped through its matrix, i.e. where that centre is drawn in
     * view coordinates.
     */
    private static float[] mid(Sticker s) {
        float[] p = {s.bitmap.getWidth() / 2f, s.bitmap.getHeight() / 2f};
        s.getInitialMatrix().mapPoints(p);
        return p;
    }

    /**
     * Maps the whole bitmap rectangle; mapRect returns a sorted axis-aligned box, so after a flip
     * left is still smaller than right.
     */
    private static RectF bounds(Sticker s) {
        RectF r = new RectF(0, 0, s.bitmap.getWidth(), s.bitmap.getHeight());
        s.getInitialMatrix().mapRect(r);
        return r;
    }

    private int colorButton() {
        return a.findViewById(R.id.colorButton).getVisibility();
    }

    private File[] saved() {
        return ImageSaver.getAppPicturesDir(a).listFiles();
    }

    /**
     * Covers the three load sources: intent data, an ACTION_SEND stream and a file that does not
     * exist.
     */
    @Test
    public void loadsPhotoFromDataOrSharedStream() {
        start();
        // Width 200 shows the photo is shown at its own size, not rotated.
        assertEquals(200, shown().getWidth());
        // A content URI through the app's FileProvider authority stands in for a photo shared by
        // another app.
        Uri shared = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(),
                "com.photostudios.scarymasks.provider", new File(photo.getPath()));
        start(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, shared));
        assertEquals(Color.RED, shown().getPixel(0, 0));
        // A missing file produces the load-failure toast instead of a crash.
        start(new Intent().setData(Uri.fromFile(new File("missing.png"))));
        assertEquals("Failed to load image", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clears the AdManager singleton and marks the activity as not its task's root, as when
     * another app shares into it; a pause and resume afterwards must keep the added sticker.
     */
    @Test
    public void shareFromAnotherTaskSurvivesResumeWithoutAdsSetUp() throws Exception {
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ActivityController<EditActivity> c = Robolectric.buildActivity(EditActivity.class,
                new Intent(Intent.ACTION_SEND, null, RuntimeEnvironment.getApplication(), EditActivity.class)
                        .putExtra(Intent.EXTRA_STREAM, photo));
        // Set before setup so the lifecycle callbacks already see the activity as not being the
        // task root.
        shadowOf(c.get()).setIsTaskRoot(false);
        a = c.setup().get();
        v = a.getStickerView();
        sticker();
        c.pause().resume();
        assertEquals(1, v.getOverlayList().size());
    }

    @Test
    public void chosenStickerGoesOverPhotoMiddle() {
        start();
        Sticker s = sticker();
        assertEquals(1, v.getOverlayList().size());
        assertTrue(s.bitmap.sameAs(BitmapFactory.decodeResource(a.getResources(), R.drawable.sticker_02)));
        RectF r = v.getInnerBitmapSize();
        assertEquals(r.centerX(), mid(s)[0], 1);
        assertEquals(r.centerY(), mid(s)[1], 1);
    }

    /**
     * Empty and newline-only input is rejected, so three dialogs yield one overlay.
     */
    @Test
    public void textDialogAddsWhiteTextUnlessEmpty() {
        start();
        text("Hi");
        text("");
        text("\n");
        assertEquals(1, v.getOverlayList().size());
        assertEquals(Color.WHITE, ((TextSticker) v.getOverlayList().get(0)).getColor());
        click(R.id.btn_add);
        // Result code -2 with a "color" extra sends the chooser down its colour path; it opens the
        // text dialog, and that text is drawn red.
        shadowOf(a).receiveResult(started(StickerChooserActivity.class, 2002).intent, -2, new Intent().putExtra("color", Color.RED));
        enter("Red");
        assertEquals(Color.RED, ((TextSticker) v.getFocusedItem()).getColor());
        // The next plain text is white again, so the chosen colour applies only to the one text it
        // came with.
        text("A\nB\nC");
        assertEquals(Color.WHITE, ((TextSticker) v.getFocusedItem()).getColor());
        Bitmap b = v.getFocusedItem().bitmap;
        // Splits the bitmap into three bands of h = height / 3 and requires ink in the top half of
        // each, e.g. height 90 gives h = 30 and scans rows 0-14, 30-44 and 60-74, proving each
        // line starts at its own band.
        for (int band = 0, h = b.getHeight() / 3; band < 3; band++) {
            boolean ink = false;
            for (int y = band * h; y < band * h + h / 2; y++)
                for (int x = 0; x < b.getWidth(); x++) ink |= Color.alpha(b.getPixel(x, y)) != 0;
            assertTrue("ink atop line " + band, ink);
        }
    }

    /**
     * The colour button shows only while a text overlay has focus; a plain sticker or no focus
     * hides it.
     */
    @Test
    public void tapFocusesDragMovesColourButtonFollows() {
        start();
        Sticker s = sticker();
        assertEquals(View.GONE, colorButton());
        text("Hi");
        Sticker t = v.getFocusedItem();
        assertEquals(View.VISIBLE, colorButton());
        float[] p = mid(t);
        touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
        // A 100-pixel move after a down on the text's centre must shift that centre by the same
        // 100 pixels.
        touch(MotionEvent.ACTION_MOVE, p[0] + 100, p[1]);
        assertEquals(p[0] + 100, mid(t)[0], 0.1);
        // A down away from both overlays clears focus.
        touch(MotionEvent.ACTION_DOWN, 1, 1);
        assertNull(v.getFocusedItem());
        assertEquals(View.GONE, colorButton());
        p = mid(s);
        touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
        assertSame(s, v.getFocusedItem());
        assertEquals(View.GONE, colorButton());
    }

    /**
     * Zoom scales the focused sticker by 1.1 about its centre and zoom out undoes it; flip mirrors
     * horizontally, so bitmap origin (0, 0) lands on the old right edge.
     */
    @Test
    public void zoomFlipDeleteStickerAndRotatePhoto() {
        start();
        Sticker s = sticker();
        RectF r = bounds(s);
        click(R.id.zoomin);
        assertEquals(r.width() * 1.1f, bounds(s).width(), 0.1);
        assertEquals(r.centerX(), bounds(s).centerX(), 0.1);
        click(R.id.zoomout);
        assertEquals(r.width(), bounds(s).width(), 0.1);
        click(R.id.btn_flip);
        float[] p = {0, 0};
        s.getInitialMatrix().mapPoints(p);
        assertEquals(r.right, p[0], 0.1);
        // Delete removes the focused overlay and leaves nothing focused.
        click(R.id.btn_delete);
        assertTrue(v.getOverlayList().isEmpty());
        assertFalse(v.hasFocusedItem());
        // One rotate turns 200x100 into 100x200 with the red half on top, checked at (50, 10); a
        // second gives 200x100 with blue on the left at (10, 50), a half turn in total.
        click(R.id.btn_rotate);
        assertEquals(100, shown().getWidth());
        assertEquals(Color.RED, shown().getPixel(50, 10));
        click(R.id.btn_rotate);
        assertEquals(200, shown().getWidth());
        assertEquals(Color.BLUE, shown().getPixel(10, 50));
    }

    /**
     * Saves first, then recolours the text through ColorOverlayActivity; the launch carries the
     * text's current white under INIT_COLOR.
     */
    @Test
    public void colourPickerRecoloursFocusedText() {
        start();
        text("Hi");
        pick(R.id.edit_menu_save);
        click(R.id.colorButton);
        IntentForResult r = started(ColorOverlayActivity.class, 1);
        assertEquals(Color.WHITE, r.intent.getIntExtra("INIT_COLOR", 0));
        // The real colour screen is built from the launch intent; a down at (0, 1) on its first
        // overlay child followed by setColor returns result 1 with the colour, which turns the
        // text red.
        Activity c = Robolectric.buildActivity(ColorOverlayActivity.class, r.intent).setup().get();
        ((ViewGroup) c.findViewById(R.id.color_overlay)).getChildAt(0)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 1, 0));
        c.findViewById(R.id.setColor).performClick();
        assertEquals(1, shadowOf(c).getResultCode());
        shadowOf(a).receiveResult(r.intent, 1, shadowOf(c).getResultIntent());
        assertEquals(Color.RED, ((TextSticker) v.getFocusedItem()).getColor());
        // Back after this recolour leaves the activity running.
        a.onBackPressed();
        assertFalse(a.isFinishing());
    }

    /**
     * Builds the real filter screen from the launch intent and drains the looper so its thumbnails
     * are loaded.
     */
    private Activity filterScreen(Intent i) {
        Activity f = Robolectric.buildActivity(PhotoFilterActivity.class, i).setup().get();
        idle();
        return f;
    }

    /**
     * Result code 3 or RESULT_OK from the filter screen makes the editor load a new bitmap; a
     * rotation made before the result is kept in the reloaded photo.
     */
    @Test
    public void filterScreenResultReloadsPhoto() {
        // Runs AsyncTasks inline so filter thumbnails exist as soon as the screen is set up.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        start();
        pick(R.id.edit_menu_filter);
        // Filter launch uses request code 323 and passes the photo URI as data.
        IntentForResult r = started(PhotoFilterActivity.class, 323);
        assertEquals(photo, r.intent.getData());
        Activity f = filterScreen(r.intent);
        ViewGroup strip = (ViewGroup) ((ViewGroup) f.findViewById(R.id.horizontalScrollView)).getChildAt(0);
        // The strip holds 12 thumbnails and the last one has a drawable.
        assertEquals(12, strip.getChildCount());
        assertNotNull(((ImageView) strip.getChildAt(11)).getDrawable());
        // Choosing the fourth filter and applying returns result code 3.
        strip.getChildAt(3).performClick();
        f.findViewById(R.id.btn_apply).performClick();
        assertEquals(3, shadowOf(f).getResultCode());
        Bitmap old = shown();
        shadowOf(a).receiveResult(r.intent, 3, null);
        assertNotSame(old, shown());
        click(R.id.btn_rotate);
        shadowOf(a).receiveResult(r.intent, 3, null);
        // 100x200 after the reload shows the rotate before the result was kept.
        assertEquals(100, shown().getWidth());
        assertEquals(200, shown().getHeight());
        // Applying with no filter chosen, or pressing back, returns RESULT_OK.
        f = filterScreen(r.intent);
        f.findViewById(R.id.btn_apply).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        f = filterScreen(r.intent);
        f.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        old = shown();
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
        assertNotSame(old, shown());
    }

    /**
     * Drags the sticker so its centre sits a quarter of the photo's width from its left edge, the
     * middle of the red half, then saves through the menu.
     */
    @Test
    public void saveWritesComposedPhotoAndNotifies() throws Exception {
        start();
        Sticker s = sticker();
        RectF r = v.getInnerBitmapSize();
        float[] p = mid(s);
        touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(MotionEvent.ACTION_MOVE, r.left + r.width() / 4, p[1]);
        pick(R.id.edit_menu_save);
        File[] files = saved();
        assertEquals(1, files.length);
        // The saved file keeps the photo's own 200x100 size, so that quarter-width point is x =
        // 200 / 4 = 50; the sticker's pixel (32, 32) lands at (50, 50), while (150, 50) in the
        // blue half is untouched.
        Bitmap out = BitmapFactory.decodeStream(new FileInputStream(files[0]));
        assertEquals(200, out.getWidth());
        assertEquals(100, out.getHeight());
        assertEquals(s.bitmap.getPixel(32, 32), out.getPixel(50, 50));
        assertEquals(Color.BLUE, out.getPixel(150, 50));
        // The save also posts a notification whose content intent carries the saved file's path
        // under "image", and shows the saved toast.
        Notification n = shadowOf(a.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(files[0].getPath(), shadowOf(n.contentIntent).getSavedIntent().getStringExtra("image"));
        assertEquals(a.getString(R.string.photo_saved_info), ShadowToast.getTextOfLatestToast());
    }

    /**
     * With no photo loaded, share starts nothing; with one, it saves first and wraps an
     * ACTION_SEND carrying that file's content URI in a chooser.
     */
    @Test
    public void shareSavesAndOffersContentUri() {
        start(new Intent().setData(Uri.fromFile(new File("missing.png"))));
        pick(R.id.edit_menu_share);
        assertNull(shadowOf(a).getNextStartedActivity());
        start();
        pick(R.id.edit_menu_share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(FileProvider.getUriForFile(a, a.getPackageName() + ".provider", saved()[0]),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Presses back, taps the given button in the prompt and requires the activity to finish
     * whichever button was tapped.
     */
    private void back(int button) {
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    /**
     * With no overlays back finishes at once; after edits, cancel finishes without saving and
     * confirm saves one file, also with ads disabled.
     */
    @Test
    public void backAsksBeforeDroppingStickerEdits() {
        start();
        a.onBackPressed();
        assertTrue(a.isFinishing());
        start();
        text("Hi");
        back(R.id.cancel_button);
        assertEquals(0, saved().length);
        start();
        sticker();
        back(R.id.confirm_button);
        assertEquals(1, saved().length);
        AdManager.adsDisabled = true;
        start();
        sticker();
        back(R.id.confirm_button);
    }

    /**
     * The settings item is visible here, and each menu item starts its screen with a plain
     * startActivity.
     */
    @Test
    public void menuOpensScreensAndShowsSettingsWhenConsentApplies() {
        start();
        assertTrue(((Toolbar) a.findViewById(R.id.action_bar)).getMenu().findItem(R.id.edit_menu_settings).isVisible());
        pick(R.id.edit_menu_edits);
        assertEquals(GalleryActivity.class.getName(), startedClass());
        pick(R.id.edit_menu_privacy_policy);
        assertEquals(PrivacyPolicy.class.getName(), startedClass());
        pick(R.id.edit_menu_settings);
        assertEquals(SettingsActivity.class.getName(), startedClass());
    }
}
