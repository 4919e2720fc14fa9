/*
 * Uses Notification.Builder to build a notification from an icon, title, text, timestamp and tap
 * intent, with an optional ticker and a caller-chosen ongoing flag, and sets it to cancel itself
 * when tapped.
 */
package com.zenlaria.unity_notification_plugin.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationBuilderHoneyCombToIceCreamSandwich extends
        NotificationBuilder {

    public NotificationBuilderHoneyCombToIceCreamSandwich(
            Context context,
            int smallIcon,
            String ticker,
            String title,
            String text,
            Long when,
            PendingIntent intent,
            boolean ongoing) {

        Notification.Builder builder =
                new Notification.Builder(context);

        builder.setSmallIcon(smallIcon);
        builder.setContentIntent(intent);
        builder.setContentTitle(title);
        builder.setContentText(text);
        // when is unboxed here, so it must not be null.
        builder.setWhen(when);

        if (ticker != null) {
            builder.setTicker(ticker);
        }
        builder.setOngoing(ongoing);
        builder.setAutoCancel(true);
        // getNotification produces the result here, where the Jelly Bean variant calls build
        // instead.
        notification = builder.getNotification();
    }
}
