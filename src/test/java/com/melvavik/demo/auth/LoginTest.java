/*
 * Robolectric tests of login against a local test server that is started once for the class. Each
 * test begins at the gate screen from Screens.launch and checks the shared login state in
 * AuthUtils. The tests cover a login from the gate that ends on the menu, the campus the gate
 * falls back to, the screen's own messages for empty fields and the server's message for a wrong
 * password. They also cover a login asked for while a guest opens members, sends an idea or gives,
 * where the pending action must continue once the account is logged in.
 */
package com.melvavik.demo.auth;

import android.app.Activity;
import android.content.Intent;

import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.Screens;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.Campus;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.auth.LoginActivity;
import com.melvavik.demo.modules.give.GiveActivity;
import com.melvavik.demo.modules.auth.LoginRequiredActivity;
import com.melvavik.demo.modules.members.MembersActivity;
import com.melvavik.demo.modules.menu.BaseMenuActivity;
import com.melvavik.demo.utils.AuthUtils;

import android.app.AlertDialog;

import com.melvavik.demo.utils.ThanksDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Runs once before any test of the class, so every test talks to the same server.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void registeredAccountLogsInFromTheGateAndTheMenuOpens() {
        Activity gate = Screens.launch();
        Activity login = AppHost.tap(gate, R.id.login);
        Activity menu = Screens.logIn(login, gate, "anna@example.org", "grace123");
        // The description of the reached screen is the failure message, so a wrong destination
        // shows what was opened instead.
        assertTrue(AppHost.describe(menu), menu instanceof BaseMenuActivity);
        assertTrue(AuthUtils.isLoggedIn());
        assertEquals("anna@example.org", AuthUtils.getUsername());
    }

    @Test
    public void gateOpensOnTheFirstCampusWhenNoCampusIsMarkedDefault() {
        Screens.launch();
        // Clears the default flag on every campus the app knows after the first launch, so no
        // campus is marked default.
        for (Campus campus : MidrangeApp.getInstance().getKnownCampuses()) {
            campus.setDefault(false);
        }
        // The gate is started again after the flags change so that it reads the campus list in its
        // new state; the test expects Riverside, the first campus, in its text.
        Activity gate = AppHost.start(LoginRequiredActivity.class, null);
        assertTrue(AppHost.describe(gate), AppHost.describe(gate).contains("Riverside"));
    }

    @Test
    public void emptyFieldsShowTheScreensMessageAndAWrongPasswordTheServers() {
        Activity login = AppHost.tap(Screens.launch(), R.id.login);
        // The first tap has both fields empty and only the username's error is checked; the
        // second, after the username is typed, checks the password's error.
        AppHost.tap(login, R.id.login);
        assertEquals("Login can't be empty", Screens.error(login.findViewById(R.id.username)));
        Screens.type(login, R.id.username, "anna@example.org");
        AppHost.tap(login, R.id.login);
        assertEquals("Password can't be empty", Screens.error(login.findViewById(R.id.password)));
        Screens.type(login, R.id.password, "not-her-password");
        // The click goes to the view directly and the test then waits for a toast rather than a
        // new screen, since a wrong password must leave the login screen open and nobody logged
        // in.
        login.findViewById(R.id.login).performClick();
        Screens.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong login or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(AuthUtils.isLoggedIn());
    }

    @Test
    public void loginFromTheAuthDialogOpensThePendingItem() {
        BaseMenuActivity menu = (BaseMenuActivity) AppHost.tap(Screens.launch(), R.id.use_as_guest);
        // A guest picks the members item from the configured menu; the 300 ms settle lets the
        // dialog that asks for a login appear before its login button is tapped.
        menu.onMenuItemSelected(SettingsManger.getInstance().getGeneralSettings().getMenu().getItem(ItemType.MEMBERS));
        AppHost.settle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.login).performClick();
        Activity login = AppHost.follow(menu);
        assertTrue(AppHost.describe(login), login instanceof LoginActivity);
        Screens.type(login, R.id.username, "ben@example.org");
        Screens.type(login, R.id.password, "hope456");
        login.findViewById(R.id.login).performClick();
        Screens.until(login::isFinishing);
        // The login's own intent and result code are handed to the menu as the result of the
        // screen it opened, and the menu is then expected to start the members screen it was asked
        // for.
        shadowOf(menu).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(MembersActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginAskedForBySendingAnIdeaSendsIt() {
        BaseMenuActivity menu = (BaseMenuActivity) AppHost.tap(Screens.launch(), R.id.use_as_guest);
        menu.onMenuItemSelected(SettingsManger.getInstance().getGeneralSettings().getMenu().getItem(ItemType.IDEAS));
        Activity ideas = AppHost.follow(menu);
        Screens.type(ideas, R.id.ideas_text, "A coffee corner after the service");
        ideas.findViewById(R.id.ideas_send).performClick();
        // Sending as a guest shows an alert dialog, and its negative button is the one that leads
        // to the login screen.
        AppHost.settle(200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Activity login = AppHost.follow(ideas);
        assertTrue(AppHost.describe(login), login instanceof LoginActivity);
        Screens.logIn(login, ideas, "anna@example.org", "grace123");
        // The thanks dialog is the sign that the idea was sent once the login finished.
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof ThanksDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginChosenToGiveContinuesToTheGift() {
        BaseMenuActivity menu = (BaseMenuActivity) AppHost.tap(Screens.launch(), R.id.use_as_guest);
        menu.onMenuItemSelected(SettingsManger.getInstance().getGeneralSettings().getMenu().getItem(ItemType.GIVE));
        AppHost.settle(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.login).performClick();
        // The give screen is built from the intent the menu started, and the login screen from the
        // intent the give screen started, so each screen in the chain is created by hand.
        Activity give = Robolectric.buildActivity(GiveActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(give).getNextStartedActivity()).setup().get();
        Activity next = Screens.logIn(login, give, "anna@example.org", "grace123");
        // The screen after login must come from the give package but must not be the give screen
        // itself, which shows the flow moved on to the gift.
        assertEquals("com.melvavik.demo.modules.give", next.getClass().getPackage().getName());
        assertFalse(AppHost.describe(next), next instanceof GiveActivity);
    }
}
