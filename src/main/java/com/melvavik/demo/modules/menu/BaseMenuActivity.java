/*
 * Abstract activity that fills a menu view from app configuration and opens the screen behind a
 * tapped item. initializeViews finds the view, applies the theme, sorts and filters the configured
 * items, registers itself as the selection listener, wires the account button and may launch a
 * stored start item. A selection reaches openMenuItem, which routes by item name to a bundled
 * audio album, a login gate, a link, the dialer, a devotionals fetch or the item type's own
 * activity. A login started from the gate returns through onActivityResult, which reopens the
 * stored pending item. A welcome banner is offered once per id, and pause and resume are forwarded
 * to the optional compact player.
 */
package com.melvavik.demo.modules.menu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.datasource.DevotionalsDataSource;
import com.melvavik.demo.models.PaginatedResult;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.configuration.settings.MenuButtonsSettings;
import com.melvavik.demo.models.configuration.settings.WelcomeBanner;
import com.melvavik.demo.models.configuration.settings.menu.item.AccountSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.CallSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.models.configuration.settings.menu.item.ItemSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.PrayersSettings;
import com.melvavik.demo.models.devotionals.Devotional;
import com.melvavik.demo.modules.account.AccountActivity;
import com.melvavik.demo.modules.account.ShareOurApp;
import com.melvavik.demo.modules.base.BaseModuleActivity;
import com.melvavik.demo.modules.devotionals.CardActivity;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.player.MainActivity;
import com.melvavik.demo.player.VideoActivity;
import com.melvavik.demo.player.records.AlbumRecord;
import com.melvavik.demo.player.records.TrackRecord;
import com.melvavik.demo.utils.AuthUtils;
import com.melvavik.demo.utils.dialogs.AuthRequiredDialog;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.NavigationBar;
import com.melvavik.demo.widgets.WelcomeBannerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Base menu, basically used as common class
 * for all menu activities. Custom layouts could
 * be applied via custom view
 */
public abstract class BaseMenuActivity extends BaseModuleActivity implements MenuItemSelectedListener{

    /**
     * Tag for this class's log output.
     */
    private static final String TAG = "BaseMenuActivity";

    /**
     * Set in initializeViews; fillMenu and every later call on the view depend on that having run
     * first.
     */
    private AbstractMenuView mMenuView;

    /**
     * Null when isCompactPlayerEnabled returns false, so the lifecycle methods check it before
     * forwarding.
     */
    private CompactPlayer mCompactPlayer;

    /**
     * Item waiting for login; openMenuItem sets it before showing the general login dialog, and
     * onActivityResult reopens it after a successful login. It is not cleared afterwards.
     */
    private Item mPendingItem;

    //========================================================================
    // methods
    //========================================================================

