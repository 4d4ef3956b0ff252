/*
 * Decides whether to add its fragment by checking savedInstanceState, unlike the stats and
 * bookmarks tabs, which look in the container itself.
 */
package com.melvavik.demo.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melvavik.demo.R;
import com.melvavik.demo.player.fragments.DownloadsFragment;

/**
 * Downloads tab. It hosts a new DownloadsFragment in the maindownloads container when it is
 * first created.
 */
public class MainDownloads extends FragmentActivity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_main_downloads);
        
        FragmentManager manager = this.getSupportFragmentManager();
        Fragment fragment;
        
        // A null bundle means a fresh start. When the activity is recreated, the fragment manager
        // brings back the fragment it had, so adding another would stack a second one in the
        // container.
        if (savedInstanceState == null) {
        fragment = new DownloadsFragment();
        FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.maindownloads, fragment);
		transaction.commit();
        }
		
    }
	
	
}
