/*
 * Tab screen hosting up to four tab activities: playlist, downloads, statistics and bookmarks.
 * onCreate reuses or creates the PlayerFragment kept on the application object and publishes
 * itself through a static instance that the tab activities use to reach that fragment. It then
 * copies its own intent extras (title, fling, track, album) into the tab intents. For music
 * content it hides the tab bar and adds only the playlist tab. Tab buttons get icons tinted from
 * the settings colors by generateSelector, and switchTab brings the player into the playlist tab.
 */
package com.melvavik.demo.player;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.player.fragments.PlayerFragment;
import com.melvavik.demo.player.records.AlbumRecord;
import com.melvavik.demo.player.records.TrackRecord;
import com.melvavik.demo.widgets.CustomFontButton;

public class MainActivity extends TabActivity {
	
	/**
	 * True when the incoming track, or the first track of the incoming album, has type MUSIC. In
	 * that case only the playlist tab is added and the tab bar is hidden.
	 */
	private boolean fromMusic = false;
    public TabWidget tabWidget;

	public AlbumRecord album;
	public TrackRecord track;	

	private PlayerFragment playerFragment;
		

	/**
	 * Set in every onCreate and never cleared here, so it holds the most recently created
	 * instance, or null before the first one.
	 */
	private static MainActivity instance = null;
	
	public static MainActivity getInstance()
	{
		return instance;
	}
	
	/**
	 * Builds a two-state icon. The normal state is tinted with the font color, and the selected
	 * state is a copy tinted with the accent color. LightingColorFilter(mul, 0) scales each
	 * channel by mul's channel / 255. For example, a white pixel under accent 0xFF3366 becomes
	 * (255, 51, 102), while black stays black.
	 */
	public StateListDrawable generateSelector(int resId)	{
		int[] rgb = MidrangeApp.from(this).generalSettings().getSettings().getFontColor();
		int accentColor = SettingsManger.getInstance().getGeneralSettings().getSettings().getAccentColor();
		
		Bitmap original = BitmapFactory.decodeResource(getResources(), resId);
		// decodeResource may return an immutable bitmap, so the filtered pixels are drawn into a
		// blank ARGB_8888 bitmap of the same size.
		Bitmap mutableBitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(mutableBitmap);
		Paint paint = new Paint();
		LightingColorFilter accentFilter = new LightingColorFilter(accentColor,0);
		paint.setColorFilter(accentFilter);
		
		canvas.drawBitmap(original, 0, 0, paint);
		
		Drawable normalDrawable = getResources().getDrawable(resId);
		normalDrawable.setColorFilter(new LightingColorFilter(Color.rgb(rgb[0],rgb[1],rgb[2]),0));
		
		StateListDrawable fullDrawable = new StateListDrawable();
		// Negative attribute values require that state to be absent. The drawable uses the first
		// state set that matches.
		fullDrawable.addState(new int[] {-android.R.attr.state_pressed,-android.R.attr.state_focused, -android.R.attr.state_selected}, normalDrawable);
		fullDrawable.addState(new int[] {android.R.attr.state_selected}, new BitmapDrawable(mutableBitmap));
		return fullDrawable;
	}
	
	public PlayerFragment getPlayer() {
		return playerFragment;
	}
	

    public void registerPlayerFragment(PlayerFragment fragment) {
    	playerFragment = fragment;
    }
    /**
     * The argument is not compared; whatever fragment is registered gets cleared.
     */
    public void unregisterPlayerFragment(PlayerFragment fragment) {
    	playerFragment = null;
    }

    /**
     * MainPlaylist calls this when setArguments is rejected because the fragment is already
     * active. It does nothing when no fragment is registered.
     */
    public void notifyPlayerFragment(Bundle args) {
    	if (playerFragment != null) {
    		playerFragment.updateArguments(args);
    	}
    }
	
    @Override
    protected void onPause() {
    	super.onPause();
    	// This is the exit half of the animation pair that CompactPlayer starts when a fling opens
    	// this screen.
    	if (getIntent().getIntExtra("fling", 0) == 1) {
    		this.overridePendingTransition(R.anim.main_out, R.anim.player_out);
    	}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_main);
        
