/*
 * Hosts the main Bible reading screen. onCreate restores the last version, book and chapter from
 * the BibleSessionKey preferences into the shared static BibleSessionStore. It then wires the
 * panel listeners to this activity and starts a CreateDatabaseManager task. That task builds the
 * static DataBaseManager off the UI thread, then fills the book text view, title and chapter arrow
 * buttons. onResume reruns the task only when BibleSessionStore.changed is set, and onPause writes
 * the three session values back. The footnote receiver and auto-scroll are switched on in onResume
 * and off in onPause, so those calls must stay paired.
 */
package com.melvavik.demo.modules.bible;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.modules.bible.db.DataBaseManager;
import com.melvavik.demo.modules.bible.listeners.BookAnimationListener;
import com.melvavik.demo.modules.bible.listeners.BookListener;
import com.melvavik.demo.modules.bible.listeners.BottomPanelListener;
import com.melvavik.demo.modules.bible.listeners.ColorPanelListener;
import com.melvavik.demo.modules.bible.listeners.MarkerPanelListener;
import com.melvavik.demo.modules.bible.listeners.SearchPanelListener;
import com.melvavik.demo.modules.bible.listeners.StickersPanelListener;
import com.melvavik.demo.modules.bible.listeners.ToolsPanelListener;
import com.melvavik.demo.modules.bible.objects.BibleSessionStore;
import com.melvavik.demo.modules.bible.objects.BookTextView;
import com.melvavik.demo.modules.bible.objects.CheckButton;
import com.melvavik.demo.modules.bible.objects.Library;
import com.melvavik.demo.modules.bible.quickaction.ActionItem;
import com.melvavik.demo.modules.bible.quickaction.QuickAction;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.widgets.CustomFontTextView;
import com.melvavik.demo.widgets.NavigationBar;

/**
 * <p>
 * Main Activity of the Bible Module
 */
public class BookReaderActivity extends BaseActivity {

    //Main things
    public static DataBaseManager dataBaseManager;
    /**
     * Listeners built in onCreate, each given this activity; animationListener is also used by
     * onActivityResult, so it must exist before any result arrives.
     */
    public BookListener bookListener;
    public ToolsPanelListener toolsPanelListener;
    public StickersPanelListener stickerPanelListener;
    public BookAnimationListener animationListener;

    //Navigation bar
    NavigationBar navigationBar;

    //Control Constants
    public static final int NORMAL = 0;
    public static final int FULLSCREEN = 1;
    public static final int MARKER = 2;
    public static final int STICKER = 3;
    public static final int COMPARE = 4;
    public static final int PREFERENCES = 5;
    public static final int BOOKMARKS = 6;
    public static final int NOTES = 7;
    public static final int SERMON_NOTES = 8;
    /**
     * One of the constants above, starting at NORMAL; nothing in this class changes it after
     * initialization.
     */
    public int state = NORMAL;
    /**
     * onBackPressed finishes the activity only while this is false; it starts false.
     */
    private boolean backBlocked = false;

    //Request constant
    public static final int REQUEST_CODE = 110;

    //Day/Night Preference Constant
    public static final String DAYNIGHT = "daynight";

    //Quick Action menu
    private QuickAction markerQuickAction;
    /**
     * Auto-scroll toggle whose checked state decides whether onPause stops and onResume restarts
     * scrolling, so it is looked up in onCreate before either runs.
     */
    private CheckButton scrollButton;

