/*
 * Generic RecyclerView adapter over a list that treats every position at or past lockStart as
 * locked and passes taps to a selection listener. Binding stores the row position in the item
 * view's tag and registers the adapter as that view's click handler. onClick reads the tag back to
 * look up the item and its lock flag. Subclasses create holders and fill rows through bindItem.
 */
package app.gallery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import app.listener.ItemSelectionListener;

public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements View.OnClickListener {

    protected Context context;
    protected List<T> items;
    protected final ItemSelectionListener<T> listener;
    protected int lockStart;

    public BaseListAdapter(Context c, List<T> items, ItemSelectionListener<T> selListener, int lockStart) {
        this.context = c;
        this.listener = selListener;
        this.items = items;
        this.lockStart = lockStart;
    }

    public T getItem(int pos){
        return items.get(pos);
    }

    public void setLockStart(int start){
        this.lockStart = start;
        // Rebinding every row is what refreshes the lock flags on screen; without it, visible rows
        // keep their old state.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    protected View inflateView(int resId, ViewGroup parent){
        return LayoutInflater.from(context).inflate(resId, parent, false);
    }

    @Override
    public void onBindViewHolder(VH viewHolder, int pos) {
        viewHolder.itemView.setTag(pos);
        viewHolder.itemView.setOnClickListener(this);

        bindItem(viewHolder, pos, getItem(pos), isLocked(pos));
    }

    protected abstract void bindItem(VH viewHolder, int pos, T data, boolean locked);

    @Override
    public void onClick(View v) {
        if (listener != null && v != null) {
            int pos = (int) v.getTag();
            listener.onItemSelected(pos, items.get(pos), isLocked(pos));
        }
    }

    // items from lockStart onwards are locked
    protected boolean isLocked(int pos) {
        // With lockStart 3, positions 0 to 2 are open and 3 onward are locked; lockStart 0 locks
        // every row.
        return pos >= lockStart;
    }

}
