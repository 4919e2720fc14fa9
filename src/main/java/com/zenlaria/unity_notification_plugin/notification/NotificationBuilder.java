/*
 * Base class for the version-specific builders: each subclass constructor fills notification,
 * which get returns.
 */
package com.zenlaria.unity_notification_plugin.notification;

import android.app.Notification;

public abstract class NotificationBuilder {

  protected Notification notification;

  public NotificationBuilder() {
  }

  public Notification get() {
    return notification;
  }
}
