/*
 * Exercises in-app payment: amounts are split over designations with seek bars, guests enter donor
 * details, and the gift is paid by card or check. Each test starts from the offering screen
 * reached through Flow. It then follows Designate, then the billing screen, and finishes at the
 * thanks or error dialog, whose text Screens.dialog reads. The first test also reopens the billing
 * form from the Account menu to see that the card saved by the payment fills it again.
 */
package com.melvavik.demo.give;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.Screens;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.give.BillingInformationActivity;
import com.melvavik.demo.modules.give.BillingInformationCardActivity;
import com.melvavik.demo.modules.give.BillingInformationCheckActivity;
import com.melvavik.demo.modules.give.DesignateActivity;
import com.melvavik.demo.modules.give.DetailsActivity;
import com.melvavik.demo.modules.give.GiveThanksDialog;
import com.melvavik.demo.modules.give.SelectAuthMethodActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** In-app payment with designations, donor details and card or check billing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class, RealTabs.Group.class, RealTabs.Manager.class})
public class GivePaymentTest {

    // The test server handles login, the saved giver profile and the payment answers asserted
    // below.
    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Before
    public void fresh() {
        // Clears both Flow lists so that card() and Flow.last only see screens built in the
        // current test.
        Flow.built.clear();
        Flow.browser.clear();
    }

    /** From the offering screen: a preset amount, Confirm, then Designate. */
    static Activity designate(Activity offering, int preset) {
        // The preset goes to the confirm screen, and its designate button opens the split; any
        // other screen fails with its description.
        Activity designate = Flow.tap(Flow.tap(offering, preset), R.id.designate);
        assertTrue(AppHost.describe(designate), designate instanceof DesignateActivity);
        return designate;
    }

    // Finds the seek bar whose row title matches exactly; the assertion message lists the screen
    // when no row has that title.
    static SeekBar bar(Activity designate, String title) {
        ViewGroup bars = (ViewGroup) designate.findViewById(R.id.designations_container);
        for (int i = 0; i < bars.getChildCount(); i++) {
            if (((TextView) bars.getChildAt(i).findViewById(R.id.title)).getText().toString().equals(title)) {
                return (SeekBar) bars.getChildAt(i).findViewById(R.id.seek_bar);
            }
        }
        throw new AssertionError(AppHost.describe(designate));
    }

    // The label is resolved by Screens.field, and the view found must be an EditText.
    static void text(Activity form, String label, String value) {
        ((EditText) Screens.field(form, label)).setText(value);
    }

    static Activity card() {
        // The card form is looked up as the newest recorded BillingInformationCardActivity, not
        // taken from tap's result; the assertion message shows everything recorded when none was
        // built.
        Activity card = Flow.last(BillingInformationCardActivity.class);
        assertTrue(String.valueOf(Flow.built), card != null);
        return card;
    }

    @Test
    public void loggedInGiverDesignatesPaysByCardAndTheSavedCardFillsTheFormAgain() {
        Activity designate = designate(Flow.loginToGive("ben@example.org", "hope456"), R.id.btn_15_dollars);
        // General fund starts at 5000, and the two settings below still add up to 5000, 3000 plus
        // 2000.
        assertEquals(5000, bar(designate, "General fund").getProgress());
        bar(designate, "General fund").setProgress(3000);
        bar(designate, "Missions").setProgress(2000);
        Flow.tap(designate, R.id.btn_tool);
        Activity card = card();
        // For a logged-in giver, the card form is prefilled with the giver's name.
        assertEquals("Ben Okafor", ((EditText) Screens.field(card, "Name on card")).getText().toString());
        // The 12 digits after 4111 vary by run; for example, a remainder of 23 gives
        // 4111100000000023. The later check of the saved form can therefore only pass with the
        // card saved in this run.
        String number = "4111" + (100000000000L + System.nanoTime() % 900000000000L);
        text(card, "Card number", number);
        text(card, "CVV", "123");
        ((Spinner) Screens.field(card, "Year")).setSelection(2);
        // A successful payment shows GiveThanksDialog with the total of the gift.
        Flow.tap(card, R.id.confirm);
        assertTrue(ShadowDialog.getLatestDialog() instanceof GiveThanksDialog);
        assertTrue(Screens.dialog(), Screens.dialog().contains("Thank you for your gift of $50!"));
        // OK on the thanks dialog leads on to choosing a method to protect giving.
        assertTrue(Flow.tapDialog(card, R.id.ok) instanceof SelectAuthMethodActivity);

        // Billing information under the Account menu's Give group reopens the card form with the
        // saved card.
        Flow.accountRow(Flow.openMenuItem(ItemType.ACCOUNT), "Give", "Billing information");
        Activity saved = card();
        // A new form instance proves the values come from the saved card and not from the screen
        // typed into above.
        assertTrue(saved != card);
        assertEquals(number, ((EditText) Screens.field(saved, "Card number")).getText().toString());
        // The selection made at index 2 is expected to come back as 2029.
        assertEquals("2029", ((Spinner) Screens.field(saved, "Year")).getSelectedItem());
    }