        // Keeping the fragment on the application object lets every MainActivity instance share
        // the same PlayerFragment. It is created only when none is stored yet.
        this.playerFragment = ((MidrangeApp) this.getApplicationContext()).playerFragment; 
        if (this.playerFragment == null) {
        	this.playerFragment = new PlayerFragment();
        	((MidrangeApp) this.getApplicationContext()).playerFragment = this.playerFragment;
        }
        
        // This must be set before the tabs are added, because the first tab added becomes current
        // and its MainPlaylist reads the player through getInstance.
        MainActivity.instance = this;
        
        TabHost tabHost = getTabHost();
        
        SettingsManger sm = SettingsManger.getInstance();
        int[] headerColor = sm.getGeneralSettings().getSettings().getHeaderColor();
        
        // Playlist
        Intent intent1 = new Intent().setClass(this, MainPlaylist.class);
        // Downloads
        Intent intent2 = new Intent().setClass(this, MainDownloads.class);
        // Statistiken
        Intent intent3 = new Intent().setClass(this, MainStats.class);
        // Bookmarks
        Intent intent4 = new Intent().setClass(this, MainBookmarks.class);
        
        if (getIntent().hasExtra("title")) {
        	intent1.putExtra("title", getIntent().getStringExtra("title"));
        	intent2.putExtra("title", getIntent().getStringExtra("title"));
        	intent3.putExtra("title", getIntent().getStringExtra("title"));
        	intent4.putExtra("title", getIntent().getStringExtra("title"));
        }
        
        if (getIntent().hasExtra("fling")) {
        	intent1.putExtra("fling", 1);
        	intent2.putExtra("fling", 1);
        	intent3.putExtra("fling", 1);
        	intent4.putExtra("fling", 1);
        }
        
        // The track goes to both the player fragment and the playlist tab. fromMusic stays false
        // when the track or its type is null.
        if (getIntent().hasExtra("track")) {
        	track = (TrackRecord) getIntent().getParcelableExtra("track");
        	this.playerFragment.setTrack(track);
        	intent1.putExtra("track", track);
        	if (track != null) {
        		if (track.type != null) {
        			fromMusic = track.type.equals(TrackRecord.MUSIC);
        		}
        	}
        	if (fromMusic) {
        		tabHost.getTabWidget().setVisibility(View.GONE);
        	}
        	intent1.putExtra("mFromMusic", fromMusic);
        }
        
        
        if (getIntent().hasExtra("album")) {
        	album = (AlbumRecord) getIntent().getParcelableExtra("album");
        	// fromMusic is reset here, so when both track and album are present the album decides.
        	// An empty album shows a toast and finishes before any tab is built.
        	fromMusic = false;
        	if (album.tracks.isEmpty()) {
        		Toast.makeText(this, "Album is empty", Toast.LENGTH_SHORT).show();
        		finish();
        		return;
        	}
        	this.playerFragment.setAlbum(album, 0);
        	intent1.putExtra("album", album);
        	intent1.putExtra("title", getIntent().getStringExtra("title"));
        	intent1.putExtra("playAll", getIntent().getBooleanExtra("playAll", false));
        	// Only the first track's type is checked; later tracks do not affect fromMusic.
        	if (album.tracks.get(0).type != null && album.tracks.get(0).type.equals(TrackRecord.MUSIC)) {
        		fromMusic = true;
        		tabHost.getTabWidget().setVisibility(View.GONE);
        	}
        	intent1.putExtra("mFromMusic", fromMusic);
        }

        
        // Playlist Tab
        
