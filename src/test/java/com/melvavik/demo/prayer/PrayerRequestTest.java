package com.melvavik.demo.prayer;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.melvavik.demo.R;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.Screens;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.modules.auth.LoginActivity;
import com.melvavik.demo.modules.prayer.PrayerWallActivity;
import com.melvavik.demo.utils.dialogs.AuthRequiredDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Post a request, my requests, I will pray, my prayer list. */
@RunWith(RobolectricTestRunner.class)
public class PrayerRequestTest {

    /**
     * Runs once before any test in the class, so every screen opened below loads its data from
     * this server.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void postedRequestIsOnTheWallTodayAndUnderMyRequestsUntilDeleted() {
        // Logs in at the gate first, because the request form and "My requests" are blocked for
        // guests, as the last test shows.
        PrayerWallActivity wall = Prayers.open("anna@example.org", "grace123");
        Prayers.tab(wall, 1);
        assertEquals("PrayerRequest", wall.getCurrentTab());
        View form = wall.mPrayerRequestPostLayout;
        // Three spaces only: the submit must bring up no dialog at all, so whitespace-only text
        // does not reach the success message.
        Prayers.type(form, R.id.prayer_prayer_request_middle_textview, "   ");
        Prayers.click(form.findViewById(R.id.prayer_prayer_request_submit_button));
        AppHost.settle(500);
        assertEquals("", Screens.dialog());

        // The nanoTime suffix makes the text unique to this run, so indexOf finds this run's row
        // and no other request with the same words.
        String text = "Pray for the youth camp " + System.nanoTime();
        Prayers.type(form, R.id.prayer_prayer_request_middle_textview, text);
        // Ticks the urgent box so the isUrgent check further down has something to confirm.
        Prayers.click(form.findViewById(R.id.prayer_request_urgent_checkbox));
        Prayers.click(form.findViewById(R.id.prayer_prayer_request_submit_button));
        AppHost.settle(1000);
        assertTrue(Screens.dialog(), Screens.dialog().contains("Your prayer request was submitted."));
        // Posting shows a success dialog and moves to the wall tab; the dialog is dismissed before
        // the tab is read.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("PrayerWall", wall.getCurrentTab());
        ListView list = (ListView) wall.findViewById(R.id.prayer_wall_listview);
        // indexOf throws when no row holds the text, so this lookup also asserts that the new
        // request is on the wall.
        int posted = Prayers.indexOf(list, text);
        assertTrue(Prayers.row(list, posted), Prayers.row(list, posted).contains("Anna Berg"));
        // Indexes the static list by the row's position, so it relies on that list being in the
        // order the rows are shown.
        assertTrue(PrayerWallActivity.sPrayerWallList.get(posted).isUrgent());
        Prayers.click(wall.findViewById(R.id.prayer_wall_filter_panel_button_today));
        // Builds today's date in the same day.month.year pattern the rows show; after the Today
        // filter, every row must contain it.
        String today = new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(new Date());
        for (String shown : Prayers.rows(list)) {
            assertTrue(shown, shown.contains(today));
        }
        // The result is dropped on purpose; the call alone asserts that the new request survives
        // the Today filter.
        Prayers.indexOf(list, text);
        // Back to every date, so the wall is not left empty by the delete on a day with no other request.
        Prayers.click(wall.findViewById(R.id.prayer_wall_filter_panel_button_date));
        AppHost.settle(1000);

        // Goes back to the request tab because the "My requests" link sits in the same post-form
        // layout.
        Prayers.tab(wall, 1);
        Prayers.click(form.findViewById(R.id.prayer_my_prayer_requests_textview));
        AppHost.settle(1000);
        ListView mine = (ListView) wall.mPrayerRequestListLayout.findViewById(R.id.prayer_request_listview);
        int row = Prayers.indexOf(mine, text);
        // Swipes a freshly built row view; swipeLeft sends a down event at x 300 and an up event
        // at x 50, a 250-pixel move to the left, which brings up the delete confirmation.
        Prayers.swipeLeft(mine.getAdapter().getView(row, null, mine).findViewById(R.id.prayer_request_list_panel_view));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to delete this prayer?", shadowOf(confirm).getMessage().toString());
        // Confirms the delete with the dialog's positive button.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle(1000);
        // rows(...).toString() joins every row's text, so contains finds the deleted text in any
        // row; it must be gone from "My requests" and from the wall.
        assertFalse(Prayers.rows(mine).toString().contains(text));
        assertFalse(Prayers.rows(list).toString().contains(text));
    }

    @Test
    public void answeredRequestIsPostedAsAPraiseReportOfItsText() {
        // Logs in so that "My requests" lists this account's requests.
        PrayerWallActivity wall = Prayers.open("anna@example.org", "grace123");
        Prayers.tab(wall, 1);
        Prayers.click(wall.mPrayerRequestPostLayout.findViewById(R.id.prayer_my_prayer_requests_textview));
        AppHost.settle(1000);
        ListView mine = (ListView) wall.mPrayerRequestListLayout.findViewById(R.id.prayer_request_listview);
        // The SURGERY text from PrayerWallTest must be among this account's requests, or indexOf
        // fails here.
        int row = Prayers.indexOf(mine, PrayerWallTest.SURGERY);
        // The answered control must switch to the praise report tab with its post form shown.
        Prayers.click(mine.getAdapter().getView(row, null, mine).findViewById(R.id.prayer_request_list_panel_answered));
        AppHost.settle(1000);
        assertEquals("PraiseReport", wall.getCurrentTab());
        assertEquals(View.VISIBLE, wall.mPrayerPraisePostLayout.getVisibility());

        // The nanoTime suffix lets the new report be found by text even if other reports hold the
        // same sentence.
        String praise = "The surgery went well " + System.nanoTime();
        Prayers.type(wall.mPrayerPraisePostLayout, R.id.prayer_praise_reports_middle_textview, praise);
        Prayers.click(wall.mPrayerPraisePostLayout.findViewById(R.id.prayer_praise_reports_submit_button));
        AppHost.settle(1000);
        ListView reports = wall.mPrayerPraiseListLayout.mPraiseList;
        // The report found by the new praise text must return the answered request's text from
        // getText(), not the praise text typed in.
        assertEquals(PrayerWallTest.SURGERY, PrayerWallActivity.sPraiseList.get(Prayers.indexOf(reports, praise)).getText());
    }

    @Test
    public void iWillPrayFollowsTheRequestAndMyPrayersListItUntilUnfollowed() {
        // Logs in, since following a request needs an account.
        PrayerWallActivity wall = Prayers.open("anna@example.org", "grace123");
        ListView list = (ListView) wall.findViewById(R.id.prayer_wall_listview);
        // Opens the detail screen of the SHELTERS request.
        Prayers.tapRow(list, Prayers.indexOf(list, PrayerWallTest.SHELTERS));
        assertTrue(wall.mPrayerDetailLayout.mPrayButton1.isClickable());
        // The detail's pray button is clickable before it is used; after the "Successful" toast it
        // must not be.
        Prayers.click(wall.mPrayerDetailLayout.mPrayButton1);
        AppHost.settle(1000);
        assertEquals("Successful", ShadowToast.getTextOfLatestToast());
        assertFalse(wall.mPrayerDetailLayout.mPrayButton1.isClickable());
        // Leaves the detail and opens it again, so the check below proves the followed state holds
        // for a rebuilt detail, not only for the button just clicked.
        wall.onBackPressed();
        AppHost.settle(500);
        assertEquals("main", wall.getCurrentMainLayout());
        Prayers.tapRow(list, Prayers.indexOf(list, PrayerWallTest.SHELTERS));
        assertFalse("followed request offered again", wall.mPrayerDetailLayout.mPrayButton1.isClickable());

        wall.onBackPressed();
        // Tab 3 lists the requests the user follows.
        Prayers.tab(wall, 3);
        AppHost.settle(1000);
        ListView followed = (ListView) wall.mPrayerMyPrayerListLayout.findViewById(R.id.prayer_my_prayer_list_listview);
        int row = Prayers.indexOf(followed, PrayerWallTest.SHELTERS);
        // In this list the row's panel view unfollows; the confirmation's positive button is
        // clicked at once.
        Prayers.click(followed.getAdapter().getView(row, null, followed).findViewById(R.id.prayer_wall_list_panel_view));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle(1000);
        assertFalse(Prayers.rows(followed).toString().contains(PrayerWallTest.SHELTERS));
        // Switches to the wall and back, so the second check runs on the list as rebuilt on
        // return, not only on the row removed in place.
        Prayers.tab(wall, 0);
        Prayers.tab(wall, 3);
        AppHost.settle(1000);
        assertFalse(Prayers.rows(followed).toString().contains(PrayerWallTest.SHELTERS));

        // the wall row's own "I will pray" button
        Prayers.tab(wall, 0);
        // After unfollowing, the wall row's own pray control must be visible again.
        AppHost.settle(1000);
        row = Prayers.indexOf(list, PrayerWallTest.SHELTERS);
        View pray = list.getAdapter().getView(row, null, list).findViewById(R.id.prayer_wall_list_panel_view);
        assertEquals(View.VISIBLE, pray.getVisibility());
        Prayers.click(pray);
        AppHost.settle(1000);
        // The row's control opens a dialog instead of a toast; its ok button completes the follow.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // The row is looked up again and rebuilt from the adapter before its panel is checked for
        // GONE.
        row = Prayers.indexOf(list, PrayerWallTest.SHELTERS);
        assertEquals(View.GONE, list.getAdapter().getView(row, null, list).findViewById(R.id.prayer_wall_list_panel_view).getVisibility());
        Prayers.tapRow(list, row);
        assertFalse("followed request offered again", wall.mPrayerDetailLayout.mPrayButton1.isClickable());
    }

    @Test
    public void commentOnARequestIsPostedAndListed() {
        // Logs in, since posting a comment needs an account.
        PrayerWallActivity wall = Prayers.open("anna@example.org", "grace123");
        ListView list = (ListView) wall.findViewById(R.id.prayer_wall_listview);
        // Opens the JOB request, then its comments, then the new-comment form.
        Prayers.tapRow(list, Prayers.indexOf(list, PrayerWallTest.JOB));
        Prayers.click(wall.mPrayerDetailLayout.mCommentButton1);
        AppHost.settle(1000);
        Prayers.click(wall.mPrayerCommentsLayout.findViewById(R.id.prayer_name_panel_add_comment));
        assertEquals("newComment", wall.getCurrentMainLayout());
        View form = wall.mPrayerNewCommentLayout;
        // A single space must leave the form open, so whitespace-only comments are not posted.
        Prayers.type(form, R.id.prayer_new_comment_middle_textview, " ");
        Prayers.click(form.findViewById(R.id.prayer_new_comment_post_button));
        AppHost.settle(500);
        assertEquals("newComment", wall.getCurrentMainLayout());

        String comment = "Praying you find work soon " + System.nanoTime();
        Prayers.type(form, R.id.prayer_new_comment_middle_textview, comment);
        Prayers.click(form.findViewById(R.id.prayer_new_comment_post_button));
        AppHost.settle(1000);
        // A posted comment returns to the main layout, so the detail and its comments are opened
        // again to see it.
        assertEquals("main", wall.getCurrentMainLayout());
        Prayers.tapRow(list, Prayers.indexOf(list, PrayerWallTest.JOB));
        Prayers.click(wall.mPrayerDetailLayout.mCommentButton1);
        AppHost.settle(1000);
        String comments = Prayers.rows(wall.mPrayerCommentsLayout.mCommentsList).toString();
        // The joined comment rows must contain both the new text and the poster's display name.
        assertTrue(comments, comments.contains(comment) && comments.contains("Anna Berg"));
    }

    @Test
    public void guestIsAskedToLogInBeforePostingOrPraying() {
        // Null email opens the wall as a guest, with no login.
        PrayerWallActivity wall = Prayers.open(null, null);
        // Tab 1 must stay on the wall and show AuthRequiredDialog instead of the request form.
        Prayers.tab(wall, 1);
        assertEquals("PrayerWall", wall.getCurrentTab());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AuthRequiredDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // Tab 3 is blocked the same way, with a dialog showing.
        Prayers.tab(wall, 3);
        assertEquals("PrayerWall", wall.getCurrentTab());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        ListView list = (ListView) wall.findViewById(R.id.prayer_wall_listview);
        int row = Prayers.indexOf(list, PrayerWallTest.SHELTERS);
        // For a guest, a row's pray control starts LoginActivity, read here as the next started
        // intent.
        Prayers.click(list.getAdapter().getView(row, null, list).findViewById(R.id.prayer_wall_list_panel_view));
        Intent login = shadowOf(wall).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
