/*
 * Robolectric tests of the three-step registration against the shared test server. The step1
 * helper opens the first form from the gate, and fill finds a form field by its label and types
 * into it. One test walks all three steps with a new address and ends logged in on the menu.
 * Another checks the server's per-field errors on step 1, and a third starts step 3 directly with
 * the details of an account that already exists.
 */
package com.melvavik.demo.auth;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.melvavik.demo.R;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.Screens;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.auth.RegistrationInfo;
import com.melvavik.demo.modules.auth.RegisterStep1Activity;
import com.melvavik.demo.modules.auth.RegisterStep2Activity;
import com.melvavik.demo.modules.auth.RegisterStep3Activity;
import com.melvavik.demo.modules.auth.RegisterThanksDialog;
import com.melvavik.demo.modules.menu.BaseMenuActivity;
import com.melvavik.demo.utils.AuthUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /**
     * Taps register on the gate, checks that step 1 opened and returns it once a field labelled
     * E-mail can be found.
     */
    private static Activity step1(Activity gate) {
        Activity step1 = Screens.tapToNext(gate, R.id.register);
        assertTrue(AppHost.describe(step1), step1 instanceof RegisterStep1Activity);
        Screens.until(() -> Screens.field(step1, "E-mail") != null);
        return step1;
    }

    /**
     * The field is cast to EditText, so the label must name a text field and not, for example, the
     * Campus spinner.
     */
    private static void fill(Activity form, String label, String text) {
        ((EditText) Screens.field(form, label)).setText(text);
    }

    @Test
    public void threeStepsCreateTheAccountLogInShowTheThanksAndTheGateOpensTheMenu() {
        Activity gate = Screens.launch();
        Activity step1 = step1(gate);
        String email = "carla" + System.nanoTime() + "@example.org";
        fill(step1, "First name", "Carla");
        fill(step1, "Last name", "Nunes");
        fill(step1, "E-mail", email);
        fill(step1, "Password", "pass789");
        Activity step2 = Screens.tapToNext(step1, R.id.ok);
        assertTrue(AppHost.describe(step2), step2 instanceof RegisterStep2Activity);
        Screens.until(() -> Screens.field(step2, "Campus") != null);
        // Riverside must be preselected; setSelection(1) then picks the second campus in the
        // spinner.
        assertEquals("Riverside", ((Spinner) Screens.field(step2, "Campus")).getSelectedItem().toString());
        ((Spinner) Screens.field(step2, "Campus")).setSelection(1);
        Activity step3 = Screens.tapToNext(step2, R.id.ok);
        assertTrue(AppHost.describe(step3), step3 instanceof RegisterStep3Activity);
        Screens.until(() -> Screens.field(step3, "How did you find us?") != null);
        // Step 3's fields are only checked for presence, and OK is pressed without filling them.
        assertNotNull(Screens.field(step3, "Status"));

        step3.findViewById(R.id.ok).performClick();
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof RegisterThanksDialog);
        assertTrue(AuthUtils.isLoggedIn());
        assertEquals(email, AuthUtils.getUsername());
        Screens.okOnDialog();
        // Each back goes from a screen to the one below it: step 3 to step 2, step 2 to step 1,
        // and step 1 to the gate, which now opens the menu because an account is logged in.
        Activity menu = Screens.back(Screens.back(Screens.back(step3, step2), step1), gate);
        assertTrue(AppHost.describe(menu), menu instanceof BaseMenuActivity);
    }

    @Test
    public void theServersValidationErrorsShowOnTheirFields() {
        // First name is left blank, the address belongs to an existing account and the password
        // has three characters, so three fields get errors and Last name gets none.
        Activity step1 = step1(Screens.launch());
        fill(step1, "Last name", "Berg");
        fill(step1, "E-mail", "anna@example.org");
        fill(step1, "Password", "abc");
        step1.findViewById(R.id.ok).performClick();
        Screens.until(() -> Screens.error(Screens.field(step1, "E-mail")) != null);
        assertEquals("First name is required", Screens.error(Screens.field(step1, "First name")));
        assertEquals(null, Screens.error(Screens.field(step1, "Last name")));
        assertEquals("This e-mail address is already registered", Screens.error(Screens.field(step1, "E-mail")));
        assertEquals("Password needs at least 4 characters", Screens.error(Screens.field(step1, "Password")));
        // If follow returns step1 itself, no next screen was started; the comparison yields a
        // readable message for the other case.
        assertEquals(null, AppHost.follow(step1) == step1 ? null : "a next step opened");
    }

    @Test
    public void theLastStepShowsTheServersErrorForAnAddressRegisteredMeanwhile() {
        Screens.launch();
        // Fills the details steps 1 and 2 would collect, using an address the server already
        // knows, so step 3's submission is the one that fails.
        RegistrationInfo info = new RegistrationInfo();
        info.getFields().put("first_name", "Anna");
        info.getFields().put("last_name", "Berg");
        info.getFields().put("email", "anna@example.org");
        info.getFields().put("password", "grace123");
        info.getFields().put("church_department_id", 1);
        Activity step3 = AppHost.start(RegisterStep3Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterStep3Activity.class).putExtra("registrationInfo", info));
        Screens.until(() -> Screens.field(step3, "Status") != null);
        step3.findViewById(R.id.ok).performClick();
        // The server's error is looked for in the dialog text, and no login may follow.
        Screens.until(() -> !Screens.dialog().isEmpty());
        assertTrue(Screens.dialog(), Screens.dialog().contains("This e-mail address is already registered"));
        assertFalse(AuthUtils.isLoggedIn());
    }
}
