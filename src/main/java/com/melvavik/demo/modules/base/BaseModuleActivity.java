/*
 * Provides the shared startup for module screens: a final onCreate resolves the optional menu item
 * from the intent's index extra and lets subclasses configure before the layout is set. It then
 * applies the background and navigation bar before handing off to initializeViews and
 * onViewsInitialized. The bar's title comes from the menu item when one was passed, otherwise from
 * getActivityTitle, and its tool button opens the share screen. While the activity is resumed, a
 * local broadcast receiver and the activity's own intent both feed push payloads that carry a
 * "type" extra into NotificationDeterminatior. The extra is removed after display, so the same
 * intent is not shown again on a later resume.
 */
package com.melvavik.demo.modules.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.gcm.NotificationDeterminatior;
import com.melvavik.demo.models.configuration.settings.Settings;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.modules.account.ShareOurApp;
import com.melvavik.demo.widgets.NavigationBar;

public abstract class BaseModuleActivity extends FragmentActivity {


    private Settings mSettings;

    private Item mMenuItem = null;

    private NavigationBar mNavigationBar;

    private Bundle mSavedInstanceState = null;

    /**
     * Intent extra holding an index into the configured menu's item list; when it is present, the
     * screen becomes a menu-item screen.
     */
    public static final String ARG_MENU_POS = "menuPos";



    public MidrangeApp app() {
        return (MidrangeApp) getApplication();
    }

    protected void configure(Bundle savedInstanceState) {

    }

    public abstract int getActivityLayout();
    protected abstract void initializeViews();


    /**
     * Reached through getWindowTitle only for screens opened without ARG_MENU_POS, so those
     * screens must override it when the navigation bar is shown.
     */
    public String getActivityTitle() {
        throw new RuntimeException(String.format("activity %s must override getActivityTitle() method", getClass().getCanonicalName()));
    }

    public boolean isFromMenuItem() {
        return mMenuItem != null;
    }

    protected int getBackgroundColor() {
        return rgbToColor(getSettings().getBackgroundColor());
    }

    private String getWindowTitle() {
        return isFromMenuItem() ? getMenuItem().getTitle() : getActivityTitle();
    }

    public Item getMenuItem() {
        return mMenuItem;
    }

    public NavigationBar getNavigationBar() {
        return mNavigationBar;
    }

    public Bundle getSavedInstanceState() {
        return mSavedInstanceState;
    }

    public Settings getSettings() {
        return app().generalSettings().getSettings();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;

        mSettings = app().generalSettings().getSettings();

        if (getIntent().hasExtra(ARG_MENU_POS)) {
            // The index is used as-is against the menu list; for example, menuPos 2 selects the
            // third item.
            int pos = getIntent().getExtras().getInt(ARG_MENU_POS);
            mMenuItem = app().generalSettings().getMenu().getItems().get(pos);
        }

        configure(savedInstanceState);

        setContentView(getActivityLayout());

        initGlobalSettings();

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        initializeViews();
        onViewsInitialized();
    }

    protected void onViewsInitialized() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so broadcasts are handled only while the screen
        // is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, new IntentFilter("com.melvavik.NOTIFICATION"));
        // A null intent re-checks the activity's intent, so a notification payload delivered at
        // launch or through onNewIntent is shown on the next resume.
        openGCMScreen(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A tap on a push while this activity is on top: onResume reads it through getIntent().
        setIntent(intent);
    }

    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            openGCMScreen(intent);

        }
    };

    public void openGCMScreen(Intent intent) {
        if (intent == null) {
            intent = getIntent();
        }
        if (intent.hasExtra("type")) {
            NotificationDeterminatior.determinateTypeAndShowMessage(this, NotificationDeterminatior.parseIntent(this, intent));
            // Dropping the extra stops the same intent, which onResume reads again, from showing
            // the message a second time.
            intent.removeExtra("type");
        }
    }

    protected void initNavigationBar(NavigationBar navigationBar) {
        int[] mh = getSettings().getHeaderColor();
        int[] ml = getSettings().getLinesColor();
        if (navigationBar == null) {
            throw new RuntimeException(String.format("Activity %s layout does not contains NavigationBar [@id/navigation_bar]",
                    getClass().getCanonicalName()));
        }

        navigationBar.setToolButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShare();

            }
        });
        navigationBar.setToolButtonImage(R.drawable.ico_share);
        navigationBar.setTitle(getWindowTitle());
        navigationBar.setToolButtonVisibility(View.VISIBLE);
        navigationBar.setToolButtonTitleSize(getResources().getDimension(R.dimen.nav_bar_icon_text_size));
        navigationBar.setToolButtonLineColor(Color.rgb(ml[0], ml[1], ml[2]));
        navigationBar.setToolButtonLinePosition(2);

        // build flavor check
        if(!"sampleapp".equals("otherapp"))
            navigationBar.setColor(Color.rgb(mh[0], mh[1], mh[2]));

        navigationBar.setBackButtonTitleSize(getResources().getDimension(R.dimen.nav_bar_icon_text_size));
    }

    private void initGlobalSettings() {
        Settings settings = getSettings();

        // The string resource acts as a switch: exactly "false" paints the content root with the
        // settings colour, and any other value uses the bg drawable.
        if(getString(R.string.isResourceBgInTheItems).equals("false")) {
            findViewById(android.R.id.content).setBackgroundColor(getBackgroundColor());
        }
        else {
            findViewById(android.R.id.content).setBackgroundResource(R.drawable.bg);
        }


        // The layout is expected to contain @id/navigation_bar; initNavigationBar rejects a
        // missing one with a descriptive exception.
        mNavigationBar = (NavigationBar) findViewById(R.id.navigation_bar);

        if (settings.isNavbarEnabled()) {
            initNavigationBar(mNavigationBar);
        } else {
            mNavigationBar.setVisibility(View.GONE);
        }
    }

    /**
     * Expects at least three components in red, green, blue order, each 0-255; for example, {255,
     * 128, 0} gives the opaque colour 0xFFFF8000.
     */
    public static int rgbToColor(int[] rgb) {
        return Color.rgb(rgb[0], rgb[1], rgb[2]);
    }

    /**
     * Case-insensitive: "1" and "TRUE" give true, while anything else, such as "yes" or "0", gives
     * false. The argument must not be null.
     */
    protected static boolean isTrue(String value) {
        value = value.toLowerCase();
        return "1".equals(value) || "true".equals(value);
    }

    public void onShare() {
        startActivity(new Intent(this, ShareOurApp.class));
    }
}
