/*
 * Lists the campuses of the ContactUs held in the static mContactUs field, titling the screen with
 * its title and giving its campuses to a CampusAdapter. The caller must set that field before this
 * activity starts, because onCreate reads it straight away.
 */
package com.melvavik.demo.modules.churchservices;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.models.contactus.ContactUs;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.widgets.NavigationBar;

public class CampusActivity extends BaseActivity {

    private NavigationBar navigationBar;
    private ListView campusList;

    /**
     * Static hand-off that other code sets before starting this activity, used here in place of an
     * Intent extra.
     */
    public static ContactUs mContactUs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.campus_layout);

        player = new CompactPlayer(this, R.id.main_container);

        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CampusActivity.this.onBackPressed();
            }
        });

        campusList = (ListView)findViewById(R.id.llContactUsMain);

        // A null mContactUs at this point throws, so the field must already be set.
        navigationBar.setTitle(mContactUs.getTitle());

        CampusAdapter campusAdapter = new CampusAdapter(this, 0, mContactUs.getCampuses());
        campusList.setAdapter(campusAdapter);
    }
}
