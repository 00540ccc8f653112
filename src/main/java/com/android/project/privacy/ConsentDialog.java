/*
 * Shows a two-button dialog and stores the chosen ad consent, personalised or not, in the shared
 * ConsentInformation. requestConsentStatus shows the dialog only for a user who is in the EEA, or
 * whose location is unknown, and who has not answered yet. show can be called directly to ask
 * again, and it returns the dialog so the caller can react when it is dismissed.
 */
package com.android.project.privacy;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.photostudios.scarymasks.R;

/**
 * Asks whether ads may be personalised and keeps the answer in ConsentInformation.
 */
public class ConsentDialog {

    private final Activity activity;

    public ConsentDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks only when consent applies and no answer is kept yet.
     */
    public void requestConsentStatus(Activity activity) {
        ConsentInformation info = ConsentInformation.getInstance(activity);
        // The activity passed here is used only for this lookup; the dialog itself uses the
        // activity given to the constructor.
        if (info.isRequestLocationInEeaOrUnknown() && info.getConsentStatus() == ConsentStatus.UNKNOWN) {
            show();
        }
    }

    public AlertDialog show() {
        final ConsentInformation info = ConsentInformation.getInstance(activity);
        // Closing the dialog without pressing a button leaves the stored status as it was.
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.consent_title)
                .setMessage(R.string.consent_message)
                .setPositiveButton(R.string.consent_personalized, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        info.setConsentStatus(ConsentStatus.PERSONALIZED);
                    }
                })
                .setNegativeButton(R.string.consent_non_personalized, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        info.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                    }
                })
                .show();
    }
}
