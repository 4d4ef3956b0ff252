/*
 * Robolectric tests that drive the app's start-up screens through AppHost: the app tour, the login
 * gate, campus choice, the stored start screen, app links and the welcome banner. Each test
 * launches or starts an activity and taps views by id. It then checks the class of the activity
 * that follows and the values left in shared preferences. The tour tests read the default
 * preference "FIRST_LAUNCH_MARK" through firstLaunchMarked. The start-screen tests share the
 * "StartPrefs" key "start". TestServer is started once for the class, before any test runs.
 */
package com.melvavik.demo.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.modules.account.AccountActivity;
import com.melvavik.demo.modules.account.AppTourActivity;
import com.melvavik.demo.modules.account.StartItemActivity;
import com.melvavik.demo.modules.auth.LoginRequiredActivity;
import com.melvavik.demo.modules.menu.circle_greed_menu.CircleGridMenuActivity;
import com.melvavik.demo.modules.sermons.SermonsTabActivity;
import com.melvavik.demo.player.VideoActivity;
import com.melvavik.demo.widgets.WelcomeBannerView;
import com.melvavik.midrange.activities.ApplinkRoutingActivity;
import com.melvavik.midrange.activities.LauncherActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartFlowsTest {

    /**
     * JUnit runs this once before any test of the class, so the server is already up when the
     * first AppHost call runs.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /**
     * Reads the default preferences of the Robolectric application; a missing key counts as false,
     * so this only passes once a tour flow has written true.
     */
    private static boolean firstLaunchMarked() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("FIRST_LAUNCH_MARK", false);
    }

    @Test
    public void firstLaunchWithTheTourSkippedLeadsToTheGateWhichOffersTheTourByHand() throws Exception {
        // The callback sets "app_tour_on" in the settings JSON's "settings" object, which makes
        // the launch land on the tour rather than the gate.
        Activity tour = AppHost.launch(s -> s.getJSONObject("settings").put("app_tour_on", true));
        assertTrue(AppHost.describe(tour), tour instanceof AppTourActivity);
        // Skipping the tour on the very first launch moves on to the login gate instead of just
        // closing.
        Activity gate = AppHost.tap(tour, R.id.btn_skip);
        assertTrue(AppHost.describe(gate), gate instanceof LoginRequiredActivity);
        assertTrue(firstLaunchMarked());
        // The default of true makes this fail if "apptour" was never written, so the skip must
        // have stored false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(gate).getBoolean("apptour", true));
        // The gate's tour button reopens the tour by hand.
        Activity manual = AppHost.tap(gate, R.id.app_tour);
        assertTrue(AppHost.describe(manual), manual instanceof AppTourActivity);
        // A tour opened by hand only finishes on skip, which returns to the gate instead of
        // starting another screen.
        assertTrue(AppHost.tap(manual, R.id.btn_skip).isFinishing());
        // With "app_tour_on" still true, the second launch goes straight to the gate once the
        // first skip has stored its marks.
        Activity second = AppHost.launch(s -> s.getJSONObject("settings").put("app_tour_on", true));
        assertTrue(AppHost.describe(second), second instanceof LoginRequiredActivity);
    }

    @Test
    public void tourOfAGuestShowsTheSectionsAndNextLeadsToTheMenu() throws Exception {
        // Entering as a guest first means the tour that follows ends in the menu rather than at
        // the gate.
        AppHost.tap(AppHost.start(LauncherActivity.class, null), R.id.use_as_guest);
        Activity tour = AppHost.launch(s -> s.getJSONObject("settings").put("app_tour_on", true));
        assertTrue(AppHost.describe(tour), tour instanceof AppTourActivity);
        StringBuilder pages = new StringBuilder(AppHost.describe(tour));
        Activity next = tour;
        // Taps Next at most ten times and stops as soon as a tap returns something other than the
        // tour, meaning the last slide was passed; the cap stops a tour that never ends from
        // looping forever.
        for (int i = 0; i < 10 && next == tour; i++) {
            next = AppHost.tap(tour, R.id.btn_next);
            // Each slide's description is appended so the check below sees the text of every page
            // that was shown.
            pages.append(AppHost.describe(tour));
        }
        // All four section titles must appear somewhere in the collected slides, in any order.
        assertTrue(pages.toString(), pages.indexOf("Welcome to Grace Fellowship") >= 0 && pages.indexOf("Contact Us") >= 0
                && pages.indexOf("Prayer Wall") >= 0 && pages.indexOf("Give") >= 0);
        assertTrue(AppHost.describe(next), next instanceof CircleGridMenuActivity);
        assertTrue(firstLaunchMarked());
    }

    @Test
    public void nextOnTheLastSlideReachedBySwipingLeavesTheTour() throws Exception {
        Activity tour = AppHost.launch(s -> s.getJSONObject("settings").put("app_tour_on", true));
        assertTrue(AppHost.describe(tour), tour instanceof AppTourActivity);
        ViewPager pager = (ViewPager) tour.findViewById(R.id.tour_pager);
        // Jumps straight to the last page, as a swipe would, so a single Next tap must leave the
        // tour.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        Activity gate = AppHost.tap(tour, R.id.btn_next);
        assertTrue(AppHost.describe(gate), gate instanceof LoginRequiredActivity);
        assertTrue(firstLaunchMarked());
    }

    @Test
    public void campusChosenAtTheGateIsStored() {
        Activity gate = AppHost.start(LauncherActivity.class, null);
        // Opens the campus picker dialog; clickOnItem(1) then picks its second entry.
        gate.findViewById(R.id.campusSelector).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(AppHost.describe(gate), AppHost.describe(gate).contains("Hillcrest"));
        // The pick is stored as the single selected campus under "MAIN", and that campus maps to
        // id 2.
        String campus = MidrangeApp.getInstance().getSingleSelectedCampus("MAIN");
        assertEquals("Hillcrest", campus);
        assertEquals(2, MidrangeApp.getInstance().getCampusId(campus));
    }

    @Test
    public void chosenStartScreenIsStored() {
        AppHost.tap(AppHost.start(LauncherActivity.class, null), R.id.use_as_guest);
        // Starts the start-screen chooser after entering as a guest.
        Activity choice = AppHost.start(StartItemActivity.class, null);
        ListView list = (ListView) choice.findViewById(android.R.id.list);
        String screen = AppHost.describe(choice);
        // Rows run Welcome Menu, News, Events, Sermons, so position 3 below is Sermons.
        assertTrue(screen, screen.contains("Welcome Menu\n  News\n  Events\n  Sermons"));
        // Clicks the row view at position 3, with id 3.
        list.performItemClick(list.getChildAt(3), 3, 3);
        // The -1 default makes the check fail if nothing was stored.
        assertEquals(3, choice.getSharedPreferences("StartPrefs", Context.MODE_PRIVATE).getInt("start", -1));
    }

    @Test
    public void storedStartScreenOpensByItselfAtTheStart() {
        // Writes start=3 straight into "StartPrefs" with a synchronous commit before the launcher
        // starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("StartPrefs", Context.MODE_PRIVATE).edit().putInt("start", 3).commit();
        // Entering as a guest opens the stored Sermons screen instead of the menu.
        Activity started = AppHost.tap(AppHost.start(LauncherActivity.class, null), R.id.use_as_guest);
        String screen = AppHost.describe(started);
        assertTrue(screen, started instanceof SermonsTabActivity && screen.contains("Sermons"));
    }

    @Test
    public void appLinkOpensTheScreenItsFromNames() {
        AppHost.tap(AppHost.start(LauncherActivity.class, null), R.id.use_as_guest);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("touchinglives://open?from=settings"));
        // The package manager must resolve the custom-scheme link to ApplinkRoutingActivity.
        assertEquals(ApplinkRoutingActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // "from=settings" routes to the account screen.
        assertTrue(AppHost.start(ApplinkRoutingActivity.class, link) instanceof AccountActivity);
        // "from=news" comes back to the grid menu here, not to a news screen.
        Activity menu = AppHost.start(ApplinkRoutingActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("touchinglives://open?from=news")));
        assertTrue(AppHost.describe(menu), menu instanceof CircleGridMenuActivity);
    }

    @Test
    public void welcomeBannerShowsOnceAndPlaysItsVideo() {
        Activity menu = AppHost.tap(AppHost.start(LauncherActivity.class, null), R.id.use_as_guest);
        String screen = AppHost.describe(menu);
        assertTrue(screen, screen.contains("Welcome to Grace Fellowship"));
        ViewGroup content = (ViewGroup) menu.findViewById(android.R.id.content);
        // The banner is the last child of the content view, drawn on top of the menu.
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertTrue(banner instanceof WelcomeBannerView);
        ((ViewGroup) banner).getChildAt(0).performClick();
        // follow returns the activity that the menu started.
        Activity video = AppHost.follow(menu);
        assertTrue(AppHost.describe(video), video instanceof VideoActivity);
        assertEquals("https://localhost:8443/files/welcome-20s.wav", video.getIntent().getStringExtra("ARG_URL"));
        // A fresh start no longer shows the welcome text, so the banner appears only once.
        assertFalse(AppHost.describe(AppHost.start(LauncherActivity.class, null)).contains("Welcome to Grace Fellowship"));
    }
}
