/*
 * Drives the account screen as a guest against the test server and checks where each row leads,
 * the rate and reminder dialogs, the news switch, the call buttons, login and logout, and profile
 * editing. Rows are found in the ExpandableListView adapter by label prefix, and tapRow clicks
 * them the way the list would, so the expected labels must match what the adapter's children
 * print. Started intents are read back in order from the activity's shadow, so each check must
 * come right after the tap that caused it.
 */
package com.melvavik.demo.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.Screens;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.account.AboutActivity;
import com.melvavik.demo.modules.account.AccountActivity;
import com.melvavik.demo.modules.account.AppTourActivity;
import com.melvavik.demo.modules.account.LegalActivity;
import com.melvavik.demo.modules.account.ShareOurApp;
import com.melvavik.demo.modules.account.StartItemActivity;
import com.melvavik.demo.modules.auth.LoginActivity;
import com.melvavik.demo.modules.auth.RegisterStep1Activity;
import com.melvavik.demo.modules.auth.RegisterStep2Activity;
import com.melvavik.demo.modules.auth.RegisterStep3Activity;
import com.melvavik.demo.modules.auth.UpdateProfileThanksDialog;
import com.melvavik.demo.modules.give.SelectAuthMethodActivity;
import com.melvavik.demo.modules.menu.BaseMenuActivity;
import com.melvavik.demo.modules.reminder.ReminderManeger;
import com.melvavik.demo.utils.AuthUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** The account screen from the menu's ACCOUNT item, as a guest. */
    static Activity account() {
        // Launches the app, takes the guest entry and selects the ACCOUNT item from the menu in
        // the settings. The activity the menu starts must be an AccountActivity.
        BaseMenuActivity menu = (BaseMenuActivity) AppHost.tap(Screens.launch(), R.id.use_as_guest);
        menu.onMenuItemSelected(SettingsManger.getInstance().getGeneralSettings().getMenu().getItem(ItemType.ACCOUNT));
        Activity account = AppHost.follow(menu);
        assertTrue(AppHost.describe(account), account instanceof AccountActivity);
        return account;
    }

    /** The label of the row starting with this text. */
    static String row(Activity account, String label) {
        // Only child rows are searched, group by group. The first child whose toString starts with
        // the label wins, and null means no match.
        ExpandableListAdapter adapter = ((ExpandableListView) account.findViewById(android.R.id.list)).getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (adapter.getChild(g, c).toString().startsWith(label)) {
                    return adapter.getChild(g, c).toString();
                }
            }
        }
        return null;
    }

    /** Taps the row starting with this text, as a finger on the expanded list would. */
    static void tapRow(Activity account, String label) {
        ExpandableListView list = (ExpandableListView) account.findViewById(android.R.id.list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (adapter.getChild(g, c).toString().startsWith(label)) {
                    // Expanding the group first lets getFlatListPosition map the child to a row of
                    // the visible list.
                    list.expandGroup(g);
                    // performItemClick with a flat child position makes the list dispatch it as a
                    // child click, with the adapter's child id.
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), adapter.getChildId(g, c));
                    AppHost.settle(200);
                    return;
                }
            }
        }
        // A missing row fails the test with its label instead of returning quietly.
        throw new AssertionError("no row " + label);
    }

    static String opened(Activity account, String label) {
        tapRow(account, label);
        Intent next = shadowOf(account).getNextStartedActivity();
        // Explicit intents are reported by their target class name and others as action and data;
        // an ACTION_VIEW intent with data x gives "android.intent.action.VIEW x".
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getData();
    }

    @Test
    public void eachRowOpensWhatItNames() {
        Activity account = account();
        // Each call uses up one started intent, so these rows are checked one after another on the
        // same screen.
        assertEquals(AboutActivity.class.getName(), opened(account, "About"));
        assertEquals(LegalActivity.class.getName(), opened(account, "Legal"));
        assertEquals(StartItemActivity.class.getName(), opened(account, "Start screen"));
        assertEquals(ShareOurApp.class.getName(), opened(account, "Share this app"));
        assertEquals(AppTourActivity.class.getName(), opened(account, "App tour"));
        assertEquals(LoginActivity.class.getName(), opened(account, "Log in"));
        assertEquals(RegisterStep1Activity.class.getName(), opened(account, "Register"));
        account.findViewById(R.id.privacyPolicyBtn).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(account).getNextStartedActivity().getAction());

        tapRow(account, "Rate this app");
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you enjoy the Grace Fellowship app?", shadowOf(rate).getMessage().toString());
        // The rate dialog's positive button should open the store page for this app's own package.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(100);
        assertEquals("market://details?id=" + account.getPackageName(), shadowOf(account).getNextStartedActivity().getDataString());

        tapRow(account, "Devotional reminder: Off");
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Switching the reminder on in the picker and confirming should make it active and change
        // the row label so it no longer ends with Off.
        picker.findViewById(R.id.bt_switch).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(100);
        assertTrue(ReminderManeger.isReminderActive(account, ReminderManeger.TYPE_DEVOTIONAL));
        assertFalse(row(account, "Devotional reminder").endsWith("Off"));
        tapRow(account, "Reset calendar reminders");
        // The toast text only has to end with the fixed phrase, so any prefix is accepted.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("reminders reset"));

        // The row toggles in place: its label flips to Off and the stored preference becomes
        // false. The check passes true as the default, so a missing key fails it.
        tapRow(account, "News notifications: On");
        assertEquals("News notifications: Off", row(account, "News notifications"));
        assertFalse(account.getSharedPreferences("UserPreferences", Context.MODE_PRIVATE).getBoolean("c2dmNewsEnabled", true));
    }

    @Test
    public void callButtonsWithoutTheCallPermissionOpenTheDialer() {
        Activity account = account();
        // Both screens are reached from their rows. The number button should start ACTION_DIAL
        // rather than a direct call, and the row's label serves as the assertion message.
        for (String row : new String[]{"Legal", "About"}) {
            tapRow(account, row);
            Activity screen = AppHost.follow(account);
            screen.findViewById(R.id.number_button).performClick();
            Intent call = shadowOf(screen).getNextStartedActivity();
            assertEquals(row, Intent.ACTION_DIAL + " tel:18005550100", call.getAction() + " " + call.getData());
        }
    }

    @Test
    public void logInThenGiveSettingsAndLogOutEndsTheLogin() {
        Activity account = account();
        tapRow(account, "Log in");
        Activity login = AppHost.follow(account);
        // After login the Log row reads Log out. The Authorization method row is checked only once
        // the condition handed to Screens.until holds, that is, once a started intent is present.
        Screens.logIn(login, account, "ben@example.org", "hope456");
        assertEquals("Log out", row(account, "Log"));
        tapRow(account, "Authorization method");
        Screens.until(() -> shadowOf(account).peekNextStartedActivity() != null);
        assertEquals(SelectAuthMethodActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        tapRow(account, "Log out");
        // Logout is checked both through AuthUtils and through the row label returning to Log in.
        Screens.until(() -> !AuthUtils.isLoggedIn());
        assertFalse(AuthUtils.isLoggedIn());
        assertEquals("Log in", row(account, "Log"));
    }

    @Test
    public void editProfileLoadsTheStoredProfileAndSavesChanges() {
        Activity account = account();
        tapRow(account, "Log in");
        Screens.logIn(AppHost.follow(account), account, "ben@example.org", "hope456");
        // A phone value built from the clock differs from run to run, so the final check can tell
        // a newly saved change from a value already stored.
        String phone = "555-" + (System.nanoTime() % 10000);
        Activity step2 = editStep2(account);
        ((EditText) Screens.field(step2, "Phone")).setText(phone);
        Activity step3 = Screens.tapToNext(step2, R.id.ok);
        assertTrue(AppHost.describe(step3), step3 instanceof RegisterStep3Activity);
        // Step 3 is read only after its Status field exists and holds text, and it must then show
        // the stored status.
        Screens.until(() -> Screens.field(step3, "Status") != null && !((EditText) Screens.field(step3, "Status")).getText().toString().isEmpty());
        assertEquals("Visitor", ((EditText) Screens.field(step3, "Status")).getText().toString());
        step3.findViewById(R.id.ok).performClick();
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateProfileThanksDialog);
        Screens.okOnDialog();
        // Confirming the thanks dialog should finish step 3.
        assertTrue(step3.isFinishing());

        // A fresh pass through the edit rows must show the phone value that was just saved.
        assertEquals(phone, ((EditText) Screens.field(editStep2(account), "Phone")).getText().toString());
    }

    /** Edit profile row: step 1 holds the stored profile; OK leads to step 2 with it loaded. */
    private static Activity editStep2(Activity account) {
        tapRow(account, "Edit profile");
        Activity step1 = AppHost.follow(account);
        assertTrue(AppHost.describe(step1), step1 instanceof RegisterStep1Activity);
        Screens.until(() -> step1.findViewById(R.id.content_container).isShown());
        assertEquals("Okafor", ((EditText) Screens.field(step1, "Last name")).getText().toString());
        // Editing a profile shows no password field, so the lookup finds nothing.
        assertEquals(null, Screens.field(step1, "Password"));
        Activity step2 = Screens.tapToNext(step1, R.id.ok);
        assertTrue(AppHost.describe(step2), step2 instanceof RegisterStep2Activity);
        Screens.until(() -> step2.findViewById(R.id.content_container).isShown());
        assertNotNull(Screens.field(step2, "Phone"));
        return step2;
    }
}
