package com.melvavik.demo.modules.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.datasource.GiveDataSource;
import com.melvavik.demo.modules.auth.LoginActivity;
import com.melvavik.demo.modules.give.BillingInformationActivity;
import com.melvavik.demo.modules.give.PasswordAuthorizationActivity;
import com.melvavik.demo.modules.give.PinCodeAuthorizationActivity;
import com.melvavik.demo.modules.give.SelectAuthMethodActivity;
import com.melvavik.demo.utils.AuthUtils;
import com.melvavik.demo.utils.dialogs.AuthRequiredDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

/**
 * The settings list: account (log in / log out), give settings (authorization method, billing
 * information, receipts; they need a login and the give PIN or password check) and general entries.
 * An entry that had to wait for a login or a PIN check runs again when that result comes back.
 */
public class AccountListAdapter extends BaseExpandableListAdapter
        implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

    private static final int LOGIN = 0, AUTH_METHOD = 1, BILLING = 2, RECEIPTS = 3, START_ITEM = 4,
            ABOUT = 5, LEGAL = 6, SHARE = 7, APP_TOUR = 8;
    private static final String[] LABELS = { null, "Authorization method", "Billing information",
            "Receipt settings", "Start screen", "About", "Legal", "Share this app", "App tour" };
    private static final String[] GROUPS = { "Account", "Give", "General" };
    private static final int[][] ENTRIES = { { LOGIN }, { AUTH_METHOD, BILLING, RECEIPTS },
            { START_ITEM, ABOUT, LEGAL, SHARE, APP_TOUR } };
    /** Request code of the give PIN/password check, as AccountActivity expects it. */
    private static final int PIN_REQ_CODE = 11;

    private final Activity activity;
    private final int textColor;
    private int pendingEntry = -1;

    public AccountListAdapter(Activity activity) {
        this.activity = activity;
        int[] rgb = MidrangeApp.from(activity).generalSettings().getSettings().getFontColor();
        textColor = Color.rgb(rgb[0], rgb[1], rgb[2]);
    }

    /** Login came back OK: run the entry that asked for it. */
    public void performLogResultClick() {
        int entry = pendingEntry;
        pendingEntry = -1;
        if (entry != -1 && entry != LOGIN) {
            perform(entry);
        }
    }

    /** The give PIN/password check came back OK: open the entry that asked for it. */
    public void performPinResultClick() {
        int entry = pendingEntry;
        pendingEntry = -1;
        if (entry != -1) {
            open(entry);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        perform(ENTRIES[groupPosition][childPosition]);
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return false;
    }

    private void perform(final int entry) {
        if (entry == LOGIN) {
            if (AuthUtils.isLoggedIn()) {
                AuthUtils.logout();
                notifyDataSetChanged();
            } else {
                pendingEntry = LOGIN;
                activity.startActivityForResult(new Intent(activity, LoginActivity.class), AuthRequiredDialog.LOGIN_REQ_CODE);
            }
        } else if (entry == AUTH_METHOD || entry == BILLING || entry == RECEIPTS) {
            if (!AuthUtils.isLoggedIn()) {
                pendingEntry = entry;
                new AuthRequiredDialog(activity).show();
                return;
            }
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
            }, new OnFailure() {
                @Override
                public void onFailure(final String message) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } else {
            open(entry);
        }
    }

    private void checkGiveAuthorization(int entry, String method) {
        Class<?> check = "pin".equals(method) ? PinCodeAuthorizationActivity.class
                : "password".equals(method) ? PasswordAuthorizationActivity.class : null;
        if (check == null) {
            open(entry);
        } else {
            pendingEntry = entry;
            activity.startActivityForResult(new Intent(activity, check).putExtra("accountMode", true), PIN_REQ_CODE);
        }
    }

    private void open(int entry) {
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
        }
    }

    private String label(int entry) {
        if (entry == LOGIN) {
            return AuthUtils.isLoggedIn() ? "Log out" : activity.getString(R.string.login);
        }
        return LABELS[entry];
    }

    private View row(View convertView, ViewGroup parent, int layout, String text) {
        View view = convertView != null ? convertView : LayoutInflater.from(activity).inflate(layout, parent, false);
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(text);
        textView.setTextColor(textColor);
        return view;
    }

    @Override
    public int getGroupCount() {
        return GROUPS.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ENTRIES[groupPosition].length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return GROUPS[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return label(ENTRIES[groupPosition][childPosition]);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return ENTRIES[groupPosition][childPosition];
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return row(convertView, parent, android.R.layout.simple_expandable_list_item_1, GROUPS[groupPosition]);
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
