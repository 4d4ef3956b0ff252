/*
 * Turns a tapped push notification into a dialog. parseIntent reads back the extras that
 * GcmMessageManager.onMessage put on the notification's intent, cancels that notification and
 * packs the values into a NotificationContent. determinateTypeAndShowMessage then picks a dialog
 * by type. Types "short" and "prayers" get a single-button dialog, "link" gets a dialog that opens
 * the link in a browser, and section, news, event, report, request and devotional get a dialog
 * that opens the activity of a menu item. Any other type, including an empty or null one, shows
 * nothing.
 */
package com.melvavik.demo.gcm;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.melvavik.demo.R;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.models.configuration.settings.menu.Menu;
import com.melvavik.demo.utils.dialogs.C2dmDialog;

public class NotificationDeterminatior {

    /**
     * Types such as "blog" and "sermons" match no branch, so no dialog is shown for them.
     */
    public static void determinateTypeAndShowMessage(final Context context, NotificationContent content) {

        if (content.type != null) {
            if (content.type.equals(GcmMessageManager.TYPE_SHORT) || content.type.equals(GcmMessageManager.TYPE_PRAYERS)) {
                showOkDialog(context, content);
            } else if (content.type.equals(GcmMessageManager.TYPE_LINK)) {
                showLinkDialog(context, content);
            } else if (content.type.equals(GcmMessageManager.TYPE_SECTION) || content.type.equals(GcmMessageManager.TYPE_NEWS)
                    || content.type.equals(GcmMessageManager.TYPE_EVENT) || content.type.equals(GcmMessageManager.TYPE_REPORT)
                    || content.type.equals(GcmMessageManager.TYPE_REQUEST) || content.type.equals(GcmMessageManager.TYPE_DEVOTIONAL)) {
                showTypeDialog(context, content);
            }
        }

    }

    /**
     * Hides the negative button, so the dialog has only one button. No click listener is set, so
     * that button triggers no further action here. Its label comes from the push settings and
     * falls back to R.string.ok when the setting is empty.
     */
    private static void showOkDialog(Context context, NotificationContent content) {

        C2dmDialog dialog = new C2dmDialog(context, content.body);
        dialog.setIcon(R.drawable.ico_account_push_all_alerts);
        dialog.setNegativeButtonVisible(false);
        String okBtn = SettingsManger.getInstance().getGeneralSettings().getPush().getOkBtn();
        if (!okBtn.isEmpty()) {
            dialog.setPositiveButtonText(okBtn);
        } else {
            dialog.setPositiveButtonText(context.getResources().getString(R.string.ok));
        }
        dialog.show();
    }

    private static void showLinkDialog(Context context, NotificationContent content) {
        // The "http" prefix test accepts both http and https links. An empty link, or any other
        // scheme, shows only the toast.
        if (!TextUtils.isEmpty(content.link) && content.link.startsWith("http")) {
            final Uri uri = Uri.parse(content.link);
            C2dmDialog dialog = new C2dmDialog(context, content.body);
            dialog.setIcon(R.drawable.ico_account_push_all_alerts);
            dialog.setOnPositiveClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A plain ACTION_VIEW intent lets the system pick the app that opens the URI.
                    context.startActivity(new Intent(Intent.ACTION_VIEW).setData(uri));
                }
            });
            dialog.show();
        } else {
            Toast.makeText(context, "Sorry, link is broken", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets an icon only for event, news, report, request and devotional. A "section" message keeps
     * the dialog's default icon.
     */
    private static void showTypeDialog(final Context context, final NotificationContent content) {
        C2dmDialog dialog = new C2dmDialog(context, content.body);
        if (GcmMessageManager.TYPE_EVENT.equals(content.type)) {
            dialog.setIcon(R.drawable.ico_account_push_event);
        } else if (GcmMessageManager.TYPE_NEWS.equals(content.type)) {
            dialog.setIcon(R.drawable.ico_account_push_blog);
        } else if (GcmMessageManager.TYPE_REPORT.equals(content.type) || GcmMessageManager.TYPE_REQUEST.equals(content.type)) {
            dialog.setIcon(R.drawable.ico_account_push_prayers);
        } else if (GcmMessageManager.TYPE_DEVOTIONAL.equals(content.type)) {
            dialog.setIcon(R.drawable.ico_account_push_notifications);
        }
        dialog.setOnPositiveClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // content.section is the menu item id that the push gave. When that item's type
                // has no activity class, tapping the button does nothing.
                Menu menu = SettingsManger.getInstance().getGeneralSettings().getMenu();
                if (menu.getItemTypeByID(content.section).getActivityClass() != null) {
                    Intent intent = new Intent(context, SettingsManger.getInstance().getGeneralSettings().getMenu().getItemTypeByID(content.section).getActivityClass());
                    // The target activity receives the push id as "push_id" and the item's
                    // positionInArray as "menuPos".
                    intent.putExtra("push_id", content.id);
                    intent.putExtra("menuPos", menu.getItemByID(content.section).positionInArray);
                    // The listener casts context to Activity and finishes it, so this dialog needs
                    // an Activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }
            }
        });
        dialog.show();
    }


    /**
     * The empty type matches no branch in determinateTypeAndShowMessage, so passing this content
     * to it shows no dialog. Id and section are both 0, the same as for missing extras.
     */
    public static NotificationContent fakeIntent() {
        return new NotificationContent("Notification", "Fake Notification Body", "", "", 0, 0);
    }

    /**
     * Reads the extras written by GcmMessageManager.onMessage. A missing id or section gives 0,
     * and a missing type or link gives an empty string.
     */
    public static NotificationContent parseIntent(Context context, Intent intent) {
        String notificationTitle = context.getResources().getString(R.string.c2dm_notification_title);
        String notificationContent = intent.getStringExtra(GcmMessageManager.FIELD_BODY);
        // The fallback of 8000 matches the fixed id that onMessage posts under, so the cancel
        // below still hits that notification.
        int notificationId = intent.getIntExtra(GcmMessageManager.FIELD_NOTIFICATION_ID, GcmMessageManager.NOTIFICATION_ID_BASE);
        String type = intent.hasExtra(GcmMessageManager.FIELD_TYPE) ? intent.getStringExtra(GcmMessageManager.FIELD_TYPE) : "";
        String link = intent.hasExtra(GcmMessageManager.FIELD_LINK) ? intent.getStringExtra(GcmMessageManager.FIELD_LINK) : "";
        // onMessage always stores these values as ints, so the -1 default applies only if the
        // extra has another type.
        int pushId = intent.hasExtra(GcmMessageManager.FIELD_ID) ? intent.getIntExtra(GcmMessageManager.FIELD_ID, -1) : 0;
        int section = intent.hasExtra(GcmMessageManager.FIELD_SECTION) ? intent.getIntExtra(GcmMessageManager.FIELD_SECTION, -1) : 0;

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reading the intent also removes its notification from the status bar.
        manager.cancel(notificationId);

        return new NotificationContent(notificationTitle, notificationContent, type, link, pushId, section);

    }

    /**
     * A holder for the parsed push whose fields are package-private and set only by the
     * constructor. The constructor's argument order is title, body, type, link, id, section, and
     * both fakeIntent and parseIntent pass their values in that order.
     */
    public static class NotificationContent {

        String type;
        String title;
        String body;
        String link;
        int id;
        int section;

        public NotificationContent(String title, String body, String type, String link, int id, int section) {

            this.title = title;
            this.body = body;
            this.type = type;
            this.link = link;

            this.id = id;
            this.section = section;
        }

    }


}
