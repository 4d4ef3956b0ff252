/*
 * Receives push messages and turns each one into a status-bar notification plus an in-app
 * broadcast. onMessageReceived only logs the sender and hands the bundle to the static onMessage.
 * onMessage logs messages of type "config" and does nothing else with them. For any other type it
 * copies type, body, id, section and link into an intent for the menu or launcher activity, and
 * posts that intent as the notification's tap action. It then sends the same extras as a local
 * GCM_NOTIFICATION broadcast, and NotificationDeterminatior.parseIntent later reads these extras
 * back from the tapped intent.
 */
package com.melvavik.demo.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.melvavik.demo.R;
import com.melvavik.demo.modules.menu.MenuUtils;
import com.melvavik.demo.utils.SafeParser;
import com.melvavik.midrange.activities.LauncherActivity;
import com.melvavik.midrange.utils.Utils;

/**
 * Service method that handle CloudService Post Message
 * It determines type of bundle message and creates
 * Activity broadcast events.
 *
 */
public class GcmMessageManager extends GcmListenerService {

    private static final String TAG = GcmMessageManager.class.getSimpleName();

    /**
     * Values of the "type" field. NotificationDeterminatior compares them to choose which dialog
     * to show for a tapped notification.
     */
    public static final String TYPE_NEWS = "news";
    public static final String TYPE_BLOG = "blog";
    public static final String TYPE_EVENT = "event";
    public static final String TYPE_SERMON = "sermons";
    public static final String TYPE_DEVOTIONAL = "devotional";
    public static final String TYPE_PRAYERS = "prayers";
    public static final String TYPE_SHORT = "short";
    public static final String TYPE_LINK = "link";
    public static final String TYPE_SECTION = "section";
    public static final String TYPE_REPORT = "report";
    public static final String TYPE_REQUEST = "request";

    public static final String GCM_NOTIFICATION = "com.melvavik.NOTIFICATION";
    /**
     * Set as the action of the intent the notification opens, which marks that intent as coming
     * from a push.
     */
    public static final String C2DM_ACTION = String.format("%s.intent.OPEN", GcmMessageManager.class.getPackage());

    public static final String FIELD_SECTION = "section";
    public static final String FIELD_ID = "id";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_LINK = "link";
    public static final String FIELD_BODY = "body";
    public static final String FIELD_NOTIFICATION_ID = "notificationId";

    /**
     * Used both as the notification id and as the default id in parseIntent, so that parseIntent
     * can cancel the same notification.
     */
    public static final int NOTIFICATION_ID_BASE = 8000;


    /**
     * Always returns the same constant, so every push is posted under id 8000 and a newer
     * notification replaces one that is still shown.
     */
    private static int defaultNotificationId() {
        return NOTIFICATION_ID_BASE;
    }

    /**
     * Logs gcm configuration json.
     *
     * @param _context - application context.
     * @param _json    - Configuration json
     */
    private static void logConfiguration(Context _context, String _json) {
        Log.d(TAG, "configuration json:" + _json);
    }

    /**
     * Process incoming message from
     * the server. Configuration messages are only logged,
     * other messages post a notification and a local broadcast.
     *
     * @param _context - application context
     * @param _message - bundle of push message
     */
    public static void onMessage(Context _context, Bundle _message) {


        int notificationId = defaultNotificationId();
        // Bundle.getString gives null when the body key is absent; the null then becomes the
        // notification text and the body extra.
        String messageBody = _message.getString(FIELD_BODY);

        // only log if config message
        if ("config".equals(_message.getString(FIELD_TYPE))) {
            logConfiguration(_context, messageBody);
        } else {

            String app_name = _context.getResources().getString(R.string.app_name);
            String c2dm_notification = _context.getResources().getString(R.string.c2dm_notification);
            // The title is the two resource strings joined by one space.
            String title = String.format("%s %s", app_name, c2dm_notification);

            Intent intent = null;
            // Picks the activity the notification opens: MenuUtils.getMenuClass() when
            // Utils.isNewLauncher() is false, otherwise LauncherActivity.
            if (!Utils.isNewLauncher()) {
                intent = new Intent(_context, MenuUtils.getMenuClass());
            } else {
                intent = new Intent(_context, LauncherActivity.class);
            }
            /**
             * go to the top of TaskStack Main Activity
             */
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            intent.setAction(C2DM_ACTION);
            intent.putExtra(FIELD_NOTIFICATION_ID, notificationId);
            // The literals "type" and "body" are the same keys as FIELD_TYPE and FIELD_BODY.
            intent.putExtra(FIELD_TYPE, _message.getString("type"));
            intent.putExtra(FIELD_BODY, _message.getString("body"));
            // Id and section are parsed to int, with -1 passed as SafeParser's fallback, so
            // readers must use getIntExtra. Each key is copied only when present, which lets
            // parseIntent give 0 for a missing key.
            if (_message.containsKey(FIELD_ID))
                intent.putExtra(FIELD_ID, SafeParser.parseInt(_message.getString(FIELD_ID), -1));
            if (_message.containsKey(FIELD_SECTION))
                intent.putExtra(FIELD_SECTION, SafeParser.parseInt(_message.getString(FIELD_SECTION), -1));
            if (_message.containsKey(FIELD_LINK))
                intent.putExtra(FIELD_LINK, _message.getString(FIELD_LINK));

            // FLAG_ONE_SHOT lets this PendingIntent be sent only once; FLAG_UPDATE_CURRENT puts this
            // message's extras into a still unsent one of an earlier push, which shares request code 0.
            PendingIntent contentIntent = PendingIntent.getActivity(_context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            // The device's default notification sound is played with each push.
            Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // setAutoCancel removes the notification once it is tapped, and the tap sends
            // contentIntent.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(_context)
                            .setSmallIcon(R.drawable.ico_notifications)
                            .setContentTitle(title)
                            .setContentText(messageBody)
                            .setAutoCancel(true)
                            .setSound(defaultSound)
                            .setContentIntent(contentIntent);

            NotificationManager manager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification note = mBuilder.build();
            // Because the id is always 8000, this call replaces any notification already posted.
            manager.notify(notificationId, note);


            // Only receivers inside this app that are registered for GCM_NOTIFICATION get this
            // intent. Its extras are built by the same rules as the notification's intent, so both
            // readers see the same values.
            Intent localIntent = new Intent(GCM_NOTIFICATION);
            localIntent.putExtra(FIELD_NOTIFICATION_ID, notificationId);
            localIntent.putExtra(FIELD_TYPE, _message.getString(FIELD_TYPE));
            localIntent.putExtra(FIELD_BODY, _message.getString(FIELD_BODY));
            if (_message.containsKey(FIELD_ID))
                localIntent.putExtra(FIELD_ID, SafeParser.parseInt(_message.getString(FIELD_ID), -1));
            if (_message.containsKey(FIELD_SECTION))
                localIntent.putExtra(FIELD_SECTION, SafeParser.parseInt(_message.getString(FIELD_SECTION), -1));
            if (_message.containsKey(FIELD_LINK))
                localIntent.putExtra(FIELD_LINK, _message.getString(FIELD_LINK));

            // Broadcasts the Intent to receivers in this application.
            LocalBroadcastManager.getInstance(_context).sendBroadcast(localIntent);
        }
    }


    /**
     * Method called on receiving a message.
     *
     * @param from - the sender
     * @param data - message data
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // The "message" key is only logged; onMessage reads the text from "body".
        String message = data.getString("message");
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);

        // The service itself is passed as the Context for resources, the notification manager and
        // the broadcast.
        onMessage(this, data);

    }

}
