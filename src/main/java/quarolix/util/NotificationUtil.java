/*
 * Posts a single tappable notification that opens the given intent. On Android 8.0 and later,
 * where notifications need a channel, it creates the channel first.
 */
package quarolix.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import quarolix.app.R;
import quarolix.constants.AppConstants;

public class NotificationUtil {

    public static void showNotification(Context context, String title, String body, Intent intent){
        // This runs on every call. Creating a channel whose ID already exists does not add a
        // second channel.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(AppConstants.CHANNEL_ID,
                    "quarolix_Notification", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(AppConstants.CHANNEL_DESCRIPTION);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // An equal intent (extras aside) reuses the existing PendingIntent; FLAG_UPDATE_CURRENT
        // gives it this intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The channel ID is ignored below Android 8.0, where setPriority decides how intrusive the
        // notification is. setAutoCancel removes the notification when it is tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, AppConstants.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(body))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);

        // The fixed ID 1 means each call replaces the notification shown by the previous call
        // instead of adding another.
        notificationManagerCompat.notify(1, notificationBuilder.build());
    }

}
