/*
 * Runs the photo editing screen: it loads a picture from the launching intent, lets the user lay
 * image and text stickers over it, and saves or shares the flattened result. Button clicks and
 * menu items either change the sticker view directly or start other screens. The results of the
 * color, filter and sticker screens come back through onActivityResult under their request codes.
 * An ImageEditor owned by the activity does the bitmap work, reading the base image and sticker
 * view back through the getters here. Most edits set hasUnsavedChanges, which onBackPressed checks
 * before offering a save, and saving clears it; saving and sharing are chained through
 * interstitial callbacks.
 */
package com.android.project.editing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.project.editing.sticker.DraggableImageView;
import com.android.project.editing.sticker.Sticker;
import com.android.project.editing.sticker.StickerChooserActivity;
import com.android.project.editing.sticker.TextSticker;
import com.android.project.gallery.GalleryActivity;
import com.android.project.menu.PhotoFilterActivity;
import com.android.project.privacy.PrivacyPolicy;
import com.android.project.privacy.SettingsActivity;
import com.google.ads.consent.ConsentInformation;
import com.photostudios.scarymasks.R;

import java.io.File;
import java.util.List;

import core.AdFree;
import core.StyledDialog;

import app.image.CameraBitmapUtils;
import app.image.ImageSaver;
import image.PictureNotification;

import popups.DialogBuilder;

public class EditActivity extends promo.StartupActivity implements OnClickListener {

    /**
     * Full-size overlay view that shows the base image and holds the stickers; it is created in
     * setupViews, so it is null until onCreate has run that step.
     */
    private DraggableImageView stickerView;
    /**
     * Source of the picture; every reload for rotation or filter reads it again.
     */
    private Uri imageUri;
    ImageEditor editor;
    /**
     * Base image as last loaded by ImageEditor.loadImage; composeBitmap draws the stickers onto a
     * copy of it, so it stays null until a load succeeds.
     */
    private Bitmap currentBitmap;
    /**
     * Color given to the next TextSticker; the add-text button resets it to white and a text
     * result from the sticker chooser sets it.
     */
    private int color;
    private ImageButton colorButton;

    /**
     * actionCount counts sticker chooser results; interstitialCount rises on every second one and
     * stops once it passes 5.
     */
    private int interstitialCount = 0, actionCount = 0;
    /**
     * Path of the last written file, read by shareImage; a failed save sets it to null.
     */
    private String savedPath;
    /**
     * Checked together with a non-empty sticker list in onBackPressed to decide whether to offer a
     * save before leaving.
     */
    private boolean hasUnsavedChanges = false;
    /**
     * Set in onPause and cleared in onResume, so it mirrors whether the screen is paused.
     */
    private boolean isPaused = false;

    /**
     * Receives the text typed in ImageEditor's dialog and places it as a TextSticker in the
     * current color at scale 1.
     */
    ImageEditor.TextInputListener textListener = new ImageEditor.TextInputListener() {
        @Override
        public void onTextEntered(String text) {
            // A text of line breaks alone has no line to draw, so it counts as empty.
            if (text.replace("\n", "").length() != 0) {
                TextSticker sticker = new TextSticker(text, color);
                stickerView.addSticker(sticker, 1.0F);
                hasUnsavedChanges = true;
            }
        }
    };

    /**
     * Shares in both ad outcomes, so a failed ad never blocks sharing; fromMenu is passed on so
     * shareImage knows whether to save first.
     */
    private void showInterstitialThenShare(final boolean fromMenu) {
        popups.Interstitials.show(EditActivity.this, new popups.InterstitialCallback() {
            @Override
            public void onComplete() {
                shareImage(fromMenu);
            }

            @Override
            public void onError() {
                shareImage(fromMenu);
            }
        });
    }

