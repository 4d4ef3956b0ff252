/*
 * Shows a menu of devotional resources that arrive in the launching intent's "res" extra as a JSON
 * array of objects with title, type and location. onCreate turns the array into rows of a
 * MatrixCursor, with the type text mapped to an int code by parseType, and hands the cursor to
 * MenuAdapter. onItemClick asks the adapter for the tapped row's type and location: videos open in
 * VideoActivity and everything else goes out as a VIEW intent. A compact player is attached to the
 * main container, and a Flurry analytics session runs from onStart to onStop.
 */
package com.melvavik.demo.modules.devotionals;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.player.VideoActivity;
import com.melvavik.demo.widgets.NavigationBar;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuActivity extends BaseActivity implements AdapterView.OnItemClickListener {

  private MenuAdapter adapter;
  /**
   * These codes must match MenuAdapter's constants, because the adapter switches on them to pick
   * icons and onItemClick compares against videoType.
   */
  private final int audioType = 0;
  private final int videoType = 1;
  private final int imageType = 2;
  private final int pdfType = 3;
  private final int otherType = 4;

  /* Parses the String based on the resource's type */
  private int parseType(String type) {
    if (type.equals("audio")) { return audioType; }
    if (type.equals("video")) { return videoType; }
    if (type.equals("image")) { return imageType; }
    if (type.equals("pdf")) { return pdfType; }
    // Any unrecognised string, such as "link", falls to otherType and gets the globe icon.
    return otherType;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.devotionals_menu);

    /* Set the player on devotionals menu */
    player = new CompactPlayer(this, R.id.main_container);

    /* Set the action for the "Back" button of the menu navigation bar */
    final NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
    navigationBar.setBackButtonOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    /* Create the MenuAdapter and set it to the list items */
    MatrixCursor spaceItemCursor = new MatrixCursor(new String[] {"_id", "title", "type", "res"});
    // Any failure here is caught below, including a missing extra, bad JSON or an absent key; rows
    // added before it stay in the cursor, so the menu may be partial or empty.
    try {
      JSONArray arr = new JSONArray(getIntent().getExtras().getString("res"));
      for (int index = 0; index < arr.length(); index++) {
        JSONObject item = arr.getJSONObject(index);
        // Column order title, type, res must match the indexes 1, 2 and 3 that MenuAdapter reads;
        // the JSON "location" value is stored in the "res" column.
        spaceItemCursor.addRow(new Object[] {1, item.getString("title"), parseType(item.getString("type")), item.getString("location")});
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    adapter = new MenuAdapter(this, spaceItemCursor);
    ((ListView) findViewById(R.id.menu_list)).setAdapter(adapter);

    /* Set the listener when clicking on menu items */
    ((ListView) findViewById(R.id.menu_list)).setOnItemClickListener(this);
  }

  @Override
  public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
    // The list position equals the cursor row, since every JSON item became exactly one row.
    if (adapter.getType(index) == videoType) {
      startActivity(VideoActivity.intent(MenuActivity.this, -1, -1, adapter.getLocation(index), 0L));
    } else {
      try {
        // If no installed app handles the URI, the exception is caught and the tap does nothing.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adapter.getLocation(index))));
      } catch (ActivityNotFoundException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    FlurryAgent.onStartSession(this, this.getString(R.string.flurry_apikey));
  }

  @Override
  protected void onStop() {
    super.onStop();
    FlurryAgent.onEndSession(this);
  }
}
