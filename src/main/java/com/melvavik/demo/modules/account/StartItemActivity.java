/*
 * Lets the user choose a start item from the menu. The menu is loaded asynchronously through
 * MenuDataSource, and a synthetic Welcome Menu entry with id 0 is put in front. The list goes to
 * StartItemAdapter, which both draws the rows and handles taps. Both callbacks post to the UI
 * thread before touching views, and a failure shows its message in an alert.
 */
package com.melvavik.demo.modules.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.datasource.MenuDataSource;
import com.melvavik.demo.models.configuration.settings.menu.Menu;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.NavigationBar;

import java.util.ArrayList;

public class StartItemActivity extends BaseActivity {

  private ListView listView;

  private void showMenu(Menu menu) {
    // Copies the items into a new list, so inserting at index 0 does not touch the menu's own
    // list.
    ArrayList<Item> items = new ArrayList<>();
    items.addAll(menu.getItems());
    // Row 0 is always this entry, and StartItemAdapter draws position 0 with a fixed menu icon.
    items.add(0, new Item(0, "menu", "Welcome Menu"));
    // Resource 0 is passed because the adapter inflates its own row layout in getView.
    StartItemAdapter adapter = new StartItemAdapter(this, 0, items);
    listView.setAdapter(adapter);
    // The same adapter is the click listener, so a tap saves the choice and moves the checkmark.
    listView.setOnItemClickListener(adapter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.account_start_item);

    player = new CompactPlayer(this, R.id.main_container);

    NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
    navigationBar.setBackButtonOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });
    navigationBar.setBackButtonTitleSize(getResources().getDimension(R.dimen.nav_bar_icon_text_size));

    listView = (ListView) findViewById(android.R.id.list);

    MenuDataSource ds = new MenuDataSource();
    ds.getMenu(new OnSuccess() {
      @Override
      public void onSuccess(final Object menu) {
        // The callback can arrive off the main thread, so the view work is posted with
        // runOnUiThread.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            showMenu((Menu) menu);
          }
        });
      }
    }, new OnFailure() {
      @Override
      public void onFailure(final String msg) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            new CustomAlertDialog(StartItemActivity.this, "Error", msg).show();
          }
        });
      }
    });
  }
}