    /**
     * Save image & display notification
     *
     * @param withInterstitial Whether interstitial ad should display after saving.
     * @param afterInterstitialClick Whether the activity should go back once the interstitial is done.
     *                               Set this param to trigger EditActivity.super.onBackPressed() from showing ad function.
     */
    private void saveImage(boolean withInterstitial, final boolean afterInterstitialClick, boolean fromMenu) {
        // Flattens the base image and every sticker into a new bitmap at the base image's
        // resolution.
        Bitmap bmp = editor.composeBitmap();

        // composeBitmap returns null when no base image has been loaded yet or the copy fails, so
        // the user gets a message and nothing is written or shown. No path is kept from an
        // earlier save, so the caller sees the failure.
        if (bmp == null) {
            savedPath = null;
            util.Messages.show(this, "Cannot save photo");
            return;
        }

        // Keeps the returned path for shareImage, then posts a notification for that file.
        savedPath = ImageSaver.saveBitmap(bmp, this);
        final PictureNotification pictureNotification = new PictureNotification(this);
        pictureNotification.show(savedPath);

        hasUnsavedChanges = false; // Resets the flag when saved

        // The ad runs only when the caller asks for it, the app is not ad-free, and the count from
        // core.UsageTracker is at least 1.
        if (withInterstitial && !AdFree.isEnabled(this) &&
                core.UsageTracker.getCount(this) >= 1) {
            // Both ad outcomes leave the screen when the save came from the unsaved-changes
            // dialog; calling super skips this class's onBackPressed, so the dialog is not shown a
            // second time.
            popups.Interstitials.show(EditActivity.this, new popups.Interstitials.DismissListener() {
                @Override
                public void onDismissed() {
                    if (afterInterstitialClick)
                        EditActivity.super.onBackPressed();
                }

                @Override
                public void onFailed() {
                    if (afterInterstitialClick)
                        EditActivity.super.onBackPressed();
                }
            });
        } else {
            // With no ad shown, a save from the unsaved-changes dialog leaves at once, and a save
            // started from a menu goes on to the share flow; shareImage is passed false, so the
            // file is not written a second time.
            if (afterInterstitialClick)
                EditActivity.super.onBackPressed();
            else if (fromMenu)
                showInterstitialThenShare(false);
        }
    }