    @Test
    public void mistakesInTheSplitOrTheCardShowTheirMessages() {
        Activity designate = designate(Flow.loginToGive("ben@example.org", "hope456"), R.id.btn_10_dollars);
        // With General fund left as it was, setting Missions to 500 leaves the split wrong, so
        // Designate stays open with a toast.
        bar(designate, "Missions").setProgress(500);
        Flow.tap(designate, R.id.btn_tool);
        assertEquals(designate.getString(R.string.amount_is_not_distributed), ShadowToast.getTextOfLatestToast());

        // Setting Missions back to 0 makes the split valid, and Designate goes on to the card
        // form.
        bar(designate, "Missions").setProgress(0);
        Flow.tap(designate, R.id.btn_tool);
        Activity card = card();
        // Confirming without a card number shows the required-field message in a dialog instead of
        // paying.
        Flow.tap(card, R.id.confirm);
        assertTrue(Screens.dialog(), Screens.dialog().contains("Card number is required"));

        // The test server declines this number, and the dialog shows the app's payment-failed text
        // together with the server's reason.
        text(card, "Card number", "4000 0000 0000 0002");
        text(card, "CVV", "123");
        Flow.tap(card, R.id.confirm);
        assertTrue(Screens.dialog(), Screens.dialog().contains(card.getString(R.string.payment_failed)));
        assertTrue(Screens.dialog(), Screens.dialog().contains("The card was declined by the bank."));
    }

    @Test
    public void guestFillsDonorDetailsAndPaysByCheck() {
        Activity offering = Flow.tapDialog(Flow.openMenuItem(ItemType.GIVE), R.id.give_as_guest);
        // A guest's Designate leads to donor details instead of straight to billing.
        Activity details = Flow.tap(designate(offering, R.id.btn_5_dollars), R.id.btn_tool);
        assertTrue(AppHost.describe(details), details instanceof DetailsActivity);
        text(details, "Name on receipt", "Dana Guest");
        text(details, "Street address", "3 Elm Lane");
        Flow.tap(details, R.id.ok);
        // OK with the ZIP code left empty keeps the details screen open and puts the error on the
        // ZIP field.
        assertEquals("ZIP code is required", String.valueOf(((EditText) Screens.field(details, "ZIP code")).getError()));

        text(details, "ZIP code", "12345");
        // With every field filled, OK opens the billing screen, whose tab host holds the card and
        // check forms.
        BillingInformationActivity billing = (BillingInformationActivity) Flow.tap(details, R.id.ok);
        ((TabHost) billing.findViewById(android.R.id.tabhost)).setCurrentTabByTag("check");
        // go settles the tab switch; the check form is then the newest recorded
        // BillingInformationCheckActivity.
        Flow.go(billing);
        Activity check = Flow.last(BillingInformationCheckActivity.class);
        text(check, "Account holder", "Dana Guest");
        text(check, "Routing number", "021000021");
        text(check, "Account number", "123456789");
        Flow.tap(check, R.id.confirm);
        // A check payment ends in the same thanks dialog as a card payment.
        assertTrue(Screens.dialog(), Screens.dialog().contains("Thank you for your gift of $10!"));
    }
}
