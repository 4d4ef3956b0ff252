/*
 * Robolectric test of the password reset screen, reached from login, against the shared test
 * server. An unknown address must put the server's error on the username field and keep the screen
 * open. A known address must show the reset thanks dialog, whose OK leads to the login screen.
 */
package com.melvavik.demo.auth;

import android.app.Activity;

import com.melvavik.demo.R;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.Screens;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.modules.auth.LoginActivity;
import com.melvavik.demo.modules.auth.ResetPasswordActivity;
import com.melvavik.demo.modules.auth.ResetPasswordThanksDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void anUnknownAddressShowsTheServersErrorAndAKnownOneTheThanksDialogLeadingToLogin() {
        Activity login = AppHost.tap(Screens.launch(), R.id.login);
        Activity reset = Screens.tapToNext(login, R.id.reset_password);
        assertTrue(AppHost.describe(reset), reset instanceof ResetPasswordActivity);

        Screens.type(reset, R.id.username, "nobody@example.org");
        reset.findViewById(R.id.reset).performClick();
        // The same reset screen is reused for both addresses; the unknown one must leave an error
        // on the username field.
        Screens.until(() -> Screens.error(reset.findViewById(R.id.username)) != null);
        assertEquals("No account with this e-mail", Screens.error(reset.findViewById(R.id.username)));

        // Typing the known address into the same field replaces the unknown one before the second
        // request.
        Screens.type(reset, R.id.username, "anna@example.org");
        reset.findViewById(R.id.reset).performClick();
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof ResetPasswordThanksDialog);
        Screens.okOnDialog();
        // Confirming the thanks dialog is what starts the login screen followed here.
        Activity next = AppHost.follow(reset);
        assertTrue(AppHost.describe(next), next instanceof LoginActivity);
    }
}
