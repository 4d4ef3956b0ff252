/*
 * Checks that a password or PIN guards giving and can be changed, removed and reset. Each test
 * logs Carol in through Flow and clears any protection left on the server. It then sets a method
 * from the Account menu's method list and reopens Give to meet the matching check screen. thanksOk
 * hands each set-up screen's result back to the method list, which keeps that list in the state
 * the next step expects.
 */
package com.melvavik.demo.give;

import android.app.Activity;
import android.widget.EditText;

import com.melvavik.demo.R;
import com.melvavik.demo.datasource.GiveDataSource;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.Screens;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.give.AuthorizationActivity;
import com.melvavik.demo.modules.give.CancelAuthorizationActivity;
import com.melvavik.demo.modules.give.OfferingActivity;
import com.melvavik.demo.modules.give.PasswordAuthorizationActivity;
import com.melvavik.demo.modules.give.PinCodeAuthorizationActivity;
import com.melvavik.demo.modules.give.ResetAuthorizationActivity;
import com.melvavik.demo.modules.give.SelectAuthMethodActivity;
import com.melvavik.demo.modules.give.SetPasswordActivity;
import com.melvavik.demo.modules.give.SetPinCodeActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A password or PIN guards giving; it is checked, changed, removed and reset. */
@RunWith(RobolectricTestRunner.class)
public class GiveSecurityTest {

    @BeforeClass
    public static void server() throws Exception {
        // The test server stores Carol's protection between tests, which is why each test first
        // resets it.
        TestServer.start();
    }

    @Before
    public void fresh() {
        // Only built is cleared, since no test here reads Flow.browser.
        Flow.built.clear();
    }

    /** Carol logs in to give; whatever an earlier run left, her giving starts unprotected. */
    static void logInUnprotected() {
        Flow.loginToGive("carol@example.org", "faith789");
        // Called after login, with both arguments null; settle then waits until the request and
        // its callbacks have gone quiet.
        GiveDataSource.getInstance().resetAuthorizationMethod(null, null);
        Flow.settle();
    }

    static Activity give() {
        // openMenuItem already follows the flow; the extra go settles again and follows anything
        // started later.
        return Flow.go(Flow.openMenuItem(ItemType.GIVE));
    }

    static <T extends Activity> T is(Class<T> type, Activity screen) {
        // On failure, the message shows the screen, every recorded activity and the latest toast.
        assertTrue(AppHost.describe(screen) + Flow.built + ShadowToast.getTextOfLatestToast(), type.isInstance(screen));
        return type.cast(screen);
    }

    static void pin(Activity screen, int... digits) {
        // Clear first, so digits typed in an earlier attempt do not join the new PIN.
        screen.findViewById(R.id.clear).performClick();
        for (int digit : digits) {
            // Each digit indexes the array, so 7 taps button_7; a value outside 0 to 9 throws
            // ArrayIndexOutOfBoundsException.
            screen.findViewById(new int[] {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4,
                    R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9}[digit]).performClick();
        }
    }

    /** The thanks dialog's OK ends the set-up screen, which reports back to the method list. */
    static void thanksOk(Activity setup, Activity select) {
        Flow.tapDialog(setup, R.id.ok);
        // The set-up screen must have finished itself before its result is delivered.
        assertTrue(setup.isFinishing());
        Flow.back(setup, select);
    }

    /** Carol, logged in unprotected, sets the PIN 1357 from the account's method list. */
    static void protectWithPin() {
        logInUnprotected();
        // The method list is reached as the Authorization method row under the Account menu's Give
        // group.
        Activity select = is(SelectAuthMethodActivity.class, Flow.accountRow(Flow.openMenuItem(ItemType.ACCOUNT), "Give", "Authorization method"));
        Activity setPin = is(SetPinCodeActivity.class, Flow.tap(select, R.id.by_pin_code));
        pin(setPin, 1, 3, 5, 7);
        Flow.tap(setPin, R.id.button_ok);
        thanksOk(setPin, select);
    }

    static String error(Activity screen, int field) {
        return String.valueOf(((EditText) screen.findViewById(field)).getError());
    }

