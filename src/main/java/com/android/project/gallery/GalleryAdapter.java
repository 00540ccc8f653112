/*
 * Binds image files to grid cells, each with a checkbox, and decodes a downsampled thumbnail per
 * cell on a background AsyncTask. Checked state lives in a map keyed by adapter position. A long
 * press toggles selection mode; leaving it reports every checked item as unchecked and clears the
 * map. Checkbox taps flip the stored state and report it, and a tap on a loaded thumbnail asks the
 * listener to open the preview. setListener must be called before any user interaction, since
 * every callback uses the listener without a null check.
 */
package com.android.project.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.photostudios.scarymasks.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ImageViewHolder> {

    private final Context context;
    private File[] files;
    private boolean selectionMode;
    /**
     * Keyed by position, not by file, so a check refers to whatever file sits at that index; a
     * missing key means unchecked.
     */
    private Map<Integer, Boolean> checkedStates = new HashMap<>();
    private GalleryListener listener;

    public GalleryAdapter(Context context, File[] files) {
        this.context = context;
        this.files = files;
    }

    public ImageViewHolder createHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the item root's layout_ attributes are not resolved
        // against the RecyclerView.
        View root = View.inflate(context, R.layout.gallery_item, null);
        return new ImageViewHolder(root);
    }

    @Override public int getItemCount() {
        // Relies on files never being null; GalleryFiles.listImages returns an empty array
        // instead.
        return files.length;
    }

    @Override public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override public void onViewRecycled(ImageViewHolder holder) {
        recycleHolder(holder);
    }

    @Override public void onBindViewHolder(ImageViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * position records which item the holder was last bound to, so a late thumbnail can tell that
     * the holder has since been rebound.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView previewView;
        CheckBox checkBox;
        int position;

        ImageViewHolder(View itemView) {
            super(itemView);
            previewView = itemView.findViewById(R.id.previewView);
            checkBox = itemView.findViewById(R.id.checkBox);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    void setListener(GalleryListener listener) {
        this.listener = listener;
    }

    public void recycleHolder(ImageViewHolder holder) {
        // Calls the base implementation directly; no per-holder cleanup is done here.
        super.onViewRecycled(holder);
    }

    public void bindItem(final ImageViewHolder holder, final int position) {
        final File file = files[position];
        // Resource id 0 clears the image, so a reused cell does not show the previous item's
        // thumbnail while the new one decodes.
        holder.previewView.setImageResource(0);
        // Drops the previous item's click until this item's thumbnail loads.
        holder.previewView.setOnClickListener(null);
        // INVISIBLE keeps the checkbox's space, so cells keep their size when the mode changes.
        holder.checkBox.setVisibility(selectionMode ? View.VISIBLE : View.INVISIBLE);
        holder.previewView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                // Toggles the mode. Leaving it unchecks every item, reporting each, and marks none.
                if (selectionMode) {
                    for (Map.Entry<Integer, Boolean> checked : checkedStates.entrySet())
                        if (checked.getValue())
                            listener.onItemChecked(checked.getKey(), files[checked.getKey()], false);
                }
                // Leaving the mode clears the checks; either way every item is redrawn.
                setSelectionMode(!selectionMode);
                // Read after the toggle, so the bar is shown when entering the mode and hidden
                // when leaving it.
                listener.setTopBarVisible(selectionMode);
                if (selectionMode) {
                    // Entering checks the long-pressed item at once. Example: long press on
                    // position 4 with the mode off gives mode on, checkedStates {4=true}, and the
                    // listener gets (4, file, true).
                    checkedStates.put(position, true);
                    listener.onItemChecked(position, file, true);
                }
                // Returning true consumes the event, so no click follows the long press.
                return true;
            }
        });

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Reads the map, not the CheckBox; the CheckBox has already toggled itself, and
                // setting !old below keeps it in step with the map.
                boolean old = isChecked(position);
                checkedStates.put(position, !old);
                listener.onItemChecked(position, file, !old);
                holder.checkBox.setChecked(!old);
            }
        });
        // Restores the stored state, since a recycled holder may still show a previous item's
        // check.
        holder.checkBox.setChecked(isChecked(position));

        holder.setPosition(position);

        // One task per bind; a reused holder can have several in flight, and the position check in
        // onPostExecute keeps only the result matching its current item.
        new ThumbnailTask(position, holder).execute(file.getAbsolutePath());
    }

    private boolean isChecked(int position) {
        // containsKey guards against unboxing null for a position that was never touched.
        return checkedStates.containsKey(position) && checkedStates.get(position);
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (!selectionMode) {
            // Only leaving the mode drops the checks.
            checkedStates.clear();
        }
        // Full refresh, so every cell re-reads selectionMode and its checked state.
        notifyDataSetChanged();
    }

    public void setFiles(File[] files) {
        // Does not notify; the caller must trigger a refresh, as GalleryActivity does through
        // setSelectionMode(false).
        this.files = files;
    }

    private class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {
        private WeakReference<ImageView> imageRef;
        private int position;
        private ImageViewHolder holder;
        private String path;

        ThumbnailTask(int position, ImageViewHolder holder) {
            this.position = position;
            this.holder = holder;
            imageRef = new WeakReference<>(holder.previewView);
        }

        @Override
        protected Bitmap doInBackground(String... filePath) {
            path = filePath[0];
            // Target height in pixels for the sample-size calculation.
            final int targetSize = 250;

            final BitmapFactory.Options sizeOnlyOptions = new BitmapFactory.Options();
            sizeOnlyOptions.inJustDecodeBounds = true;
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            BitmapFactory.decodeFile(path, sizeOnlyOptions);

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = calculateInSampleSize(sizeOnlyOptions, targetSize);

            options.inJustDecodeBounds = false;
            // decodeFile returns null for an undecodable file; onPostExecute then sets a null
            // bitmap and the cell stays blank.
            return BitmapFactory.decodeFile(path, options);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (imageRef == null || imageRef.get() == null) return;
            // Drops the result if the holder was rebound to another position during the decode.
            if (holder.position != position) return;

            ImageView thumbNail = imageRef.get();
            thumbNail.setImageBitmap(bitmap);

            // The preview click is enabled only once the thumbnail is shown; bindItem removes it
            // on rebind.
            thumbNail.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    listener.openPreview(path);
                }
            });
        }
    }

    /**
     * Doubles the sample size while half the source height divided by it still exceeds the limit,
     * giving a power of two; only height is considered. Example: height 2000, limit 250, half
     * 1000; 1000/1 and 1000/2 exceed 250, 1000/4 does not, so the result is 4 and the thumbnail
     * decodes at 500 px high.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int sampleSizeLimit) {
        final int sourceHeight = options.outHeight;
        int sampleSize = 1;

        // Heights at or below the limit, including -1 from a failed bounds decode, keep a sample
        // size of 1.
        if (sourceHeight > sampleSizeLimit) {

            final int halfHeight = sourceHeight / 2;
            while ((halfHeight / sampleSize) > sampleSizeLimit) {
                sampleSize *= 2;
            }
        }

        return sampleSize;
    }
}
