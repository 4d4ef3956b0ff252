/*
 * Shows one sermon note as a list of thesis cards under a header with its title, date and author,
 * and lets the user share it by email. onCreate reads the note id from the launching intent and,
 * when Network.isOnline allows, starts FetchNoteTask, which reads and parses the note JSON into
 * the shared note record off the UI thread. Its onPostExecute turns that record into a
 * MatrixCursor through fillCursor, binds it to the list adapter and fills the header. onShareClick
 * later builds styled text from the same record and from the header views. Errors in either step
 * end in a dialog whose OK button finishes the activity.
 */
package com.melvavik.demo.modules.sermonnotes;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.Network;
import com.melvavik.demo.widgets.LineIconButton;
import com.melvavik.demo.widgets.NavigationBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The note record is final and reused, so each fetch clears and refills its theses rather than
 * replacing the object that the adapter also holds.
 */
public class SermonNoteCardActivity extends ListActivity {
  
  /**
   * Stays null until FetchNoteTask's onPostExecute has run.
   */
  public SermonNotesCardListAdapter cardListAdapter;
  
  /**
   * Stays null when the intent has no "id" extra, and is passed to setData in that case as well.
   */
  private String noteId;
  
  private final SermonNoteRecord note = new SermonNoteRecord();
  /**
   * Rebuilt from note by fillCursor each time a fetch completes.
   */
  private MatrixCursor cursor;
  
  /**
   * Both formats are created in onCreate, so formatDate must not run before it.
   */
  private SimpleDateFormat dateParser;
  private SimpleDateFormat dateFormatter;
  
  private CompactPlayer player;
  
  private View headerView;
  private ListView listView;
  private NavigationBar navigationBar;
  
  /**
   * Parses the raw text as numeric year, month and day separated by hyphens and renders it as an
   * English three-letter month, day, comma and year. A null input gives "", and text the parser
   * rejects also gives "" because result keeps its initial value.
   */
  private String formatDate(String date) {
    String result = "";
    
    try {
      result = (date == null) ? "" : dateFormatter.format(dateParser.parse(date));
    }
    catch (ParseException e) {
      // an unparseable date is shown as empty
    }
    
    return result;
  }
  
  /**
   * Builds one row per thesis, in the order of note.theses; the "_id" column holds the thesis id
   * and every row repeats the note id under "sermon_id".
   */
  private void fillCursor() {
    cursor = new MatrixCursor(new String[] { "_id", "name", "links", "body", "comment", "sermon_id" });
    
    for (int i = 0; i < note.theses.size(); i++) {
      // Only the first comment of a thesis reaches the cursor; a thesis without comments gets "".
      String comment = (note.theses.get(i).comments.size() == 0) ? "" : note.theses.get(i).comments.get(0).body;
      // Values must follow the column order given to the MatrixCursor constructor above.
      cursor.addRow(new Object[] {
        note.theses.get(i).id,
        note.theses.get(i).name,
        note.theses.get(i).links,
        note.theses.get(i).body,
        comment,
        note.id
      });
    }
  }
  
