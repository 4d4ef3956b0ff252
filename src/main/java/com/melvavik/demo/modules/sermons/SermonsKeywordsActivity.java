/*
 * Lists sermon keywords page by page, sorted and filterable by typed text, and opens
 * SermonKeywordActivity for a tapped keyword. getMoreKeywords requests the next page at an offset
 * of pageIndex times 25. On success it records the page count, advances pageIndex, merges the
 * results into the shared keywords list, re-sorts it and refreshes the adapter on the UI thread.
 * onCreate starts the first load before it looks up the list view, so results must arrive after
 * onCreate returns.
 */
package com.melvavik.demo.modules.sermons;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.datasource.SermonsDataSource;
import com.melvavik.demo.models.PaginatedResult;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.sermons.Keyword;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.adapters.SermonKeywordAdapter;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.IndexableListView;
import com.melvavik.demo.widgets.NavigationBar;

import java.util.ArrayList;
import java.util.Collections;

public class SermonsKeywordsActivity extends BaseActivity {
    private ProgressBar progressBar;
    private IndexableListView keywordListView;
    private RelativeLayout filterPanel;

    /**
     * Accumulates every loaded page; the adapter is built over this same list.
     */
    private ArrayList<Keyword> keywords;
    private SermonKeywordAdapter keywordAdapter;

    /**
     * Starts false and becomes true after each loaded page; it is read through isHideFooter.
     */
    private boolean hideFooter = false;
    /**
     * Number of pages already loaded; with totalPages at 0, nothing has loaded yet.
     */
    private int pageIndex = 0;
    private int totalPages = 0;

    private String[] getTags() {
        return new String[0];
    }

    public void getMoreKeywords() {
        // A totalPages of 0 lets the first call through; after that, requests stop once pageIndex
        // reaches totalPages. With 3 pages, calls fetch offsets 0, 25 and 50, and a fourth call
        // does nothing.
        if(totalPages == 0 || pageIndex < totalPages) {
            SermonsDataSource dataSource = new SermonsDataSource();
            dataSource.getKeywords(pageIndex * 25, getTags(), new OnSuccess() {
                @Override
                public void onSuccess(Object result) {
                    final PaginatedResult<Keyword> list = (PaginatedResult<Keyword>) result;

                    // Page bookkeeping is updated in the callback itself, before the UI work is
                    // posted.
                    totalPages = list.getTotalPages();
                    pageIndex++;

                    runOnUiThread(new Runnable() {
                        public void run() {
                            keywords.addAll(list.getResults());
                            // The whole list is re-sorted after each page, so Keyword must be
                            // Comparable, and new rows land in order among the earlier ones.
                            Collections.sort(keywords);

                            // The first page creates the adapter; later pages only notify it of
                            // the grown list.
                            if(keywordAdapter != null) {
                                keywordAdapter.notifyDataSetChanged();
                            } else {
                                keywordAdapter = new SermonKeywordAdapter(SermonsKeywordsActivity.this, R.layout.sermons_keyword_list_panel, keywords);
                            }

                            // Set again after every page, which reattaches the same adapter once
                            // it exists.
                            keywordListView.setAdapter(keywordAdapter);
                            progressBar.setVisibility(View.GONE);

                            setHideFooter(true);
                        }
                    });
                }
            }, new OnFailure() {
                @Override
                public void onFailure(final String error) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            CustomAlertDialog dialog = new CustomAlertDialog(SermonsKeywordsActivity.this, "Error", error);
                            dialog.show();
                        }
                    });
                }
            });
        }
    }

    public boolean isHideFooter() {
        return hideFooter;
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as closed.
     */
    public boolean isOpen() {
        if(filterPanel.getVisibility() == View.VISIBLE)
            return true;
        else
            return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sermons_keywords_layout);
        player = new CompactPlayer(this, R.id.main_container);

        keywords = new ArrayList<Keyword>();

        final NavigationBar navigationBar = (NavigationBar) findViewById(R.id.sermons_sermon_main_topbar);
        navigationBar.setTitle(SettingsManger.getInstance().getGeneralSettings().getMenu().getItemTitle(ItemType.SERMONS));
        navigationBar.setBackButtonOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
        // Background colour is only applied for the "cdm" app type
        if ("demoapp".equals("cdm")) {
            int backgroundColor[] = MidrangeApp.from(this).generalSettings().getSettings().getBackgroundColor();
            navigationBar.setBackgroundColor(Color.rgb(backgroundColor[0], backgroundColor[1], backgroundColor[2]));
        }

        progressBar = (ProgressBar) findViewById(R.id.sermons_sermon_progress);

        // The success runnable uses keywordListView, which is assigned just below, so this call
        // relies on the result arriving after onCreate has run.
        getMoreKeywords();

        keywordListView = (IndexableListView) findViewById(R.id.sermons_keywords_listview);
        keywordListView.setDividerHeight(0);
        keywordListView.setFastScrollEnabled(true);
        keywordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                Intent intent = new Intent(SermonsKeywordsActivity.this, SermonKeywordActivity.class);
                // Passes the keyword id under the "keywordId" key that SermonKeywordActivity
                // reads.
                intent.putExtra("keywordId", keywords.get(position).getId());
                startActivity(intent);

                // Called after startActivity so that the alpha animations replace the default
                // transition.
                overridePendingTransition(R.anim.alpha_show, R.anim.alpha_hide);
            }
        });

        final EditText keywordText = (EditText) findViewById(R.id.keyword_text);
        findViewById(R.id.keyword_text_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Also resets the adapter filter to an empty string; the null check covers a tap
                // before the first page has loaded.
                keywordText.setText("");
                if(keywordAdapter != null) {
                    keywordAdapter.getFilter().filter("");
                }
            }
        });

        keywordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter only exists once the first page of keywords has loaded
                if(keywordAdapter != null) {
                    keywordAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setHideFooter(boolean hideFooter) {
        this.hideFooter = hideFooter;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