    /**
     * Saves first when called for a menu share, then offers the last saved file to other apps
     * through a chooser, with a store link to this package as the text.
     */
    private void shareImage(boolean fromMenu) {
        if (fromMenu) {
            // All flags are false: no ad, no leaving and no chained share, so this save cannot
            // lead back into shareImage.
            saveImage(false, false, false);
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        String textString = "https://play.google.com/store/apps/details?id="
                + this.getPackageName();
        share.putExtra(Intent.EXTRA_TEXT, textString);

        // The authority must match the FileProvider declared in the manifest as the package name
        // plus ".provider", or getUriForFile throws. Nothing is shared while no save has written
        // a file, as when no photo is loaded.
        if (savedPath == null) return;
        Uri screenshotUri = FileProvider.getUriForFile(
                EditActivity.this,
                getPackageName() + ".provider",
                new File(savedPath));

        // The file goes out as a content URI from the FileProvider rather than as a plain path.
        share.putExtra(Intent.EXTRA_STREAM, screenshotUri);

        // Create a dialog to ask the user how they'd like to share the image
        startActivity(Intent.createChooser(share, "Share via"));
    }

    /**
     * Builds the sticker view in code and hooks every editing button to onClick; it needs
     * setContentView to have run so that the findViewById calls find the layout's views.
     */
    private void setupViews() {
        final RelativeLayout photoLayout = findViewById(R.id.edit_layout);

        stickerView = new DraggableImageView(this);
        stickerView.setStickerFocusListener(this);
        // The sticker view fills the layout but ends above the bottom bar, so the buttons stay
        // visible.
        RelativeLayout.LayoutParams stickerViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                , RelativeLayout.LayoutParams.MATCH_PARENT);
        stickerViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        stickerViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        stickerViewParams.addRule(RelativeLayout.ABOVE, R.id.bottom_bar);
        stickerView.setLayoutParams(stickerViewParams);
        photoLayout.addView(stickerView);

        ImageButton avatars = findViewById(R.id.btn_add);
        ImageButton addtext = findViewById(R.id.btn_add_text);
        // INVISIBLE, unlike GONE, keeps the hidden button's space in the layout when text stickers
        // are turned off.
        addtext.setVisibility(getResources().getBoolean(R.bool.allow_text_stickers) ? View.VISIBLE : View.INVISIBLE);
        ImageButton delete = findViewById(R.id.btn_delete);
        ImageButton flip = findViewById(R.id.btn_flip);
        // Kept in a field because onStickerFocusChanged and hideColorButton change its visibility
        // later.
        colorButton = findViewById(R.id.colorButton);
        ImageButton rotate = findViewById(R.id.btn_rotate);
        ImageButton zoomin = findViewById(R.id.zoomin);
        ImageButton zoomout = findViewById(R.id.zoomout);

        avatars.setOnClickListener(this);
        addtext.setOnClickListener(this);
        delete.setOnClickListener(this);
        flip.setOnClickListener(this);
        rotate.setOnClickListener(this);
        zoomin.setOnClickListener(this);
        zoomout.setOnClickListener(this);
        colorButton.setOnClickListener(this);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCurrentBitmap(Bitmap current) {
        currentBitmap = current;
    }

    /**
     * Only a focused TextSticker reveals the color button; other stickers leave its visibility as
     * it was, and hideColorButton is the code here that hides it.
     */
    public void onStickerFocusChanged(Sticker sticker) {
        if (sticker instanceof TextSticker) {
            colorButton.setVisibility(View.VISIBLE);
        }
    }

    public DraggableImageView getStickerView() {
        return stickerView;
    }

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the color overlay, 323 the filter screen and 2002 the sticker chooser;
        // the settings request, 49, has no case.
        switch (requestCode) {
            case 1: // ColorOverlay returns result here
                if (data == null) {
                    return;
                }

                Bundle extras = data.getExtras();
                // Only result code 1 applies a color. It goes to the focused sticker if that is a
                // TextSticker, and white is used if the extra is missing.
                if (extras != null && resultCode == 1) {
                    int color = extras.getInt("PICKER_COLOR", Color.WHITE);
                    Sticker sticker = stickerView.getFocusedItem();
                    if (sticker instanceof TextSticker) {
                        ((TextSticker) sticker).setColor(color);
                        stickerView.invalidate();
                        hasUnsavedChanges = true;
                    }
                }
                break;
            case 323:
                try {
                    // The filter screen's result code is used as the filter index, so the image is
                    // reloaded from imageUri with that filter applied.
                    editor.loadImage(imageUri, this, false, resultCode);
                    hasUnsavedChanges = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case 2002:
                try {
                    // Result -3 carries a drawable resource id under "data" and adds an image
                    // sticker decoded with a requested size of 250 by 250. Result -2 carries a
                    // color under "color" and opens the text dialog for a text sticker in that
                    // color.
                    if (resultCode == -3) {
                        Bundle extras2 = data.getExtras();
                        //add a new Sticker from Camerabitmaputils
                        int imageId = (Integer) extras2.get("data");
                        Sticker stickerImage = new Sticker(CameraBitmapUtils.decodeSampledResource(getResources(), imageId, 250, 250));
                        stickerImage.setImageId(imageId);
                        getStickerView().addSticker(stickerImage, 1.0F);
                        getStickerView().invalidate();
                        hasUnsavedChanges = true;

                    } else if (resultCode == -2) {
                        Bundle extras2 = data.getExtras();
                        setColor((Integer) extras2.get("color"));
                        editor.showTextDialog(textListener);

                        hasUnsavedChanges = true;
                    }

                    // Every result that reaches this line is counted, whatever its code. Example:
                    // the 2nd, 4th and 6th results raise interstitialCount to 1, 2 and 3; once it
                    // reaches 6, the check against 5 fails and it stays there.
                    actionCount++;
                    if (actionCount % 2 == 0 && interstitialCount <= 5) {
                        interstitialCount++;
                    }
                } catch (Exception e) {
                    // A failed sticker result reloads the image like a filter result
                    try {
                        editor.loadImage(imageUri, this, false, resultCode);
                        hasUnsavedChanges = true;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // The dialog appears only when stickers exist and something changed since the last save;
        // otherwise back works at once.
        List<Sticker> stickers = stickerView.getOverlayList();
        if (stickers != null && stickers.size() > 0 && hasUnsavedChanges) {

            new DialogBuilder(this)
                    .setType(StyledDialog.Type.DANGER_TYPE)
                    .setTitle(R.string.unsaved_changes_dialog_title)
                    .setMessage(R.string.unsaved_changes_dialog_content)
                    .setConfirmText(R.string.unsaved_changes_dialog_confirm)
                    .setCancelText(R.string.unsaved_changes_dialog_cancel)
                    .setOnConfirmListener(new StyledDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(StyledDialog dialog) {
                            dialog.close();
                            // Confirming saves with an ad and then leaves the screen through the
                            // ad callbacks, or at once when no ad is shown.
                            saveImage(true, true, true);
                        }
                    })
                    .setOnCancelListener(new StyledDialog.OnCancelListener() {
                        @Override
                        public void onCancel(StyledDialog dialog) {
                            // Cancel drops the edits and leaves; super is called directly so this
                            // dialog does not open again.
                            EditActivity.super.onBackPressed();
                        }
                    })
                    .setCancelable(true)
                    .show();
        } else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Open the StickerChooserActivity, a fragment showing a GridView of possible
            // stickers to add
            case R.id.btn_add:
                Intent pop = new Intent(EditActivity.this, StickerChooserActivity.class);
                startActivityForResult(pop, 2002);
                break;

            // Each new text starts white; the color button can change it afterwards.
            case R.id.btn_add_text:
                setColor(Color.WHITE);
                editor.showTextDialog(textListener);

                break;

            case R.id.btn_flip:
                editor.flip();
                hasUnsavedChanges = true;
                break;

            case R.id.btn_delete:
                // The flag is set even when no sticker was focused.
                getStickerView().deleteFocusedItem();
                getStickerView().invalidate();
                hasUnsavedChanges = true;
                break;

            case R.id.btn_rotate:
                // Rotation reloads the image from imageUri with another 90 degrees and filter
                // index -1, so no filter is applied; a thrown exception is swallowed and the view
                // keeps its old bitmap.
                try {
                    editor.loadImage(imageUri, this, true, -1);
                } catch (Exception ignored) {
                }
                break;

            case R.id.zoomin:
                // Zoom changes only the focused sticker, so with none focused the press does
                // nothing and the flag stays as it was.
                if (stickerView.hasFocusedItem()) {
                    stickerView.zoom(DraggableImageView.ZoomDirection.IN);
                    hasUnsavedChanges = true;
                }
                break;
            case R.id.zoomout:
                if (stickerView.hasFocusedItem()) {
                    stickerView.zoom(DraggableImageView.ZoomDirection.OUT);
                    hasUnsavedChanges = true;
                }
                break;
            case R.id.colorButton:
                // The chooser opens only for a focused TextSticker and starts from that sticker's
                // color; the answer comes back as request 1.
                Intent colorChooser = new Intent(this, ColorOverlayActivity.class);
                Sticker focused = stickerView.getFocusedItem();
                if (focused instanceof TextSticker) {
                    colorChooser.putExtra("INIT_COLOR",
                            ((TextSticker) focused).getColor());
                    startActivityForResult(colorChooser, 1);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before setupViews looks up its views, and the editor must exist
        // before any loadImage call.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        // Counts this start; saveImage reads the count before it shows an ad.
        core.UsageTracker.track(this);

        editor = new ImageEditor(this);

        setupViews();

        final Intent intent = getIntent();
        // An image can come as the intent's data or, for a share into the app, as EXTRA_STREAM.
        // When both are present, both branches run and the shared stream is loaded last, so it
        // wins.
        if (intent != null && intent.getData() != null) {
            imageUri = intent.getData();
            try {
                editor.loadImage(imageUri, this, false, -1);
            } catch (Exception e) {
                Toast.makeText(this, "Failed to load image", Toast.LENGTH_LONG).show();

            }
        }
        // Get intent, action and MIME type
        if (intent != null && Intent.ACTION_SEND.equals(intent.getAction())) {
            imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (imageUri != null) {
                try {
                    editor.loadImage(imageUri, this, false, -1);
                } catch (Exception e) {
                    Toast.makeText(this, "Failed to load image", Toast.LENGTH_LONG).show();
                }

            }
        }
        promo.AdManager.getInstance().showBanner(this, this, R.id.bannerLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.edit_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.edit_menu_share) {
            // Share shows an ad first, then saves and shares through shareImage.
            showInterstitialThenShare(true);
        } else if (itemId == R.id.edit_menu_save) {
            // A failed save leaves savedPath null, so it is not reported as saved.
            saveImage(true, false, true);
            if (savedPath != null)
                Toast.makeText(this, R.string.photo_saved_info, Toast.LENGTH_LONG).show();
            hasUnsavedChanges = false;//Resets the flag making it ready to alert user of unsaved edits changes.
        } else if (itemId == R.id.edit_menu_edits) {
            final Intent intent = new Intent(this, GalleryActivity.class);
            startActivity(intent);
        } else if (itemId == R.id.edit_menu_filter) {
            // The filter screen gets the source URI and answers under 323, where its result code
            // picks the filter.
            final Intent intent = new Intent(this, PhotoFilterActivity.class);
            intent.setData(imageUri);
            startActivityForResult(intent, 323);
        } else if (itemId == R.id.edit_menu_privacy_policy) {
            final Intent intent = new Intent(this, PrivacyPolicy.class);
            startActivity(intent);
        } else if (itemId == R.id.edit_menu_settings) {
            final Intent intent = new Intent(this, SettingsActivity.class);
            // Started for result under 49, which onActivityResult does not handle.
            startActivityForResult(intent, 49);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        // The settings item shows only when the consent library places the user in the EEA or
        // cannot tell, and the enable_gdpr resource is true.
        menu.findItem(R.id.edit_menu_settings).setVisible(consentInformation.isRequestLocationInEeaOrUnknown() && getResources().getBoolean(R.bool.enable_gdpr));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    /**
     * Counterpart of onStickerFocusChanged; GONE also frees the button's layout space.
     */
    public void hideColorButton() {
        colorButton.setVisibility(View.GONE);
    }

}
