/*
 * Robolectric tests of the member directory opened by a signed-in member. Screens.logIn returns
 * the menu, and Members.open binds the RoboSpice service and selects the MEMBERS item. The
 * directory loads three members from the test server, and the search box and side index narrow or
 * move the list. A stored password the server refuses makes the screen show a message and finish.
 */
package com.melvavik.demo.members;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melvavik.demo.R;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.Screens;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.members.MembersActivity;
import com.melvavik.demo.modules.members.MembersDetailActivity;
import com.melvavik.demo.utils.AuthUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MembersTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void memberFindsAnotherInTheDirectoryAndOpensTheirDetail() {
        // Anna's stored login is what the directory request uses.
        Activity members = Members.open(Screens.logIn("anna@example.org", "grace123"), ItemType.MEMBERS);
        ListView list = (ListView) members.findViewById(R.id.listview);
        Screens.until(() -> list.getCount() == 3);
        String screen = AppHost.describe(members);
        assertTrue(screen, members instanceof MembersActivity && screen.contains("Anna Berg\n  Erik Berg\n  Ben Okafor"));
        // The side index is filled with letter views once members load.
        assertTrue(((ViewGroup) members.findViewById(R.id.sideIndex)).getChildCount() > 0);

        // The search ignores case and matches part of a name: "berg" keeps Anna Berg and Erik
        // Berg, 2 of 3.
        Screens.type(members, R.id.et_search, "berg");
        AppHost.settle(300);
        assertEquals(2, list.getCount());
        // Typing replaces the text, so "anna" alone leaves Anna Berg.
        Screens.type(members, R.id.et_search, "anna");
        AppHost.settle(300);
        assertEquals(1, list.getCount());
        shadowOf(list).performItemClick(0);
        Activity detail = AppHost.follow(members);
        // The detail loads from the server; waiting for its Family section means the rest is shown
        // too.
        Screens.until(() -> AppHost.describe(detail).contains("Family"));
        screen = AppHost.describe(detail);
        assertTrue(screen, detail instanceof MembersDetailActivity && screen.contains(
                "Anna Berg\n  Member\n  Head\n  Home: anna@example.org\n  Mobile: 555-0101\n  Home: 5 Elm Street\nSpringfield, IL 62701\n  Family\n  Erik Berg"));
    }

    @Test
    public void credentialsTheDirectoryRefusesShowItsMessageAndCloseTheScreen() {
        com.melvavik.demo.modules.menu.BaseMenuActivity menu = Screens.logIn("ben@example.org", "hope456");
        // Login succeeded with the right password; swapping the stored credentials afterwards
        // makes only the directory request fail.
        AuthUtils.setBasicAuth("ben@example.org", "an-old-password");
        Activity members = Members.open(menu, ItemType.MEMBERS);
        // The screen finishes itself once the server refuses the credentials.
        Screens.until(members::isFinishing);
        assertEquals("Problem with authorization to ACS server", ShadowToast.getTextOfLatestToast());
    }

    /** Touching a letter of the side index shows the members whose last name starts with it. */
    @Test
    public void touchingALetterOfTheIndexShowsItsMembers() {
        Activity members = Members.open(Screens.logIn("anna@example.org", "grace123"), ItemType.MEMBERS);
        ListView list = (ListView) members.findViewById(R.id.listview);
        Screens.until(() -> list.getCount() == 3);
        View index = members.findViewById(R.id.sideIndex);
        // Assuming the index splits its height into 26 equal bands, y is the middle of the second
        // band, 1.5 of 26, letter B; x 5 lies near the left edge.
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, index.getHeight() * 1.5f / 26, 0));
        // Berg is the first B surname, and Anna Berg is at position 0.
        assertEquals(0, list.getSelectedItemPosition());
    }
}
