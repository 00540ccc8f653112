/*
 * Decodes the file named by the "image" extra at full size and shows it full screen in a plain
 * ImageView.
 */
package com.android.project.gallery;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Shows the saved image whose path is the "image" extra.
 */
public class GalleryPreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        // decodeFile yields null for a missing or unreadable path, which leaves the view empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("image")));
        setContentView(imageView);
    }
}
