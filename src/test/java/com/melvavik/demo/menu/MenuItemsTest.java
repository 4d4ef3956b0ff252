/*
 * Robolectric tests of what menu items open. One test selects every settings item as a guest.
 * Items whose type needs sign-in must show a dialog and start nothing. Others must start their
 * type's screen with menuPos pointing back at the item, or for CALL a tel: view intent. Other
 * tests check a section push, the share and Bible class items, and Prayers with one tab for a
 * signed-in member. All of them read the menu items from SettingsManger's general settings.
 */
package com.melvavik.demo.menu;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;

import com.melvavik.demo.R;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.Screens;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.models.configuration.settings.menu.item.PrayersSettings;
import com.melvavik.demo.modules.account.ShareOurApp;
import com.melvavik.demo.modules.devotionals.DevotionalsActivity;
import com.melvavik.demo.modules.menu.BaseMenuActivity;
import com.melvavik.demo.modules.prayer.PrayerWallActivity;
import com.melvavik.demo.modules.sermons.SermonsTabActivity;
import com.melvavik.demo.utils.dialogs.AuthRequiredDialog;
import com.melvavik.midrange.activities.LauncherActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuItemsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** Every item of the settings, selected on the menu as a guest, opens what its type says. */
    @Test
    public void everyItemOpensTheScreenOfItsType() {
        BaseMenuActivity menu = (BaseMenuActivity) AppHost.tap(AppHost.start(LauncherActivity.class, null), R.id.use_as_guest);
        List<Item> items = SettingsManger.getInstance().getGeneralSettings().getMenu().getItems();
        // Loops over a copy, while items stays the settings' own list used for the index lookup
        // below.
        for (Item item : new ArrayList<>(items)) {
            menu.onMenuItemSelected(item);
            AppHost.settle(100);
            ItemType type = item.getItemType();
            // Guests get a sign-in dialog instead of a screen; GIVE has its own dialog class, the
            // other types the shared one.
            if (type.isAuthRequired()) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertTrue(item.getName(), dialog.isShowing() && (type == ItemType.GIVE
                        ? dialog instanceof com.melvavik.demo.modules.give.AuthRequiredDialog : dialog instanceof AuthRequiredDialog));
                assertNull(item.getName(), shadowOf(menu).getNextStartedActivity());
                // The dialog is closed so it does not stay over the menu while the next item is
                // selected.
                dialog.dismiss();
                continue;
            }
            Intent next = shadowOf(menu).getNextStartedActivity();
            // Some types start their screen only after loading, so this polls up to 100 times, 100
            // ms apart. If nothing starts, next stays null and the checks below throw
            // NullPointerException.
            for (int i = 0; next == null && i < 100; i++) {
                AppHost.settle(100);
                next = shadowOf(menu).getNextStartedActivity();
            }
            // CALL starts a view intent on the tel: URI from the test data instead of a screen.
            if (type == ItemType.CALL) {
                assertEquals(Intent.ACTION_VIEW, next.getAction());
                assertEquals("tel:5550100", next.getDataString());
                continue;
            }
            // DEVOTIONALS opens DevotionalsActivity rather than its type's activity class.
            Class<?> screen = type == ItemType.DEVOTIONALS ? DevotionalsActivity.class : type.getActivityClass();
            assertEquals(item.getName(), screen.getName(), next.getComponent().getClassName());
            if (type != ItemType.LINK) {
                // menuPos must be the item's index in the settings list, so the same object comes
                // back; -1 when missing would throw IndexOutOfBoundsException. LINK intents are
                // not checked.
                assertSame(item.getName(), item, items.get(next.getIntExtra("menuPos", -1)));
            }
        }
    }

    /** A tapped push that names a section opens the menu with it, and its dialog opens the section. */
    @Test
    public void pushOfASectionOpensThatSection() {
        Activity menu = AppHost.tap(AppHost.start(LauncherActivity.class, null), R.id.use_as_guest);
        // A push of type "section" carries section 1 along with an id and a body.
        Intent push = new Intent(menu, menu.getClass()).putExtra("type", "section").putExtra("section", 1)
                .putExtra("id", 7).putExtra("body", "Christmas Eve news");
        // The menu class is started again with the push intent, which makes it show the push
        // dialog.
        Activity notified = AppHost.start(menu.getClass(), push);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ok).performClick();
        Activity news = AppHost.follow(notified);
        String screen = AppHost.describe(news);
        // The section screen must be the NEWS type's activity, with "  News" as the second line of
        // its description and Tweets shown.
        assertTrue(screen, news.getClass() == ItemType.NEWS.getActivityClass() && screen.split("\n")[1].equals("  News")
                && screen.contains("Tweets"));
    }

    @Test
    public void shareItemOpensTheShareScreen() {
        Activity share = AppHost.openMenuItem(ItemType.SHARE);
        String screen = AppHost.describe(share);
        assertTrue(screen, share instanceof ShareOurApp && screen.contains("E-mail"));
    }

    @Test
    public void bibleClassItemOpensItsSermonTabs() {
        TabActivity classes = (TabActivity) AppHost.openMenuItem(ItemType.BIBLE_CLASS);
        String screen = AppHost.describe(classes);
        assertTrue(screen, classes instanceof SermonsTabActivity && screen.contains("Bible Class"));
        // The currently selected tab's content is opened, and it must list one sermon of the test
        // data but not another.
        String tag = classes.getTabHost().getCurrentTabTag();
        String list = AppHost.describe(AppHost.openTab(classes, tag));
        assertTrue(list, list.contains("Salt and light") && !list.contains("The light has come"));
    }

    /** A signed-in member opens Prayers from the menu when its settings hold a single tab. */
    @Test
    public void signedInMemberOpensPrayersWithOneTab() {
        BaseMenuActivity menu = Screens.logIn("anna@example.org", "grace123");
        Item prayers = SettingsManger.getInstance().getGeneralSettings().getMenu().getItem(ItemType.PRAYERS);
        PrayersSettings settings = (PrayersSettings) prayers.getItemSetting();
        // subList is a view of the old list, so it is copied into a new list holding only the
        // first tab.
        settings.setTabs(new ArrayList<>(settings.getTabs().subList(0, 1)));
        menu.onMenuItemSelected(prayers);
        AppHost.settle(100);
        Intent next = shadowOf(menu).getNextStartedActivity();
        // A null intent is turned into a null class name so the assertion reports it instead of
        // throwing.
        assertEquals(PrayerWallActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }
}
