/*
 * Lists sermon notes page by page and opens a note's card screen. onCreate sets up an empty
 * MatrixCursor behind SermonNotesListAdapter with a footer view, then, when Network.isOnline
 * allows, runs GetSermons for page 1. GetSermons reads one page of JSON in the background and
 * collects its rows; on the UI thread it appends them to the shared cursor, tells the adapter the
 * page number and whether it was the last, and removes the footer on the last page. A successful
 * result from a launched activity opens SermonNoteCardActivity with the request code as the note
 * id.
 */
package com.melvavik.demo.modules.sermonnotes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.Network;
import com.melvavik.demo.widgets.NavigationBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SermonNotesActivity extends BaseActivity {
  
  /**
   * Also serves as the list's item click listener.
   */
  private SermonNotesListAdapter adapter;
  private View footerView;
  
  /**
   * A single cursor that collects rows from every loaded page.
   */
  private MatrixCursor cursor;
  
  private NavigationBar navigationBar;
  
  /**
   * As in the card screen, the OK button finishes the activity.
   */
  private void showErrorDialog(String message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(message).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        
        finish();
      }
    });
    
    AlertDialog alert = builder.create();
    alert.show();
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    
    if (resultCode == Activity.RESULT_OK) {
      Intent intent = new Intent(this, SermonNoteCardActivity.class);
      // The request code doubles as the note id, e.g. 7 becomes the extra "7", so callers must
      // launch with the numeric note id.
      intent.putExtra("id", String.valueOf(requestCode));
      startActivity(intent);
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.sermon_notes);
    
    player = new CompactPlayer(this, R.id.main_container);
    
    navigationBar = (NavigationBar)findViewById(R.id.navigation_bar);
    
    navigationBar.setTitle(SettingsManger.getInstance().getGeneralSettings().getMenu().getItemTitle(ItemType.SERMON_NOTES));
    
    navigationBar.setMenuButtonOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        onBackPressed();
      }
    });
    
    // "_id" receives each note's id from the JSON.
    cursor = new MatrixCursor(new String[] { "_id", "title", "author", "date" });
    startManagingCursor(cursor);
    
    ListView listView = (ListView) findViewById(android.R.id.list);
    
    // The footer is added before setAdapter for the same ListView ordering rule that applies to
    // headers.
    footerView = getLayoutInflater().inflate(R.layout.list_progress_footer, listView, false);
    listView.addFooterView(footerView);
    
    adapter = new SermonNotesListAdapter(this, cursor, -1);
    
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(adapter);
    
    if (Network.isOnline(this)) {
      // Only the first page is requested here.
      new GetSermons().execute(1);
    }
    else {
      showErrorDialog(getString(R.string.no_connection));
    }
  }
  
  @Override
  protected void onPause() {
    super.onPause();
  }
  
  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
  }
  
  @Override
  protected void onResume() {
    super.onResume();
  }
  
  @Override
  protected void onStart() {
    super.onStart();
    
    // The analytics session is opened in onStart and closed in onStop.
    FlurryAgent.onStartSession(this, getString(R.string.flurry_apikey));
  }
  
  @Override
  protected void onStop() {
    super.onStop();
    
    FlurryAgent.onEndSession(this);
  }
  
  public class GetSermons extends AsyncTask<Integer, Void, Void> {
    private final ProgressDialog progressDialog = new ProgressDialog(SermonNotesActivity.this);
    
    /**
     * currentPage stays 0 and lastPageReached stays false when no line is parsed.
     */
    private int currentPage = 0;
    private boolean lastPageReached = false;
    private boolean failed = false;
    // Rows of the page, added to the cursor on the UI thread that draws the list.
    private final java.util.List<Object[]> rows = new java.util.ArrayList<Object[]>();
    
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      
      progressDialog.setIndeterminate(true);
      progressDialog.setCancelable(false);
      progressDialog.setMessage(getString(R.string.loading));
      progressDialog.show();
    }
    
    @Override
    protected Void doInBackground(Integer... page) {
      BufferedReader in = null;
      try {
        // For page 2 the request path is "sermon/note?page=2".
        URL url = new URL(getString(R.string.server_url) + "sermon/note?page=" + page[0]);
        URLConnection connection = url.openConnection();
        
        in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        
        String inputLine;
        while ((inputLine = in.readLine()) != null) {
          JSONObject json = new JSONObject(inputLine);
          
          currentPage = page[0];
          
          int totalPages = json.getInt("total_pages");
          // Page 2 of 3 gives false and page 3 of 3 gives true; a total_pages of 0 also gives true
          // for page 1.
          lastPageReached = currentPage >= totalPages;
          
          JSONArray results = json.getJSONArray("results");
          for (int i = 0; i < results.length(); i++) {
            // A result missing any of the four fields throws and sets failed, while rows collected
            // before it are kept.
            JSONObject row = (JSONObject) results.get(i);
            
            String id = row.getString("id");
            
            rows.add(new Object[] {
              id,
              row.getString("title"),
              row.getString("author"),
              row.getString("date")
            });
          }
        }
      } catch (MalformedURLException e) {
        e.printStackTrace();
        failed = true;
      } catch (IOException e) {
        e.printStackTrace();
        failed = true;
      } catch (JSONException e) {
        e.printStackTrace();
        failed = true;
      } finally {
        if (in != null) {
          try {
            in.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
      
      return null;
    }
    
    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      
      // The footer is removed only when lastPageReached is true.
      if (lastPageReached) {
        ListView listView = (ListView) findViewById(android.R.id.list);
        listView.removeFooterView(footerView);
      }
      
      // Rows are appended even after a failure, so a partly parsed page still shows.
      for (Object[] row : rows) cursor.addRow(row);
      adapter.setPage(currentPage, lastPageReached);
      // Called after the rows are added so the list redraws with the new rows.
      adapter.notifyDataSetChanged();
      
      progressDialog.dismiss();
      
      if (failed) {
        // Any failure, including malformed JSON, shows the no-connection message and closes the
        // screen.
        showErrorDialog(getString(R.string.no_connection));
      }
    }
  }
}
