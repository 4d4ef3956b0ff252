/*
 * Covers the praise-reports part of the prayer wall for a logged-in member, using the test server.
 * The cases list all reports and the member's own, post and delete a report, read a report's
 * comments and the request it answers, and post a comment. Prayers helpers open the wall, switch
 * tabs, type, click, swipe and read list rows. The wall's getCurrentPraiseLayout names the
 * sub-layout on show, and cases check that name between steps. Server calls complete
 * asynchronously, so steps that load or send data are followed by a settle.
 */
package com.melvavik.demo.prayer;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.Screens;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.modules.prayer.PrayerWallActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Praise reports. */
@RunWith(RobolectricTestRunner.class)
public class PraiseReportTest {
    /**
     * Report texts the server already holds. The my-reports check shows TRAVELS belongs to the
     * logged-in member and JOB to someone else.
     */
    static final String JOB = "I start my new job in January!";
    static final String TRAVELS = "Our missions team came home safely.";

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void allAndMyReportsAreListed_aPostedReportIsMineUntilDeleted() {
        PrayerWallActivity wall = Prayers.open("anna@example.org", "grace123");
        // Tab index 2 is the praise-reports tab.
        Prayers.tab(wall, 2);
        ListView reports = wall.mPrayerPraiseListLayout.mPraiseList;
        String all = Prayers.rows(reports).toString();
        assertTrue(all, all.contains(JOB) && all.contains(TRAVELS) && all.contains("Ben Okafor"));

        // The navigation bar's tool button opens the form for posting a report.
        wall.mNavBar.performToolButtonClick();
        assertEquals("praisePost", wall.getCurrentPraiseLayout());
        View form = wall.mPrayerPraisePostLayout;
        // Text of only spaces is refused, so the form stays on praisePost.
        Prayers.type(form, R.id.prayer_praise_reports_middle_textview, "  ");
        Prayers.click(form.findViewById(R.id.prayer_praise_reports_submit_button));
        assertEquals("praisePost", wall.getCurrentPraiseLayout());
        // nanoTime makes the text unique per run, so a report left by an earlier run cannot
        // satisfy the checks.
        String text = "The youth camp was a blessing " + System.nanoTime();
        Prayers.type(form, R.id.prayer_praise_reports_middle_textview, text);
        Prayers.click(form.findViewById(R.id.prayer_praise_reports_submit_button));
        AppHost.settle(1000);
        assertEquals("praiseList", wall.getCurrentPraiseLayout());
        assertTrue(Prayers.rows(reports).toString().contains(text));

        // Switches the list to the member's own reports: the new one and TRAVELS, but not JOB.
        Prayers.click(wall.mPrayerPraiseListLayout.mMyReports);
        AppHost.settle(1000);
        String mine = Prayers.rows(reports).toString();
        assertTrue(mine, mine.contains(text) && mine.contains(TRAVELS));
        assertFalse(mine, mine.contains(JOB));

        int row = Prayers.indexOf(reports, text);
        // The row view is built afresh from the adapter and its panel swiped left, which brings up
        // the confirm dialog that deletes the report.
        Prayers.swipeLeft(reports.getAdapter().getView(row, null, reports).findViewById(R.id.prayer_request_list_panel_view));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle(1000);
        assertFalse(Prayers.rows(reports).toString().contains(text));
        // The report is gone from the all-reports list too, so it was deleted on the server and
        // not only hidden from the member's list.
        Prayers.click(wall.mPrayerPraiseListLayout.mAllReports);
        AppHost.settle(1000);
        assertFalse(Prayers.rows(reports).toString().contains(text));
    }

    @Test
    public void theCommentsScreenListsTheChosenReportsCommentsAndTheRequestItAnswers() {
        PrayerWallActivity wall = Prayers.open("anna@example.org", "grace123");
        Prayers.tab(wall, 2);
        ListView reports = wall.mPrayerPraiseListLayout.mPraiseList;
        Prayers.tapRow(reports, Prayers.indexOf(reports, JOB));
        // updateComments is called directly to load the comments for the chosen report before the
        // list is read.
        wall.mPrayerPraiseCommentsLayout.updateComments();
        AppHost.settle(1000);
        ListView comments = (ListView) wall.mPrayerPraiseCommentsLayout.findViewById(R.id.praise_comments_listview);
        assertTrue(Prayers.rows(comments).toString().contains("Congratulations!"));
        Prayers.click(wall.mPrayerPraiseCommentsLayout.mSeeInitialPrayerRequest);
        // The "initial" layout shows the prayer request that this report answers.
        assertEquals("initial", wall.getCurrentPraiseLayout());
        TextView request = (TextView) wall.mPrayerInitialRequest.findViewById(R.id.prayer_initial_middle_textview);
        assertEquals("Prayed for a job", request.getText().toString());
    }

    @Test
    public void commentOnAReportIsPostedAndListed() {
        PrayerWallActivity wall = Prayers.open("anna@example.org", "grace123");
        Prayers.tab(wall, 2);
        ListView reports = wall.mPrayerPraiseListLayout.mPraiseList;
        Prayers.tapRow(reports, Prayers.indexOf(reports, JOB));
        assertEquals("detail", wall.getCurrentPraiseLayout());
        // The first comment button opens the report's comment list; the JOB report already has a
        // comment.
        Prayers.click(wall.mPrayerPraiseDetailLayout.mCommentButton1);
        AppHost.settle(1000);
        assertTrue(Prayers.rows(wall.mPrayerCommentsLayout.mCommentsList).toString().contains("Congratulations!"));

        Prayers.click(wall.mPrayerCommentsLayout.findViewById(R.id.prayer_name_panel_add_comment));
        assertEquals("newComment", wall.getCurrentPraiseLayout());
        String comment = "So glad for you " + System.nanoTime();
        Prayers.type(wall.mPrayerNewCommentLayout, R.id.prayer_new_comment_middle_textview, comment);
        Prayers.click(wall.mPrayerNewCommentLayout.findViewById(R.id.prayer_new_comment_post_button));
        AppHost.settle(1000);
        // After posting, the wall returns to the report list; the text of any open dialog serves
        // as the failure message.
        assertEquals(Screens.dialog(), "praiseList", wall.getCurrentPraiseLayout());
        Prayers.tapRow(reports, Prayers.indexOf(reports, JOB));
        Prayers.click(wall.mPrayerPraiseDetailLayout.mCommentButton1);
        AppHost.settle(1000);
        String comments = Prayers.rows(wall.mPrayerCommentsLayout.mCommentsList).toString();
        assertTrue(comments, comments.contains(comment));
    }
}
