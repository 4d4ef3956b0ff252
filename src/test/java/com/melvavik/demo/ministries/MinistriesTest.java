/*
 * Robolectric tests of the ministries module. openWelcomeTeam walks from the menu through the
 * group list and the item list to one ministry card. The tests then open a RequestDialog from the
 * card's "get involved" row or its "request more info" row. Validation errors and the final
 * confirmation each show up as the latest dialog, and title() reads its heading from
 * R.id.alert_title. Sending finishes asynchronously, so Screens.until waits for the confirmation
 * before it is checked.
 */
package com.melvavik.demo.ministries;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.Screens;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.auth.LoginActivity;
import com.melvavik.demo.modules.ministries.MinistryCardActivity;
import com.melvavik.demo.modules.ministries.RequestDialog;
import com.melvavik.demo.modules.ministries.layouts.MinistriesOpenLayout;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MinistriesTest {

    /**
     * Runs once before every test in the class, so the data the screens load is served from the
     * start.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** A guest asks to get involved: the name, then a valid e-mail are asked for, then it is sent. */
    @Test
    public void guestGetsInvolvedInAMinistry() {
        Activity card = openWelcomeTeam();
        card.findViewById(R.id.ministrieInvolvedLayout).performClick();
        // The request form is the latest dialog right after the click.
        RequestDialog request = (RequestDialog) ShadowDialog.getLatestDialog();
        // Submitting with an empty name shows a validation alert instead of sending.
        request.findViewById(R.id.submit_button).performClick();
        assertEquals("The name is empty.", title(ShadowDialog.getLatestDialog()));
        ((EditText) request.findViewById(R.id.name_edittext)).setText("Carl Jensen");
        ((CheckBox) request.findViewById(R.id.email_checkbox)).setChecked(true);
        ((EditText) request.findViewById(R.id.email_edittext)).setText("carl@example");
        // An address with nothing after the host part is rejected as incorrect.
        request.findViewById(R.id.submit_button).performClick();
        assertEquals("The email is incorrect.", title(ShadowDialog.getLatestDialog()));
        ((EditText) request.findViewById(R.id.email_edittext)).setText("carl@example.org");
        // With a well-formed address the request is sent.
        request.findViewById(R.id.submit_button).performClick();
        // Waits until the latest dialog is the confirmation alert, since the send does not
        // complete within the click.
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog2);
        assertEquals("Congratulations!", title(ShadowDialog.getLatestDialog()));
        // The request form closes once the send succeeds.
        assertTrue(!request.isShowing());
    }

    /** A guest logs in from "request more info"; the member's details fill the form and it is sent. */
    @Test
    public void loginFromTheRequestFillsTheMembersDetails() {
        Activity card = openWelcomeTeam();
        // Opens the "request more info" row this time.
        card.findViewById(R.id.ministrieRequestLayout).performClick();
        RequestDialog request = (RequestDialog) ShadowDialog.getLatestDialog();
        // For a guest the member-details checkbox stays disabled, as there are no details to copy.
        assertTrue(!request.findViewById(R.id.details_checkbox).isEnabled());
        request.findViewById(R.id.login_button).performClick();
        // The form's login button starts the login screen from the card.
        Activity login = AppHost.follow(card);
        assertTrue(AppHost.describe(login), login instanceof LoginActivity);
        // Logs in and returns to the card, with the request form still open.
        Screens.logIn(login, card, "anna@example.org", "grace123");
        CheckBox details = request.findViewById(R.id.details_checkbox);
        // After login the details checkbox becomes usable.
        assertTrue(details.isEnabled());
        details.setChecked(true);
        // The member's details arrive asynchronously, so this waits until the e-mail field has
        // text.
        Screens.until(() -> ((EditText) request.findViewById(R.id.email_edittext)).length() > 0);
        assertEquals("anna@example.org", ((EditText) request.findViewById(R.id.email_edittext)).getText().toString());
        assertTrue(((EditText) request.findViewById(R.id.name_edittext)).length() > 0);
        request.findViewById(R.id.submit_button).performClick();
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog2);
        assertEquals("Congratulations!", title(ShadowDialog.getLatestDialog()));
    }

    /** The opened-ministry view shows the title it is given. */
    @Test
    public void theOpenedMinistryShowsItsTitle() {
        // The layout is built directly on an activity opened from the menu, with null as its
        // second argument.
        MinistriesOpenLayout open = new MinistriesOpenLayout(AppHost.openMenuItem(ItemType.MINISTRIES), null);
        open.setText("title", "Welcome team");
        assertEquals("Welcome team", ((TextView) open.findViewById(R.id.ministriesOpenTitle)).getText().toString());
    }

    /** Ministries, the "Serve" group, its "Welcome team" card with both request buttons. */
    private static Activity openWelcomeTeam() {
        // Row 0 of the groups list is the "Serve" group, and row 0 of its items is "Welcome team".
        Activity groups = AppHost.openMenuItem(ItemType.MINISTRIES);
        shadowOf((ListView) groups.findViewById(R.id.list)).performItemClick(0);
        Activity items = AppHost.follow(groups);
        String shown = AppHost.describe(items);
        assertTrue(shown, shown.contains("Welcome team") && shown.contains("Food pantry"));
        shadowOf((ListView) items.findViewById(R.id.list)).performItemClick(0);
        Activity card = AppHost.follow(items);
        assertTrue(AppHost.describe(card), card instanceof MinistryCardActivity);
        assertTrue(AppHost.describe(card), AppHost.describe(card).contains("Greet people on Sunday mornings."));
        return card;
    }

    /**
     * Reads the heading of an alert dialog from its R.id.alert_title view.
     */
    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.alert_title)).getText().toString();
    }
}
