/*
 * Collects a type, four string resource ids, two listeners and a cancelable flag through chained
 * setters. show then builds a StyledDialog with the cancel button on, wires up the listeners and
 * displays it. The defaults are the danger type and cancelable.
 */
package popups;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;
import core.StyledDialog;

/**
 * Builds and shows a StyledDialog from string resources.
 */
public class DialogBuilder {

    private final Context context;
    private StyledDialog.Type type = StyledDialog.Type.DANGER_TYPE;
    /**
     * These stay 0 until set; show resolves all four through getString, which cannot look up id 0,
     * so each must be set first.
     */
    private int title, message, confirmText, cancelText;
    private StyledDialog.OnConfirmListener confirmListener;
    private StyledDialog.OnCancelListener cancelListener;
    private boolean cancelable = true;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder setType(StyledDialog.Type type) {
        this.type = type;
        return this;
    }

    public DialogBuilder setTitle(int title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setMessage(int message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setConfirmText(int confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public DialogBuilder setCancelText(int cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public DialogBuilder setOnConfirmListener(StyledDialog.OnConfirmListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public DialogBuilder setOnCancelListener(StyledDialog.OnCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public StyledDialog show() {
        final StyledDialog dialog = new StyledDialog(context, type);
        dialog.setTitleText(context.getString(title));
        dialog.setContentText(context.getString(message));
        dialog.setConfirmText(context.getString(confirmText));
        dialog.setCancelText(context.getString(cancelText));
        dialog.showCancelButton(true);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The confirm button does not close the dialog; the listener gets the dialog and
                // decides. Listeners are read at click time, so setters called on the builder
                // after show still take effect.
                if (confirmListener != null) confirmListener.onConfirm(dialog);
            }
        });
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Cancel closes the dialog before the listener runs, so the listener sees it
                // already dismissed.
                dialog.close();
                if (cancelListener != null) cancelListener.onCancel(dialog);
            }
        });
        // With cancelable false, the back key no longer dismisses the dialog.
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
