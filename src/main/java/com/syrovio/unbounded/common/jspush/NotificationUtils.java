/*
 * Builds a system notification with a title, a message, the launcher icon, the default
 * notification sound and a light pattern, and posts it under a caller-chosen id so that tapping it
 * opens the given Intent as an activity. The same id is passed on as the PendingIntent request
 * code, and cancelNotification removes a notification by that id. Any exception while building,
 * posting or cancelling is printed and swallowed, so callers get no failure signal.
 */
package com.syrovio.unbounded.common.jspush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.syrovio.unbounded.R;

public class NotificationUtils {

    /**
     * 发送消息通知
     * @param context
     * @param notifId
     * @param title
     * @param message
     * @param nextIntent
     */
    public static void sendNotification(Context context, int notifId, String title,
                                        String message, Intent nextIntent) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // notifId doubles as the request code, so notifications with different ids keep
            // separate PendingIntents even when their Intents match.
            Notification notification = createNotification(context, title, message, nextIntent,
                    notifId);
            if (Build.VERSION.SDK_INT >= 16) {
                // JELLY_BEAN
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            }
            // Posting again with an id that is already showing replaces that notification instead
            // of adding a second one.
            notificationManager.notify(notifId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 创建系统通知对象
     * @param context
     * @param title
     * @param message
     * @param nextIntent
     * @param requestCode
     * @return
     * @throws Exception
     */
    private static Notification createNotification(Context context, String title,
                                                   String message, Intent nextIntent, int requestCode) throws Exception {

        // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent but replaces its extras
        // with those of nextIntent, so a reused id opens with the newest data.
        PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode,
                nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);

        builder.setStyle(new NotificationCompat.BigTextStyle(builder).bigText(message));
        builder.setContentIntent(contentIntent);
        builder.setWhen(System.currentTimeMillis());
        builder.setTicker(message);
        builder.setContentTitle(title);
        builder.setContentText(message);
        // Tapping the notification also dismisses it.
        builder.setAutoCancel(true);

        // 默认设置Defaults
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        // White light, on for 2000 ms and off for 5000 ms.
        builder.setLights(0xFFFFFFFF, 2000, 5000);

        // 图标
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_launcher));
        builder.setSmallIcon(R.drawable.ic_launcher);

        // 声音
        builder.setSound(RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        return builder.build();
    }

    /**
     * Cancel single notification.
     * @param context
     * @param notifId
     */
    public static void cancelNotification(Context context, int notifId) {
        try {
            NotificationManager service = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // 移除已定义的消息通知Notification
            service.cancel(notifId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
