/*
 * Receives each Firebase Cloud Messaging message, logs its notification and data parts, wraps it
 * in NotificationData and posts a system notification whose tap opens MainView with the message
 * fields as intent extras. A static counter gives each posted notification its own id and
 * PendingIntent request code. The counter goes up after every post and goes back to zero at
 * Integer.MAX_VALUE.
 */
package com.galviNix.utilityPackage.notificationClasses;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galviNix.TeghiniVeicoliIndustriali.R;
import com.galviNix.homeClasses.MainView;
import com.galviNix.utilityPackage.baseApplication.ActivityBase;

public class FCMListener extends FirebaseMessagingService
{
    /**
     * Static, so the count carries over from one message to the next; it starts again at 0
     * whenever the class is loaded again.
     */
    private static int notificationId = 0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Data-only messages have no notification part, so getNotification() is null and only the
        // data map is logged.
        if (remoteMessage.getNotification() != null) {
            ActivityBase.log("NOTIF. Title: " + remoteMessage.getNotification().getTitle());
            ActivityBase.log("NOTIF. Body: " + remoteMessage.getNotification().getBody());
        }
        if (remoteMessage.getData().size() > 0) {
            ActivityBase.log("NOTIF. Data: " + remoteMessage.getData());
        }

        // NotificationData takes title and body from the notification part first and falls back to
        // the data map, then to fixed defaults.
        NotificationData notific = new NotificationData(remoteMessage);
        // the notification is shown even if its data is not valid
        showNotification(notific);
    }

    private void showNotification(NotificationData notific) {
        Intent intent = new Intent(this, MainView.class);
        // An existing MainView at the top of the task gets the intent through onNewIntent instead
        // of a new instance, and any activities above it are cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Only non-null fields become extras; the boolean result is not checked, so a partly
        // filled intent is still used.
        notific.putExtra(intent);

        // FLAG_ONE_SHOT: this PendingIntent can be sent only once. The notification id as request
        // code gives each notification a PendingIntent of its own, with its own extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher_white)
                .setContentTitle(notific.getTitle())
                .setContentText(notific.getMessage())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A new id on each call gives a separate notification rather than one that replaces the
        // last.
        notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());
        notificationId++;
        // The reset happens right after the counter reaches the limit, so Integer.MAX_VALUE itself
        // is never used as an id: for example 2147483646 is posted, the counter becomes 2147483647
        // and is set back to 0.
        if(notificationId >= Integer.MAX_VALUE) {
            notificationId = 0;
        }
    }
}
