/*
 * Builds a notification with the old Notification constructor and setLatestEventInfo, for
 * platforms without Notification.Builder; the caller passes raw flags instead of an ongoing
 * switch.
 */
package com.zenlaria.unity_notification_plugin.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationBuilderToGingerBread extends NotificationBuilder {

    @SuppressWarnings("deprecation")
    public NotificationBuilderToGingerBread(
            Context context,
            int smallIcon,
            String ticker,
            String title,
            String text,
            Long when,
            PendingIntent intent,
            int flags) {

        notification = new Notification(smallIcon, ticker, when);
        notification.setLatestEventInfo(context, title, text, intent);
        // OR keeps any flags already set; for example, passing FLAG_AUTO_CANCEL adds
        // dismiss-on-tap.
        notification.flags |= flags;
    }
}
