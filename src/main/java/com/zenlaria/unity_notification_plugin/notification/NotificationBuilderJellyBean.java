/*
 * Builds the same notification as the Honeycomb variant through Notification.Builder (optional
 * ticker, caller-chosen ongoing flag, cancelled when tapped), but produces it with build().
 */
package com.zenlaria.unity_notification_plugin.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationBuilderJellyBean extends NotificationBuilder {

    public NotificationBuilderJellyBean(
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
        // build() is available from API level 16 on.
        notification = builder.build();
    }
}
