/*
 * Bookmarks tab activity. It shows a BookmarksFragment in its mainbookmarks container and exposes
 * its most recently created instance through a static accessor.
 */
package com.melvavik.demo.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melvavik.demo.R;
import com.melvavik.demo.player.fragments.BookmarksFragment;

public class MainBookmarks extends FragmentActivity {

	/**
	 * Set in every onCreate and never cleared, so takeContext returns the latest instance, or null
	 * before any has been created.
	 */
	private static FragmentActivity context;
	
	public static FragmentActivity takeContext() {
		return context;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        context = this;
        
        setContentView(R.layout.player_main_bookmarks);
        
        FragmentManager manager = this.getSupportFragmentManager();
        Fragment fragment;
        
        // A fresh bookmarks fragment is created only when none has been restored.
        fragment = manager.findFragmentById(R.id.mainbookmarks);
        if (fragment == null) {
        fragment = new BookmarksFragment();
        FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.mainbookmarks, fragment);
		transaction.commit();
        }
        
    }
}
