/*
 * Posts a fixed "Call in recording" notification that cannot be cleared, and later removes it by
 * the same id. The manager is kept in a static field so the cancel call can reach it.
 */
package gautam.automaticcallrecorder.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import gautam.automaticcallrecorder.R;

public class CallNotification {


    /**
     * Show and cancel share this id, so showing again replaces the earlier notification instead of
     * adding a second one.
     */
    private static int notificationId = 1;
    private static NotificationManager notificationManager;
    private static Notification notification;

    public static void cancelNotification() {
        // Does nothing until showNotification has stored a manager.
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

    public static boolean showNotification(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.mipmap.ic_app_logo)
                        .setContentTitle("Call in recording")
                        .setContentText("This call is recording by Automatic Call Recorder...");
        notification = builder.build();
        // This assignment replaces any flags the builder set, leaving only FLAG_NO_CLEAR. That
        // flag keeps a clear-all action from removing the notification.
        notification.flags = Notification.FLAG_NO_CLEAR;
        notificationManager.notify(notificationId, notification);

        return true;
    }
}
