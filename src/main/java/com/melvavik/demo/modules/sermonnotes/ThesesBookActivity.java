/*
 * Shows the Bible chapter named by a reference string and scrolls to a verse. onCreate splits the
 * "theses" extra, of the form "Book, C:V" or "Book, C:V-W", into book name, chapter and verse. It
 * then starts CreateDatabaseManager behind a progress dialog. When that task finishes, it loads
 * the chapter's segments into bookView and scrolls to the verse 100 ms later. Touches on bookView
 * feed a GestureDetector whose scroll and fling callbacks move the text by hand, limited to
 * between 0 and the end of the content.
 */
package com.melvavik.demo.modules.sermonnotes;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.modules.bible.db.DataBaseManager;
import com.melvavik.demo.modules.bible.objects.BibleSessionStore;
import com.melvavik.demo.modules.bible.objects.BookTextView;
import com.melvavik.demo.modules.bible.objects.Library;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.SafeParser;
import com.melvavik.demo.widgets.NavigationBar;

public class ThesesBookActivity extends BaseActivity implements
        GestureDetector.OnGestureListener, OnTouchListener {
    private NavigationBar navigationBar;
    private GestureDetector gestureDetector;
    private int chapter;
    private int verse;
    private String bookName;

    private BookTextView bookView;
    private CreateDatabaseManager createDatabaseManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sermon_notes_theses_layout);
        player = new CompactPlayer(this, R.id.main_container);
        String theses = getIntent().getStringExtra("theses");


        // For "Mark, 2:5-7", bookName is "Mark", and the chapter text starts two characters after
        // the comma, skipping the space, so it reads "2". verses is "5-7".
        bookName = theses.substring(0, theses.indexOf(","));
        chapter = SafeParser.parseInt(theses.substring(theses.indexOf(",") + 2, theses.indexOf(":")), 0);
        String verses = theses.substring(theses.indexOf(":") + 1);

        // For a range the last verse is used, so "5-7" gives 7; an unparsable number gives 0.
        if (verses.contains("-"))
            verse = SafeParser.parseInt(verses.substring(verses.indexOf("-") + 1), 0);
        else
            verse = SafeParser.parseInt(verses, 0);


        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setTitle(bookName + " " + chapter);
        bookView = (BookTextView) findViewById(R.id.txtBook);
        bookView.setLongClickable(true);
        bookView.setOnTouchListener(this);
        createDatabaseManager = new CreateDatabaseManager();
        createDatabaseManager.execute();
        // This constructor takes the activity itself as the OnGestureListener.
        gestureDetector = new GestureDetector(this);
        gestureDetector.setIsLongpressEnabled(true);


        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setMenuButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    @Override
    protected void onDestroy() {
        // cancel(false) doesn't interrupt doInBackground, but AsyncTask then skips onPostExecute.
        // The progress dialog is dismissed here so it isn't left showing.
        if (createDatabaseManager != null) {
            createDatabaseManager.cancel(false);
            createDatabaseManager.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velocityX, float velocityY) {
        // Velocity is negated because a downward finger fling should reduce scrollY. The fling
        // range is 0 to the same upper bound onScroll uses.
        bookView.scroller.fling(0, bookView.getScrollY(), 0, (int) -velocityY, 0, 0, 0, bookView.getLineHeight() * bookView.getLineCount() - bookView.getHeight()
                + bookView.getPaddingBottom() + bookView.getPaddingTop() + 5);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
        // Limits scrolling to 0..max, where max = lineHeight*lineCount - height + paddingBottom +
        // paddingTop + 5. With 40 px lines, 50 lines, an 800 px view and 10 px paddings, max is
        // 2000 - 800 + 20 + 5 = 1225.
        if (bookView.getScrollY() + distanceY < 0) {
            bookView.scrollTo(0, 0);
        } else {
            if (bookView.getScrollY() + distanceY > bookView.getLineHeight() * bookView.getLineCount() - bookView.getHeight()
                    + bookView.getPaddingBottom() + bookView.getPaddingTop() + 5) {
                bookView.scrollTo(0, bookView.getLineHeight() * bookView.getLineCount() - bookView.getHeight() + bookView.getPaddingBottom() + bookView.getPaddingTop() + 5);
            } else {
                bookView.scrollBy(0, (int) distanceY);
            }
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false lets bookView handle the event as well, so its long click still works.
        gestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    public class CreateDatabaseManager extends AsyncTask<Void, Void, Void> {

        private final ProgressDialog progressDialog;

        public CreateDatabaseManager() {
            progressDialog = new ProgressDialog(ThesesBookActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A database manager is constructed only when getInstance returns null, and
            // onPostExecute reads it back through getInstance.
            if (DataBaseManager.getInstance() == null) {
                new DataBaseManager(ThesesBookActivity.this);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            int bookId = Library.getInstance(). getBookIdByName(bookName);

            // Chapter and verse are passed minus one, so chapter 2 is requested as 1 and verse 7
            // is scrolled to as 6.
            DataBaseManager.getInstance().getBookSegments(bookView, BibleSessionStore.bibleVersion, bookId,
                    chapter - 1);
            // The Handler is created on the UI thread in onPostExecute, so the delayed scroll runs
            // there 100 ms later.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bookView.scrollToVerse(verse - 1);
                }
            }, 100L);
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setIndeterminate(true);
            // Not cancelable, so the user can't dismiss it while the database loads. It is closed
            // in onPostExecute or onDestroy.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading book...\nPlease wait");
            progressDialog.show();

        }
    }
}
