package com.melvavik.demo.core;

import android.os.Bundle;

import com.melvavik.demo.R;

public abstract class NavigationBarActivity extends BaseActivity {

    protected abstract BaseFragment createContentFragment();

    /**
     * Final so that subclasses supply content only through createContentFragment, which every
     * fresh onCreate places into R.id.content; a restored one keeps the restored fragment.
     */
    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.navigation_bar_activity);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, createContentFragment()).commit();
        }
    }
}
