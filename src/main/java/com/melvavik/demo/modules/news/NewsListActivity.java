/*
 * Tabbed news screen built on LegacyTabsActivity. Each tab setting's type picks its fragment:
 * "news" gives NewsListFragment and "tweets" gives TweetsFragment, and NewsListFragment is also
 * the default. The navigation bar's menu button is shown and acts as back, and the tool button is
 * hidden.
 */
package com.melvavik.demo.modules.news;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.melvavik.demo.models.configuration.settings.menu.item.TabsSetting;
import com.melvavik.demo.widgets.NavigationBar;
import com.melvavik.demo.widgets.ScrollableTabs;
import com.melvavik.demo.widgets.TabButton;
import com.melvavik.midrange.activities.LegacyTabsActivity;

public class NewsListActivity extends LegacyTabsActivity implements ScrollableTabs.OnTabSelectedListener {

    @Override
    protected void initNavigationBar(NavigationBar bar) {
        super.initNavigationBar(bar);

        bar.setMenuButtonVisibility(View.VISIBLE);
        bar.setMenuButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bar.getMenuButton().showLinePosition(1);

        bar.setToolButtonVisibility(View.GONE);
    }

    @Override
    public void onTabSelected(TabButton tabButton, int position) {
        // Tab selection is only logged here.
        Log.d("NewsListActivity", "onTabSelected:" + position);
    }

    @Override
    public Fragment getContentFragmentBySettings(TabsSetting tabSettings) {
        if ("news".equals(tabSettings.getType())) {
            return new NewsListFragment();
        } else if ("tweets".equals(tabSettings.getType())) {
            return new TweetsFragment();
        }

        // Any tab type other than "news" or "tweets" yields null.
        return null;
    }

    @Override
    public Fragment getDefaultContentFragment() {
        return new NewsListFragment();
    }
}
