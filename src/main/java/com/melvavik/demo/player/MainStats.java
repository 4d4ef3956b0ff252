/*
 * Statistics tab activity. It checks its container directly instead of savedInstanceState, so a
 * StatsFragment that already sits there, restored or not, is kept and no second one is added.
 */
package com.melvavik.demo.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melvavik.demo.R;
import com.melvavik.demo.player.fragments.StatsFragment;

/**
 * Statistics tab. It hosts a StatsFragment in the mainstats container, added when none is restored there.
 */
public class MainStats extends FragmentActivity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_main_stats);
        
        
        FragmentManager manager = this.getSupportFragmentManager();
        Fragment fragment;
        
        if (manager.findFragmentById(R.id.mainstats) == null) {
        fragment = new StatsFragment();
        FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.mainstats, fragment);
		transaction.commit();
        }
		
    }
	
	
}
