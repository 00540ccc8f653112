/*
 * Start screen that sends the user to the camera, the system picker, the saved-edits gallery, the
 * purchase screen or the privacy policy. On creation it may request GDPR consent, picks one of two
 * layouts, shows a one-time unlock dialog, and asks up front for storage and camera permissions.
 * The camera and picker actions recheck the permissions and go ahead only when all are granted;
 * their results arrive in onActivityResult, which passes the image Uri to EditActivity. Permission
 * results go to EasyPermissions, which reruns galleryRequest when request 22 is fully granted.
 */
package com.android.project.menu;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.image.CameraBitmapUtils;
import app.image.ImageResources;

import com.android.mogli.engagement.UnlockTracker;
import com.android.project.editing.EditActivity;
import com.android.project.engagement.UnlockDialog;
import com.android.project.gallery.GalleryActivity;
import com.android.project.privacy.ConsentDialog;
import com.android.project.privacy.PrivacyPolicy;
import com.android.project.swissknife.iap.IAPActivity;
import com.photostudios.scarymasks.R;

import crosspromo.CrossPromoteListener;
import crosspromomodel.CrossPromoteItem;
import crosspromoui.CrossPromoteView;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Menu activity.
 * Allows user to either take a new picture, or pick one from SDcard.
 *
 */
