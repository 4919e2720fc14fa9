/*
 * Receives push messaging callbacks and forwards each to Unity through NotificationPlugin with a
 * GCMActionType and a string payload. A message's intent extras are copied into a JSON object. In
 * the foreground, that JSON goes to Unity. In the background, a system notification is built from
 * the "aps" payload. The sender ID is read from the NotificationPlugin instance when the service
 * is constructed.
 */
package com.zenlaria.unity_notification_plugin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

    // keys from gcm
    private static final String BODY_KEY = "body"; // the message
    private static final String SOUND_KEY = "sound"; // the sound
    private static final String ALERT_KEY = "alert"; // the alert, either a string or an object with a body
    private static final String TYPE_KEY = "type";
    private static final String APS_KEY = "aps";
    private static final String COLLAPSE_KEY = "collapse_key";
    private static final String TITLE_KEY = "title";
    private static final String FROM_KEY = "from";
    private static final String TAG = "GCMIntentService";
    /**
     * Messages of this type are dropped while the app is in the foreground; in the background they
     * are still shown as notifications.
     */
    private static final int HNU_NOTIFICATION_TYPE_SHITLIST_ONLINE = 5;

    public GCMIntentService() {
        super(NotificationPlugin.getInstance().getGcmSenderId());
    }

    @Override
    protected void onError(Context context, String errorId) {
        Log.d(TAG, "GCMIntentService >> onError");
        NotificationPlugin.handleInUnity(context, GCMActionType.ERROR, errorId);
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.d(TAG, "Received deleted messages notification");
        // The count is sent as a decimal string, for example 3 becomes "3".
        String message = total + "";
        NotificationPlugin.handleInUnity(context, GCMActionType.DELETED_MESSAGES, message);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.d(TAG, "Received message");
        Iterator<String> iter = intent.getExtras().keySet().iterator();

        JSONObject json = new JSONObject();
        String apsJson = null;
        // Used as the notification title when the extras carry no "title".
        String title =  "Days of Crime";
        int type = 0;

        while (iter.hasNext()) {
            String key = iter.next();

            // Only "collapse_key" and "from" are left out of the JSON; title, type and aps are
            // copied as well as read.
            if (!key.equals(COLLAPSE_KEY) && !key.equals(FROM_KEY)) {
                if (key.equals(TITLE_KEY))
                {
                    title = intent.getExtras().getString(TITLE_KEY);
                }
                if (key.equals(TYPE_KEY))
                {
                    // A non-numeric "type" throws NumberFormatException, which this method does
                    // not catch.
                    type = Integer.parseInt(intent.getExtras().getString(TYPE_KEY));
                }
                if (key.equals(APS_KEY))
                {
                    apsJson = intent.getExtras().getString(APS_KEY);
                }

                try {
                    // If put rejects a value, the error is logged, that key is skipped, and the
                    // remaining extras are still copied.
                    json.put(key, intent.getExtras().get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Foreground messages go to Unity as the full JSON, except those of type 5; background
        // messages become notifications.
        if(NotificationPlugin.isAppInForeground(context)){

            if (type != HNU_NOTIFICATION_TYPE_SHITLIST_ONLINE)
            {
                String message = json.toString();
                NotificationPlugin.handleInUnity(context, GCMActionType.MESSAGE, message);
            }
        } else {
            // Without an "aps" extra, notify shows nothing.
            this.notify(context, title, apsJson, json.toString());
        }
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.d(TAG, "Device registered: regId = " + registrationId);
        NotificationPlugin.handleInUnity(context, GCMActionType.REGISTERED, registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.d(TAG, "Device unregistered");
        NotificationPlugin.handleInUnity(context, GCMActionType.UNREGISTERED, registrationId);
    }

    private void notify(final Context context, final String title, final String apsJson, final String json) {
        if (apsJson != null) {
            try {
                JSONObject aps = new JSONObject(apsJson);
                String sound = null;
                String titleBar = null;
                String statusBar = null;

                if (aps.has(SOUND_KEY)) {
                    sound = aps.getString(SOUND_KEY);
                    // Strips the extension, for example "ping.caf" becomes "ping".
                    sound = sound.replace(".caf", "");
                }

                // No alert means no notification, even if a sound was given.
                if (!aps.has(ALERT_KEY)) {
                    return;
                }

                Object alertValue = aps.get(ALERT_KEY);
                // An alert object supplies its "body"; a plain string alert is used as is; any
                // other type leaves the text null and no notification is shown.
                if (alertValue instanceof JSONObject) {
                    if (((JSONObject) alertValue).has(BODY_KEY)) {
                        titleBar = ((JSONObject) alertValue).getString(BODY_KEY);
                    }
                }
                else if (alertValue instanceof String) {
                    titleBar = (String) alertValue;
                }

                // The status bar text always matches the title bar text.
                statusBar = titleBar;

                if (titleBar != null && statusBar != null) {
                    NotificationPlugin.generateNotification(context, sound, title, titleBar, statusBar, json);
                }

            } catch (JSONException e) {
                // Malformed aps JSON is logged and no notification is shown.
                e.printStackTrace();
            }
        }
    }

}