    @Test
    public void passwordThenPinGuardGivingUntilProtectionIsRemoved() {
        logInUnprotected();
        Activity select = is(SelectAuthMethodActivity.class, Flow.accountRow(Flow.openMenuItem(ItemType.ACCOUNT), "Give", "Authorization method"));
        Activity setPassword = is(SetPasswordActivity.class, Flow.tap(select, R.id.by_password));
        // A five-character password is refused with the at-least-6 message on the password field.
        Screens.type(setPassword, R.id.password, "12345");
        Screens.type(setPassword, R.id.confirm_password, "12345");
        Flow.tap(setPassword, R.id.next);
        assertEquals(setPassword.getString(R.string.password_should_be_at_least, 6), error(setPassword, R.id.password));
        Screens.type(setPassword, R.id.password, "secret1");
        // Different password and confirmation put the mismatch message on the password field, not
        // on the confirmation field.
        Screens.type(setPassword, R.id.confirm_password, "secret2");
        Flow.tap(setPassword, R.id.next);
        assertEquals(setPassword.getString(R.string.password_and_confirmation_dont_match), error(setPassword, R.id.password));
        // Only the confirmation is retyped; the password field still holds secret1 from before.
        Screens.type(setPassword, R.id.confirm_password, "secret1");
        Flow.tap(setPassword, R.id.next);
        thanksOk(setPassword, select);

        // With a password set, opening Give shows the password check instead of the offering
        // screen.
        Activity check = is(PasswordAuthorizationActivity.class, give());
        Screens.type(check, R.id.password, "secret2");
        Flow.tap(check, R.id.next);
        // The wrong password puts the incorrect-password message on the field, and the screen
        // stays open.
        assertEquals(check.getString(R.string.password_incorrect), error(check, R.id.password));
        Screens.type(check, R.id.password, "secret1");
        // With the correct password typed, change_auth_method opens the method list.
        select = is(SelectAuthMethodActivity.class, Flow.tap(check, R.id.change_auth_method));
        Activity setPin = is(SetPinCodeActivity.class, Flow.tap(select, R.id.by_pin_code));
        pin(setPin, 1, 2);
        Flow.tap(setPin, R.id.button_ok);
        // A two-digit PIN is refused with the too-short toast, whose text is formatted with 4.
        assertEquals(setPin.getString(R.string.pin_is_to_short, 4), ShadowToast.getTextOfLatestToast());
        pin(setPin, 2, 4, 6, 8);
        Flow.tap(setPin, R.id.button_ok);
        thanksOk(setPin, select);

        // After the change, Give asks for the new PIN instead of the password.
        Activity pinCheck = is(PinCodeAuthorizationActivity.class, give());
        pin(pinCheck, 1, 1, 1, 1);
        Flow.tap(pinCheck, R.id.button_ok);
        // A wrong PIN shows a toast, and the check screen stays open for another try.
        assertEquals(pinCheck.getString(R.string.pin_code_incorrect), ShadowToast.getTextOfLatestToast());
        pin(pinCheck, 2, 4, 6, 8);
        // The correct PIN lets Give through to the offering screen.
        is(OfferingActivity.class, Flow.tap(pinCheck, R.id.button_ok));

        pinCheck = is(PinCodeAuthorizationActivity.class, give());
        pin(pinCheck, 2, 4, 6, 8);
        // The PIN is typed before change_auth_method, as the password was above.
        select = is(SelectAuthMethodActivity.class, Flow.tap(pinCheck, R.id.change_auth_method));
        // Choosing no authorization goes through its own screen, which ends with the same thanks
        // dialog.
        Activity remove = is(CancelAuthorizationActivity.class, Flow.tap(select, R.id.without_authorization));
        thanksOk(remove, select);
        // With protection removed, Give opens the offering screen directly.
        is(OfferingActivity.class, give());
    }

    /** The sign-in check screen takes a PIN typed on its keypad on to changing the method. */
    @Test
    public void theSignInCheckTakesATypedPinOnToChangingTheMethod() {
        protectWithPin();

        // The check screen is built directly, not through Give; go settles its start-up work
        // before the keypad is used.
        Activity check = Flow.go(Robolectric.buildActivity(AuthorizationActivity.class).setup().get());
        pin(check, 1, 3, 5, 7);
        is(SelectAuthMethodActivity.class, Flow.tap(check, R.id.change_auth_method));
    }

    @Test
    public void aForgottenPinIsResetByTheServer() {
        protectWithPin();

        // The reset button on the PIN check starts the reset screen, which shows the server's
        // answer.
        Activity reset = is(ResetAuthorizationActivity.class, Flow.tap(is(PinCodeAuthorizationActivity.class, give()), R.id.reset_pin_code));
        assertEquals("Your giving protection was removed. A note was sent to carol@example.org.",
                ((android.widget.TextView) reset.findViewById(R.id.message)).getText().toString());
        // After the reset, Give no longer asks for the PIN.
        is(OfferingActivity.class, give());
    }
}
