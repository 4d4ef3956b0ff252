/*
 * Builds an expandable settings list from the configured group order, labels each row from live
 * state, and turns a row click into an action. The constructor matches each ordered group key
 * against KNOWN_GROUPS and copies the title and entry codes into two parallel lists. Every count,
 * label and click lookup indexes those lists by group and child position. A click goes to perform,
 * which either acts at once or stores the entry in pendingEntry and starts a login or PIN/password
 * screen; the stored entry runs only when performLogResultClick or performPinResultClick is
 * called. Row text is rebuilt on each getView, so notifyDataSetChanged refreshes it.
 */
package com.melvavik.demo.modules.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.datasource.AuthDataSource;
import com.melvavik.demo.datasource.GiveDataSource;
import com.melvavik.demo.datasource.PushDataSource;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.configuration.settings.menu.item.AccountSettings;
import com.melvavik.demo.modules.auth.LoginActivity;
import com.melvavik.demo.modules.auth.RegisterStep1Activity;
import com.melvavik.demo.modules.devotionals.SetAlarmDialog;
import com.melvavik.demo.modules.give.BillingInformationActivity;
import com.melvavik.demo.modules.give.PasswordAuthorizationActivity;
import com.melvavik.demo.modules.give.PinCodeAuthorizationActivity;
import com.melvavik.demo.modules.give.SelectAuthMethodActivity;
import com.melvavik.demo.modules.reminder.ReminderManeger;
import com.melvavik.demo.utils.AuthUtils;
import com.melvavik.demo.utils.dialogs.AuthRequiredDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings list, one group per key of the settings' ordered_settings_group: account (log in /
 * log out, register / edit profile), give settings (authorization method, billing information,
 * receipts; they need a login and the give PIN or password check), reminders, push switches and
 * general entries. An entry that had to wait for a login or a PIN check runs again when that
 * result comes back.
 */
