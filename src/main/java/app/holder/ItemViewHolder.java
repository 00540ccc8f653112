package app.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import app.R;

/**
 * Row of lockable_item_layout: the item's image and a lock mark shown while the item is locked.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    public ImageView image;
    private ImageView lockMark;
    private boolean itemLocked;
    private boolean imageVisibleWhenLocked;

    public ItemViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        lockMark = itemView.findViewById(R.id.lockMark);
    }

    /**
     * Both setters redraw at once, so they may be called in either order.
     */
    public void setItemLocked(boolean locked) {
        itemLocked = locked;
        updateViews();
    }

    /**
     * Whether a locked item's image stays visible under its lock mark.
     */
    public void setLockedMode(boolean imageVisible) {
        imageVisibleWhenLocked = imageVisible;
        updateViews();
    }

    /**
     * The lock mark shows only while locked. A locked image becomes INVISIBLE rather than GONE, so
     * the row keeps its size and layout.
     */
    private void updateViews() {
        lockMark.setVisibility(itemLocked ? View.VISIBLE : View.GONE);
        image.setVisibility(itemLocked && !imageVisibleWhenLocked ? View.INVISIBLE : View.VISIBLE);
    }
}
