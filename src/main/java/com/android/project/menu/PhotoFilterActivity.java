/*
 * Loads the image from the intent Uri, previews it on a GLSurfaceView through GPUImage, and offers
 * a horizontal strip of filter thumbnails. Filters are built on a background AsyncTask into the
 * static filters list; its onPostExecute then renders one thumbnail per filter on the UI thread.
 * Tapping a thumbnail applies that filter to the live preview and remembers its index. The apply
 * button returns that index as the activity result code, while back returns RESULT_OK.
 */
package com.android.project.menu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.image.CameraBitmapUtils;

import com.photostudios.scarymasks.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.ai_2;
import jp.co.cyberagent.android.gpuimage.ds_2;
import jp.co.cyberagent.android.gpuimage.hh_2;
import jp.co.cyberagent.android.gpuimage.lr_2;
import jp.co.cyberagent.android.gpuimage.mx_2;
import jp.co.cyberagent.android.gpuimage.oo_2;
import jp.co.cyberagent.android.gpuimage.op_2;
import jp.co.cyberagent.android.gpuimage.rm_2;
import jp.co.cyberagent.android.gpuimage.tg_2;
import jp.co.cyberagent.android.gpuimage.wc_2;
import jp.co.cyberagent.android.gpuimage.xi_2;
import jp.co.cyberagent.android.gpuimage.yo_2;


public class PhotoFilterActivity extends promo.StartupActivity
        implements View.OnClickListener {

    private GPUImage          gpuImage;
    Uri                       imageUri;
    /**
     * Static and public, so it outlives the activity; it is rebuilt on each onCreate, and index i
     * matches thumbnail id i + 10.
     */
    public static List<GPUImageFilter> filters;
    private GLSurfaceView     surfaceView;
    private ImageButton       applyButton;
    private Bitmap            sourceBitmap;
    /**
     * Thumbnail edge in pixels, used both for the scaled source bitmap and for the layout size.
     */
    private final int         thumbSize = 184;
    /**
     * -1 until a thumbnail is tapped.
     */
    private int               selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        Intent intent = getIntent();
        if(intent != null && intent.getData() != null) {
            imageUri = intent.getData();
            try {
                // If loading fails sourceBitmap stays null, and it is passed on as null to the
                // preview and the thumbnails.
                sourceBitmap = CameraBitmapUtils.loadOrientedBitmap(this, imageUri,
                        this, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        gpuImage = new GPUImage(this);
        gpuImage.setImage(sourceBitmap);
        surfaceView = findViewById(R.id.surfaceView);
        gpuImage.setGLSurfaceView(surfaceView);
        applyButton = findViewById(R.id.btn_apply);
        applyButton.setOnClickListener(this);
        // doInBackground ignores the string argument.
        new FilterLoadTask().execute("");
    }

    /**
     * List order fixes each filter's index, its thumbnail id and the result code the apply button
     * returns.
     */
    private void initFilters() {
        filters = new ArrayList<>();
        filters.add(new op_2());
        filters.add(new xi_2());
        filters.add(new hh_2());
        filters.add(new ds_2());
        filters.add(new rm_2());
        filters.add(new yo_2());
        filters.add(new wc_2());
        filters.add(new lr_2());
        filters.add(new mx_2());
        filters.add(new oo_2());
        filters.add(new ai_2());
        filters.add(new tg_2());
    }

    private void buildFilterStrip() {
        HorizontalScrollView scrollView = findViewById(R.id.horizontalScrollView);
        LinearLayout filterStrip = new LinearLayout(this);
        LinearLayout.LayoutParams childDimension = new LinearLayout.LayoutParams(
                thumbSize, thumbSize);
        // Margins are in pixels, like thumbSize.
        childDimension.setMargins(12, 12, 12, 12);
        childDimension.gravity = Gravity.CENTER;
        filterStrip.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(filterStrip);
        for (int i = 0; i < filters.size(); i++) {
            try {
                ImageView imageView = new ImageView(this);
                // Ids start at 10; onClick subtracts 10 to get the filter index, so id 13 maps to
                // filters.get(3).
                imageView.setId(i + 10);
                imageView.setLayoutParams(childDimension);
                imageView.setOnClickListener(this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Render the filter preview thumbnail.
                GPUImage thumbnailImage = new GPUImage(this);
                thumbnailImage.setFilter(filters.get(i));
                // Scaled to a 184 by 184 square without bitmap filtering, regardless of the source
                // aspect ratio.
                thumbnailImage.setImage(Bitmap.createScaledBitmap(sourceBitmap,
                        thumbSize, thumbSize, false));
                // Each thumbnail is rendered synchronously on the UI thread, one per filter.
                imageView.setImageBitmap(thumbnailImage.getBitmapWithFilterApplied());
                filterStrip.addView(imageView);
            } catch (Exception e) {}
        }
    }

    @Override
    public void onBackPressed() {
        int result = RESULT_OK;

        // Back reports RESULT_OK whatever filter was previewed.
        setResult(result);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The apply button is checked first; every other registered click comes from a thumbnail.
        if (id == applyButton.getId()) {
            // The index doubles as the result code, so no pick (-1) gives RESULT_OK and 0 is
            // indistinguishable from RESULT_CANCELED.
            setResult(selectedIndex);

            finish();
            return;
        }
        // Only thumbnails reach this point, so id - 10 indexes into filters.
        GPUImageFilter filter = filters.get(id - 10);
        if (filter == null) return;
        gpuImage.setFilter(filter);
        // Recorded only after the preview has switched to the filter.
        selectedIndex = id - 10;
    }

    private class FilterLoadTask extends AsyncTask<String, Void, String> {

        @Override protected void onPreExecute() {
        }

        @Override protected String doInBackground(String... strings) {
            try {
                // Exceptions are swallowed; filters may then be partly filled, and the strip shows
                // only the filters that were added.
                initFilters();
            } catch (Exception ignored) {}

            return "Executed";
        }

        @Override protected void onPostExecute(String result) {
            // Runs on the UI thread after initFilters has finished, so filters is ready before any
            // thumbnail view is built.
            buildFilterStrip();
        }

        @Override protected void onProgressUpdate(Void... values) {
        }
    }
}