public class MenuActivity extends promo.StartupActivity implements
        View.OnClickListener,
        CrossPromoteListener
{
    /**
     * Requested together under code 1; the camera and picker actions need all three.
     */
    String permissions[] = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Consent is requested only in builds whose resource flag enables it.
        if (getResources().getBoolean(R.bool.enable_gdpr)) {
            ConsentDialog dialog = new ConsentDialog(this);
            dialog.requestConsentStatus(this);
        }

        setupLayout(savedInstanceState);
        requestPermissions();
    }

    private void setupLayout(Bundle savedInstanceState) {
        // show_gallery picks activity_menu_2; setupButtons allows for a layout without the gallery
        // button.
        setContentView(getResources().getBoolean(R.bool.show_gallery) ?
                R.layout.activity_menu_2 : R.layout.activity_menu_1);

        setupButtons();

        // Shown only when UnlockTracker reports a new flag; the image is the resource at the
        // unlocked count minus one, so with 3 unlocked items index 2 is shown.
        if (UnlockTracker.takeNewFlag(this)) {
            UnlockDialog.showUnlockDialog(this, ImageResources.getImageResourceAt(this,
                    UnlockTracker.getUnlockedCount(this) - 1), new UnlockDialog.UnlockListener() {
                // Nothing more to do on confirm; the dialog closes itself.
                @Override public void onUnlocked() {
                }
            });
        }
    }

    private void setupButtons() {
        ImageButton takePictureButton = findViewById(R.id.take_picture_button);
        ImageButton chooseFromSdButton = findViewById(R.id.choose_from_sd_button);
        ImageButton btnGallery = findViewById(R.id.galleryButton);
        Button premiumButton = findViewById(R.id.premiumBtn);
        premiumButton.setOnClickListener(this);
        if (!getResources().getBoolean(R.bool.iap_enabled)) {
            // Hidden in builds without purchases, though its click listener stays set.
            premiumButton.setVisibility(View.GONE);
        }

        TextView privacyPolicy = findViewById(R.id.privacyPolicy);
        privacyPolicy.setOnClickListener(this);

        // Null when the chosen layout has no gallery button.
        if (btnGallery != null) {
            btnGallery.setOnClickListener(this);
        }
        RelativeLayout crossPromoLayoutWrapper = 
                findViewById(R.id.crosspromo_layout_wrapper);

        takePictureButton.setOnClickListener(this);
        chooseFromSdButton.setOnClickListener(this);
        // Created and given this listener even when cross-promotion is off; it is attached only
        // when cp_enable is true.
        CrossPromoteView crossPromoteMenu = new CrossPromoteView(this);
        crossPromoteMenu.setCrossPromoteListener(this);
        if (getResources().getBoolean(R.bool.cp_enable)) {
            LinearLayout.LayoutParams crossPromoteLayoutParams =
                    (LinearLayout.LayoutParams)crossPromoteMenu.getLayoutParams();
            // Only the height is changed, so the view fills the promo container.
            crossPromoteLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            RelativeLayout crossPromoLayout = findViewById(R.id.crosspromo_layout);
            crossPromoLayout.addView(crossPromoteMenu);
        } else {
            // The whole wrapper is hidden, so no empty promo area is left.
            crossPromoLayoutWrapper.setVisibility(View.GONE);
        }
    }

    private void requestPermissions() {
        // Code 1 has no @AfterPermissionGranted method here, so granting only lets later taps go
        // ahead; nothing is launched automatically.
        EasyPermissions.requestPermissions(
                new PermissionRequest.Builder(this, 1, permissions)
                        .setRationale(R.string.camera_and_location_rationale)
                        .setPositiveButtonText(R.string.rationale_ask_ok)
                        .setNegativeButtonText(R.string.rationale_ask_cancel)
                        .setTheme(R.style.alert_dialog)
                        .build());
    }

    /**
     * When user click the "Choose from SD Card" button
     */
    private void pickFromSdCard() {
        // All three permissions must be held; otherwise they are asked for again under code 1 and
        // the user has to tap once more.
        if (EasyPermissions.hasPermissions(this, permissions)) {
            CameraBitmapUtils.deleteTempImage();
            CameraBitmapUtils.pickImageFromGallery(this);
        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.camera_and_location_rationale),
                    1, permissions);
        }
    }

    /**
     * When user click the "Take Picture" button
     */
    private void takePicture() {
        if (EasyPermissions.hasPermissions(this, permissions)) {
            CameraBitmapUtils.deleteTempImage();
            CameraBitmapUtils.startCameraCapture(this);
        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.camera_and_location_rationale),
                    1, permissions);
        }
    }
    /**
     * Handles the taken or picked picture. Upon getting an image it launches {@link EditActivity}
     *
     * @param requestCode request code
     * @param resultCode  result code
     * @param data        intent data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2001 is handled as a camera result, with the image read from the temp file, and 2003 as
        // a picker result, with the Uri in the returned intent.
        switch (requestCode) {
            case 2001:
                // Any result code other than RESULT_CANCELED counts as success; the photo is
                // looked up via the temp file, not via data.
                if (resultCode != RESULT_CANCELED) {
                    try {
                        Uri photoUri = CameraBitmapUtils.getExistingTempImageUri(this);
                        // A missing Uri is sent into the catch, so it is logged like any other
                        // failure.
                        if (photoUri == null) throw new Exception();

                        Intent intent = new Intent(this, EditActivity.class);
                        intent.setData(photoUri);
                        startActivity(intent);

                        // Zero for both animations turns off the transition.
                        overridePendingTransition(0, 0);
                    } catch (Exception e) {
                        Log.v("MenuActivity", "Can't create file to take picture!");
                    }
                }
                break;
            case 2003:
                if (data != null && data.getData() != null) {
                    // Reuses the picker's intent, keeping its data Uri, extras and flags, and
                    // retargets it at EditActivity.
                    data.setClass(this, EditActivity.class);
                    startActivity(data);

                    overridePendingTransition(0, 0);
                }
            // Case 2003 falls through to here, which only breaks.
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the results to EasyPermissions so annotated methods such as galleryRequest run
        // once their request code is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override public void onItemClick(CrossPromoteItem crossPromoteItem) {
    }

    @Override public void onItemsLoaded() {

    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; every button in setupButtons routes here.
        int id = view.getId();
        if (id == R.id.take_picture_button) takePicture();
        else if (id == R.id.choose_from_sd_button) pickFromSdCard();
        else if (id == R.id.galleryButton)
            galleryRequest();
        else if (id == R.id.premiumBtn)
            startActivity(new Intent(this, IAPActivity.class));
        else if (id == R.id.privacyPolicy)
            startActivity(new Intent(this, PrivacyPolicy.class));
    }

    /**
     * EasyPermissions reruns this when every permission of request code 22 is granted, so the
     * gallery opens right after the user allows them.
     */
    @AfterPermissionGranted(22)
    private void galleryRequest(){
        // The same three permissions as the field, asked for under code 22 instead of 1.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if(EasyPermissions.hasPermissions(this, perms)){
            Intent intent = new Intent(this, GalleryActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // CLEAR_TOP removes any activities above an existing gallery instance in the task
            // rather than stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else{
            EasyPermissions.requestPermissions(this, this.getString(R.string.camera_and_location_rationale),
                    22, perms);
        }
    }
}
