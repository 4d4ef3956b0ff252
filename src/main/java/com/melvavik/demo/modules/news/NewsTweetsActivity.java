/*
 * Shows tweets for a set of accounts fetched from TweetsDataSource, with one button per account in
 * a horizontal strip and pages of tweets added as the list reaches its end. onCreate fetches the
 * accounts, builds their buttons and selects the first. onMenuItemClicked puts a fresh adapter on
 * the list and loads page 1, and the adapter's end-of-list callback loads later pages through the
 * shared page counter. With the from_news extra it also shows tinted News and Tweets tabs.
 */
package com.melvavik.demo.modules.news;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.datasource.TweetsDataSource;
import com.melvavik.demo.models.Tweet;
import com.melvavik.demo.models.TwitterAccount;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.MenuElementClickListener;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class NewsTweetsActivity extends BaseActivity implements MenuElementClickListener {

  /**
   * Static, so every instance of the activity shares it, and it is replaced whenever an accounts
   * list arrives.
   */
  private static List<TwitterAccount> accounts = new ArrayList<TwitterAccount>();
  private final List<Button> tabButtons = new ArrayList<Button>();
  private ListView tweetsList;
  private TweetsDataSource tweetsDataSource;
  private HorizontalScrollView topButtonsScrollView;
  private Button newsTabButton;
  private Button tweetsTabButton;
  /**
   * The last page requested for the selected account. It is reset to 1 on each account change and
   * stepped back when the current adapter's page fails.
   */
  private int page = 1;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.news_tweets);

    player = new CompactPlayer(this, R.id.main_container);

    NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
    navigationBar.setMenuButtonOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    newsTabButton = (Button) findViewById(R.id.bNews);
    tweetsTabButton = (Button) findViewById(R.id.bTweets);

    // The tab bar appears only with the from_news extra, which makes both buttons visible and lets
    // the bar's height wrap its content.
    if (getIntent().getBooleanExtra("from_news", false)) {

      navigationBar.setTitle(SettingsManger.getInstance().getGeneralSettings().getMenu().getItemTitle(ItemType.NEWS));
      newsTabButton.setVisibility(View.VISIBLE);
      tweetsTabButton.setVisibility(View.VISIBLE);
      ((LinearLayout.LayoutParams) findViewById(R.id.NewsTabBar).getLayoutParams()).height = ViewGroup.LayoutParams.WRAP_CONTENT;
      findViewById(R.id.NewsTabBar).setLayoutParams(findViewById(R.id.NewsTabBar).getLayoutParams());

      newsTabButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Switching to news replaces this activity instead of stacking on it: the list activity
          // starts with a fade and this one finishes.
          Intent i = new Intent(NewsTweetsActivity.this, NewsListActivity.class);
          startActivity(i);
          NewsTweetsActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
          NewsTweetsActivity.this.finish();
        }
      });

      // A failed cast or a missing color setting lands in the catch below and stops the tinting at
      // that point.
      try {
        int[] linesColorSetting = SettingsManger.getInstance().getGeneralSettings().getSettings().getLinesColor();
        int linesColor = Color.rgb(linesColorSetting[0], linesColorSetting[1], linesColorSetting[2]);

        GradientDrawable d = (GradientDrawable) tweetsTabButton.getBackground();
        d.setStroke(getResources().getDimensionPixelOffset(R.dimen.width_stroke_tab), linesColor);
        d.setColor(linesColor);

        StateListDrawable newsButtonDrawable = (StateListDrawable) newsTabButton.getBackground();
        DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) newsButtonDrawable.getConstantState();
        Drawable[] children = drawableContainerState.getChildren();
        // The first three children of the news button's state list are taken as default, focused
        // and pressed. The pressed one gets only the stroke and keeps its own fill.
        GradientDrawable defaultDrawable = (GradientDrawable) children[0];
        GradientDrawable focusedDrawable = (GradientDrawable) children[1];
        GradientDrawable pressedDrawable = (GradientDrawable) children[2];

        defaultDrawable.setStroke(getResources().getDimensionPixelOffset(R.dimen.width_stroke_tab), linesColor);
        defaultDrawable.setColor(linesColor);
        focusedDrawable.setStroke(getResources().getDimensionPixelOffset(R.dimen.width_stroke_tab), linesColor);
        focusedDrawable.setColor(linesColor);
        pressedDrawable.setStroke(getResources().getDimensionPixelOffset(R.dimen.width_stroke_tab), linesColor);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      navigationBar.setTitle(SettingsManger.getInstance().getGeneralSettings().getMenu().getItemTitle(ItemType.TWEETS));
    }

    topButtonsScrollView = (HorizontalScrollView) findViewById(R.id.topButtonsScrollView);
    topButtonsScrollView.setHorizontalScrollBarEnabled(false);
    tweetsList = (ListView) findViewById(R.id.lvTweets);
    tweetsDataSource = new TweetsDataSource();
    tweetsDataSource.getAccountsList(new OnSuccess() {
      @Override
      public void onSuccess(final Object data) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            accounts = (List<TwitterAccount>) data;
            ViewGroup row = (ViewGroup) topButtonsScrollView.getChildAt(0);
            // Buttons are added in list order, so a button's index matches its account's index in
            // accounts.
            for (int i = 0; i < accounts.size(); i++) {
              // The index is copied into a final local so each click handler keeps its own
              // position. The name is read from accounts at click time.
              final int position = i;
              Button button = new Button(NewsTweetsActivity.this);
              button.setText(accounts.get(i).getName());
              button.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                  onMenuItemClicked(position, accounts.get(position).getName());
                }
              });
              tabButtons.add(button);
              row.addView(button);
            }
            if (!accounts.isEmpty()) {
              onMenuItemClicked(0, accounts.get(0).getName());
            }
          }
        });
      }
    }, failure);
  }

  /**
   * One shared error handler serves the accounts request and every tweets request. It may be
   * called off the UI thread, so it posts the dialog there. As a field initializer it already
   * exists before onCreate runs.
   */
  private final OnFailure failure = new OnFailure() {
    @Override
    public void onFailure(final String message) {
      runOnUiThread(new Runnable() {
        @Override public void run() {
          new CustomAlertDialog(NewsTweetsActivity.this, "Error", message).show();
        }
      });
    }
  };

  private void loadTweets(final String name, int page) {
    // The adapter that asked for this page; a reply for another account's list stays out of the current one.
    final TweetsAdapter adapter = (TweetsAdapter) tweetsList.getAdapter();
    // The page parameter is the page that gets sent. The field changes here only through
    // NewsTweetsActivity.this.page, and only on failure.
    tweetsDataSource.getTweets(name, page, new OnSuccess() {
      @Override
      public void onSuccess(final Object data) {
        runOnUiThread(new Runnable() {
          @Override public void run() {
            adapter.addTweets((List<Tweet>) data);
          }
        });
      }
    }, new OnFailure() {
      @Override
      public void onFailure(final String message) {
        runOnUiThread(new Runnable() {
          @Override public void run() {
            // The failed page is asked for again the next time the last row shows.
            if (adapter == tweetsList.getAdapter()) {
              // For example, page 3 fails while its adapter is still shown, so page goes back to 2
              // and the next last-row render raises it to 3 again. A failure for a replaced
              // adapter leaves page alone but still shows the error dialog.
              NewsTweetsActivity.this.page--;
              adapter.askAgain();
            }
          }
        });
        failure.onFailure(message);
      }
    });
  }

  /** An account button: shows that account's tweets from page 1, the next page when the last row shows. */
  @Override
  public void onMenuItemClicked(int position, final String accountName) {
    for (int i = 0; i < tabButtons.size(); i++) {
      tabButtons.get(i).setSelected(i == position);
    }
    // Each account starts with an empty adapter and page 1. The listener raises the shared page
    // before each further request, so requests go 1, 2, 3 until one fails.
    page = 1;
    tweetsList.setAdapter(new TweetsAdapter(this, new ArrayList<Tweet>(), new OnLastItemShown() {
      @Override public void onLastItemShown() {
        loadTweets(accountName, ++page);
      }
    }));
    loadTweets(accountName, page);
  }

  /**
   * TweetsAdapter calls this when its last row is first drawn at a given list size.
   */
  public interface OnLastItemShown {
    void onLastItemShown();
  }
}