    private TrackRecord buildTrackRecord(int index, String title, String filename) {
        // Builds a track whose audio is a bundled asset file and whose artwork is a drawable
        // resource, tagged as music.
        TrackRecord r = new TrackRecord(index, title, null, null, "Drive-Thru Nativity", "android.resource://" + getPackageName() + "/drawable/christmas_album", "file:///android_asset/mp3/" + filename, -1, "", "", -1, "", "", -1, -1, TrackRecord.MUSIC);
        // Track numbers count from 1, so index 0 becomes track 1.
        r.track_num = index + 1;
        return r;
    }
    /**
     * Returns a new list in the input order, leaving out groups, ministries and devotionals when
     * their resource flags are off, and the account item when the account is shown on the
     * navigation bar.
     */
    private List<Item> filterMenu(List<Item> _arr) {
        boolean groupsEnabled = getResources().getBoolean(R.bool.groups_enabled);
        boolean ministriesEnabled = getResources().getBoolean(R.bool.ministries_enabled);
        boolean devotionalsEnabled = getResources().getBoolean(R.bool.devotionals_enabled);
        AccountSettings as = (AccountSettings) SettingsManger.getInstance().getGeneralSettings().getMenu().getItem(ItemType.ACCOUNT).getItemSetting();
        List<Item> arr = new ArrayList<Item>();
        boolean giveEnabled = false;
        boolean newsEnabled = false;
        boolean tweetsEnabled = false;
        boolean mediaEnabled = false;
        boolean blogsEnabled = false;
        boolean sermonNotesEnabled = false;

        for (Item item : _arr) {
            // The three skips come before the presence checks, but the six types checked below are
            // never skipped, so their flags record presence in the configured list.
            if (!groupsEnabled && item.getName().equals(ItemType.GROUPS.getName())) continue;
            if (!ministriesEnabled && item.getName().equals(ItemType.MINISTRIES.getName())) continue;
            if (!devotionalsEnabled && item.getName().equals(ItemType.DEVOTIONALS.getName())) continue;
            if (item.getName().equals(ItemType.GIVE.getName())) giveEnabled = true;
            if (item.getName().equals(ItemType.NEWS.getName())) newsEnabled = true;
            if (item.getName().equals(ItemType.TWEETS.getName())) tweetsEnabled = true;
            if (item.getName().equals(ItemType.MEDIA.getName())) mediaEnabled = true;
            if (item.getName().equals(ItemType.BLOGS.getName())) blogsEnabled = true;
            if (item.getName().equals(ItemType.SERMON_NOTES.getName())) sermonNotesEnabled = true;
            // Account goes either in the grid or on the navigation bar button set up in
            // initializeViews, never both, since both read the same setting.
            if (item.getItemType() == ItemType.ACCOUNT){
                if (!as.isShowOnNavbar()) {
                    arr.add(item);
                }
            } else {
                arr.add(item);
            }
        }
        // Presence flags are stored under fixed keys in the private "MenuPreferences" file so they
        // can be read later without the menu list.
        SharedPreferences prefs = getSharedPreferences("MenuPreferences", MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("giveEnabled", giveEnabled);
        ed.putBoolean("newsEnabled", newsEnabled);
        ed.putBoolean("tweetsEnabled", tweetsEnabled);
        ed.putBoolean("mediaEnabled", mediaEnabled);
        ed.putBoolean("blogsEnabled", blogsEnabled);
        ed.putBoolean("sermonNotesEnabled", sermonNotesEnabled);
        // commit writes synchronously, so the flags are on disk before the filtered list is
        // returned.
        ed.commit();
        return arr;
    }

    private void injectChristmasItem(List<Item> arr) {
        String iconUrl = "android.resource://" + getPackageName() + "/drawable/ico_menu_merry_christmas";
        // Anonymous subclass reports the MUSIC type so type-based checks such as the login gate
        // treat it as a music item; openMenuItem recognises it by the name "christmas".
        Item item = new Item(129, -1, "christmas", "Drive-Thru Nativity", false, iconUrl, null, "0", null, null, null, null, null, null) {
            @Override
            public ItemType getItemType() {
                return ItemType.MUSIC;
            }
        };
        // Inserted at the front after sorting, so it appears first whatever its position value.
        arr.add(0, item);
    }

    private void saveBannerShown(int id) {
        // Keeps only the latest banner id; isBannerShown treats every id up to it as already seen.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("BANNER_ID", id).apply();
    }

    private void touchUrl(String url) {

    }

    /**
     * Looks up the stored start item id, defaulting to the menu's own id, and starts the activity
     * of the first item type whose name matches that item and has an activity class.
     */
    protected void autostart() {
        SharedPreferences prefs = getSharedPreferences("StartPrefs", MODE_PRIVATE);
        int pos = prefs.getInt("start", ItemType.MENU.getId());
        for (Item item : app().getMenu().getItems()) {
            if (item.getId() == pos) {
                for (ItemType type : ItemType.values()) {
                    if (item.getName().equals(type.getName()) && type.getActivityClass() != null) {
                        Intent intent = new Intent(this, type.getActivityClass());
                        intent.putExtra("menuPos", item.positionInArray);
                        startActivity(intent);
                        // Leaves only the type loop; the outer loop keeps going, so every item
                        // carrying the stored id starts its own activity.
                        break;
                    }
                }
            }
        }
    }

    protected void fillMenu(List<Item> items) {
        // Sorts the given list in place by ascending position, so the caller's list is reordered
        // too.
        Collections.sort(items, new Comparator<Item>() {
            @Override
            public int compare(Item o1, Item o2) {
                return o1.getPosition() - o2.getPosition();
            }
        });
        // Rebinds to the filtered copy; the sorted order carries over because filterMenu keeps
        // input order.
        items = filterMenu(items);
        if ("brightpath".equals("hillside")) {
            injectChristmasItem(items);
        }
        mMenuView.setItems(items);
    }

    @Override
    public String getActivityTitle() {
        // Title appears only when the navigation bar is enabled and the main menu's bar is not
        // hidden; otherwise it is empty.
        return getSettings().isNavbarEnabled() && !isTrue(getSettings().getMainMenuNavbarHidden()) ? getSettings().getMainMenuNavbarText() : "";
    }

    protected AbstractMenuView getMenuView() {
        return mMenuView;
    }

    @Override
    protected void initNavigationBar(NavigationBar navigationBar) {
        super.initNavigationBar(navigationBar);
        if (isTrue(getSettings().getMainMenuNavbarHidden())) {
            // A hidden bar is made fully transparent with no title rather than removed, so it
            // still takes its place in the layout.
            navigationBar.setColor(Color.argb(0, 0, 0, 0));
            navigationBar.setTitle("");
        }
    }

    public void initializeBanner(){
        final WelcomeBanner banner = MidrangeApp.from(this).generalSettings().getWelcomeBanner();
        // A banner shows only when its id is above the stored one. Example: stored 3, banner 3 is
        // skipped, banner 4 is shown.
        if(banner != null && !isBannerShown(banner.getId())){
            WelcomeBannerView view = new WelcomeBannerView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixel values: 12 left and right, 8 top and bottom.
            params.setMargins(12, 8, 12, 8);
            view.setLayoutParams(params);

            // Clicking plays the banner and closing dismisses it; both record its id, so the
            // banner keeps coming back until the user does one of them.
            view.configure(banner.getTitle(), banner.getUrl(), new WelcomeBannerView.BannerActionListener() {
                @Override
                public void onClicked() {
                    showBanner(banner);
                }

                @Override
                public void onClosed() {
                    saveBannerShown(banner.getId());
                }
            }, (ViewGroup) findViewById(android.R.id.content));
        }
    }

    @Override
    protected void initializeViews() {

        if (isCompactPlayerEnabled()) {
            // Attached to the activity's content root, which is also where the banner is added.
            mCompactPlayer = new CompactPlayer(this, android.R.id.content);
        }

        mMenuView = (AbstractMenuView) findViewById(R.id.menuView);
        // Enables automatic text fitting with a ratio of 0.15.
        mMenuView.setAutoTextSize(true, 0.15f);

        int[] titleColor = SettingsManger.getInstance().getGeneralSettings().getSettings().getMenuButtonTitleColor();
        int[] buttonBackgroundColor = app().generalSettings().getSettings().getMenuButtonBackgroundColor();
        mMenuView.setItemSpacing(10);

        MenuButtonsSettings themeSettings = MidrangeApp.from(this).generalSettings().getSettings().getMenuButtonSettings();
        // Theme comes from the configured menu button settings, or else is built from the
        // configured button background and title colours.
        if(themeSettings != null)
            mMenuView.setTheme(themeSettings);
        else{
            // Forced default values
            themeSettings = new MenuButtonsSettings(buttonBackgroundColor, titleColor);
            mMenuView.setTheme(themeSettings);
        }

        // The menu is filled before the listener is registered.
        fillMenu(app().getMenu().getItems());
        mMenuView.setOnMenuItemSelectedListener(this);

        AccountSettings as = (AccountSettings) SettingsManger.getInstance().getGeneralSettings().getMenu().getItem(ItemType.ACCOUNT).getItemSetting();



        View btnSettings = findViewById(R.id.btn_settings);
        // Same account flag that filterMenu uses, so the button appears exactly when the account
        // item has been left out of the grid.
        if (as.isShowOnNavbar()) {
            btnSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent accountIntent = new Intent(BaseMenuActivity.this, AccountActivity.class);
                    startActivity(accountIntent);
                }
            });

        } else {
            btnSettings.setVisibility(View.GONE);
        }

        // autostart runs only when this returns true.
        if(app().autostartCheckOnce()) {
            autostart();
        }
    }

    public boolean isBannerShown(int id){
        // With no stored id the default is 0, so any banner with id 0 or below already counts as
        // seen.
        int block = PreferenceManager.getDefaultSharedPreferences(this).getInt("BANNER_ID", 0);

        return block >= id;
    }

    protected boolean isCompactPlayerEnabled() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login request code with RESULT_OK reopens the pending item; every other result,
        // including other request codes, ends in the cancel hook.
        if (requestCode == AuthRequiredDialog.LOGIN_REQ_CODE) {
            Log.e(TAG, "return from login");
            if (resultCode == Activity.RESULT_OK) {
                openMenuItem(mPendingItem);
                return;
            }
        }
        onItemSelectonCancelled();
    }

    //========================================================================
    // implementers
    //========================================================================

    public void onItemSelectonCancelled() {

    }

    /**
     * The view's selection callback goes straight to openMenuItem.
     */
    @Override
    public void onMenuItemSelected(Item item) {
        openMenuItem(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded only when a compact player was created.
        if (mCompactPlayer != null) {
            mCompactPlayer.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCompactPlayer != null) {
            mCompactPlayer.onResume();
        }
    }

    @Override
    public void onShare() {
        Intent i = new Intent(this, ShareOurApp.class);
        startActivity(i);
    }

    @Override
    protected void onViewsInitialized() {
        super.onViewsInitialized();
        // Banner setup runs once views exist, because it attaches to the content root.
        initializeBanner();
    }

    /**
     * Open a new Activity for the specified menu item
     * assuming that item contain a valid type
     *
     * @param item to open
     */
    public void openMenuItem(Item item) {
        // A null item does nothing, which covers onActivityResult when no pending item was stored.
        if (item != null) {
            // The "christmas" item opens the player with a fixed album of twelve bundled tracks
            // instead of going through its type's activity.
            if ("christmas".equals(item.getName())) {
                Intent i = new Intent(this, MainActivity.class);
                AlbumRecord album = new AlbumRecord(-1, "Drive-Thru Nativity", "Hillside", "android.resource://" + getPackageName() + "/drawable/christmas_album",
                        null);
                album.tracks = new ArrayList<TrackRecord>();
                album.tracks.add(buildTrackRecord(0, "Welcome & Instructions", "01 Welcome to Hillside.mp3"));
                album.tracks.add(buildTrackRecord(1, "Christmas Today", "02 Christmas Today.mp3"));
                album.tracks.add(buildTrackRecord(2, "Prophecy", "03 The Prophecy.mp3"));
                album.tracks.add(buildTrackRecord(3, "Angel & Mary", "04 Angel and Mary.mp3"));
                album.tracks.add(buildTrackRecord(4, "Caesar Augustus", "05 Ceasar.mp3"));
                album.tracks.add(buildTrackRecord(5, "Journey to Bethlehem", "06 Journey to Bethlehem.mp3"));
                album.tracks.add(buildTrackRecord(6, "Town of Bethlehem", "07 Town of Bethlehem.mp3"));
                album.tracks.add(buildTrackRecord(7, "Shepherds", "08 Shepherds.mp3"));
                album.tracks.add(buildTrackRecord(8, "Heavenly Host", "09 Heavenly Host.mp3"));
                album.tracks.add(buildTrackRecord(9, "Stable", "10 Stable.mp3"));
                album.tracks.add(buildTrackRecord(10, "Wise Men", "11 Wise Men.mp3"));
                album.tracks.add(buildTrackRecord(11, "Thank You", "12 Thank You, Pastor Smith.mp3"));
                i.putExtra("title", "Drive-Thru Nativity");
                i.putExtra("album", album);
                // Marks the launch as coming from music for the player activity.
                i.putExtra("from_music", true);
                startActivity(i);
            } else if (item.getItemType().isAuthRequired() && !AuthUtils.isLoggedIn()) {
                // Give uses its own login dialog, and cancelling it calls the cancel hook; it
                // stores no pending item.
                if (item.getName().equals(ItemType.GIVE.getName())) {
                    com.melvavik.demo.modules.give.AuthRequiredDialog d = new com.melvavik.demo.modules.give.AuthRequiredDialog(this);
                    d.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            onItemSelectonCancelled();
                        }
                    });
                    d.show();
                } else {
                    // Stored before the dialog shows so onActivityResult can reopen it after
                    // login.
                    mPendingItem = item;
                    new com.melvavik.demo.utils.dialogs.AuthRequiredDialog(this).show();
                }
            } else if (item.getName().equals(ItemType.PRAYERS.getName()) && ((PrayersSettings) item.getItemSetting()).getTabs().size() == 1 && !AuthUtils.isLoggedIn()) {
                new com.melvavik.demo.utils.dialogs.AuthRequiredDialog(this).show();
            }
            else if(item.getName().equals(ItemType.LINK.getName())){
                // Link items pass their open mode, link and title to the activity of their type.
                Intent i = new Intent(this, item.getItemType().getActivityClass());
                i.putExtra("open", item.getOpen());
                i.putExtra("link", item.getLink());
                i.putExtra("title", item.getTitle());
                startActivity(i);
            }
            else if (item.getName().equals(ItemType.CALL.getName())) {
                // Settings are initialised before the phone number is read from them.
                item.initSettings();
                ItemSettings ins = item.getItemSetting();
                // ACTION_VIEW on a tel: URI opens the dialer with the number filled in rather than
                // calling directly.
                Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + ((CallSettings) ins).getPhone()));
                callIntent.putExtra("menuPos", item.positionInArray);
                startActivity(callIntent);
            } else if (item.getName().equals(ItemType.DEVOTIONALS.getName())) {
                // Fetches page 0 of devotionals before choosing the screen: one devotional in
                // total opens its card directly, any other count opens the list.
                new DevotionalsDataSource().getDevotionals(0, new OnSuccess() {
                    @Override
                    public void onSuccess(Object o) {
                        PaginatedResult result = (PaginatedResult) o;
                        if (result.getTotalResults() == 1) {
                            // The first result is taken.
                            Devotional d = (Devotional) result.getResults().get(0);

                            Intent card = new Intent(BaseMenuActivity.this, CardActivity.class);
                            card.putExtra("id", d.getId());
                            card.putExtra("thumb", d.getThumbnail());
                            card.putExtra("body", d.getDescription());
                            card.putExtra("title", d.getTitle());
                            card.putExtra("menuPos", item.positionInArray);
                            startActivity(card);

                            // Custom enter and leave animations apply to the card screen only.
                            overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
                            return;
                        }
                        // Reached for any total other than 1, including zero results.
                        final Intent i = new Intent(BaseMenuActivity.this, item.getItemType().getActivityClass());
                        i.putExtra("menuPos", item.positionInArray);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(i);
                            }
                        });
                    }
                }, new OnFailure() {
                    @Override
                    public void onFailure(String error) {

                        // A failed fetch only shows the error text in a dialog; nothing is opened.
                        new CustomAlertDialog(BaseMenuActivity.this, "Error", error).show();
                    }
                });
            } else {
                // Any other item opens the activity of its type, with its array position as
                // "menuPos".
                Intent i = new Intent(this, item.getItemType().getActivityClass());
                i.putExtra("menuPos", item.positionInArray);
                startActivity(i);
            }
        }
    }
    protected void showBanner(WelcomeBanner banner){
        // The id is recorded before playback starts, so the banner counts as seen even if the
        // video is closed at once.
        saveBannerShown(banner.getId());
        startActivity(VideoActivity.intent(this, -1, -1, banner.getUrl(), 0));
    }

}
