/*
 * Checks that an offering or a tithe ends at the web checkout with the chosen campus, amount and
 * type. Each test walks the app through Flow from the launcher, either as a logged-in giver or as
 * a guest. Each test ends by reading the checkout URL back from Flow.browser with checkout. The
 * tests rely on TestServer being started once for the class and on Flow's lists being cleared
 * before every test.
 */
package com.melvavik.demo.give;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.give.ConfirmActivity;
import com.melvavik.demo.modules.give.OfferingActivity;
import com.melvavik.demo.modules.give.OfferingOtherActivity;
import com.melvavik.demo.modules.give.TitheActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An offering or tithe opens the web checkout with the chosen campus, amount and type. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class, RealTabs.Group.class, RealTabs.Manager.class})
public class GiveOfferingTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class; the login, configuration and checkout page in these tests
        // are served by it.
        TestServer.start();
    }

    @Before
    public void fresh() {
        // Clearing both lists keeps earlier tests' screens out of last and earlier checkouts out
        // of checkout.
        Flow.built.clear();
        Flow.browser.clear();
    }

    // Taps the buttons in the given order without following started activities; used to type
    // digits on the calculator keypad.
    static void keys(Activity screen, int... buttons) {
        for (int button : buttons) {
            screen.findViewById(button).performClick();
        }
    }

    /** The checkout page the app opened in the browser. */
    static Uri checkout(Activity confirm) {
        // Confirm finishes itself once it has opened the checkout, so a confirm screen that is
        // still open fails here.
        assertTrue(confirm.isFinishing());
        // The newest component-less intent is the checkout; an empty list fails with an
        // IndexOutOfBoundsException.
        Uri uri = Flow.browser.get(Flow.browser.size() - 1).getData();
        // Scheme, host and path are compared without the port, so only the address and the
        // /give/init path must match.
        assertEquals("https://localhost/give/init", uri.getScheme() + "://" + uri.getHost() + uri.getPath());
        // The device token in the URL must be the one the app holds for this device.
        assertEquals(MidrangeApp.from(confirm).getDeviceToken(), uri.getQueryParameter("device_token"));
        return uri;
    }

    /** The fill colour of the view's shape background; fails when it has no shape. */
    static int fill(View view) {
        // The ColorStateList's default colour is the plain fill; a background that is not a
        // GradientDrawable fails with a ClassCastException.
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void loggedInOfferingAndTitheOpenTheCheckoutForTheChosenCampus() {
        // With a logged-in giver, the flow ends on the offering screen, not on a login prompt.
        Activity offering = Flow.loginToGive("anna@example.org", "grace123");
        assertTrue(AppHost.describe(offering), offering instanceof OfferingActivity);
        ViewGroup tabs = offering.findViewById(R.id.inner_tab_bar);
        // The first inner tab has this fill and the second does not, so the first tab is shown as
        // selected.
        assertEquals(Color.rgb(42, 157, 143), fill(tabs.getChildAt(0)));
        assertNotEquals(Color.rgb(42, 157, 143), fill(tabs.getChildAt(1)));

        offering.findViewById(R.id.btn_give_video).performClick();
        // The video intent is consumed directly from the offering's shadow, so no player screen is
        // built and the next go does not see the intent.
        assertEquals("https://localhost:8443/files/give-welcome-20s.wav", shadowOf(offering).getNextStartedActivity().getStringExtra("ARG_URL"));

        offering.findViewById(R.id.campusSelector).performClick();
        // Chooses the second campus in the list; the checkout later must carry department_id 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The preset button goes straight to the confirm screen; its description must show $20,
        // the amount later sent as 20.00.
        Activity confirm = Flow.tap(offering, R.id.btn_10_dollars);
        assertTrue(AppHost.describe(confirm), AppHost.describe(confirm).contains("$20"));
        Flow.tap(confirm, R.id.confirm);
        Uri uri = checkout(confirm);
        assertEquals("20.00", uri.getQueryParameter("amount"));
        assertEquals("offer", uri.getQueryParameter("type"));
        assertEquals("2", uri.getQueryParameter("department_id"));

        // The tithe tab is reached from the same offering screen, which keeps the campus chosen
        // above.
        Activity tithe = Flow.tap(offering, R.id.btn_tithe);
        assertTrue(AppHost.describe(tithe), tithe instanceof TitheActivity);
        assertEquals(Color.rgb(42, 157, 143), fill(tithe.findViewById(R.id.btn_tithe)));
        assertNotEquals(Color.rgb(42, 157, 143), fill(tithe.findViewById(R.id.btn_offering)));
        assertTrue(AppHost.describe(tithe), AppHost.describe(tithe).contains("Bring the whole tithe into the storehouse."));
        // The keypad builds 1, 2, 5, point, 5, that is 125.5, which the checkout must carry with
        // two decimals as 125.50.
        keys(tithe, R.id.button_1, R.id.button_2, R.id.button_5, R.id.button_dot, R.id.button_5);
        confirm = Flow.tap(tithe, R.id.button_ok);
        assertTrue(AppHost.describe(confirm), AppHost.describe(confirm).contains("Your tithe"));
        Flow.tap(confirm, R.id.confirm);
        uri = checkout(confirm);
        assertEquals("125.50", uri.getQueryParameter("amount"));
        assertEquals("tithe", uri.getQueryParameter("type"));
        assertEquals("2", uri.getQueryParameter("department_id"));
    }

    @Test
    public void guestGivesAnOtherAmountAndTheCheckoutPageShowsIt() throws Exception {
        // A guest skips login by choosing give as guest in the dialog the Give item opens.
        Activity offering = Flow.tapDialog(Flow.openMenuItem(ItemType.GIVE), R.id.give_as_guest);
        Activity other = Flow.tap(offering, R.id.btn_other);
        assertTrue(AppHost.describe(other), other instanceof OfferingOtherActivity);
        Flow.tap(other, R.id.button_ok);
        // Confirming an empty amount shows the bad-amount toast instead of moving to a confirm
        // screen.
        assertEquals(other.getString(R.string.give_calculator_bad_amount_value_error), ShadowToast.getTextOfLatestToast());

        // Typing 1 and 5 gives 15, sent as 15.00; with no campus chosen, the checkout carries
        // department_id 1.
        keys(other, R.id.button_1, R.id.button_5);
        Activity confirm = Flow.tap(other, R.id.button_ok);
        assertTrue(AppHost.describe(confirm), confirm instanceof ConfirmActivity);
        Flow.tap(confirm, R.id.confirm);
        Uri uri = checkout(confirm);
        assertEquals("15.00", uri.getQueryParameter("amount"));
        assertEquals("1", uri.getQueryParameter("department_id"));
        // Fetches the checkout URL from the test server; the page must show the amount and the
        // type that the query carried.
        try (InputStream in = new URL(uri.toString()).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("Give $15.00 (offer)"));
        }
    }

    @Test
    public void aDecimalCommaLanguageStillSendsTheAmountWithAPoint() {
        Activity other = Flow.tap(Flow.tapDialog(Flow.openMenuItem(ItemType.GIVE), R.id.give_as_guest), R.id.btn_other);
        keys(other, R.id.button_1, R.id.button_5);
        Activity confirm = Flow.tap(other, R.id.button_ok);
        Locale before = Locale.getDefault();
        // Only the confirm tap runs under the German default, where decimals are written with a
        // comma; formatting there with the default locale would give 15,00.
        Locale.setDefault(Locale.GERMANY);
        try {
            Flow.tap(confirm, R.id.confirm);
        } finally {
            // The finally block restores the default so that later tests, which run in the same
            // JVM, format numbers as before.
            Locale.setDefault(before);
        }
        assertEquals("15.00", checkout(confirm).getQueryParameter("amount"));
    }
}
