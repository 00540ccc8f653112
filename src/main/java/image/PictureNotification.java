/*
 * Builds a notification whose tap opens GalleryPreviewActivity with the saved file's path, and
 * creates its channel first on Android 8 and later.
 */
package image;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.android.project.gallery.GalleryPreviewActivity;
import com.photostudios.scarymasks.R;

/**
 * Tells that a photo was saved; tapping the notification shows it.
 */
public class PictureNotification {

    private final Context context;

    public PictureNotification(Context context) {
        this.context = context;
    }

    public void show(String path) {
        Intent preview = new Intent(context, GalleryPreviewActivity.class).putExtra("image", path);
        // FLAG_UPDATE_CURRENT replaces the extras of the existing pending intent with request code
        // 2, so a tap always opens the latest path.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 2, preview,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notiMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not make a second one, so calling
            // this on every show leaves one channel.
            notiMgr.createNotificationChannel(new NotificationChannel("01",
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "01")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.picture_saved_title))
                .setContentText(context.getString(R.string.picture_saved_content))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // Id 2 replaces the previous saved-photo notification instead of stacking a new one, and
        // auto-cancel removes it once it is tapped.
        notiMgr.notify(2, builder.build());
    }
}
