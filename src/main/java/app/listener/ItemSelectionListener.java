package app.listener;

/**
 * Told when an item of a list is picked, with its position and whether it is still locked.
 */
public interface ItemSelectionListener<T> {
    void onItemSelected(int pos, T item, boolean locked);
}
