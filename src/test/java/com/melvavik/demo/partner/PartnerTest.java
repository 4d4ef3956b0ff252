/*
 * Drives the partner menu item through three sign-in states, using the local test server. A member
 * already marked as partner lands straight on the thanks screen. A member who is not yet a partner
 * sees the partner-with-us screen, whose OK button opens a web view on a token sign-in link. A
 * guest's OK tap opens the plain partner sign-in page and closes the partner screen. Each case
 * reads its result from the activity opened and from AuthUtils.
 */
package com.melvavik.demo.partner;

import android.app.Activity;

import com.melvavik.demo.R;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.Screens;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.members.Members;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.menu.BaseMenuActivity;
import com.melvavik.demo.modules.news.WebViewActivity;
import com.melvavik.demo.modules.partner.PartnerThanksActivity;
import com.melvavik.demo.modules.partner.PartnerWithUsActivity;
import com.melvavik.demo.utils.AuthUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PartnerTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the whole class; every case logs in or fetches pages through this
        // server.
        TestServer.start();
    }

    @Test
    public void aKnownPartnerIsThankedAtOnce() {
        // Logging in and opening the partner item happen in one step, so for this account the
        // first screen reached must already be the thanks screen.
        Activity screen = Members.open(Screens.logIn("anna@example.org", "grace123"), ItemType.PARTNER);
        // AppHost.describe gives the failure message, so a wrong screen is named when the check
        // fails.
        assertTrue(AppHost.describe(screen), screen instanceof PartnerThanksActivity);
        assertEquals("7001", AuthUtils.getUserId());
        assertTrue(AuthUtils.isPartner());
    }

    @Test
    public void aMemberWhoIsNoPartnerYetSignsInToThePartnerPortal() throws Exception {
        Activity partner = Members.open(Screens.logIn("ben@example.org", "hope456"), ItemType.PARTNER);
        // The user id is filled in only after login completes, so the test waits for it to be
        // non-empty. The extra settle lets any follow-up navigation run before isFinishing is
        // checked.
        Screens.until(() -> !AuthUtils.getUserId().isEmpty());
        AppHost.settle(500);
        assertTrue(AppHost.describe(partner), partner instanceof PartnerWithUsActivity && !partner.isFinishing());
        assertFalse(AuthUtils.isPartner());
        Activity portal = Screens.tapToNext(partner, R.id.btn_ok);
        assertTrue(AppHost.describe(portal), portal instanceof WebViewActivity);
        String url = portal.getIntent().getStringExtra("url");
        // Only the prefix is fixed, because the rest of the link carries a token. The page fetch
        // below shows whether the token is accepted.
        assertTrue(url, url.startsWith("https://sso.partner-portal.example/login/token/"));
        // Fetches the portal page over the network. It must name this member's account, which ties
        // the token to the login above.
        try (InputStream page = new URL(url).openStream()) {
            String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("Signed in as ben@example.org"));
        }
    }

    @Test
    public void aGuestIsSentToThePartnerSignInPage() {
        // Tapping use_as_guest on the launch screen gives the menu with no login, and the partner
        // item is opened from that menu.
        Activity partner = Members.open((BaseMenuActivity) AppHost.tap(Screens.launch(), R.id.use_as_guest), ItemType.PARTNER);
        Activity signIn = AppHost.tap(partner, R.id.btn_ok);
        assertTrue(AppHost.describe(signIn), signIn instanceof WebViewActivity);
        assertEquals("https://sso.partner.example/login", signIn.getIntent().getStringExtra("url"));
        // The guest's partner screen finishes itself after handing off to the sign-in page, while
        // the member's screen above stays open.
        assertTrue(partner.isFinishing());
    }
}
