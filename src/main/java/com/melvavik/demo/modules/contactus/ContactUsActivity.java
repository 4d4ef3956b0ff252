/*
 * Shows the contact screen: social media links plus a list of campuses. onCreate inflates the
 * layout and looks up the views. onResume applies the theme background and calls refresh, which
 * loads a ContactUs object from ContactUsDataSource. On success the social icons are bound and a
 * new CampusAdapter is built; on failure an alert shows the error text. Because refresh runs on
 * every resume, the data is reloaded and the adapter replaced each time the screen returns.
 */
package com.melvavik.demo.modules.contactus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.datasource.ContactUsDataSource;
import com.melvavik.demo.models.contactus.Campus;
import com.melvavik.demo.models.contactus.ContactUs;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.NavigationBar;

import java.util.List;

public class ContactUsActivity extends BaseActivity {
	private NavigationBar navigationBar;
	private ListView campusList;
	private ImageView facebookIcon;
	private ImageView twitterIcon;
	private ImageView instagrammIcon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView( R.layout.campus_layout );
		
		player = new CompactPlayer(this, R.id.main_container);
		
		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		// The navigation bar's menu button acts as a back button on this screen.
		navigationBar.setMenuButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		facebookIcon = (ImageView) findViewById(R.id.ivContactUsFb);
		twitterIcon = (ImageView) findViewById(R.id.ivContactUsTwitter);
		instagrammIcon = (ImageView) findViewById(R.id.ivContactUsInstagramm);
		campusList = (ListView) findViewById(R.id.llContactUsMain);
	}



	@Override
	protected void onResume() {
		super.onResume();
		
		MidrangeApp.from(this).theme().configureBackground(this);
		
		refresh();
	}
	
	public void refresh(){
		
		new ContactUsDataSource().getAll(new OnSuccess() {
			
			@Override
			public void onSuccess(final Object contactUs)
			{
				// Binding is posted to the UI thread so views are only touched there, whichever
				// thread delivers the result.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						bindContactUs((ContactUs) contactUs);
					}
				});			
			}
		},
		new OnFailure() {
			
			@Override
			public void onFailure(final String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new CustomAlertDialog(ContactUsActivity.this, "Error", error).show();
					}
				});				
			}
		});
		
	}
	
	/**
	 * Needs the icons and the list found in onCreate.
	 */
	private  void bindContactUs(final ContactUs ContactUs)
	{
		final String facebook = ContactUs.getFacebook();
		final String twitter = ContactUs.getTwitter();
		final String instagramm = ContactUs.getInstagramm();
		
		// Each listener captures its link value at bind time; an empty Facebook or Twitter value
		// shows a toast instead of opening a viewer.
		facebookIcon.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View arg0) {
	        	if( facebook.length() > 0 )
	    		startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( facebook) ) );
	    		else
	    		Toast.makeText( getBaseContext(), "No Facebook reference provided by server!", Toast.LENGTH_LONG).show();
	        }
	    });
		
		twitterIcon.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View arg0) {
	        	if( twitter.length() > 0 )
	        	startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( twitter) ) );
	        	else
	        	Toast.makeText( getBaseContext(), "No Twitter reference provided by server!", Toast.LENGTH_LONG).show();
	        }
	    });
		
		instagrammIcon.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View arg0) {
	        	// Here TextUtils.isEmpty also treats a null link as missing.
	        	if( ! TextUtils.isEmpty( instagramm ) )
	        	startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( instagramm) ) );
	    		else
	        	Toast.makeText( getBaseContext(), "No Instagramm reference provided by server!", Toast.LENGTH_LONG).show();
	        }
	    });
		
		// The campus whose title matches the main title is shown first
		String currentCampus = ContactUs.getTitle();
		// Each campus whose title equals the ContactUs title is swapped into slot 0; if several
		// match, a later swap can push an earlier match back out of slot 0.
		for (Campus camp : ContactUs.getCampuses()) {
			if(camp.getTitle().equals(currentCampus)){
				moveCampusToPosition(ContactUs.getCampuses(), camp, 0);
			}
		}
		
		// The adapter is given the list that the loop above just reordered, so the matching campus
		// appears first.
		final CampusAdapter adapter = new CampusAdapter(this, 0, ContactUs.getCampuses()) ;
		campusList.setAdapter(adapter);

	}
	
	/**
	 * Swaps camp with whatever sits at position rather than shifting the others; for example, [A,
	 * B, C] with C moved to 0 gives [C, B, A]. A camp already at position, or absent from the list
	 * (index -1), leaves the list unchanged.
	 */
	private void moveCampusToPosition(List<Campus> campuses, Campus camp, int position) {
		int index = campuses.indexOf(camp);
		if(index == position || index <= -1)
			return;
		Campus toSwapWith = campuses.get(position);
		campuses.set(index, toSwapWith);
		campuses.set(position, camp);
	}
}