  /**
   * The dialog cannot be dismissed by back or an outside tap, and its OK button also finishes the
   * activity, so every error returns the user to the previous screen.
   */
  private void showErrorDialog(String message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        
        finish();
      }
    });
    
    AlertDialog alert = builder.create();
    alert.show();
  }
  
  /**
   * Turns a JSON array of strings into one space-separated line, e.g. ["a","b","c"] becomes "a b
   * c".
   */
  private String joinLinks(String links) {
    StringBuilder joinedLinks = null;
    
    try {
      JSONArray linksArray = new JSONArray(links);
      
      joinedLinks = new StringBuilder();
      for (int i = 0; i < linksArray.length(); i++) {
        joinedLinks.append(linksArray.getString(i));
        if (i != linksArray.length() - 1) joinedLinks.append(" ");
      }
    }
    catch (JSONException e) {
      // keep whatever was joined so far
    }
    
    // joinedLinks is null only when the text is not a JSON array, which gives "".
    return (joinedLinks == null) ? "" : joinedLinks.toString();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // Must come first so that the findViewById and getListView calls below resolve views of this
    // layout.
    setContentView(R.layout.sermon_note_card);
    
    player = new CompactPlayer(this, R.id.main_container);
    
    // A fixed English locale keeps month names and parsing independent of the device locale.
    dateParser = new SimpleDateFormat("y-M-d", Locale.ENGLISH);
    dateFormatter = new SimpleDateFormat("MMM d, y", Locale.ENGLISH);
    
    // Each array is read as red, green and blue at indices 0 to 2; final so the anonymous
    // listeners below can capture it.
    final int[] linesColor = SettingsManger.getInstance().getGeneralSettings().getSettings().getLinesColor();
    final int[] headerColor = SettingsManger.getInstance().getGeneralSettings().getSettings().getHeaderColor();
    
    listView = getListView();
    
    // Passing the list as parent with false takes its layout params without attaching the view.
    headerView = getLayoutInflater().inflate(R.layout.sermon_note_card_header, listView, false);
    headerView.setBackgroundColor(Color.rgb(headerColor[0], headerColor[1], headerColor[2]));
    // The header is added before any adapter is set, which older ListView versions require; the
    // adapter is only set later in onPostExecute.
    listView.addHeaderView(headerView);
    
    Intent intent = getIntent();
    if (intent != null && intent.hasExtra("id")){
      noteId = intent.getStringExtra("id");
    }
    
    // The task's onPostExecute is posted to the UI thread, so it cannot run before onCreate
    // returns and the views set up below are ready by then.
    setData(noteId);
    
    navigationBar = (NavigationBar)findViewById(R.id.navigation_bar);
    
    navigationBar.setTitle(SettingsManger.getInstance().getGeneralSettings().getMenu().getItemTitle(ItemType.SERMON_NOTES));

    navigationBar.setBackButtonOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        finish();
      }
    });
    navigationBar.setBackButtonTitleSize(getResources().getDimension(R.dimen.nav_bar_icon_text_size));
    navigationBar.setToolButtonOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Toggles the share popup: hiding uses INVISIBLE, which keeps its layout space, and
        // restores the tool button's line color, while showing clears that line and paints both
        // share buttons in the header color.
        if (findViewById(R.id.popup).getVisibility() == View.VISIBLE) {
          findViewById(R.id.popup).setVisibility(View.INVISIBLE);
          navigationBar.getToolButton().setLineColor(Color.rgb(linesColor[0], linesColor[1], linesColor[2]));
        }
        else {
          findViewById(R.id.popup).setVisibility(View.VISIBLE);
          
          findViewById(R.id.share_mail).setBackgroundColor(Color.rgb(headerColor[0], headerColor[1], headerColor[2]));
          findViewById(R.id.share_printer).setBackgroundColor(Color.rgb(headerColor[0], headerColor[1], headerColor[2]));
          
          ((LineIconButton)findViewById(R.id.share_mail)).setLineColor(Color.TRANSPARENT);
          
          navigationBar.getToolButton().setLineColor(Color.TRANSPARENT);
        }
      }
    });
    
    findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Closing uses GONE, so the popup takes no layout space afterwards, unlike the toggle
        // above.
        findViewById(R.id.popup).setVisibility(View.GONE);
        navigationBar.getToolButton().setLineColor(Color.rgb(linesColor[0], linesColor[1], linesColor[2]));
      }
    });
    
    findViewById(R.id.share_mail).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        onShareClick(0);
      }
    });
    
    findViewById(R.id.share_printer).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        onShareClick(1);
      }
    });
  }
  
  @Override
  protected void onPause() {
    super.onPause();
    
    // The player is paused and resumed together with the activity.
    player.onPause();
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    
    player.onResume();
  }
  
  /**
   * Index 0 sends the note by email and index 1 only shows a toast; any other index does nothing.
   */
  public void onShareClick(int buttonIndex) {
    switch (buttonIndex) {
      case 0:
        // Header values are read back from the views, so the date is the form produced by
        // formatDate.
        String title = ((TextView)headerView.findViewById(R.id.noteTitle)).getText().toString();
        String date = ((TextView)headerView.findViewById(R.id.noteDate)).getText().toString();
        String preacher = ((TextView)headerView.findViewById(R.id.noteAuthor)).getText().toString();
        
        Intent sharing = new Intent(Intent.ACTION_SEND);
        sharing.setType("text/html");
        // An empty recipient list leaves the address to be entered in the chosen app.
        sharing.putExtra(Intent.EXTRA_EMAIL, new String[] { });
        sharing.putExtra(Intent.EXTRA_SUBJECT, "Sermon notes \"" + title + "\"");
        
        SpannableStringBuilder text = new SpannableStringBuilder();
        int len = 0;
        
        text.append(title); len = title.length();
        // Each span covers only the text just appended, from length minus len to length; e.g. a
        // five-letter title on an empty builder is spanned over 0 to 5. Sizes 46 and 40 are in
        // pixels.
        text.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, 46, null, null), text.length() - len, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        text.append("\n\n");
        
        text.append(date); len = date.length();
        text.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, 40, null, null), text.length() - len, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        text.append("\n\n");
        
        text.append(preacher); len = preacher.length();
        text.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, 40, null, null), text.length() - len, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        text.append("\n\n");
        
        // Every thesis is written as a bold name, its links in italics, its body, then all of its
        // comments, while the list cursor holds only the first comment.
        for (int i = 0; i < note.theses.size(); i++) {
          text.append(note.theses.get(i).name); len = note.theses.get(i).name.length();
          text.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, 40, null, null), text.length() - len, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          
          text.append("\n\n");
          
          String links = joinLinks(note.theses.get(i).links);
          
          text.append(links); len = links.length();
          text.setSpan(new StyleSpan(Typeface.ITALIC), text.length() - len, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          
          text.append("\n");
          
          text.append(note.theses.get(i).body);
          
          text.append("\n");
          
          if (!note.theses.get(i).comments.isEmpty()) {
            for (int j = 0; j < note.theses.get(i).comments.size(); j++) {
              text.append(note.theses.get(i).comments.get(j).body); len = note.theses.get(i).comments.get(j).body.length();
              // A size of 0 leaves the text size unchanged, so this span only sets the grey color.
              text.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 0, ColorStateList.valueOf(Color.rgb(200, 200, 200)), null), text.length() - len, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
              
              text.append("\n\n");
            }
          }
        }
        
        // The SpannableStringBuilder is passed as a CharSequence rather than converted with
        // toString, so its spans go with the text.
        sharing.putExtra(Intent.EXTRA_TEXT, text);
        
        startActivity(Intent.createChooser(sharing, getString(R.string.mail_caption)));
        break;
      case 1:
        Toast.makeText(this, "Cannot find printer", Toast.LENGTH_SHORT).show();
        break;
    }
  }
  
  @Override
  protected void onStart() {
    super.onStart();
    
    // The analytics session is opened in onStart and closed in onStop, so each visible period
    // forms one session.
    FlurryAgent.onStartSession(this, getString(R.string.flurry_apikey));
  }
  
  @Override
  protected void onStop() {
    super.onStop();
    
    FlurryAgent.onEndSession(this);
  }
  
  /**
   * Starts the note fetch only when the network check passes; otherwise the error dialog finishes
   * the activity.
   */
  public void setData(String id){
    if (Network.isOnline(this)) {
      new FetchNoteTask().execute(id);
    }
    else {
      showErrorDialog(getString(R.string.no_connection));
    }
  }
  
  /**
   * The failed flag is written in doInBackground and read in onPostExecute.
   */
  private class FetchNoteTask extends AsyncTask<String, Void, Void> {
    /**
     * Created with the activity as context when the task object is built on the UI thread.
     */
    private final ProgressDialog progressDialog = new ProgressDialog(SermonNoteCardActivity.this);
    private boolean failed;
    
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      
      progressDialog.setIndeterminate(true);
      // Not cancelable, so the dialog stays until onPostExecute dismisses it.
      progressDialog.setCancelable(false);
      progressDialog.setMessage(getString(R.string.loading));
      progressDialog.show();
    }
    
    @Override
    protected Void doInBackground(String... params) {
      BufferedReader in = null;
      try {
        String deviceToken = ((MidrangeApp)getApplication()).getDeviceToken();
        
        // An id of "42" would request server_url + "sermon/note/42?device_token=" followed by the
        // token.
        URL url = new URL(getString(R.string.server_url) + "sermon/note/" + params[0] + "?device_token=" + deviceToken);
        URLConnection connection = url.openConnection();
        
        in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        
        String inputLine;
        // Each line is parsed as one complete JSON object; a later line overwrites the header
        // fields and clears the theses, so the last line wins.
        while ((inputLine = in.readLine()) != null) {
          JSONObject json = new JSONObject(inputLine);
          
          note.author = json.optString("author");
          note.date = json.optString("date");
          note.id = json.optString("id");
          note.title = json.optString("title");
          
          note.theses.clear();
          
          // A missing "theses" array throws JSONException and marks the fetch as failed.
          JSONArray theses = json.getJSONArray("theses");
          for (int i = 0; i < theses.length(); i++) {
            JSONObject thesisJson = theses.getJSONObject(i);
            
            String body = thesisJson.optString("body");
            // A JSON null can come back from optString as the text "null", so both forms become
            // "".
            body = (body == null || "null".equals(body)) ? "" : body;
            
            // "id" and "name" are required and throw when absent, while position falls back to 0
            // and links to the optString default.
            note.theses.add(new ThesesRecord(thesisJson.getString("id"), thesisJson.getString("name"), body, thesisJson.optInt("position"), thesisJson.optString("links")));
            
            // The check skips a missing or non-array "comments" value, so the getJSONArray below
            // cannot throw for it.
            if (thesisJson.optJSONArray("comments") != null) {
              JSONArray comments = thesisJson.getJSONArray("comments");
              for (int j = 0; j < comments.length(); j++) {
                JSONObject commentJson = comments.getJSONObject(j);
                
                // get(i) is the thesis added just above, because the list was cleared and exactly
                // one thesis is added per index.
                note.theses.get(i).comments.add(new CommentRecord(commentJson.getString("id"), commentJson.getString("body")));
              }
            }
          }
        }
      } catch (MalformedURLException e) {
        e.printStackTrace();
        // Each of the three exceptions sets failed; fields and theses parsed before the error stay
        // in note.
        failed = true;
      } catch (IOException e) {
        e.printStackTrace();
        failed = true;
      } catch (JSONException e) {
        e.printStackTrace();
        failed = true;
      } finally {
        // The reader is closed on every path; an error while closing is only logged.
        if (in != null) {
          try {
            in.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
      
      // Failures are logged and flagged. onPostExecute still runs and then shows the error dialog.
      return null;
    }
    
    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      
      // The cursor is built even after a failure, so the list shows whatever theses were parsed.
      fillCursor();
      
      // startManagingCursor ties the cursor to the activity's lifecycle.
      startManagingCursor(cursor);
      // The adapter receives both the cursor rows and the full note record.
      cardListAdapter = new SermonNotesCardListAdapter(SermonNoteCardActivity.this, cursor, note);
      listView.setAdapter(cardListAdapter);
      
      ((TextView)headerView.findViewById(R.id.noteTitle)).setText(note.title);
      ((TextView)headerView.findViewById(R.id.noteDate)).setText(formatDate(note.date));
      ((TextView)headerView.findViewById(R.id.noteAuthor)).setText(note.author);
      
      // Dismissed before the error dialog, so that dialog is not left behind the progress dialog.
      progressDialog.dismiss();
      
      if (failed) {
        showErrorDialog("Cannot load sermon note");
      }
    }
  }
}
