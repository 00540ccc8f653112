/*
 * Concrete adapter for a list of integer ids, where each row shows a thumbnail loaded by
 * BitmapLoader at size 400 plus two lock indicators. The per-row flag comes from the base class's
 * lockStart test. The adapter-wide flag from setLocked goes to every holder as a mode.
 * loadThumbnail is the hook subclasses replace to load images differently.
 */
package app.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import app.R;
import app.holder.ItemViewHolder;
import app.image.BitmapLoader;
import app.listener.ItemSelectionListener;

public class LockableItemAdapter extends BaseListAdapter<Integer, ItemViewHolder> implements View.OnClickListener {

    private boolean locked;

    public LockableItemAdapter(Context c, List<Integer> items, ItemSelectionListener<Integer> selListener, int lockStart){
        super(c, items, selListener, lockStart);
    }

    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflateView(R.layout.lockable_item_layout, parent));
    }

    public void setLocked(boolean lock){
        // Takes effect only when rows are next bound, since nothing here requests a refresh.
        this.locked = lock;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    protected void bindItem(ItemViewHolder viewHolder, int pos, Integer data, boolean itemLocked) {
        loadThumbnail(viewHolder.image, getItem(pos));
        // The locked state is computed by the base class from lockStart.
        viewHolder.setItemLocked(itemLocked);
        viewHolder.setLockedMode(locked);
        // The row's height sets both minimums, so the image is at least square to the row. A row
        // not yet laid out reports 0.
        viewHolder.image.setMinimumHeight(viewHolder.itemView.getHeight());
        viewHolder.image.setMinimumWidth(viewHolder.itemView.getHeight());
    }

    protected void loadThumbnail(ImageView image, int data){
        image.setImageBitmap(BitmapLoader.load(context, data, 400));
    }

}
