/*
 * Shows a paged list of news for the selected menu item and opens a detail fragment for a tapped
 * row. The adapter is backed by the public news list itself, so rows added by a load grow that
 * list. The detail fragment gets that same list along with the clicked position. onViewCreated
 * prepares the tinted placeholder and the list view before onResume builds the adapter, and every
 * resume asks for the next block after what is already loaded.
 */
package com.melvavik.demo.modules.news;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.datasource.NewsDataSource;
import com.melvavik.demo.models.News;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.modules.base.BaseModuleFragment;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.midrange.common.NewsDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class NewsListFragment extends BaseModuleFragment {

    public ArrayList<News> news = new ArrayList<News>();
    private NewsAdapter newsAdapter;

    private Drawable placeholderIcon;

    private ListView listView;

    /**
     * Asks for items from the current count up to the count plus 100, such as 0 to 100 on the
     * first load and 40 to 140 once 40 are shown. With no selected item the uri is empty.
     * onModuleShown runs before the request, and onModuleHidden runs on the main thread once it
     * ends either way.
     */
    private void loadNews() {
        onModuleShown();
        NewsDataSource dataSource = new NewsDataSource();
        Item item = getSelectedItem();
        dataSource.getNews(item == null ? "" : item.getUri(), news.size(), news.size() + 100, new OnSuccess() {
            @Override
            public void onSuccess(final Object data) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        for (News news : (List<News>) data) {
                            newsAdapter.add(news);
                        }
                        onModuleHidden();
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(final String message) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onModuleHidden();
                        new CustomAlertDialog(getActivity(), "Error", message).show();
                    }
                });
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_list, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is created only once and kept across resumes, so rows already loaded survive
        // and are simply reattached to the list.
        if (newsAdapter == null)
            newsAdapter = new NewsAdapter(getActivity(), 0, news, placeholderIcon);
        listView.setCacheColorHint(0);
        listView.setAdapter(newsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                addFragment(NewsDetailFragment.newInstance(news, position));
            }
        });
        loadNews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lines color setting is read as three red, green and blue values that tint the
        // placeholder.
        int[] linesColorSetting = SettingsManger.getInstance().getGeneralSettings().getSettings().getLinesColor();
        int linesColor = Color.rgb(linesColorSetting[0], linesColorSetting[1], linesColorSetting[2]);
        placeholderIcon = android.support.v4.graphics.drawable.DrawableCompat.wrap(getResources().getDrawable(R.drawable.sign_black));
        android.support.v4.graphics.drawable.DrawableCompat.setTint(placeholderIcon, linesColor);
        listView = (ListView) view.findViewById(R.id.list);
    }
}
