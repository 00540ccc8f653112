/*
 * Reads the ids in the stickers array resource into a new list on every call; getImageResourceAt
 * indexes into a freshly built list.
 */
package app.image;

import android.content.Context;
import android.content.res.TypedArray;

import java.util.ArrayList;
import java.util.List;

import app.R;

/**
 * The sticker drawables, in the order of the stickers array resource.
 */
public class ImageResources {

    public static List<Integer> getImageResources(Context context) {
        TypedArray array = context.getResources().obtainTypedArray(R.array.stickers);
        List<Integer> images = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // An entry that is not a resource reference yields 0.
            images.add(array.getResourceId(i, 0));
        }
        array.recycle();
        return images;
    }

    public static int getImageResourceAt(Context context, int index) {
        // An index outside the array throws IndexOutOfBoundsException.
        return getImageResources(context).get(index);
    }
}
