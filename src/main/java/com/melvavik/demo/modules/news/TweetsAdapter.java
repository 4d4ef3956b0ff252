package com.melvavik.demo.modules.news;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.models.Tweet;
import com.melvavik.demo.utils.HtmlUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders tweets and asks its listener for more the first time the last row is drawn at each list size.
 */
class TweetsAdapter extends ArrayAdapter<Tweet> {
  private final LayoutInflater inflater;
  private final NewsTweetsActivity.OnLastItemShown onLastItemListener;
  private int lastNotifiedCount = -1;

  public TweetsAdapter(Context context, ArrayList<Tweet> tweets, NewsTweetsActivity.OnLastItemShown onLastItemListener) {
    super(context, R.layout.news_tweets_list_panel, tweets);
    this.inflater = LayoutInflater.from(context);
    this.onLastItemListener = onLastItemListener;
  }

  @Override
  public long getItemId(int position) {
    // Row ids are simply positions.
    return position;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    // This fires once per list size when the last row is rendered, so repeat renders of the same
    // last row do not ask for the same next page again.
    if(position == getCount()-1 && getCount() != lastNotifiedCount) {
      lastNotifiedCount = getCount();
      onLastItemListener.onLastItemShown();
    }
    if (view == null)
      view = inflater.inflate(R.layout.news_tweets_list_panel, null);

    final Tweet tweet = getItem(position);
    TextView name = (TextView)view.findViewById(R.id.news_tweets_list_panel_tweet_name);
    name.setText(tweet.getName());
    ((TextView)view.findViewById(R.id.news_tweets_list_panel_date)).setText(tweet.getCreatedAt());
    ((TextView)view.findViewById(R.id.news_tweets_list_panel_text)).setText(HtmlUtils.clickify(getContext(), HtmlUtils.unescapeHtml(tweet.getText())));
    ((TextView)view.findViewById(R.id.news_tweets_list_panel_text)).setMovementMethod(new LinkMovementMethod());
    Picasso.with(getContext()).load(tweet.getAvatar()).into(((ImageView)view.findViewById(R.id.news_tweets_list_panel_photo)));

    View.OnClickListener listener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The tweet link is built from the tweet's name and id. The text view gets the listener
        // too, since a movement method makes it take its own touches.
        getContext().startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://twitter.com/"+tweet.getName()+"/status/"+tweet.getId())));
      }
    };
    view.setOnClickListener(listener);
    view.findViewById(R.id.news_tweets_list_panel_text).setOnClickListener(listener);
    return view;
  }

  /**
   * Lets the next render of the last row ask again, e.g. after the page it asked for failed.
   */
  void askAgain() {
    lastNotifiedCount = -1;
  }

  /**
   * Adds tweets one by one; ArrayAdapter refreshes the list after each add.
   */
  public void addTweets(List<Tweet> tweets) {
    for(Tweet t : tweets)
      add(t);
  }
}
