/*
 * Shows a one-button SweetAlertDialog with a caller-supplied drawable as its custom image and
 * fixed title and confirm strings. Pressing confirm calls the optional listener, then cancels the
 * dialog.
 */
package com.android.project.engagement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.photostudios.scarymasks.R;

public class UnlockDialog {
    public static void showUnlockDialog(Context context, int effectDrawableId, final UnlockListener listener) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RelativeLayout parent = (RelativeLayout) inflater.inflate(R.layout.unlock_dialog_layout, null);
        View unlockedItem = parent.findViewById(R.id.unlockItem);
        SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                .setCustomImage(effectDrawableId)
                .setTitleText(context.getString(R.string.unlock_dialog_title))
                .setConfirmText(context.getString(R.string.unlock_dialog_thank_you))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override public void onClick(SweetAlertDialog alertDialog) {
                        // The listener may be null; then confirm only closes the dialog.
                        if (listener != null) {
                            listener.onUnlocked();
                        }
                        // The listener runs first, so the dialog is still open while it executes.
                        alertDialog.cancel();
                    }
                });
        alertDialog.show();
    }

    /**
     * Callback for the confirm press; MenuActivity passes an empty implementation.
     */
    public interface UnlockListener {
        void onUnlocked();
    }
}
