/*
 * Builds the group search form from fields the server supplies, then hands the user's choices to
 * the results screen. onCreate resets the shared Search fields, requests the form through
 * GroupsDataSource, and after success attaches a SearchAdapter to the expandable list on the UI
 * thread. Apply opens ResultsActivity with the "FROM" extra, which makes it send each field's
 * selected values; the other buttons replace this screen.
 */
package com.melvavik.demo.modules.groups;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.flurry.android.FlurryAgent;
import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.datasource.GroupsDataSource;
import com.melvavik.demo.models.groups.Search;
import com.melvavik.demo.models.groups.SearchField;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.Network;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.NavigationBar;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_search);

        // The player field is inherited from BaseActivity, since this class declares none.
        player = new CompactPlayer(this, R.id.main_container);

        // Being offline only shows a warning; the form request below is still made.
        if (!Network.isOnline(this)) {
            AlertDialog.Builder builder  = new AlertDialog.Builder(this);
            builder.setMessage(R.string.no_connection);
            builder.create().show();
        }

        NavigationBar bar = (NavigationBar)findViewById(R.id.navigation_bar);
        bar.setBackButtonOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The form's fields come from the server into the shared Search, which SearchAdapter shows.
        Search.getInstance().setFields(new ArrayList<SearchField>());
        // The success callback may arrive off the UI thread, so the adapter is attached through
        // runOnUiThread.
        new GroupsDataSource().getSearchForm(new OnSuccess() {
            @Override
            public void onSuccess(Object result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ExpandableListView) findViewById(R.id.search_fields)).setAdapter(new SearchAdapter(SearchActivity.this));
                    }
                });
            }
        }, null);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btnApply) {
            Search.getInstance();
            Intent intent = new Intent(this, ResultsActivity.class);
            // ResultsActivity checks only that this extra is present, not its value.
            intent.putExtra("FROM", "SEARCH");
            startActivity(intent);
        } else if (v.getId() == R.id.categories_button) {
            finish();
            startActivity(new Intent(this, CategoriesActivity.class));
        } else if (v.getId() == R.id.locator_button) {
            finish();
            startActivity(new Intent(this, MapActivity.class));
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
}
