/*
 * Shows sticker images, some locked, in a list or grid and returns the chosen resource id to the
 * caller. onCreate counts the visit, sets up the unlock tracker over the image list, builds a
 * thumbnail adapter from the unlocked count, and schedules or cancels an alarm depending on
 * whether locked items remain. Picking an unlocked item ends the activity with result code -3 and
 * the id under "data"; picking a locked one offers a rewarded unlock or a come-back dialog.
 * unlockSticker relies on stickerSelector and adapter, which onCreate sets.
 */
package com.android.project.editing.sticker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.gallery.CachedThumbnailAdapter;
import app.image.ImageResources;
import app.image.BitmapLoader;
import app.listener.ItemSelectionListener;
import reward.RewardedUnlock;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.mogli.engagement.AlarmScheduler;
import com.android.mogli.engagement.UnlockTracker;
import com.android.project.engagement.UnlockDialog;
import com.photostudios.scarymasks.R;

import java.util.List;

import util.RewardGate;
import util.VisitCounter;

public class StickerChooserActivity extends promo.StartupActivity implements ItemSelectionListener<Integer> {
	/**
	 * A column count of 1 gives a vertical list; any other value gives a grid, e.g. 3 gives three
	 * columns.
	 */
	private RecyclerView.LayoutManager createLayoutManager() {
		int columns = getResources().getInteger(R.integer.colum_num);
        return columns == 1 ? new LinearLayoutManager(this) : new GridLayoutManager(this, columns);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sticker);

		VisitCounter.increment(this);

		List<Integer> images = ImageResources.getImageResources(this);

		lockedPercentage = getResources().getInteger(R.integer.locked_percentage);
		stickerSelector = new UnlockTracker<Integer>(this);
		stickerSelector.setItems(images).setPercent(lockedPercentage).update(true);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// With the subscription flag set in default preferences, addUnlocked is called with the
		// full image count.
		if(prefs.getBoolean("subscriptionactive", false)) {
			UnlockTracker.addUnlocked(this, images.size());
		}

		RecyclerView recyclerView = findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(createLayoutManager());

		RelativeLayout layout = findViewById(R.id.sticker_layout);
		layout.setBackgroundColor(getResources().getColor(R.color.bg_color));

		boolean showLocked = getResources().getBoolean(R.bool.images_visible_when_locked);

		// The unlocked count is read after the subscription step above, so that step counts toward
		// the count the adapter starts with; the overridden loader draws thumbnails at size 120.
		adapter = new CachedThumbnailAdapter(this, images, this,
				UnlockTracker.getUnlocked(this)) {
			@Override
			protected void loadThumbnail(ImageView imageView, int resId) {
				Bitmap bmp = BitmapLoader.load(context, resId, 120);
				imageView.setImageBitmap(bmp);
			}
		};

		adapter.setLocked(showLocked);
		adapter.setCacheEnabled(true);
		adapter.setFullSize(120);
		adapter.setPreviewSize(20);
		adapter.setSyncLoad(false);
		recyclerView.setAdapter(adapter);

		// The alarm stays scheduled only while some stickers are still locked.
		if(!UnlockTracker.hasLocked(this))
			AlarmScheduler.cancelAlarm(this);
		else
			AlarmScheduler.schedule(this);

		// When takeNewFlag reports a new unlock, the dialog shows the image at position getTotal -
		// 1, e.g. position 4 when the total is 5.
		if(UnlockTracker.takeNewFlag(this)) {
			UnlockDialog.showUnlockDialog(this, ImageResources.getImageResourceAt(this, UnlockTracker.getTotal(this) - 1),
					new UnlockDialog.UnlockListener() {
						@Override
						public void onUnlocked() {
						}
					});
		}
		promo.AdManager.getInstance().showBanner(this, this, R.id.bannerLayout);
	}

	@Override
	public void onItemSelected(int pos, Integer item, boolean locked) {
		if(locked) {
			// a locked sticker can be unlocked through a reward when allowed, otherwise the user is asked to come back later
			int seq = VisitCounter.getCount(this);
			// The reward is offered only after at least three visits, with no block from
			// RewardGate, a total above three and the rtu flag on; on the second visit, for
			// example, the come-back dialog shows instead.
			boolean available = seq >= 3 && !RewardGate.isBlocked(this) && UnlockTracker.getTotal(this) > 3;
			if(getResources().getBoolean(R.bool.rtu) && available) {
				RewardedUnlock.show(this, new RewardedUnlock.Listener() {
					@Override
					public void onRewarded() {
						unlockSticker();
					}
				});
			}
			else
				showComeBackDialog();
		}
		else {
			Intent data = new Intent();
			data.putExtra("data", item);
			setResult(-3, data);
			finish();
		}
	}

	private void showComeBackDialog() {
		new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
		.setTitleText(getString(R.string.come_back_dialog_title))
		.setContentText(getString(R.string.come_back_dialog_content))
		.setConfirmText(getString(R.string.come_back_dialog_ok))
		.setCustomImage(R.drawable.smiley)
		.showCancelButton(true)
		.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				sDialog.cancel();
			}
		})
		.show();
	}

	private void unlockSticker() {
		UnlockTracker.unlockOne(this);

		// The refresh runs only when takeNewFlag reports a new unlock: the lock start moves to the
		// new unlocked count before the dialog opens, and the list redraws once the dialog calls
		// onUnlocked.
		if(UnlockTracker.takeNewFlag(this)) {
			int resource = stickerSelector.getCurrent();

			adapter.setLockStart(UnlockTracker.getUnlocked(this));

			UnlockDialog.showUnlockDialog(this, resource, new UnlockDialog.UnlockListener() {
				@Override
				public void onUnlocked() {
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Starts at 30 but onCreate replaces it with the locked_percentage resource before passing it
	 * to the tracker.
	 */
	public int lockedPercentage = 30;
	private UnlockTracker<Integer> stickerSelector;
	private CachedThumbnailAdapter adapter;
}