    //create marker menu QuickAction
    private void initMarkerMenu() {
        // Item ids run 1 to 7 in the order the items are added (7 - 1 gives 6 for red), and the
        // last drawable is the no-colour choice; every title is null.
        ActionItem item1 = new ActionItem(1, null, getResources().getDrawable(R.drawable.bible_marker_color_orange));
        ActionItem item2 = new ActionItem(2, null, getResources().getDrawable(R.drawable.bible_marker_color_green));
        ActionItem item3 = new ActionItem(3, null, getResources().getDrawable(R.drawable.bible_marker_color_turquoise));
        ActionItem item4 = new ActionItem(4, null, getResources().getDrawable(R.drawable.bible_marker_color_blue));
        ActionItem item5 = new ActionItem(5, null, getResources().getDrawable(R.drawable.bible_marker_color_pink));
        ActionItem item6 = new ActionItem(7 - 1, null, getResources().getDrawable(R.drawable.bible_marker_color_red));
        ActionItem item7 = new ActionItem(7, null, getResources().getDrawable(R.drawable.bible_marker_color_none));

        //create QuickAction; the second parameter defines the layout orientation
        markerQuickAction = new QuickAction(this, QuickAction.HORIZONTAL);
        markerQuickAction.setAnimStyle(QuickAction.ANIM_REFLECT);

        //add action items into QuickAction
        markerQuickAction.addActionItem(item1);
        markerQuickAction.addActionItem(item2);
        markerQuickAction.addActionItem(item3);
        markerQuickAction.addActionItem(item4);
        markerQuickAction.addActionItem(item5);
        markerQuickAction.addActionItem(item6);
        markerQuickAction.addActionItem(item7);

        //Set listener for action item clicked
        markerQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                // The item is looked up by its position in the menu, not by actionId.
                ActionItem actionItem = markerQuickAction.getActionItem(pos);

                //message showing the selected item
                String msg = actionItem.getTitle() + " selected";

                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });

        //set listener for on dismiss event
        markerQuickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
            @Override
            public void onDismiss() {
                Toast.makeText(getApplicationContext(), "Dismissed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for REQUEST_CODE plays the rotate-in animation only on RESULT_OK; any other
        // result code leaves the screen as it is.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                animationListener.rotateInAnimation();
            }
        }

        // Search results are matched by the search panel's own request code and need a non-null
        // data Intent; the query extra becomes the search field's text.
        if (requestCode == SearchPanelListener.REQUEST_CODE && data != null) {
            CustomFontTextView searchTextView = (CustomFontTextView) findViewById(R.id.searchText);
            searchTextView.setText(data.getStringExtra("query"));
        }
    }

    @Override
    public void onBackPressed() {
        if (!backBlocked)
            finish();
    }

    /**
     * Overridden onCreate method
     *
     * @see BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start reads the saved session; on recreation the static BibleSessionStore
        // fields are kept as they are. Each default is the current store value, so a missing key
        // leaves that field unchanged.
        if (savedInstanceState == null) {
            SharedPreferences pref = getSharedPreferences("BibleSessionKey", Context.MODE_PRIVATE);
            BibleSessionStore.bibleVersion = pref.getInt("BibleVersionNewKey", BibleSessionStore.bibleVersion);
            BibleSessionStore.bibleBook = pref.getInt("BibleBookKey", BibleSessionStore.bibleBook);
            BibleSessionStore.bibleChapter = pref.getInt("BibleChapterKey", BibleSessionStore.bibleChapter);
        }

        // The layout must be set before any findViewById call below.
        setContentView(R.layout.bible_main);

        player = new CompactPlayer(this, R.id.main_container);


        navigationBar = (NavigationBar) findViewById(R.id.bible_navigation_bar);
        navigationBar.setBackgroundColor(getResources().getColor(R.color.theme_primary));

        //QuickAction (popupmenu for marker tools) initialization
        initMarkerMenu();

        //ANIMATION INITIALIZATION
        animationListener = new BookAnimationListener(this);

        //TOOLS PANEL INITIALIZATION
        toolsPanelListener = new ToolsPanelListener(this);

        //DAY/NIGHT MODE INITIALIZATION
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference defaults to true (day mode); when it is false, the day/night button is
        // clicked and night mode switched on so the UI matches the stored choice.
        // toolsPanelListener must already exist here.
        if (!prefs.getBoolean(DAYNIGHT, true)) {
            CheckButton btnDaynight = (CheckButton) findViewById(R.id.btnDaynight);
            btnDaynight.click();
            toolsPanelListener.switchDayNight(true);
        }

        //SCROLLING INITIALIZATION
        scrollButton = (CheckButton) findViewById(R.id.btnScroll);

        //check if sermon notes are enabled
        SharedPreferences menuPreferences = getSharedPreferences("MenuPreferences", Context.MODE_PRIVATE);
        // The sermon notes button is hidden unless the flag is set; a missing flag counts as
        // false.
        if (!menuPreferences.getBoolean("sermonNotesEnabled", false))
            findViewById(R.id.btnSermonNotes).setVisibility(View.GONE);

        //LOAD DATABASE AND SHOW VERSE, STRONGS, FOOTNOTES
        new CreateDatabaseManager().execute();

        //STICKERS PANEL INITIALIZATION
        stickerPanelListener = new StickersPanelListener(this);

        //BOTTOM PANEL INITIALIZATION
        new BottomPanelListener(this);

        //SEARCH PANEL INITIALIZATION
        new SearchPanelListener(this);

        //COLOR INITIALIZATION
        new ColorPanelListener(this);

        //MARKER PANEL INITIALIZATION
        new MarkerPanelListener(this);

        //BIBLE BOOK INITIALIZATION
        bookListener = new BookListener(this);

        //better rendering on older phones (ACTIVATE CACHING)
        ((ViewGroup) findViewById(R.id.main_container)).setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);

    }

    /**
     * overridden onPause method for cleanup
     *
     * @see BaseActivity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Scrolling is stopped while paused, but the button's checked state is kept so onResume
        // can restart it.
        if (scrollButton.isChecked()) {
            toolsPanelListener.switchScrolling(false);
        }
        // Unregisters the receiver registered in onResume; unregistering a receiver that is not
        // registered throws, so the two calls must stay paired.
        unregisterReceiver(footnoteReceiver);

        //save session state
        SharedPreferences.Editor editor = getSharedPreferences("BibleSessionKey", Context.MODE_PRIVATE).edit();
        editor.putInt("BibleVersionNewKey", BibleSessionStore.bibleVersion);
        editor.putInt("BibleBookKey", BibleSessionStore.bibleBook);
        editor.putInt("BibleChapterKey", BibleSessionStore.bibleChapter);
        // commit writes synchronously, so the session is stored before onPause returns.
        editor.commit();


    }

    /**
     * Overridden onResume() method
     *
     * @see BaseActivity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the chapter only if BibleSessionStore.changed was set while this screen was
        // away.
        updateContent();
        if (scrollButton.isChecked()) {
            toolsPanelListener.switchScrolling(true);
        }
        // Receives ACTION_VIEW intents whose data uses the footnote scheme.
        IntentFilter footnoteFilter = new IntentFilter(Intent.ACTION_VIEW);
        footnoteFilter.addDataScheme("footnote");
        registerReceiver(footnoteReceiver, footnoteFilter);
    }

    @Override
    protected void onDestroy() {
        // Stops a load still in flight and dismisses its dialog so the dialog does not outlive the
        // activity; cancel(false) lets doInBackground finish, but onCancelled then runs instead of
        // onPostExecute.
        if (databaseTask != null) {
            databaseTask.cancel(false);
            databaseTask.progressDialog.dismiss();
            databaseTask = null;
        }
        super.onDestroy();
    }

    /**
     * Set by a task in onPreExecute and cleared when that task posts its result, so it holds the
     * load onDestroy should stop; if two loads overlap it holds the later one.
     */
    private CreateDatabaseManager databaseTask;

    /**
     * Task for creating database manager and preinit of the screen
     */
    public class CreateDatabaseManager extends AsyncTask<Void, Void, Void> {
        /**
         * Each task owns its dialog, which is indeterminate and cannot be cancelled by the user.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(BookReaderActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            databaseTask = this;
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading book...\nPlease wait");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The manager is static and built at most once per process; later loads reuse it and
            // go straight to onPostExecute.
            if (dataBaseManager == null) {
                dataBaseManager = new DataBaseManager(BookReaderActivity.this);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Cleared only if no newer task has replaced this one.
            if (databaseTask == this) {
                databaseTask = null;
            }
            final BookTextView bookText = (BookTextView) findViewById(R.id.txtBook);
            // Hands the text view to the manager, which fills it with the current chapter.
            dataBaseManager.getBookSegments(bookText);
            // Posted so that the chapter's new layout exists when the chosen verse is scrolled to.
            bookText.post(new Runnable() {
                @Override
                public void run() {
                    bookText.scrollToVerse(BibleSessionStore.bibleVerse);
                }
            });
            // The title is the book name, the chapter shown one-based, and the version name in
            // upper case; for example, chapter index 2 is shown as chapter 3.
            String newText = Library.getInstance().getCurrentBookName() + " " + (BibleSessionStore.bibleChapter + 1) + " (" + Library.getInstance().getCurrentVersionName().toUpperCase() + ")";
            navigationBar.setTitle(newText);

            // Chapters are zero-based, so at chapter 0 the left arrow is dimmed to alpha 90 of 255
            // and disabled.
            if (BibleSessionStore.bibleChapter == 0) {
                ((ImageButton) findViewById(R.id.btnLeft)).setAlpha(90);
                findViewById(R.id.btnLeft).setEnabled(false);
            } else {
                ((ImageButton) findViewById(R.id.btnLeft)).setAlpha(255);
                findViewById(R.id.btnLeft).setEnabled(true);
            }
            // The last chapter is index count - 1, so a 50-chapter book ends at 49, where the
            // right arrow is dimmed and disabled; a one-chapter book disables both arrows.
            if (BibleSessionStore.bibleChapter + 1 == Library.getInstance().getCurrentChapterCount()) {
                ((ImageButton) findViewById(R.id.btnRight)).setAlpha(90);
                findViewById(R.id.btnRight).setEnabled(false);
            } else {
                ((ImageButton) findViewById(R.id.btnRight)).setAlpha(255);
                findViewById(R.id.btnRight).setEnabled(true);
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Opens the marker colour menu anchored to the given view; markerQuickAction is built in
     * onCreate.
     */
    public void showQuickAction(View v) {
        markerQuickAction.show(v);
    }

    /**
     * this method checks if there are changes and recreates UI components
     */
    public void updateContent() {
        // The flag is cleared before the load starts, so a repeated onResume does not reload
        // again.
        if (BibleSessionStore.changed) {
            BibleSessionStore.changed = false;

            //LOAD DATABASE AND SHOW VERSE, STRONGS, FOOTNOTES
            new CreateDatabaseManager().execute();

        }
    }

    /**
     * Handles the scheme foot notes
     */
    private final BroadcastReceiver footnoteReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only logs the intent; the scheme check repeats the one in the receiver's filter.
            if (intent.getData().getScheme().equals("footnote")) {
                Log.i("intent", intent.toString());
            }
        }

    };

    // flurry
    @Override
    protected void onStart() {
        super.onStart();
        // The analytics session runs from onStart to onStop.
        FlurryAgent.onStartSession(this, getString(R.string.flurry_apikey));
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

}
