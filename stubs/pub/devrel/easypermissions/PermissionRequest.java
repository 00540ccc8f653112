// Stand-in for the EasyPermissions library (not served for the support library): a permission
// request with its rationale dialog texts and theme, made with the nested Builder.
package pub.devrel.easypermissions;

import android.app.Activity;

public final class PermissionRequest {

    final Activity host;
    final int requestCode;
    final String[] perms;
    final String rationale;
    final String positiveButtonText;
    final String negativeButtonText;
    final int theme;

    private PermissionRequest(Builder builder) {
        host = builder.host;
        requestCode = builder.requestCode;
        perms = builder.perms.clone();
        // With no rationale set, the text is empty here, whereas the library falls back to its own
        // default rationale string.
        rationale = builder.rationaleId != 0 ? host.getString(builder.rationaleId) : "";
        positiveButtonText = host.getString(builder.positiveId);
        negativeButtonText = host.getString(builder.negativeId);
        theme = builder.theme;
    }

    public static final class Builder {
        private final Activity host;
        private final int requestCode;
        private final String[] perms;
        private int rationaleId;
        private int positiveId = android.R.string.ok;
        private int negativeId = android.R.string.cancel;
        private int theme;

        public Builder(Activity host, int requestCode, String... perms) {
            this.host = host;
            this.requestCode = requestCode;
            this.perms = perms;
        }

        public Builder setRationale(int resId) {
            rationaleId = resId;
            return this;
        }

        public Builder setPositiveButtonText(int resId) {
            positiveId = resId;
            return this;
        }

        public Builder setNegativeButtonText(int resId) {
            negativeId = resId;
            return this;
        }

        public Builder setTheme(int styleId) {
            theme = styleId;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
