/*
 * Screen that lists the departments of one campus, using DepartmentAdapter on a ListView. It takes
 * its data from the static mCampus, which the title and list both read in onCreate.
 */
package com.melvavik.demo.modules.churchservices;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.models.contactus.Campus;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.widgets.NavigationBar;

public class DepartmentActivity extends BaseActivity {

    /**
     * Must be assigned before this activity starts; onCreate dereferences it without a null check.
     */
    public static Campus mCampus;
    private NavigationBar navigationBar;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.campus_layout);
        player = new CompactPlayer(this, R.id.main_container);
        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation bar's back button behaves the same as the system back key.
                onBackPressed();
            }
        });
        listView = (ListView) findViewById(R.id.llContactUsMain);
        navigationBar.setTitle(mCampus.getTitle());
        // The 0 resource id goes unused because DepartmentAdapter.getView inflates its own layout.
        DepartmentAdapter departmentAdapter = new DepartmentAdapter(this, 0, mCampus.getDepartments());
        listView.setAdapter(departmentAdapter);
    }

}
