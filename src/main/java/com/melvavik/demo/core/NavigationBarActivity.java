package com.melvavik.demo.core;

import android.os.Bundle;

import com.melvavik.demo.R;

public abstract class NavigationBarActivity extends BaseActivity {

    protected abstract BaseFragment createContentFragment();

    /**
     * Final so that subclasses supply content only through createContentFragment, which every
     * onCreate places into R.id.content.
     */
    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.navigation_bar_activity);

        getSupportFragmentManager().beginTransaction().add(R.id.content, createContentFragment()).commit();
    }
}
