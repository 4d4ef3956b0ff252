/*
 * Gathers the device location for the group screens: onCreate subscribes to whichever of the GPS
 * and network providers are enabled, and each fix is written to static latitude and longitude
 * fields on ResultsActivity. Buttons open ResultsActivity or SearchActivity, onDestroy
 * unsubscribes, and onStart/onStop bracket a Flurry analytics session.
 */
package com.melvavik.demo.modules.groups;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.widgets.NavigationBar;

public class CommunityActivity extends BaseActivity implements LocationListener {
	
    private NavigationBar navigationBar;
	private LocationManager locationManager;
    /**
     * Both stay false when the provider check throws, since the empty catch blocks leave them
     * unset.
     */
    private boolean gpsEnabled;
    private boolean networkEnabled;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.group_start);

        player = new CompactPlayer(this, R.id.main_container);

        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setMenuButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        
      //exceptions thrown if provider not allowed
        try {
        	gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {}
        try {
        	networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {}
        
        // With neither provider on, only a toast is shown and no updates are requested.
        if(!gpsEnabled && !networkEnabled) {
        	Toast.makeText(CommunityActivity.this, "GPS and network are not available", Toast.LENGTH_SHORT).show();
        }
        //updates from both providers
        if (gpsEnabled) {
        	// Zero minimum time and distance ask for every update the provider delivers; both
        	// providers may feed this same listener.
        	locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        }
        if (networkEnabled) {
        	locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
        }

	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
    protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getString(R.string.flurry_apikey));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		// Unsubscribes this listener from both providers before the activity goes away, so no
		// further fixes are delivered to it.
		locationManager.removeUpdates(this);
		super.onDestroy();
	}
	
	//Location Listening methods
	@Override
	public void onLocationChanged(Location location) {
		// A latitude of exactly 0 is taken as no fix yet, so the toast appears only while the
		// shared latitude is still 0, normally on the first fix.
		if (ResultsActivity.mLatitude == 0) {
			Toast.makeText(this, "Location obtained. Reopen groups list to see distances.", Toast.LENGTH_LONG).show();
		}
		// Each fix overwrites both static fields, so the latest reading from either provider wins.
		ResultsActivity.mLatitude = location.getLatitude();
		ResultsActivity.mLongitude = location.getLongitude();
	}

	@Override
	public void onProviderDisabled(String provider) { }

	@Override
	public void onProviderEnabled(String provider) { }

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) { }

	/**
	 * Dispatches by button id; neither intent carries extras.
	 */
	public void onClick(View view) {
		if (view.getId() == R.id.btnLocation) {
			Intent i = new Intent(CommunityActivity.this, ResultsActivity.class);
			startActivity(i);
		}
		if (view.getId() == R.id.btnSearch) {
			Intent i = new Intent(CommunityActivity.this, SearchActivity.class);
			startActivity(i);
		}
	}
}
