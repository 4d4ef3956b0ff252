/*
 * Robolectric tests of the app's first screens. A launch through LauncherActivity leads to
 * LoginRequiredActivity, with a device token set and push setup logged. Choosing the guest button
 * opens CircleGridMenuActivity. The second test relies on the guest choice made in its own first
 * launch being remembered by the next launch. TestServer is started before any test, and AppHost
 * starts activities, taps views and turns screens into text.
 */
package com.melvavik.demo.host;

import android.app.Activity;

import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.modules.auth.LoginRequiredActivity;
import com.melvavik.demo.modules.menu.circle_greed_menu.CircleGridMenuActivity;
import com.melvavik.midrange.activities.LauncherActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        // Only the first start in the JVM launches the server; later calls return once the port
        // answers.
        TestServer.start();
    }

    @Test
    public void firstLaunchOpensTheGateAndTheGuestReachesTheMenu() {
        Activity gate = AppHost.start(LauncherActivity.class, null);
        assertTrue(AppHost.describe(gate), gate instanceof LoginRequiredActivity);
        assertNotNull(MidrangeApp.getInstance().getDeviceToken());
        // This checks the log lines Robolectric captured under the tag "push" for that text.
        assertTrue(ShadowLog.getLogsForTag("push").stream().anyMatch(l -> l.msg.contains("initialization succes")));
        String menu = AppHost.describe(AppHost.tap(gate, R.id.use_as_guest));
        // describe puts the activity's class name first, then the item titles indented one per
        // line, so this requires the first four items in that order.
        assertTrue(menu, menu.startsWith("CircleGridMenuActivity") && menu.contains("News\n  Events\n  Sermons\n  Prayer Wall"));
    }

    @Test
    public void secondLaunchOfAGuestOpensTheMenu() {
        // This first launch and guest tap is what makes the second launch skip the gate.
        AppHost.tap(AppHost.start(LauncherActivity.class, null), R.id.use_as_guest);
        Activity second = AppHost.start(LauncherActivity.class, null);
        assertTrue(AppHost.describe(second), second instanceof CircleGridMenuActivity);
    }
}
