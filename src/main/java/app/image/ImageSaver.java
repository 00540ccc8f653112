package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.R;

/**
 * Writes the edited photos into the app's folder in the public Pictures folder.
 */
public class ImageSaver {

    public static File getAppPicturesDir(Context context) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name));
        // The result is not checked: an existing folder is fine, and a failure shows as an
        // IOException when the file is created.
        dir.mkdirs();
        return dir;
    }

    /**
     * Saves the image under a new name and returns its absolute path, or null when it can't be
     * written.
     */
    public static String saveBitmap(Bitmap bitmap, Context context) {
        try {
            // createTempFile puts a unique random part between prefix and suffix, so saves never
            // overwrite each other; the file is kept.
            File file = File.createTempFile("edit_", ".png", getAppPicturesDir(context));
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
