/*
 * Does the bitmap work for EditActivity: it loads the base image with rotation and an optional
 * GPUImage filter, asks for sticker text in a dialog, and flattens the base image and stickers
 * into one bitmap. The context must be the EditActivity itself, because flip and composeBitmap
 * cast it to reach the sticker view and the current bitmap. loadImage hands each loaded image back
 * through setCurrentBitmap, and composeBitmap reads it from there, so a load must succeed before a
 * compose returns anything.
 */
package com.android.project.editing;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.widget.EditText;

import com.android.project.editing.sticker.DraggableImageView;
import com.android.project.editing.sticker.Sticker;
import com.android.project.menu.PhotoFilterActivity;
import com.photostudios.scarymasks.R;

import app.image.CameraBitmapUtils;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import java.util.Collections;
import java.util.List;

public class ImageEditor {

    /**
     * Bitmap from the latest loadImage, after rotation and filter.
     */
    private Bitmap workingBitmap;
    private Context context;
    private Matrix transformMatrix = new Matrix();

    public ImageEditor(Context context) {
        this.context = context;
    }

    /**
     * Maps a sticker from view space to the saved bitmap. It applies the initial matrix, then a
     * shift by the negated translation of the current matrix, then a uniform scale about the
     * origin; only the translation entries of the current matrix are read. Example: with
     * translation (40, 30) and scale 4, a point at (100, 100) after the initial matrix goes to
     * (60, 70), then to (240, 280).
     */
    private static Matrix buildStickerMatrix(Sticker sticker, float scale){
        Matrix matrix = new Matrix();

        Matrix stickerMatrix = sticker.getMatrix();
        float[] data = new float[9];
        stickerMatrix.getValues(data);

        // Compensate for the view offsets
        float translationX = -data[Matrix.MTRANS_X];
        float translationY = -data[Matrix.MTRANS_Y];
        Matrix translate = new Matrix();
        translate.postTranslate(translationX, translationY);

        // Compensate for the original bitmap resolution
        Matrix initMatrix = sticker.getInitialMatrix();
        // A sticker without an initial matrix is treated as having the identity.
        if (initMatrix == null) {
            initMatrix = new Matrix();
        }
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(scale, scale, 0, 0);

        // postConcat applies each step after the previous one, so this is the order a point goes
        // through.
        matrix.postConcat(initMatrix);
        matrix.postConcat(translate);
        matrix.postConcat(scaleMatrix);
        return matrix;
    }

    public void flip() {
        ((EditActivity) context).getStickerView().flip();
        ((EditActivity) context).getStickerView().invalidate();
    }

    /**
     * Each call reads the file at imageUri again, so only this call's filterIndex is in effect; -1
     * means no filter, and any other value indexes PhotoFilterActivity.filters.
     */
    public void loadImage(Uri imageUri, EditActivity editActivity, boolean rotate, int filterIndex) {
        workingBitmap = CameraBitmapUtils.loadOrientedBitmap(editActivity, imageUri, editActivity, true);

        if (rotate) {
            // transformMatrix is a field, so rotations add up across calls: 90, then 180, and so
            // on. Each call, rotating or not, applies the total to a freshly loaded bitmap.
            transformMatrix.postRotate(90);
        }
        // The matrix is always applied and is the identity until the first rotation.
        workingBitmap = Bitmap.createBitmap(workingBitmap, 0, 0, workingBitmap.getWidth(), workingBitmap.getHeight(),
                transformMatrix, true);

        if(filterIndex != -1) {
            GPUImage gpuImage = new GPUImage(editActivity);
            gpuImage.setFilter(PhotoFilterActivity.filters.get(filterIndex));
            gpuImage.setImage(workingBitmap);
            workingBitmap = gpuImage.getBitmapWithFilterApplied();
        }

        // The same bitmap goes to the view and to the activity, where composeBitmap reads it
        // later.
        editActivity.getStickerView().setImageBitmap(workingBitmap);
        editActivity.setCurrentBitmap(workingBitmap);
    }

    /**
     * Only the Ok button calls the listener, passing whatever was typed, even empty text; closing
     * the dialog any other way calls nothing.
     */
    public void showTextDialog(final TextInputListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.addtext);

        final EditText input = new EditText(context);
        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onTextEntered(input.getText().toString());
            }
        });

        builder.show();
    }

    public interface TextInputListener {
        void onTextEntered(String text);
    }

    /**
     * Draws all layers above another and returns the result.
     * @return A Bitmap object
     */
    @SuppressLint("NewApi")
    public Bitmap composeBitmap() {
        EditActivity activity = (EditActivity) context;

        Bitmap currentBitmap = activity.getCurrentBitmap();

        if (currentBitmap == null) {
            return null;
        }

        // Drawing happens on a mutable ARGB_8888 copy, so the base image shown on screen is left
        // untouched.
        Bitmap overlayBitmap = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);

        if (overlayBitmap == null) {
            return null;
        }

        Canvas canvas = new Canvas(overlayBitmap);

        DraggableImageView stickerView = activity.getStickerView();

        // Get the bounds of the real image & the ratio scaling between crop/overlay
        // dimensions and original bitmap
        RectF imageBounds = stickerView.getInnerBitmapSize();
        // One ratio, taken from the widths, scales both axes. Example: a bitmap 2000 pixels wide
        // shown 500 pixels wide gives 4.
        float widthRatio = overlayBitmap.getWidth() / imageBounds.width();

        List<Sticker> stickers = stickerView.getOverlayList();
        if (stickers.size() > 0) {
            // Iterates a new list copied from the view's list; stickers are drawn in list order,
            // each later one over the earlier ones.
            for (Sticker sticker : Collections.list(Collections.enumeration(stickers))) {
                // transform the mask matrix to the overlay dimens
                Matrix matrix = buildStickerMatrix(sticker, widthRatio);
                canvas.drawBitmap(sticker.bitmap, matrix, null);
            }
        }

        return overlayBitmap;
    }


}
