/*
 * Callbacks GalleryAdapter uses to report checks, preview taps and top-bar changes to
 * GalleryActivity.
 */
package com.android.project.gallery;

import java.io.File;

interface GalleryListener {
    void onItemChecked(int position, File file, boolean checked);

    void openPreview(String absolutePath);

    void setTopBarVisible(boolean visible);
}
