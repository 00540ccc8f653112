/*
 * Shows the images listed by GalleryFiles in a three-column grid and lets the user select and
 * bulk-delete them. GalleryAdapter reports checks, preview taps and selection-mode toggles back
 * through GalleryListener. The activity keeps the checked files in selectedFiles and shows their
 * count against the total. The delete button runs DeleteFilesTask on that list; it deletes in the
 * background, then on the UI thread clears the selection, relists the folder and resets the
 * adapter.
 */
package com.android.project.gallery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.photostudios.scarymasks.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


public class GalleryActivity extends AppCompatActivity implements GalleryListener {

    private TextView selectedCountView;
    private TextView noImagesHint;
    private RelativeLayout topBar;
    private GalleryAdapter adapter;
    /**
     * Files the user has checked, changed through onItemChecked and emptied after a delete.
     */
    private List<File> selectedFiles = new ArrayList<>();
    /**
     * Current folder listing; never null because listImages returns an empty array on failure. It
     * is replaced after each delete.
     */
    private File[] imageFiles;
    private boolean paused;

    @Override
    public void onItemChecked(int position, File file, boolean checked) {
        if (checked) {
            selectedFiles.add(file);
        } else {
            // File.equals compares paths, so any File for the same path is removed.
            selectedFiles.remove(file);
        }

        // Example: with 2 of 7 images checked the counter reads "2 / 7".
        selectedCountView.setText(selectedFiles.size() + " / " + imageFiles.length);
    }

    @Override
    public void openPreview(String absolutePath) {
        Intent intent = new Intent(this, GalleryPreviewActivity.class);
        // The path travels under the extra key "image"; the preview screen must read the same key.
        intent.putExtra("image", absolutePath);
        startActivity(intent);
    }

    @Override
    public void setTopBarVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the bar takes no space outside selection mode.
        topBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity);
        setTitle(getString(R.string.your_edits));

        RecyclerView recyclerView = findViewById(R.id.gallery);
        topBar = findViewById(R.id.top_bar);
        selectedCountView = findViewById(R.id.choosenView);
        noImagesHint = findViewById(R.id.noImagesCreatedHint);

        ImageButton deleteButton = findViewById(R.id.massDelete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Passes the live selectedFiles list, not a copy; it is cleared only in
                // onPostExecute, and the non-cancelable progress dialog keeps the user from
                // changing it meanwhile.
                new DeleteFilesTask(GalleryActivity.this).execute(selectedFiles);
            }
        });

        // Empty when the pictures folder is missing or unreadable.
        imageFiles = GalleryFiles.listImages(GalleryActivity.this);
        if (imageFiles.length == 0) {
                noImagesHint.setVisibility(View.VISIBLE);
        }

        adapter = new GalleryAdapter(GalleryActivity.this, imageFiles);
        assert recyclerView != null;
        // Three cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        adapter.setListener(GalleryActivity.this);

        promo.AdManager.getInstance().showBanner(this, GalleryActivity.this, R.id.bannerLayout);
    }

    /**
     * Inner, non-static class so onPostExecute can reset the activity's fields and views.
     */
    private  class DeleteFilesTask extends AsyncTask<List<File>, Void, Void> {
        private ProgressDialog progressDialog;

        public DeleteFilesTask(Context context) {
            progressDialog = new ProgressDialog(context);
        }

        @Override
        protected Void doInBackground(List<File>... files) {
            // The only caller passes a single list, so only the first argument is read.
            List<File> toDelete = files[0];
            if (toDelete != null && toDelete.size() > 0) {
                for (File file : toDelete) {
                    if (file.exists()) {
                        // The result of delete is not checked; a file that could not be removed
                        // reappears when the folder is listed again.
                        file.delete();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Deleting...");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void empty) {
            super.onPostExecute(empty);
            progressDialog.dismiss();

            selectedFiles.clear();
            selectedCountView.setText("0 / " + imageFiles.length);
            topBar.setVisibility(View.GONE);
            // Relists the folder so the grid and the empty hint reflect what remains on disk.
            imageFiles = GalleryFiles.listImages(getApplicationContext());
            // setFiles only swaps the array; setSelectionMode(false) on the next line clears the
            // checks and calls notifyDataSetChanged, which redraws the grid with the new files.
            adapter.setFiles(imageFiles);
            adapter.setSelectionMode(false);
            if (imageFiles.length == 0) {
                noImagesHint.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override protected void onPause() {
        super.onPause();
        paused = true;
    }
}
