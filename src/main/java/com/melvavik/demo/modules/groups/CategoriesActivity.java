/*
 * Shows group categories in a grid: onCreate displays a non-cancelable progress dialog while
 * GroupsDataSource fetches the categories, and the success callback stores the list and binds it
 * through DynamicGridAdapter. Tapping a cell opens ResultsActivity for that category's id, and the
 * locator and search buttons replace this screen with the map or search screen.
 */
package com.melvavik.demo.modules.groups;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.datasource.GroupsDataSource;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.groups.Category;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.NavigationBar;

import java.util.ArrayList;

public class CategoriesActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Null until the fetch succeeds; onItemClick indexes it by grid position, so its order must
     * match the adapter's.
     */
    private ArrayList<Category> categories;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.locator_button:
                // This screen is finished before the next one starts, so back from the map or
                // search screen does not return here.
                finish();
                startActivity(new Intent(this, MapActivity.class));
                break;
            case R.id.search_button:
                finish();
                startActivity(new Intent(this, SearchActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groups_categories);

        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setTitle(SettingsManger.getInstance().getGeneralSettings().getMenu().getItemTitle(ItemType.GROUPS));

        navigationBar.setMenuButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((GridView) findViewById(R.id.grid)).setOnItemClickListener(this);

        final ProgressDialog progressDialog = new ProgressDialog(this);
        // Not cancelable, so back does not dismiss it; the categories request below does.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.downloading));
        progressDialog.show();

        new GroupsDataSource().getCategories(new OnSuccess() {
            @Override
            public void onSuccess(final Object result) {
                // Both callbacks move to the UI thread before touching the grid or the dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result object is cast unchecked to a list of Category; the same list
                        // backs the adapter and onItemClick.
                        categories = (ArrayList<Category>) result;
                        ((GridView) findViewById(R.id.grid)).setAdapter(new DynamicGridAdapter(CategoriesActivity.this, categories));
                        progressDialog.dismiss();
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the dialog is dismissed and the grid stays without an
                        // adapter; the message is not shown.
                        progressDialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(CategoriesActivity.this, ResultsActivity.class);
        // The extra carries the category's id, not its grid position.
        intent.putExtra("category", categories.get(position).getId());
        startActivity(intent);
    }


}
