/*
 * Checks three menu actions as a guest against the test server: a link item that opens in the
 * in-app web view or in the browser, the call item, and the navbar share button. Menu items are
 * read from the settings singleton and passed straight to onMenuItemSelected.
 */
package com.melvavik.demo.account;

import android.app.Activity;
import android.content.Intent;

import com.melvavik.demo.R;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.Screens;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.modules.account.ShareOurApp;
import com.melvavik.demo.modules.link.LinkActivity;
import com.melvavik.demo.modules.menu.BaseMenuActivity;
import com.melvavik.demo.modules.news.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinkCallShareTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    private static BaseMenuActivity menu() {
        return (BaseMenuActivity) AppHost.tap(Screens.launch(), R.id.use_as_guest);
    }

    private static Item item(ItemType type) {
        return SettingsManger.getInstance().getGeneralSettings().getMenu().getItem(type);
    }

    @Test
    public void aLinkOpensInTheWebViewOrTheBrowserAsItsItemSays() {
        BaseMenuActivity menu = menu();
        Item link = item(ItemType.LINK);
        menu.onMenuItemSelected(link);
        Activity web = AppHost.follow(menu);
        assertTrue(AppHost.describe(web), web instanceof WebViewActivity);
        // The link item's address should arrive as the url extra of the web view screen.
        assertEquals("https://localhost:8443/login", web.getIntent().getStringExtra("url"));

        // Changes the open mode on the item held by the settings, so the same selection now goes
        // through LinkActivity.
        link.setOpen("browser");
        menu.onMenuItemSelected(link);
        // The started intent is fed into a real LinkActivity. That activity should pass the
        // address on as an ACTION_VIEW intent and finish itself.
        Activity linkScreen = Robolectric.buildActivity(LinkActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        Intent browser = shadowOf(linkScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://localhost:8443/login", browser.getDataString());
        assertTrue(linkScreen.isFinishing());
    }

    @Test
    public void callOpensTheDialerWithTheSettingsNumber() {
        BaseMenuActivity menu = menu();
        menu.onMenuItemSelected(item(ItemType.CALL));
        Intent dial = shadowOf(menu).getNextStartedActivity();
        // The call item uses ACTION_VIEW with a tel: URI, not ACTION_DIAL, and takes the number
        // from the settings.
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());
    }

    @Test
    public void theNavbarShareButtonSharesTheSettingsText() {
        Activity share = AppHost.tap(menu(), R.id.btn_tool);
        assertTrue(AppHost.describe(share), share instanceof ShareOurApp);
        String text = "Join us at Grace Fellowship with our app.";
        share.findViewById(R.id.ministryShareEmail).performClick();
        // The email button wraps an ACTION_SEND intent in a chooser, and the inner intent is read
        // from EXTRA_INTENT.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals(text, email.getStringExtra(Intent.EXTRA_TEXT));
        share.findViewById(R.id.ministryShareSMS).performClick();
        Intent sms = shadowOf(share).getNextStartedActivity();
        // SMS goes to an empty smsto: address, with the share text in the sms_body extra.
        assertEquals("smsto:", sms.getDataString());
        assertEquals(text, sms.getStringExtra("sms_body"));
    }
}
