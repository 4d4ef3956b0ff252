/*
 * Drives the app from login to the giving statistics and checks the pie, the offering list and the
 * tithe calendar against the gifts the server holds. Login and taps go through Flow, and the tab
 * activities that the RealTabs manager shadow builds are read from Flow's list. The pie is read
 * from the tab shown first, and the tithe tab is reached by switching the host's current tab.
 */
package com.melvavik.demo.give;

import android.app.Activity;
import android.database.Cursor;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.give.OfferingDetailedStatistics;
import com.melvavik.demo.modules.give.OfferingActivity;
import com.melvavik.demo.modules.give.StatisticsActivity;
import com.melvavik.demo.modules.give.StatisticsOfferingActivity;
import com.melvavik.demo.modules.give.StatisticsOfferingDiagrammaActivity;
import com.melvavik.demo.modules.give.StatisticsTitheActivity;
import com.melvavik.demo.modules.give.StatisticsTitheCell;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The offering pie by designation, the offering list and tithes per month, from stored gifts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class, RealTabs.Group.class, RealTabs.Manager.class})
public class GiveStatisticsTest {

    // Runs once before the tests, so the app's requests have a server to answer them.
    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    static String month(Activity tithe, int id) {
        // Every month cell has its own view with id amount, so the lookup is scoped to the cell
        // found by the month's id; on the whole activity it would give the first match for every
        // month.
        return ((TextView) tithe.findViewById(id).findViewById(R.id.amount)).getText().toString();
    }

    @Test
    public void statisticsShowThePieTheListAndTithesPerMonth() {
        // The manager shadow appends each tab activity it builds to this list, so clearing it
        // keeps activities from an earlier test out of it.
        Flow.built.clear();
        Activity offering = Flow.loginToGive("anna@example.org", "grace123");
        assertTrue(AppHost.describe(offering), offering instanceof OfferingActivity);
        Activity statistics = Flow.tap(offering, R.id.btn_after);
        assertTrue(AppHost.describe(statistics), statistics instanceof StatisticsActivity);

        // The pie is in a tab's embedded activity, not the screen the tap returned, so it is taken
        // from the activities built so far.
        Activity pie = Flow.last(StatisticsOfferingDiagrammaActivity.class);
        // The total is the two gifts listed below: 50 + 25 = 75, shown with two decimals.
        assertEquals("$75.00", ((TextView) pie.findViewById(android.R.id.title)).getText().toString());
        ListAdapter legend = ((ListView) pie.findViewById(android.R.id.list)).getAdapter();
        List<String> slices = new ArrayList<>();
        for (int i = 0; i < legend.getCount(); i++) {
            slices.add(((Cursor) legend.getItem(i)).getString(2));
        }
        // Sorting in natural order makes the check independent of the order of the legend rows.
        slices.sort(null);
        assertEquals("[General fund, Missions]", slices.toString());

        Activity list = Flow.tap(statistics, R.id.btn_tool);
        assertTrue(AppHost.describe(list), list instanceof StatisticsOfferingActivity);
        ListAdapter gifts = ((ListView) list.findViewById(R.id.list)).getAdapter();
        assertEquals(2, gifts.getCount());
        assertEquals(50.0, ((OfferingDetailedStatistics) gifts.getItem(0)).getAmount(), 0.001);
        assertEquals(25.0, ((OfferingDetailedStatistics) gifts.getItem(1)).getAmount(), 0.001);

        ((TabHost) statistics.findViewById(android.R.id.tabhost)).setCurrentTabByTag(StatisticsActivity.TAB_TITHE);
        Flow.go(statistics);
        Activity tithe = Flow.last(StatisticsTitheActivity.class);
        assertEquals("2026", ((TextView) tithe.findViewById(R.id.year)).getText().toString());
        // The page shows one year: 120 in months 10 and 11 of 2026, none in month 12.
        assertEquals("$120", month(tithe, R.id.month_10));
        assertEquals("$120", month(tithe, R.id.month_11));
        assertEquals("$0", month(tithe, R.id.month_12));
        assertEquals("2025", ((TextView) tithe.findViewById(R.id.prev_page)).getText().toString());
        // Paging stays in the same activity, so the same views are read again.
        Flow.tap(tithe, R.id.prev_page);
        assertEquals("2025", ((TextView) tithe.findViewById(R.id.year)).getText().toString());
        assertEquals("$80", month(tithe, R.id.month_12));
        assertEquals("$0", month(tithe, R.id.month_10));
    }
}
