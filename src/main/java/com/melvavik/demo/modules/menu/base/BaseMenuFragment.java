/*
 * Base fragment for every menu style: subclasses supply the layout and the menu view, and this
 * class fills and themes that view. When the view is created, it registers itself as the selection
 * listener and loads the app's menu items. It then sorts them by position and filters them by
 * resource flags and account settings, writing which item kinds are present to shared preferences.
 * Next it hands the list to the view and asks a live data source about each LIVE item. Answers
 * mark items for attention and are cached by expiry time, so repeat checks skip streams already
 * known to be live. Selections are passed on to the host activity.
 */
package com.melvavik.demo.modules.menu.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.datasource.LiveDataSource;
import com.melvavik.demo.models.LiveNow;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.configuration.settings.MenuButtonsSettings;
import com.melvavik.demo.models.configuration.settings.Settings;
import com.melvavik.demo.models.configuration.settings.menu.item.AccountSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.modules.account.ShareOurApp;
import com.melvavik.demo.modules.menu.AbstractMenuView;
import com.melvavik.demo.modules.menu.MenuItemSelectedListener;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.midrange.fragments.MenuHandler;
import com.melvavik.midrange.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public abstract class BaseMenuFragment extends Fragment implements MenuItemSelectedListener {
    /**
     * Maps a live item's id to the time, in epoch milliseconds, until which checkUrgent skips that
     * item; entries are added only for streams reported as live.
     */
    private SparseArray<Long> mLiveDurationsCache = new SparseArray<Long>();

    private int color(int[] res) {
        return Color.rgb(res[0], res[1], res[2]);
    }
    /**
     * Drops groups, ministries and devotionals items when their resource flags are off, and drops
     * the account item when the account settings show it on the navbar. While doing so it records
     * which of six item kinds are present.
     */
    private List<Item> filterMenu(List<Item> items) {
        boolean groupsEnabled = getResources().getBoolean(R.bool.groups_enabled);
        boolean ministriesEnabled = getResources().getBoolean(R.bool.ministries_enabled);
        boolean devotionalsEnabled = getResources().getBoolean(R.bool.devotionals_enabled);

        AccountSettings accountItemSettings = (AccountSettings) SettingsManger.getInstance().getGeneralSettings().getMenu()
                .getItem(ItemType.ACCOUNT).getItemSetting();

        final List<Item> filteredItems = new ArrayList<>();
        boolean giveEnabled = false;
        boolean newsEnabled = false;
        boolean tweetsEnabled = false;
        boolean mediaEnabled = false;
        boolean blogsEnabled = false;
        boolean sermonNotesEnabled = false;
        for (Item item : items) {
            if (!groupsEnabled && item.getName().equals(ItemType.GROUPS.getName())) continue;
            if (!ministriesEnabled && item.getName().equals(ItemType.MINISTRIES.getName())) continue;
            if (!devotionalsEnabled && item.getName().equals(ItemType.DEVOTIONALS.getName())) continue;
            // Presence flags are set before the account check, for every item that passed the
            // three filters above.
            if (item.getName().equals(ItemType.GIVE.getName())) giveEnabled=true;
            if (item.getName().equals(ItemType.NEWS.getName())) newsEnabled=true;
            if (item.getName().equals(ItemType.TWEETS.getName())) tweetsEnabled=true;
            if (item.getName().equals(ItemType.MEDIA.getName())) mediaEnabled=true;
            if (item.getName().equals(ItemType.BLOGS.getName())) blogsEnabled=true;
            if (item.getName().equals(ItemType.SERMON_NOTES.getName())) sermonNotesEnabled=true;

            // Account items are kept only when not shown on the navbar; either way the continue
            // keeps them from being added a second time below.
            if (item.getItemType() == ItemType.ACCOUNT) {
                if (!accountItemSettings.isShowOnNavbar()) {
                    filteredItems.add(item);
                }
                continue;
            }
            filteredItems.add(item);
        }
        // All six flags are overwritten on each call, and commit writes them synchronously before
        // returning.
        SharedPreferences menuPrefs = getActivity().getSharedPreferences("MenuPreferences",Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = menuPrefs.edit();
        edt.putBoolean("giveEnabled",giveEnabled);
        edt.putBoolean("newsEnabled",newsEnabled);
        edt.putBoolean("tweetsEnabled",tweetsEnabled);
        edt.putBoolean("mediaEnabled",mediaEnabled);
        edt.putBoolean("blogsEnabled",blogsEnabled);
        edt.putBoolean("sermonNotesEnabled",sermonNotesEnabled);
        edt.commit();
        return filteredItems;
    }

    private void injectChristmasItem(List<Item> filteredItems) {


        String uri =  "android.resource://" + getActivity().getPackageName() + "/drawable/ico_menu_merry_christmas";
        Item item = new Item(0x81, Color.WHITE, "christmas", "Drive-Thru Nativity", false, uri, null, "0", null, null, null, null, null, null) {
            @Override
            public ItemType getItemType() {
                return ItemType.MUSIC;
            }
        };
        filteredItems.add(0, item);
    }

    private void restoreUrgents() {
    }

    private void saveUrgents() {
    }



    protected void checkUrgent() {
        long now = new Date().getTime();
        for (final Item item : getMenuView().getItems()) {
            // A LIVE item is queried when it has no cache entry or its entry has expired; e.g.
            // with now at 1,000,000 and a cached value of 1,060,000, the item is skipped.
            if (ItemType.LIVE.equals(item.getItemType()) && (mLiveDurationsCache.get(item.getId()) == null || mLiveDurationsCache.get(item.getId()) <= now)) {
                Log.d("MENU", "check for now stream");
                LiveDataSource liveDataSource = new LiveDataSource();
                liveDataSource.getNow(item.getUri(), new OnSuccess() {
                    @Override
                    public void onSuccess(final Object data) {
                        // The result is passed to Utils.runOnUiThread before updateAttentionState
                        // touches the menu view.
                        Utils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateAttentionState(item, (LiveNow) data);
                            }
                        });
                    }
                }, new OnFailure() {
                    @Override
                    public void onFailure(String error) {
                        // Failures are only logged and leave the cache untouched, so the item is
                        // queried again on the next checkUrgent.
                        Log.e("CDMMENU", "error:" + error);
                    }
                });
            }
        }
    }

    protected void fillMenu(List<Item> items) {
        // Sorts the caller's list in place, in ascending order of position.
        Collections.sort(items, new Comparator<Item>() {
            @Override
            public int compare(Item o1, Item o2) {
                return o1.getPosition() - o2.getPosition();
            }
        });

        List<Item> filteredItems = filterMenu(items);
        if  ("flavorone".equals("flavortwo")) injectChristmasItem(filteredItems);
        // setItems must come before checkUrgent, which loops over getMenuView().getItems().
        getMenuView().setItems(filteredItems);

        checkUrgent();
    }

    protected abstract int getLayoutResourceId();

    protected abstract AbstractMenuView getMenuView();

    protected void initializeViews(View view) {
        // The listener is set before the items are filled, so selections reach onMenuItemSelected.
        getMenuView().setOnMenuItemSelectedListener(this);
        fillMenu(MidrangeApp.from(getActivity()).getMenu().getItems());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResourceId(), container, false);
        // initializeViews runs right after inflation, so a subclass's getMenuView must already
        // return a usable view at this point.
        initializeViews(view);
        AbstractMenuView menuView = getMenuView();

        Settings s = MidrangeApp.from(getActivity()).generalSettings().getSettings();

        MenuButtonsSettings mb = s.getMenuButtonSettings();
        // Explicit button settings take priority; otherwise a theme is built from the background
        // color and the button title color, using the font color when the title color is null.
        if (mb != null) {
            menuView.setTheme(mb);
        } else {
            int[] buttonsTextColor = s.getMenuButtonTitleColor();
            buttonsTextColor = buttonsTextColor == null ? s.getFontColor() : buttonsTextColor;
            MenuButtonsSettings mts = new MenuButtonsSettings(s.getBackgroundColor(), buttonsTextColor);
            menuView.setTheme(mts);
        }

        return view;
    }

    @Override
    public void onMenuItemSelected(Item item) {
        // Selections are passed on only when the host activity implements MenuHandler; otherwise
        // they are ignored.
        if (getActivity() != null && getActivity() instanceof MenuHandler) {
            ((MenuHandler) getActivity()).onMenuItemActivated(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void onShare() {
        // Opens the share screen as a separate activity.
        Intent share = new Intent(getActivity(), ShareOurApp.class);
        startActivity(share);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    protected void updateAttentionState(Item item, LiveNow now) {
        // The live answer can arrive after the fragment is detached; in that case nothing changes.
        if (!isAdded()) return;
        if (now.live) {
            // The duration is multiplied by 1000, so a duration of 600 sets the expiry 600,000 ms
            // from now.
            mLiveDurationsCache.put(item.getId(), new Date().getTime() + now.duration * 1000);
        }

        // Attention is shown only for items that are live and animated; a not-live answer clears
        // it but leaves any existing cache entry as it is.
        item.setAttention(now.live && item.isAnimated());
        getMenuView().updateButtonsAttentions();
    }
}
