package com.android.project.gallery;

import android.content.Context;

import java.io.File;

import app.image.ImageSaver;

public class GalleryFiles {
    /**
     * Returns the listFiles result in file-system order, or no files if the directory cannot be
     * listed.
     */
    static File[] listImages(Context context) {
        File appPicturesDir = ImageSaver.getAppPicturesDir(context);
        File[] imageFiles = appPicturesDir.listFiles();
        return imageFiles != null ? imageFiles : new File[0];
    }
}