public class AccountListAdapter extends BaseExpandableListAdapter
        implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

    /**
     * Entry codes: each value below PUSH indexes LABELS directly, and codes from PUSH up are PUSH
     * plus a row of PUSH_SWITCHES, so PUSH + 2 is the Devotionals switch.
     */
    private static final int LOGIN = 0, AUTH_METHOD = 1, BILLING = 2, RECEIPTS = 3, START_ITEM = 4,
            ABOUT = 5, LEGAL = 6, SHARE = 7, APP_TOUR = 8, PROFILE = 9, RATE = 10, REMIND_DEVOTIONAL = 11,
            REMIND_READING = 12, RESET_REMINDERS = 13, PUSH = 14;
    /**
     * Indexed by entry code; LOGIN and PROFILE hold null because label() builds those texts from
     * the login state, and there is no slot from PUSH on, because label() handles those codes
     * before it reaches this array.
     */
    private static final String[] LABELS = { null, "Authorization method", "Billing information",
            "Receipt settings", "Start screen", "About", "Legal", "Share this app", "App tour", null,
            "Rate this app", "Devotional reminder", "Reading plan reminder", "Reset calendar reminders" };
    /** Push switches: UserPreferences key and label, one row each after PUSH. */
    private static final String[][] PUSH_SWITCHES = { { "c2dmEventsEnabled", "Events" },
            { "c2dmBlogsEnabled", "Blogs" }, { "c2dmDevotionalsEnabled", "Devotionals" },
            { "c2dmNewsEnabled", "News" }, { "c2dmSermonsEnabled", "Sermons" } };
    /** Settings group key, its title and its entries. */
    private static final Object[][] KNOWN_GROUPS = {
            { "register", "Account", new int[] { LOGIN, PROFILE } },
            { "give", "Give", new int[] { AUTH_METHOD, BILLING, RECEIPTS } },
            { "share", "Share", new int[] { SHARE } },
            { "rate", "Rate", new int[] { RATE } },
            { "start", "Start screen", new int[] { START_ITEM } },
            { "remind", "Reminders", new int[] { REMIND_DEVOTIONAL, REMIND_READING, RESET_REMINDERS } },
            { "push", "Notifications", new int[] { PUSH, PUSH + 1, PUSH + 2, PUSH + 3, PUSH + 4 } },
            { "about", "About", new int[] { ABOUT, LEGAL, APP_TOUR } } };
    /** Request code of the give PIN/password check, as AccountActivity expects it. */
    static final int PIN_REQ_CODE = 11;

    private final Activity activity;
    private final int textColor;
    /**
     * Titles of the shown groups in configured order; parallel to entries, so index i of both
     * describes group i.
     */
    private final List<String> groups = new ArrayList<>();
    /**
     * Entry codes of each shown group; a child position is an index into its group's array.
     */
    private final List<int[]> entries = new ArrayList<>();
    /**
     * The entry waiting for a login or PIN/password result, or -1 when none; each result method
     * reads it and resets it to -1 before acting, so one stored entry cannot run twice.
     */
    private int pendingEntry = -1;

    public AccountListAdapter(Activity activity) {
        this.activity = activity;
        // The font colour comes as three components, e.g. {255, 0, 0} becomes opaque red through
        // Color.rgb.
        int[] rgb = MidrangeApp.from(activity).generalSettings().getSettings().getFontColor();
        textColor = Color.rgb(rgb[0], rgb[1], rgb[2]);
        // The outer loop follows the configured order, so groups appear in that order; a key with
        // no KNOWN_GROUPS match is skipped, and a key listed twice adds its group twice.
        for (String key : MidrangeApp.from(activity).generalSettings().getSettings().getOrderedSettingsGroup()) {
            for (Object[] group : KNOWN_GROUPS) {
                if (group[0].equals(key)) {
                    groups.add((String) group[1]);
                    entries.add((int[]) group[2]);
                }
            }
        }
    }

    /** Login came back OK: run the entry that asked for it. */
    public void performLogResultClick() {
        int entry = pendingEntry;
        pendingEntry = -1;
        // A stored LOGIN, set by the LOGIN and PROFILE rows, runs nothing; a give entry stored
        // before the AuthRequiredDialog goes back through perform, so it repeats the login check
        // and the authorization fetch.
        if (entry != -1 && entry != LOGIN) {
            perform(entry);
        }
    }

    /** The give PIN/password check came back OK: open the entry that asked for it. */
    public void performPinResultClick() {
        int entry = pendingEntry;
        pendingEntry = -1;
        // Unlike performLogResultClick, this skips perform and opens the entry directly, so the
        // authorization method is not fetched again.
        if (entry != -1) {
            open(entry);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The code at the child's position in its group's array is the entry, e.g. Give group
        // child 1 gives BILLING; returning true marks the click handled.
        perform(entries.get(groupPosition)[childPosition]);
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // False lets the list expand or collapse the group as usual.
        return false;
    }

    /**
     * Routes an entry code: log in or out, register or edit the profile, flip a push switch, check
     * login and then give authorization, or open anything else.
     */
    private void perform(final int entry) {
        if (entry == LOGIN) {
            // Logged in: this row logs out, first on the server and then locally on the UI thread
            // once that call succeeds, and then relabels the rows.
            if (AuthUtils.isLoggedIn()) {
                AuthDataSource.getInstance().getLogout(new OnSuccess() {
                    @Override
                    public void onSuccess(Object result) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs only after the server call succeeds; on failure the toast
                                // shows and the local login stays.
                                AuthUtils.logout();
                                notifyDataSetChanged();
                            }
                        });
                    }
                }, toast());
            } else {
                // Stored so that performLogResultClick clears it without running anything.
                pendingEntry = LOGIN;
                activity.startActivityForResult(new Intent(activity, LoginActivity.class), AuthRequiredDialog.LOGIN_REQ_CODE);
            }
        } else if (entry == PROFILE) {
            Intent intent = new Intent(activity, RegisterStep1Activity.class);
            if (AuthUtils.isLoggedIn()) {
                // A logged-in user edits the existing profile; a plain start, no result expected.
                activity.startActivity(intent.putExtra("editMode", true));
            } else {
                // Not logged in: registration starts with the login request code, so its result
                // comes back like a login result.
                pendingEntry = LOGIN;
                activity.startActivityForResult(intent, AuthRequiredDialog.LOGIN_REQ_CODE);
            }
        } else if (entry >= PUSH) {
            // The switch state lives only in the UserPreferences file; a missing key reads as off.
            SharedPreferences prefs = activity.getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
            String key = PUSH_SWITCHES[entry - PUSH][0];
            // Flips the stored value; commit writes synchronously, so the value is stored before
            // the row is relabelled.
            prefs.edit().putBoolean(key, !prefs.getBoolean(key, false)).commit();
            notifyDataSetChanged();
            // The server is told after the local change; success does nothing, and failure only
            // shows a toast, leaving the local switch flipped.
            PushDataSource.getInstance().setPushSettings(new OnSuccess() {
                @Override
                public void onSuccess(Object result) {
                }
            }, toast());
        } else if (entry == AUTH_METHOD || entry == BILLING || entry == RECEIPTS) {
            // Not logged in: remember the entry and ask for a login; performLogResultClick later
            // repeats this path.
            if (!AuthUtils.isLoggedIn()) {
                pendingEntry = entry;
                new AuthRequiredDialog(activity).show();
                return;
            }
            // The result is posted to the UI thread before checkGiveAuthorization may start an
            // activity; it is cast to String, so any other type throws ClassCastException.
            GiveDataSource.getInstance().getAuthorization(new OnSuccess() {
                @Override
                public void onSuccess(final Object result) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkGiveAuthorization(entry, (String) result);
                        }
                    });
                }
            }, toast());
        } else {
            // The remaining codes open without a login or PIN check.
            open(entry);
        }
    }

    /**
     * Builds a failure handler that shows the message as a short toast on the UI thread; a new one
     * is made on each call.
     */
    private OnFailure toast() {
        return new OnFailure() {
            @Override
            public void onFailure(final String message) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
    }

    private void checkGiveAuthorization(int entry, String method) {
        // "pin" picks the PIN screen and "password" the password screen; any other value, null
        // included, means no check and the entry opens straight away.
        Class<?> check = "pin".equals(method) ? PinCodeAuthorizationActivity.class
                : "password".equals(method) ? PasswordAuthorizationActivity.class : null;
        if (check == null) {
            open(entry);
        } else {
            // Stored for performPinResultClick, which opens the entry when the check returns OK.
            pendingEntry = entry;
            activity.startActivityForResult(new Intent(activity, check).putExtra("accountMode", true), PIN_REQ_CODE);
        }
    }

    private void open(int entry) {
        // Codes with no case here, such as LOGIN, PROFILE and the push rows, do nothing.
        switch (entry) {
            case AUTH_METHOD:
                activity.startActivity(new Intent(activity, SelectAuthMethodActivity.class));
                break;
            case BILLING:
                activity.startActivity(new Intent(activity, BillingInformationActivity.class)
                        .putExtra(BillingInformationActivity.PARAM_EDIT_MODE, true));
                break;
            case RECEIPTS:
                new ReceiptSettingsDialog(activity).show();
                break;
            case START_ITEM:
                activity.startActivity(new Intent(activity, StartItemActivity.class));
                break;
            case ABOUT:
                activity.startActivity(new Intent(activity, AboutActivity.class));
                break;
            case LEGAL:
                activity.startActivity(new Intent(activity, LegalActivity.class));
                break;
            case SHARE:
                activity.startActivity(new Intent(activity, ShareOurApp.class));
                break;
            case APP_TOUR:
                activity.startActivity(new Intent(activity, AppTourActivity.class).putExtra(AppTourActivity.ARG_MANUAL_MODE, true));
                break;
            case RATE:
                // The question and button texts come from the account menu item's settings; the
                // cast assumes that item carries AccountSettings.
                AccountSettings.Rate rate = ((AccountSettings) SettingsManger.getInstance().getGeneralSettings().getMenu()
                        .getItem(ItemType.ACCOUNT).getItemSetting()).getRate();
                new AlertDialog.Builder(activity).setMessage(rate.getQuestionText())
                        .setPositiveButton(rate.getRateBtn(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + activity.getPackageName())));
                            }
                        }).setNegativeButton(rate.getNoBtn(), null).show();
                break;
            case REMIND_DEVOTIONAL:
            case REMIND_READING:
                // Both reminder rows share one dialog, picking the reading-plan or devotional
                // type; the activity must be a FragmentActivity for this cast, and the listener
                // relabels the rows after a change.
                ReminderManeger.showReminderDialog((FragmentActivity) activity, entry == REMIND_READING
                        ? ReminderManeger.TYPE_READING_PLAN : ReminderManeger.TYPE_DEVOTIONAL, new ReminderManeger.OnConfigureReminderListener() {
                    @Override
                    public void onConfigure() {
                        notifyDataSetChanged();
                    }
                });
                break;
            case RESET_REMINDERS:
                SetAlarmDialog.resetReminders(activity);
                break;
        }
    }

    /**
     * Builds a row's text from current state: login-dependent texts for LOGIN and PROFILE,
     * reminder time or Off, push switch On or Off, else LABELS; e.g. PUSH + 1 with
     * c2dmBlogsEnabled true gives "Blogs notifications: On".
     */
    private String label(int entry) {
        if (entry == LOGIN) {
            return AuthUtils.isLoggedIn() ? "Log out" : activity.getString(R.string.login);
        } else if (entry == PROFILE) {
            return AuthUtils.isLoggedIn() ? "Edit profile" : "Register";
        } else if (entry == REMIND_DEVOTIONAL || entry == REMIND_READING) {
            int type = entry == REMIND_READING ? ReminderManeger.TYPE_READING_PLAN : ReminderManeger.TYPE_DEVOTIONAL;
            // e.g. an inactive devotional reminder reads "Devotional reminder: Off".
            return LABELS[entry] + (ReminderManeger.isReminderActive(activity, type) ? ": " + ReminderManeger.getReminderTimeString(activity, type) : ": Off");
        } else if (entry >= PUSH) {
            boolean on = activity.getSharedPreferences("UserPreferences", Context.MODE_PRIVATE).getBoolean(PUSH_SWITCHES[entry - PUSH][0], false);
            return PUSH_SWITCHES[entry - PUSH][1] + " notifications: " + (on ? "On" : "Off");
        }
        return LABELS[entry];
    }

    /**
     * Reuses convertView when the list offers one, otherwise inflates the layout; both platform
     * layouts used here hold a TextView with id text1, which gets the text and the configured
     * colour.
     */
    private View row(View convertView, ViewGroup parent, int layout, String text) {
        View view = convertView != null ? convertView : LayoutInflater.from(activity).inflate(layout, parent, false);
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(text);
        textView.setTextColor(textColor);
        return view;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The length of the group's entry array, e.g. 5 for Notifications.
        return entries.get(groupPosition).length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child object is its label string, which getChildView casts back.
        return label(entries.get(groupPosition)[childPosition]);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The entry code serves as the child id; codes are distinct within a group, which
        // hasStableIds relies on.
        return entries.get(groupPosition)[childPosition];
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return row(convertView, parent, android.R.layout.simple_expandable_list_item_1, groups.get(groupPosition));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return row(convertView, parent, android.R.layout.simple_list_item_1, (String) getChild(groupPosition, childPosition));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
