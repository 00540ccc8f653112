/*
 * For each started intent, calls RatingHelper.rate with the application context on IntentService's
 * worker thread, ignoring the intent's contents.
 */
package com.android.mogli.engagement.rating.dialogs;

import android.app.IntentService;
import android.content.Intent;

import util.RatingHelper;

public final class DirectRatingService extends IntentService {

	public DirectRatingService() {
		super("Rating");
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		RatingHelper.rate(getApplicationContext());
	}
}
