/*
 * Tests the staff menu item under Robolectric against a test server started once per class. One
 * test walks from a department tab to a person's page and its e-mail and Facebook actions. The
 * other points the app's API factory at an address where nothing listens, then checks that the
 * failed load shows an error dialog and leaves no loading dialog showing.
 */
package com.melvavik.demo.staff;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.api.remote.RemoteApiFactory;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.Screens;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.staff.StaffActivity;
import com.melvavik.demo.share.FollowActivity;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.dialogs.ProgressDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StaffTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** The second department's people; one person's bio, e-mail and Facebook page. */
    @Test
    public void departmentPersonBioEmailAndLinks() {
        Activity staff = AppHost.openMenuItem(ItemType.STAFF);
        assertTrue(AppHost.describe(staff), staff instanceof StaffActivity);
        // Tabs are found by their title text, not by index.
        tab(staff.findViewById(R.id.tabs), "Ministry staff").performClick();
        AppHost.settle(300);
        ListView list = staff.findViewById(R.id.staffList);
        // Screens.rows reads the name view of each row, one per line.
        assertEquals("Sam Carter\nMaria Lopez\n", Screens.rows(list, R.id.stuffPastorName));

        shadowOf(list).performItemClick(0);
        AppHost.settle(500);
        Gallery gallery = staff.findViewById(R.id.aboutStaffGallery);
        // After the tap on the first person, the gallery's selected page is that person's.
        View person = gallery.getSelectedView();
        assertEquals("Sam Carter serves as youth pastor.", ((TextView) person.findViewById(R.id.aboutPastorText)).getText().toString());

        person.findViewById(R.id.aboutPastorShareEmail).performClick();
        // The mail intent comes wrapped in the started intent's EXTRA_INTENT.
        Intent mail = shadowOf(staff).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"sam@gracefellowship.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        person.findViewById(R.id.aboutPastorShareFacebook).performClick();
        // Facebook opens in the app's own FollowActivity, with the link passed as the url extra.
        Intent facebook = shadowOf(staff).getNextStartedActivity();
        assertEquals(FollowActivity.class.getName(), facebook.getComponent().getClassName());
        assertEquals("https://localhost:8443/login", facebook.getStringExtra("url"));
    }

    /** Departments that cannot be loaded (nothing answers at the server's address) show the error instead of the loading dialog. */
    @Test
    public void departmentsThatFailToLoadLeaveNoLoadingDialog() {
        Activity staff = AppHost.openMenuItem(ItemType.STAFF);
        // The factory is swapped after the menu item has opened through the working server and
        // before StaffActivity starts again, so only the new instance loads from port 1, where
        // nothing answers.
        ReflectionHelpers.setStaticField(MidrangeApp.class, "apiFactory", new RemoteApiFactory("https://localhost:1/"));
        AppHost.start(StaffActivity.class, staff.getIntent());
        // Waits through Screens.until for the error dialog before the shown dialogs are checked.
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    private static View tab(View tabs, String title) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // findViewsWithText matches text that contains the title, ignoring case; with no match,
        // get(0) throws IndexOutOfBoundsException.
        tabs.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
