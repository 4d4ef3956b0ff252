/*
 * Base for screens that show one content fragment, supplied by createContentFragment, in
 * R.id.content_fragment. The first fragment goes through addToBackStack, which subclasses can
 * override, and back presses finish the activity rather than pop that last entry.
 */
package com.melvavik.midrange.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.melvavik.demo.modules.base.BaseModuleActivity;

import org.touchinglives.app.R;

public abstract class LegacyNavbarActivity extends BaseModuleActivity {

    protected abstract Fragment createContentFragment();

    protected FragmentTransaction addToBackStack(FragmentTransaction transaction) {
        return transaction.addToBackStack(null);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.legacy_navbar_activity;
    }

    @Override
    protected void initializeViews() {
        // A recreated activity keeps the content fragment restored from its saved state.
        if (getSupportFragmentManager().findFragmentById(R.id.content_fragment) != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .add(R.id.content_fragment, createContentFragment());
        // Putting the first fragment on the back stack makes the count 1, which onBackPressed
        // treats as the bottom.
        addToBackStack(transaction).commit();
    }

    @Override
    public void onBackPressed() {
        // With fewer than two entries, popping would remove the content fragment and leave the
        // container empty, so the activity finishes instead; deeper entries pop normally.
        if(getSupportFragmentManager().getBackStackEntryCount() < 2){
            finish();
        }
        else{
            super.onBackPressed();
        }
    }
}
