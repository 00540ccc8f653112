/*
 * Wraps SweetAlertDialog with its own type enum, and with listener interfaces that receive this
 * class instead of the library dialog.
 */
package core;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * A SweetAlertDialog whose listeners get this dialog; built by popups.DialogBuilder.
 */
public class StyledDialog extends SweetAlertDialog {

    public enum Type {
        /**
         * The only type; it maps to the library's warning style.
         */
        DANGER_TYPE(WARNING_TYPE);

        final int alertType;

        Type(int alertType) {
            this.alertType = alertType;
        }
    }

    public interface OnConfirmListener {
        void onConfirm(StyledDialog dialog);
    }

    public interface OnCancelListener {
        void onCancel(StyledDialog dialog);
    }

    public StyledDialog(Context context, Type type) {
        super(context, type.alertType);
    }

    public void close() {
        dismiss();
    }
}
