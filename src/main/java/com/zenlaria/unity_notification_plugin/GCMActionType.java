/*
 * Kinds of push events sent to Unity with a payload string.
 */
package com.zenlaria.unity_notification_plugin;

public enum GCMActionType {
    REGISTERED, UNREGISTERED, ERROR, DELETED_MESSAGES, MESSAGE
}
