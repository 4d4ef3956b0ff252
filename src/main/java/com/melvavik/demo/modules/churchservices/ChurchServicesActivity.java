/*
 * Shows the contact screen for the whole organisation. On each resume it applies the theme
 * background and fetches a ContactUs from ChurchServiceDataSource. On the UI thread it then wires
 * the three social buttons and lists the campuses through CampusAdapter. onCreate only binds the
 * views and the title, so the list stays empty until the first fetch succeeds, and a failed fetch
 * shows an error dialog instead. Before the list is bound, the campus whose title matches the
 * ContactUs title is swapped to the front.
 */
package com.melvavik.demo.modules.churchservices;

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
import com.melvavik.demo.datasource.ChurchServiceDataSource;
import com.melvavik.demo.models.contactus.Campus;
import com.melvavik.demo.models.contactus.ContactUs;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.NavigationBar;

import java.util.List;

public class ChurchServicesActivity extends BaseActivity {
    private NavigationBar navigationBar;
    private ListView listView;
    private ImageView
            facebookButton,
            twitterButton,
            instagramButton;

    /**
     * Binds one fetched ContactUs. The links are captured as finals, so the handlers use this
     * fetch's values, and each later refresh replaces both the handlers and the adapter.
     */
    private void showContact(ContactUs contactUs){
        final String facebook = contactUs.getFacebook();
        final String twitter = contactUs.getTwitter();
        final String instagramm = contactUs.getInstagramm();

        facebookButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // An empty link shows a long toast instead of starting a view intent.
                if(facebook.length() > 0)
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebook)));
                else
                    Toast.makeText(getBaseContext(), "No Facebook reference provided by server!", Toast.LENGTH_LONG).show();

            }
        });

        twitterButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(twitter.length() > 0)
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(twitter)));
                else
                    Toast.makeText(getBaseContext(), "No Twitter reference provided by server!", Toast.LENGTH_LONG).show();

            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty counts both null and an empty string as missing.
                if(!TextUtils.isEmpty(instagramm))
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(instagramm)));
                else
                    Toast.makeText(getBaseContext(), "No Instagramm reference provided by server!", Toast.LENGTH_LONG).show();

            }
        });

        String localCampusName = contactUs.getTitle();

        // Any campus whose title equals the ContactUs title is swapped into index 0; each campus
        // title must be non-null for equals to be called.
        for(Campus campus : contactUs.getCampuses()) {
            if (campus.getTitle().equals(localCampusName))
                moveCampusToIndex(contactUs.getCampuses(), campus, 0);
        }

        CampusAdapter campusAdapter = new CampusAdapter(this, 0, contactUs.getCampuses());
        listView.setAdapter(campusAdapter);
    }
    /**
     * Swaps rather than shifts: the element already at index takes the old slot of campus, so [A,
     * B, C] with campus C and index 0 becomes [C, B, A]. Nothing changes if campus is already at
     * index or is absent, in which case indexOf returns -1.
     */
    private void moveCampusToIndex(List<Campus> campuses, Campus campus, int index){
        int at = campuses.indexOf(campus);
        if(at != index && at > -1){
            campuses.set(at, campuses.get(index));
            campuses.set(index, campus);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.campus_layout);
        player = new CompactPlayer(this, R.id.main_container);
        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        // On this screen the menu button acts as back.
        navigationBar.setMenuButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChurchServicesActivity.this.onBackPressed();
            }
        });
        facebookButton = (ImageView) findViewById(R.id.ivContactUsFb);
        twitterButton = (ImageView) findViewById(R.id.ivContactUsTwitter);
        instagramButton = (ImageView) findViewById(R.id.ivContactUsInstagramm);

        listView = (ListView) findViewById(R.id.llContactUsMain);

        // The title comes from the menu item when there is one; otherwise the layout's default
        // title stays.
        if(getMenuItem() != null){
            navigationBar.setTitle(getMenuItem().getTitle());
        }
    }

    public void refresh() {
        // Both callbacks move to the UI thread with runOnUiThread before touching views or showing
        // a dialog.
        new ChurchServiceDataSource().getAll(new OnSuccess() {
            @Override
            public void onSuccess(final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cast assumes the data source delivers a ContactUs.
                        showContact((ContactUs) data);
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new CustomAlertDialog(ChurchServicesActivity.this, "Error", message).show();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MidrangeApp.from(this).theme().configureBackground(this);
        // Fetching on every resume means each return to this screen reloads the contact data and
        // rebuilds the list.
        refresh();
    }

}
