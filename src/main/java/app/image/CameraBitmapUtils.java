/*
 * Starts a camera capture into one fixed temp file, or a gallery pick, each with its own request
 * code, and decodes the images that come back. The capture flow works like this:
 * startCameraCapture hands the camera a FileProvider URI for the temp file. The caller later gets
 * a file URI from getExistingTempImageUri, decodes it with loadOrientedBitmap, and may remove it
 * with deleteTempImage. Content URIs and drawables are decoded the same way in two passes: the
 * first reads only the bounds, a power-of-two sample size is chosen from them, and the second
 * decodes the pixels.
 */
package app.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Camera capture, gallery pick, and decoding of photos and drawables at a size that fits.
 */
public class CameraBitmapUtils {

    public static Typeface sansSerifTypeface = Typeface.SANS_SERIF;

    /**
     * Where the camera writes the photo; no Context is needed to find it.
     */
    private static File getTempImage() {
        // Every call builds the same path in the external storage root, so capture, lookup and
        // deletion all refer to one file, and each new capture targets that same file.
        return new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
    }

    public static void startCameraCapture(Activity activity) {
        // The authority is the package name plus ".provider", which must match a FileProvider
        // declared for this package, or getUriForFile throws.
        Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider",
                getTempImage());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // Lets the camera app write to a content URI that it could not otherwise open.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The caller's onActivityResult recognises a capture by request code 2001; the photo lands
        // in the temp file rather than in the result data.
        activity.startActivityForResult(intent, 2001);
    }

    public static void pickImageFromGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Request code 2003 tells a gallery result apart from a capture; the picked image's URI
        // comes back as the data of the result intent.
        activity.startActivityForResult(intent, 2003);
    }

    public static void deleteTempImage() {
        // The boolean result of delete is ignored, so a missing file is not an error.
        getTempImage().delete();
    }

    public static Uri getExistingTempImageUri(Context context) {
        File image = getTempImage();
        // Returns a plain file URI, not the FileProvider one, and null when no capture has been
        // written yet.
        return image.exists() ? Uri.fromFile(image) : null;
    }

    /**
     * Decodes the image, sampled down to the screen when fitScreen is set, and turns it upright
     * from its EXIF orientation. Throws when the image can't be read.
     */
    public static Bitmap loadOrientedBitmap(Context context, Uri uri, Activity activity, boolean fitScreen) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills only outWidth and outHeight, without allocating pixels.
            options.inJustDecodeBounds = true;
            decodeStream(context, uri, options);
            // Without fitScreen the sample size keeps its default and the image decodes at full
            // resolution; the activity is read only in this branch.
            if (fitScreen) {
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                options.inSampleSize = calculateInSampleSize(options, metrics.widthPixels, metrics.heightPixels);
            }
            options.inJustDecodeBounds = false;
            // The URI is opened again for the real decode and a third time in readRotation, so it
            // must be readable more than once.
            Bitmap bitmap = decodeStream(context, uri, options);
            // A null bitmap means the stream held no decodable image; it becomes an IOException so
            // it leaves through the same wrapping as a read failure.
            if (bitmap == null) {
                throw new IOException("Cannot decode " + uri);
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(readRotation(context, uri));
            // Copies the bitmap through the rotation matrix with filtering; at 90 or 270 degrees
            // width and height swap, so a 4000x3000 photo becomes 3000x4000.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            // Read and decode failures reach the caller unchecked, as IllegalArgumentException
            // with the original exception as cause.
            throw new IllegalArgumentException(e);
        }
    }

    private static Bitmap decodeStream(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private static int readRotation(Context context, Uri uri) throws IOException {
        // The ExifInterface constructor that takes an InputStream exists only from API 24, so
        // older devices skip rotation and get the image as stored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return 0;
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations, and a missing tag, also come out as 0
                // degrees.
                default:
                    return 0;
            }
        } finally {
            in.close();
        }
    }

    public static Bitmap decodeSampledResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * The largest power of two that keeps both sides at least the requested size.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Worked example: a 4000x3000 image asked for at 1000x700 tries 2 (2000x1500, fits), then
        // 4 (1000x750, fits), then 8 (500 is below 1000), and returns 4.
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth
                && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        // When bounds decoding failed, outWidth and outHeight are -1, the loop never runs and 1
        // comes back.
        return sampleSize;
    }
}
