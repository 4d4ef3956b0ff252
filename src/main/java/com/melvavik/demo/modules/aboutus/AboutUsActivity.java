/*
 * Shows the about-us screen inside the legacy navigation-bar activity. It supplies an
 * AboutUsFragment as its content and leaves navigation bar setup to the superclass.
 */
package com.melvavik.demo.modules.aboutus;

import android.support.v4.app.Fragment;

import com.melvavik.demo.widgets.NavigationBar;
import com.melvavik.midrange.activities.LegacyNavbarActivity;

public class AboutUsActivity extends LegacyNavbarActivity {
    @Override
    protected Fragment createContentFragment() {
        return new AboutUsFragment();
    }

    @Override
    protected void initNavigationBar(NavigationBar navigationBar) {
        super.initNavigationBar(navigationBar);
    }
}
