/*
 * Playlist tab activity that picks its content from the intent. A fling shows MainActivity's
 * shared player fragment with resume set. A track extra shows a TrackFragment, an album extra
 * shows an AlbumFragment with the playAll flag, and otherwise an AlbumFragment with no arguments
 * is shown. addPlayer, called from MainActivity.switchTab, later swaps the shared player fragment
 * in on the back stack.
 */
package com.melvavik.demo.player;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melvavik.demo.R;
import com.melvavik.demo.player.fragments.AlbumFragment;
import com.melvavik.demo.player.fragments.TrackFragment;

public class MainPlaylist extends FragmentActivity {
	
	static FragmentActivity context;
	
	public static FragmentActivity takeContext() {
		return context;
	}
	
	public void addPlayer() {
		FragmentManager manager = this.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Replacing on the back stack lets back return to the previous list.
        // commitAllowingStateLoss lets this run even after state was saved.
        // executePendingTransactions applies the change right away, so isAdded is already true
        // when the method returns.
        transaction.replace(R.id.mainplaylist, MainActivity.getInstance().getPlayer());
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
        manager.executePendingTransactions();
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
    }

	String title;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_main_playlist);
        
        context = this;
        title = getIntent().getStringExtra("title");
        
        Fragment fragment;
        FragmentManager manager = this.getSupportFragmentManager();
        
        if (getIntent().getIntExtra("fling", 0) == 1) {
        	fragment = MainActivity.getInstance().getPlayer();
        	Bundle bundle = new Bundle();
        	bundle.putBoolean("resume", true);
        	bundle.putString("title", title);
        	
        	try {
        		fragment.setArguments(bundle);
        	} catch (IllegalStateException e) {
        		// Fragment already active: hand the arguments over directly
        		((MainActivity)this.getParent()).notifyPlayerFragment(bundle);
        		
        	}
        } else if (getIntent().hasExtra("track")) {
        	fragment = new TrackFragment();
        	Bundle bundle = new Bundle();
        	Parcelable track = getIntent().getParcelableExtra("track");
        	
            bundle.putParcelable("track", track);
            bundle.putBoolean("resume", false);
            bundle.putString("title", title);
            
            fragment.setArguments(bundle);
            
        } else if (getIntent().hasExtra("album")) {
        	fragment = new AlbumFragment();
        	Bundle bundle = new Bundle();
        	Parcelable album = getIntent().getParcelableExtra("album");
        	
        	bundle.putParcelable("album", album);
            bundle.putBoolean("resume", false);
            bundle.putString("title", title);
            bundle.putBoolean("playAll", getIntent().getBooleanExtra("playAll",false));
            
            fragment.setArguments(bundle);
        } else {
        	fragment = new AlbumFragment();
        }
        
        
       
        // isAdded matters in the fling case, where the shared player fragment may already be
        // attached. It is added only on a fresh start, because a recreated activity has its
        // fragments restored.
        if (savedInstanceState == null && !fragment.isAdded()) {
        	FragmentTransaction transaction = manager.beginTransaction();
			transaction.add(R.id.mainplaylist, fragment);
			transaction.commit();
        }
		
    }

}
