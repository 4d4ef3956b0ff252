/*
 * Robolectric test of the side-by-side Bible comparison, with BibleFresh giving the test an empty
 * Bible database and cleared Bible state. A version is first downloaded and chosen in the reader,
 * the compare screen opens on the same chapter, KJV is chosen for the second pane, and both panes
 * must then show Genesis 1:1 in their own wording. A jump to John 3 must move both panes together.
 */
package com.melvavik.demo.bible;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.bible.BookCompareActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.melvavik.demo.bible.BibleFresh.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BibleCompareTest {
    @Rule
    public BibleFresh fresh = new BibleFresh();

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /**
     * Reads the text of the TextView with that id.
     */
    static String pane(Activity compare, int id) {
        return ((TextView) compare.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the first direct child that is a Button whose text equals the name and runs the clock
     * for 300 ms; if no button matches, for example when KJV is not offered, the test fails.
     */
    static void choose(ViewGroup versions, String name) {
        for (int i = 0; i < versions.getChildCount(); i++) {
            View v = versions.getChildAt(i);
            if (v instanceof Button && name.equals(((Button) v).getText().toString())) {
                v.performClick();
                BibleFresh.run(300);
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    @Test
    public void twoVersionsSideBySideAtTheSameChapterAndAJumpToAVerse() {
        Activity reader = BibleReadTest.downloadAndChooseWeb(AppHost.openMenuItem(ItemType.BIBLE));
        click(reader, R.id.btnCompare);
        Activity compare = AppHost.follow(reader);
        assertTrue(AppHost.describe(compare), compare instanceof BookCompareActivity);
        assertTrue(pane(compare, R.id.txtBook1).contains("In the beginning, God created the heavens and the earth."));

        // The second pane's button opens its version list, which choose then scans.
        click(compare, R.id.btnBookCompare2);
        choose((ViewGroup) compare.findViewById(R.id.listBookCompare2), "KJV");
        assertEquals("KJV", pane(compare, R.id.txtVersion2));
        assertTrue(pane(compare, R.id.txtBook1).contains("In the beginning, God created the heavens and the earth."));
        assertTrue(pane(compare, R.id.txtBook2).contains("In the beginning God created the heaven and the earth."));

        // Picks the third book's third chapter with the wheels; both panes must follow the jump,
        // each in its own translation.
        BibleFresh.johnThree(compare, R.id.btnSearch, 300);
        assertTrue(pane(compare, R.id.txtBook1), pane(compare, R.id.txtBook1).contains("Now there was a man of the Pharisees named Nicodemus, a ruler of the Jews."));
        assertTrue(pane(compare, R.id.txtBook2), pane(compare, R.id.txtBook2).contains("There was a man of the Pharisees, named Nicodemus"));
    }
}
