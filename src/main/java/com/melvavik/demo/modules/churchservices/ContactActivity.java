/*
 * Lists the contacts of one department and titles the screen with that department's title. The
 * department is chosen from the Campus in DepartmentActivity's static mCampus by the "pos" intent
 * extra. mCampus must be set before this activity starts.
 */
package com.melvavik.demo.modules.churchservices;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.models.contactus.Department;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.widgets.NavigationBar;

public class ContactActivity extends BaseActivity {

    private NavigationBar navigationBar;
    private ListView listView;
    private Department department;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.campus_layout);

        player = new CompactPlayer(this, R.id.main_container);

        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactActivity.this.onBackPressed();
            }
        });
        listView = (ListView)findViewById(R.id.llContactUsMain);
        // A missing "pos" extra falls back to the first department, at index 0.
        department = DepartmentActivity.mCampus.departments.get(getIntent().getIntExtra("pos", 0));

        navigationBar.setTitle(department.getTitle());

        // Rows come from a ContactAdapter over this department's contacts, with 0 passed as the
        // resource.
        ContactAdapter contactAdapter = new ContactAdapter(this, 0, department.getContacts());
        listView.setAdapter(contactAdapter);
    }
}
