/*
 * Groups the resource ids that the engagement code needs into nested holder classes by resource
 * type. Each constant copies a field of this package's R class, so that code reads ids as
 * AppResources.AppString.app_name and the like.
 */
package com.android.mogli.engagement;

/**
 * The app resources that the engagement code uses.
 */
public final class AppResources {

    /**
     * Integer resources for the notification delays and for the unlock amount.
     */
    public static final class AppInteger {
        public static final int notification_delay = R.integer.notification_delay;
        public static final int notification_dismiss_delay = R.integer.notification_dismiss_delay;
        public static final int notification_unlock_amount = R.integer.notification_unlock_amount;
    }

    public static final class AppDrawable {
        public static final int ic_launcher = R.drawable.ic_launcher;
    }

    public static final class AppString {
        public static final int app_name = R.string.app_name;
        public static final int unlock_notification_title = R.string.unlock_notification_title;
        public static final int unlock_notification_content = R.string.unlock_notification_content;
    }

    public static final class AppArray {
        public static final int rating_notifications = R.array.rating_notifications;
        public static final int unlock_rating_notifications = R.array.unlock_rating_notifications;
    }
}
