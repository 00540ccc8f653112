package app.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.List;

import app.cache.BitmapLruCache;
import app.holder.ItemViewHolder;
import app.image.BitmapLoader;
import app.listener.ItemSelectionListener;

public class CachedThumbnailAdapter extends LockableItemAdapter {

    private BitmapLruCache<Integer, Bitmap> bitmapCache;
    private boolean syncLoad = false;
    private int previewSize = 20;
    private int fullSize = 50;
    private boolean cacheEnabled = true;

    public CachedThumbnailAdapter(Context c, List<Integer> items, ItemSelectionListener<Integer> listener, int lockStart){
        super(c, items, listener, lockStart);
        // capacity: a tenth of the items plus ten
        bitmapCache = new BitmapLruCache<>(10+items.size()/10);
    }

    public void setFullSize(int size){
        fullSize = size;
    }

    @Override
    protected void loadThumbnail(ImageView image, int data){
        // With the cache off, every bind starts a background load and the synchronous preview is
        // skipped. The tag names the item the view now shows, so a late load of another is dropped.
        image.setTag(data);
        if (cacheEnabled) {
            Bitmap cached = bitmapCache.get(data);
            if (cached != null) {
                image.setImageBitmap(cached);
                return;
            }
            // The small preview blocks the UI thread but fills the view until the full bitmap
            // arrives.
            if (syncLoad)
                image.setImageBitmap(BitmapLoader.load(context, data, previewSize));
        }
        new ThumbnailTask(image).execute(data);
    }

    @Override
    protected void bindItem(ItemViewHolder viewHolder, int pos, Integer data, boolean itemLocked) {
        // Clears a recycled view so it does not show the previous item's bitmap while loading.
        viewHolder.image.setImageBitmap(null);
        super.bindItem(viewHolder,pos, data, itemLocked);
    }

    public void setSyncLoad(boolean syncLoad){
        this.syncLoad = syncLoad;
    }

    public void setCacheEnabled(boolean enable){
        this.cacheEnabled = enable;
    }

    public void setPreviewSize(int previewSize){
        this.previewSize = previewSize;
    }

    private class ThumbnailTask extends AsyncTask<Integer, Void, Bitmap> {

        /**
         * A weak reference lets a discarded view be collected while the load runs.
         */
        private WeakReference<ImageView> viewRef;
        private int resId;

        ThumbnailTask(ImageView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            return loadBitmap(params);
        }

        protected Bitmap loadBitmap(Integer... params){
            // Remembers the key so onPostExecute caches the bitmap under the loaded item.
            resId = params[0];
            return BitmapLoader.load(context, resId, fullSize);
        }

        protected void showBitmap(Bitmap bitmap){
            // Results for a collected view, or for one since rebound to another item, are dropped
            // and also not cached.
            if (viewRef != null && viewRef.get() != null && viewRef.get().getTag().equals(resId)) {
                viewRef.get().setImageBitmap(bitmap);
                if (cacheEnabled)
                    bitmapCache.put(resId, bitmap);
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap);
        }
    }

}
