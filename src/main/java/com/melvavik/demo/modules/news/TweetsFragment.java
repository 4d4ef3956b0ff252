/*
 * Fetches the account list once, shows one ScrollableTabs tab per account, and on tab selection
 * puts a fresh adapter for that account on the list. Each selection raises a generation counter.
 * Tweet replies carry the generation they were sent under and are dropped if another account has
 * been selected since. A page that fails is kept in failedPage and asked for again on the next
 * end-of-list callback.
 */
package com.melvavik.demo.modules.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melvavik.demo.R;
import com.melvavik.demo.datasource.TweetsDataSource;
import com.melvavik.demo.models.Tweet;
import com.melvavik.demo.models.TwitterAccount;
import com.melvavik.demo.modules.base.BaseModuleFragment;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.ScrollableTabs;
import com.melvavik.demo.widgets.TabButton;

import java.util.ArrayList;
import java.util.List;

public class TweetsFragment extends BaseModuleFragment implements ScrollableTabs.OnTabSelectedListener {

  ListView tweetsList;
  ScrollableTabs accountTabs;

  List<TwitterAccount> accounts = null;

  private int generation = 0;
  /**
   * The current account's page whose request failed, or 0 when no page is waiting to be retried.
   */
  private int failedPage = 0;

  private void loadAccounts() {
    new TweetsDataSource().getAccountsList(new OnSuccess() {
      @Override
      public void onSuccess(final Object data) {
        runOnMainThread(new Runnable() {
          @Override
          public void run() {
            showAccountTabs((List<TwitterAccount>) data);
          }
        });
      }
    }, new OnFailure() {
      @Override
      public void onFailure(final String message) {
        runOnMainThread(new Runnable() {
          @Override
          public void run() {
            new CustomAlertDialog(getActivity(), "Error", message).show();
          }
        });
      }
    });
  }
  private void showAccount(String name) {
    generation++;
    // Clearing failedPage before the new adapter exists keeps a failure from the previous account
    // from being retried for this one.
    failedPage = 0;
    tweetsList.setAdapter(createTweetsAdapter(name));
  }

  private void loadTweets(String accountName, final int page) {
    final int requestGeneration = generation;
    // No request is sent while the fragment is not added.
    if (isAdded())
      new TweetsDataSource().getTweets(accountName, page, new OnSuccess() {
        @Override
        public void onSuccess(final Object data) {
          runOnMainThread(new Runnable() {
            @Override
            public void run() {
              if (requestGeneration == generation)
                appendTweets((List<Tweet>)data);
            }
          });
        }
      }, new OnFailure() {
        @Override
        public void onFailure(final String message) {
          runOnMainThread(new Runnable() {
            @Override
            public void run() {
              // The error dialog shows for any failure. Only a failure for the current account
              // records the page and lets the last row ask again.
              if (requestGeneration == generation) {
                failedPage = page;
                ((TweetsAdapter) tweetsList.getAdapter()).askAgain();
              }
              new CustomAlertDialog(getActivity(), "Error", message).show();
            }
          });
        }
      });
  }


  private void showAccountTabs(final List<TwitterAccount> accountList) {
    accounts = accountList;
    List<TabButton> tabs = new ArrayList<TabButton>();
    for(TwitterAccount account : accountList) {
      TabButton tab = new TabButton(getContext());
      tab.setText(account.getName());
      tabs.add(tab);
    }
    // Tabs follow the order of the account list, so onTabSelected maps a position straight to an
    // account.
    accountTabs.replace(tabs);
    accountTabs.setSelectedTab(0);
  }

  private TweetsAdapter createTweetsAdapter(final String accountName) {
    // Every adapter has its own page counter. Page 1 is requested at once, and each render of the
    // last row asks for the next, e.g. after pages 1 and 2 it asks for 3; a page that failed is
    // asked for again first.
    final TweetsAdapter adapter = new TweetsAdapter(getContext(), new ArrayList<Tweet>(), new NewsTweetsActivity.OnLastItemShown() {
      // A per-adapter counter for the last page requested in sequence; a retry does not move it.
      private int page = 1;
      @Override
      public void onLastItemShown() {
        // For example, page 2 fails, so failedPage is 2. The next call clears it and reloads page
        // 2, leaving page at 2, and the call after that asks for 3.
        if (failedPage > 0) {
          int retry = failedPage;
          failedPage = 0;
          loadTweets(accountName, retry);
          return;
        }
        page++;
        loadTweets(accountName, page);
      }
    });
    // Results are added only while this account is still the one shown.
    loadTweets(accountName, 1);
    return adapter;
  }


  private void appendTweets(final List<Tweet> tweets) {
    if (isAdded()) {
      TweetsAdapter adapter = (TweetsAdapter) tweetsList.getAdapter();
      // This uses the list's current adapter, which after the generation check belongs to the
      // account that sent the request.
      adapter.addTweets(tweets);
    }
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_news_tweets, container, false);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Once the accounts have arrived they are kept, so later resumes do not fetch them again.
    if (accounts == null)
      loadAccounts();
  }

  @Override
  public void onTabSelected(TabButton tab, int position) {
    showAccount(accounts.get(position).getName());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    tweetsList = (ListView) view.findViewById(R.id.lvTweets);
    accountTabs = (ScrollableTabs) view.findViewById(R.id.accountsTabs);
    accountTabs.setOnTabSelectedListener(this);
  }
}
