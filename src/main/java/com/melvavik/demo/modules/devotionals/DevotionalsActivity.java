/*
 * Lists devotionals page by page and opens the card of the one tapped. onCreate sets up the bar,
 * the player and the list, then loadList fetches the first page through DevotionalsDataSource when
 * the network is online. Each success advances nextPage, stores the server's page count and
 * appends the results. It then creates the MainAdapter on the UI thread, or refreshes the existing
 * one. When the server reports exactly one devotional, its card opens at once and this activity
 * finishes.
 */
package com.melvavik.demo.modules.devotionals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.datasource.DevotionalsDataSource;
import com.melvavik.demo.models.PaginatedResult;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.devotionals.Devotional;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.Network;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.NavigationBar;

import java.util.ArrayList;

public class DevotionalsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private MainAdapter adapter;
    /**
     * 0 until the first page arrives, then taken from each result.
     */
    private int totalPages;
    /**
     * Zero-based index of the next page to request, raised by one for each successful page.
     */
    private int nextPage;
    private DevotionalsDataSource dataSource = new DevotionalsDataSource();
    /**
     * Shared by reference with MainAdapter, so results are appended to it rather than replacing
     * it.
     */
    private ArrayList<Devotional> devotionals = new ArrayList<Devotional>();

    private void openCard(Devotional devotional) {
        Intent cardIntent = new Intent(DevotionalsActivity.this, CardActivity.class);
        // CardActivity reads "id" to pick the card whose devotions it loads.
        cardIntent.putExtra("id", devotional.getId());
        cardIntent.putExtra("thumb", devotional.getThumbnail());
        cardIntent.putExtra("body", devotional.getDescription());
        cardIntent.putExtra("title", devotional.getTitle());
        startActivity(cardIntent);
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
    }

    private void setupNavBar() {
        NavigationBar navBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navBar.setMenuButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        navBar.setTitle(SettingsManger.getInstance().getGeneralSettings().getMenu().getItemTitle(ItemType.DEVOTIONALS));
    }

    private void loadList() {
        if (Network.isOnline(DevotionalsActivity.this)) {
            getDevotionalList();
        } else {
            Hint.showMessage(getString(R.string.no_connection), this);
        }
    }

    public void getDevotionalList() {
        // Fetches while no page count is known or pages remain; with totalPages 3, pages 0, 1 and
        // 2 are requested, and after that calls do nothing.
        if (totalPages == 0 || nextPage < totalPages) {
            dataSource.getDevotionals(nextPage, new OnSuccess() {
                @Override
                public void onSuccess(final Object object) {
                    final PaginatedResult result = (PaginatedResult) object;
                    // The counter and page count change on the callback's thread, before the UI
                    // update below.
                    nextPage++;
                    totalPages = result.getTotalPages();
                    // A single devotional opens its card directly
                    if (result.getTotalResults() == 1) {
                        // The first result is that single devotional.
                        openCard(((ArrayList<Devotional>) result.getResults()).get(0));
                        finish();
                    }
                    // Results are appended even in the single-result case.
                    devotionals.addAll((ArrayList<Devotional>) result.getResults());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter == null) {
                                adapter = new MainAdapter(DevotionalsActivity.this, devotionals);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // Reattaching the adapter each time also replaces the null adapter set
                            // in onCreate.
                            listView.setAdapter(adapter);
                        }
                    });
                }
            }, new OnFailure() {
                @Override
                public void onFailure(final String text) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new CustomAlertDialog(DevotionalsActivity.this, "Error", text).show();
                        }
                    });
                }
            });
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devotionals_main);


        setupNavBar();


        player = new CompactPlayer(this, R.id.main_container);

        listView = (ListView) findViewById(R.id.main_list);
        listView.setEmptyView(findViewById(R.id.progress));
        listView.setOnItemClickListener(this);
        // adapter is still null here, so the list starts empty and shows the progress view.
        listView.setAdapter(adapter);

        loadList();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions map straight into devotionals through the adapter.
        Devotional devotional = adapter.getItem(position);
        openCard(devotional);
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
