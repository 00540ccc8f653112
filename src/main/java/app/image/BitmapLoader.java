package app.image;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapLoader {

    /**
     * Decodes the drawable sampled down toward size x size pixels.
     */
    public static Bitmap load(Context context, int resId, int size) {
        // Both sides stay at least size pixels, unless the drawable itself is smaller.
        return CameraBitmapUtils.decodeSampledResource(context.getResources(), resId, size, size);
    }
}
