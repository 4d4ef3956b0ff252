/*
 * Shows the ministries of one group in a list under a navigation bar, which takes its title from
 * the launching intent's "title" extra. onCreate reads "section" and "groupId" from the intent,
 * then loadMinistries asks MinistriesDataSource for the group's data. On success an adapter is
 * built and attached on the UI thread; on failure an error dialog is shown. The inner adapter both
 * draws rows and handles taps, opening MinistryCardActivity with the tapped item and the section
 * passed through. Flurry analytics sessions open in onStart and close in onStop.
 */
package com.melvavik.demo.modules.ministries;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.datasource.MinistriesDataSource;
import com.melvavik.demo.models.ministries.MinistryItem;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.NavigationBar;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MinistryListActivity extends BaseActivity {
  private NavigationBar navigationBar;

  /**
   * Passed unchanged to each opened card; null if the launching intent had no "section" extra.
   */
  private String section;

  private int groupId;
  private final String placeholder = "";
  /**
   * Replaced on every successful load, and the new adapter is built over this list.
   */
  private ArrayList<MinistryItem> ministries;

  /**
   * The callbacks may arrive off the UI thread, so both switch to it through runOnUiThread before
   * touching views.
   */
  private void loadMinistries(int groupId) {
    new MinistriesDataSource()
      .getMinistries(groupId, new OnSuccess() {
        @Override
        public void onSuccess(Object data) {
          // The success payload is cast to a single MinistryItem, so after a load the list holds
          // exactly one entry; a payload of another type throws ClassCastException here.
          ministries = new ArrayList<>();
          ministries.add((MinistryItem) data);
          runOnUiThread(
            new Runnable() {
              @Override
              public void run() {
                // The same adapter instance is the click listener, so getItem in onItemClick
                // resolves against the same list the rows show.
                final MinistryAdapter ministryAdapter = new MinistryAdapter(MinistryListActivity.this, 0, ministries);
                ((ListView) findViewById(R.id.list)).setOnItemClickListener(ministryAdapter);
                ((ListView) findViewById(R.id.list)).setAdapter(ministryAdapter);
              }
            }
          );
        }
      }, new OnFailure() {
        @Override
        public void onFailure(String error) {
          runOnUiThread(
            new Runnable() {
              @Override
              public void run() {
                CustomAlertDialog alertDialog = new CustomAlertDialog(MinistryListActivity.this, "Error", error);
                alertDialog.show();
              }
            }
          );
        }
      });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ministries_layout);

    // player is not declared in this class, so it comes from BaseActivity.
    this.player = new CompactPlayer(this, R.id.main_container);
    this.navigationBar = (NavigationBar) this.findViewById(R.id.navigation_bar);
    this.navigationBar.setTitle(this.getIntent().getStringExtra("title"));
    this.navigationBar.setMenuButtonVisibility(View.INVISIBLE);
    this.navigationBar.setBackButtonVisibility(View.VISIBLE);
    this.navigationBar.getBackButton().showLinePosition(1);
    this.navigationBar.setBackButtonOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    section = getIntent().getStringExtra("section");
    // Defaults to 0 when the extra is missing, and that 0 is still sent to the data source.
    groupId = getIntent().getIntExtra("groupId", 0);

    loadMinistries(groupId);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Paired with onEndSession in onStop, so each visible period of the screen counts as one
    // session.
    FlurryAgent.onStartSession(this, getString(R.string.flurry_apikey));
  }

  @Override
  protected void onStop() {
    super.onStop();
    FlurryAgent.onEndSession(this);
  }

  private class MinistryAdapter extends ArrayAdapter<MinistryItem> implements AdapterView.OnItemClickListener {
    public MinistryAdapter(Context context, int resource, List<MinistryItem> objects) {
      super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View view;

      // Reuses recycled rows; a reused row still shows the previous item's image until one of the
      // branches below replaces or clears it.
      if (convertView == null) {
        view = LayoutInflater.from(MinistryListActivity.this).inflate(R.layout.ministry_list_item, null);
      } else {
        view = convertView;
      }

      ((TextView) view.findViewById(R.id.title)).setText(getItem(position).getTitle());

      String url = this.getItem(position).getImage();
      // The literal text "null" is treated like an empty URL, so a server value serialized as
      // "null" shows no image.
      if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
        Picasso.with(getContext()).load(url).into((ImageView) view.findViewById(R.id.image));
      } else {
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        // Cancelling stops a pending load for the row's previous item from landing in this
        // recycled view after it is reused.
        Picasso.with(getContext()).cancelRequest(imageView);
        imageView.setImageDrawable(null);
      }

      return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      Intent intent = new Intent(MinistryListActivity.this, MinistryCardActivity.class);
      intent.putExtra("section", section);
      // putExtra with a MinistryItem compiles only because MinistryItem is Serializable or
      // Parcelable.
      intent.putExtra("ministry", getItem(position));
      startActivity(intent);
    }
  }
}
