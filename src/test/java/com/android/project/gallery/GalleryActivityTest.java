/*
 * Covers GalleryActivity over images stored by ImageSaver: the empty hint, a three-column grid,
 * long-press selection with a selected / total counter, mass delete, and opening
 * GalleryPreviewActivity from a thumbnail. Files come from save, which writes blank 8x6 bitmaps,
 * and the tests expect grid position i to show files[i]. AsyncTasks run inline from setUp, and the
 * main looper is drained after starting and after each long press so the grid and bars are updated
 * before asserts.
 */
package com.android.project.gallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import app.R;
import app.image.ImageSaver;
import promo.AdManager;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private GalleryActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() {
        AdManager.adsDisabled = false;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Saves count bitmaps and returns everything now in the pictures folder, not only the new
     * files.
     */
    private File[] save(int count) {
        for (int i = 0; i < count; i++) {
            ImageSaver.saveBitmap(Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888), app);
        }
        return ImageSaver.getAppPicturesDir(app).listFiles();
    }

    private void start() {
        activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        grid = activity.findViewById(R.id.gallery);
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Uses the grid's laid-out children, so the position must be on screen.
     */
    private View item(int position, int id) {
        return grid.getChildAt(position).findViewById(id);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void showsSavedImagesInThreeColumnsOrHintWhenNone() throws Exception {
        // Replacing the pictures folder with a plain file leaves nothing to list, and the hint
        // shows; deleting it and saving two images hides the hint and yields two grid cells in
        // three columns.
        File folder = ImageSaver.getAppPicturesDir(app);
        folder.delete();
        folder.createNewFile();
        start();
        assertEquals(View.VISIBLE, visibility(R.id.noImagesCreatedHint));
        folder.delete();
        save(2);
        start();
        assertEquals(View.GONE, visibility(R.id.noImagesCreatedHint));
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getChildCount());
    }

    @Test
    public void longPressSelectsAndMassDeleteRemovesCheckedFiles() {
        // A long press enters selection mode, showing the top bar and every checkbox, with the
        // pressed item counted as "1 / 3".
        File[] files = save(3);
        start();
        assertEquals(View.GONE, visibility(R.id.top_bar));
        item(0, R.id.previewView).performLongClick();
        idle();
        assertEquals(View.VISIBLE, visibility(R.id.top_bar));
        assertEquals(View.VISIBLE, item(1, R.id.checkBox).getVisibility());
        TextView counter = activity.findViewById(R.id.choosenView);
        assertEquals("1 / 3", counter.getText().toString());
        item(1, R.id.checkBox).performClick();
        assertEquals("2 / 3", counter.getText().toString());
        // A long press while selecting clears every selection to "0 / 3" and hides the top bar.
        item(1, R.id.previewView).performLongClick();
        idle();
        assertEquals("0 / 3", counter.getText().toString());
        assertEquals(View.GONE, visibility(R.id.top_bar));
        // A fresh long press on item 2 plus a tick on item 0 selects two, and mass delete removes
        // exactly those files, leaving one cell and closing selection mode.
        item(2, R.id.previewView).performLongClick();
        idle();
        item(0, R.id.checkBox).performClick();
        assertEquals("2 / 3", counter.getText().toString());

        activity.findViewById(R.id.massDelete).performClick();
        idle();
        assertFalse(files[0].exists() || files[2].exists());
        assertTrue(files[1].exists());
        assertEquals(1, grid.getChildCount());
        assertEquals(View.GONE, visibility(R.id.top_bar));
    }

    @Test
    public void tapOnLoadedThumbnailOpensPreviewOfThatFile() {
        File[] files = save(2);
        start();
        // A tap on a loaded thumbnail opens GalleryPreviewActivity with that file's absolute path
        // under "image", and the preview shows the 8-pixel-wide bitmap.
        ImageView thumbnail = (ImageView) item(0, R.id.previewView);
        assertNotNull(thumbnail.getDrawable());
        thumbnail.performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(files[0].getAbsolutePath(), preview.getStringExtra("image"));

        ViewGroup content = Robolectric.buildActivity(GalleryPreviewActivity.class, preview).setup()
                .get().findViewById(android.R.id.content);
        ImageView shown = (ImageView) content.getChildAt(0);
        assertEquals(8, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        // From here AsyncTasks are discarded, so rebinding the first holder to position 1 leaves
        // its thumbnail load unfinished, and a tap then starts no activity.
        ShadowPausedAsyncTask.overrideExecutor(task -> {});
        ((GalleryAdapter) grid.getAdapter()).bindItem((GalleryAdapter.ImageViewHolder) grid.getChildViewHolder(grid.getChildAt(0)), 1);
        thumbnail.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