        int[] rgb = MidrangeApp.from(this).generalSettings().getSettings().getSectionHeaderTitleColor();
        int color = android.graphics.Color.rgb(rgb[0], rgb[1], rgb[2]);
        CustomFontButton tab1 = new CustomFontButton(this);
        tab1.setText(R.string.tab_playlist);
        tab1.setCompoundDrawablesWithIntrinsicBounds( null,  generateSelector(R.drawable.ico_tabbar_playlist), null, null);
		// setTextSize with a plain float is in scaled pixels.
		tab1.setTextSize(10);
		tab1.setCustomFont(this, "helvetica.ttf");
		tab1.setTextColor(color);
		tab1.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		
		// Downloads Tab
        CustomFontButton tab2 = new CustomFontButton(this);
	  	tab2.setText(R.string.tab_downloads);
	  	tab2.setCompoundDrawablesWithIntrinsicBounds( null,  generateSelector(R.drawable.ico_tabbar_downloads), null, null);
		tab2.setTextSize(10);
		tab2.setCustomFont(this, "helvetica.ttf");
		tab2.setTextColor(color);
		tab2.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		
					
		// Statistiken Tab
        CustomFontButton tab3 = new CustomFontButton(this);
	  	tab3.setText(R.string.tab_stats);
	  	tab3.setCompoundDrawablesWithIntrinsicBounds( null, generateSelector(R.drawable.ico_tabbar_stats), null, null);
		tab3.setTextSize(10);
		tab3.setCustomFont(this, "helvetica.ttf");
		tab3.setTextColor(color);
		tab3.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		
		// Bookmarks Tab
        CustomFontButton tab4 = new CustomFontButton(this);
	  	tab4.setText(R.string.tab_bookmarks);
	  	tab4.setCompoundDrawablesWithIntrinsicBounds( null,  generateSelector(R.drawable.ico_tabbar_bookmarks), null, null);
		tab4.setTextSize(10);
		tab4.setCustomFont(this, "helvetica.ttf");
		tab4.setTextColor(color);
		tab4.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        
		
		
		// Neue Tabs zum TabHost hinzufuegen
		TabHost.TabSpec spec1 = tabHost.newTabSpec("tab1").setIndicator(tab1).setContent(intent1);
        TabHost.TabSpec spec2 = tabHost.newTabSpec("tab2").setIndicator(tab2).setContent(intent2);
        TabHost.TabSpec spec3 = tabHost.newTabSpec("tab3").setIndicator(tab3).setContent(intent3);
        TabHost.TabSpec spec4 = tabHost.newTabSpec("tab4").setIndicator(tab4).setContent(intent4);
       
        
        // Ansicht der Tabs an den TabHost binden
        tabHost.addTab(spec1);
        // With music content, the downloads, statistics and bookmarks specs are built but never
        // added.
        if (!fromMusic) {
        	tabHost.addTab(spec2);
        }
        if (!fromMusic) {
        	tabHost.addTab(spec3);
        }
        if (!fromMusic) {
        	tabHost.addTab(spec4);
        }
        
        tabWidget = (TabWidget) findViewById(android.R.id.tabs);
        int tabCount = tabWidget.getChildCount(); //Tab Anzahl
        for( int i=0; i< tabCount; i++ ){
             View tabview = tabWidget.getChildAt(i);
             tabview.setPadding(0, 5, 0, 5);
             // TabWidget is a LinearLayout, so its children carry LinearLayout.LayoutParams. The
             // padding and margin values are raw pixels.
             LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabview.getLayoutParams();
             layoutParams.setMargins(0, 5, 0, 0);
        }           
        
        
        int[] rgbColors = MidrangeApp.from(getApplicationContext()).generalSettings().getSettings().getHeaderColor();
        if ( "sampletheme".equals("cdm") )
		{
			tabWidget.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		}
		else
		{
			// The tab bar background is the header color triple from the settings.
			tabWidget.setBackgroundColor(android.graphics.Color.rgb(rgbColors[0], rgbColors[1], rgbColors[2]));
		}
        
        // The margins were changed in place on existing params, so a layout pass is requested for
        // them to take effect.
        tabWidget.requestLayout();
        
    }
    
   
    
    /**
     * If the player fragment is not attached anywhere, the playlist tab's activity (looked up by
     * its spec tag "tab1") puts it into its container. The first tab is then selected.
     */
    public void switchTab() {
    	if (!playerFragment.isAdded()) {
    	((MainPlaylist) getLocalActivityManager().getActivity("tab1")).addPlayer();
    	}
    	this.getTabHost().setCurrentTab(0);
    }
}
