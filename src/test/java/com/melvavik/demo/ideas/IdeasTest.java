/*
 * Robolectric test of a guest sending an idea from the IDEAS menu item. Send with empty text shows
 * nothing. With text, a guest dialog asks for a name, then an email, one error at a time, and then
 * a ThanksDialog appears. field and collect find the dialog's EditTexts by walking its view tree
 * depth first, so their index follows tree order.
 */
package com.melvavik.demo.ideas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;

import com.melvavik.demo.R;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.Screens;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.utils.ThanksDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IdeasTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** A guest's idea to the developers: empty text sends nothing; name, then email asked for; then thanks. */
    @Test
    public void guestSendsAnIdeaToTheDevelopers() {
        Activity ideas = AppHost.openMenuItem(ItemType.IDEAS);
        // Picks the developers as the idea's recipient before any send.
        ideas.findViewById(R.id.ideas_developers).performClick();
        ideas.findViewById(R.id.ideas_send).performClick();
        AppHost.settle(200);
        // With empty text no dialog has been shown at all.
        assertNull(ShadowDialog.getLatestDialog());

        Screens.type(ideas, R.id.ideas_text, "A dark theme for reading at night");
        ideas.findViewById(R.id.ideas_send).performClick();
        AppHost.settle(200);
        AlertDialog guest = (AlertDialog) ShadowDialog.getLatestDialog();
        // Tree order gives the name field first and the email field second.
        EditText name = field(guest, 0), email = field(guest, 1);
        guest.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog stays open after a failed check, so the same buttons are clicked again below.
        assertEquals(ideas.getString(R.string.name_empty), String.valueOf(name.getError()));
        name.setText("Carl");
        guest.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(ideas.getString(R.string.email_empty), String.valueOf(email.getError()));
        email.setText("carl@example.org");
        guest.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Sending goes to the test server, so the thanks dialog appears only later; until polls
        // for it.
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof ThanksDialog);
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks instanceof ThanksDialog && thanks.isShowing());
    }

    /** The dialog's index-th text field (0 = name, 1 = email). */
    private static EditText field(AlertDialog dialog, int index) {
        List<EditText> fields = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), fields);
        // An index past the fields found throws IndexOutOfBoundsException.
        return fields.get(index);
    }

    /**
     * Pre-order walk: an EditText is added without looking inside it, and views that are neither
     * an EditText nor a ViewGroup are skipped.
     */
    private static void collect(View view, List<EditText> fields) {
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            // Children are visited in index order, so fields keep their on-screen tree order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }
}
