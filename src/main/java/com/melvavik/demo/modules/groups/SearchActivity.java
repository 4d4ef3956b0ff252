package com.melvavik.demo.modules.groups;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.models.groups.Search;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.Network;
import com.melvavik.demo.widgets.NavigationBar;

/**
 * The Apply button opens ResultsActivity with the "FROM" extra, which loads all results unpaged
 * and enables its filters.
 */
public class SearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_search);

        player = new CompactPlayer(this, R.id.main_container);

        // Being offline only shows a dialog; the screen stays usable.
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
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btnApply) {
            Search.getInstance();
            Intent intent = new Intent(this, ResultsActivity.class);
            intent.putExtra("FROM", "SEARCH");
            startActivity(intent);
        } else if (v.getId() == R.id.categories_button) {
            // The category and locator buttons finish this screen first, so it is not left on the
            // back stack.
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
