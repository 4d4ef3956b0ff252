/*
 * Shows two Bible versions side by side at the same book, chapter and verse, starting both sides
 * from the session's stored version and position. Each side has a hidden list of version buttons
 * filled from the Bible content provider. Picking a version, or returning from a picker with
 * request code 193 or 194, resets to book, chapter and verse 0 and reloads both texts through
 * loadBookTexts. Touches on either text view go through one GestureDetector: onScroll scrolls the
 * touched view within clamped bounds and moves the other view to the same paragraph. Back, from
 * the key or the bar's button, is consumed to play the rotate-out animation.
 */
package com.melvavik.demo.modules.bible;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.modules.bible.db.DataBaseManager;
import com.melvavik.demo.modules.bible.listeners.BookAnimationListener;
import com.melvavik.demo.modules.bible.objects.Bible;
import com.melvavik.demo.modules.bible.objects.BibleSessionStore;
import com.melvavik.demo.modules.bible.objects.BookTextView;
import com.melvavik.demo.modules.bible.objects.Library;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.widgets.NavigationBar;

public class BookCompareActivity extends BaseActivity implements DialogInterface.OnDismissListener, GestureDetector.OnGestureListener, View.OnTouchListener {

	private NavigationBar navigationBar;

	private LinearLayout leftVersionList;
	private LinearLayout rightVersionList;
	
	public int book;
	public int chapter;
	public int verse;
	/**
	 * Version ids as read from the Bible provider's version column.
	 */
	private int leftVersion; //current left version
	private int rightVersion; //current right version
	private BookTextView leftBookView;
	private BookTextView rightBookView;
	private GestureDetector gestureDetector; 
	private BookAnimationListener bookAnimationListener;
	/**
	 * Id of the text view that last received a touch; onScroll uses it to decide which view drives
	 * the scroll and which follows.
	 */
	private long touchedViewId; 
	
	View.OnClickListener backClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Passing a null event works because the back branch of onKeyDown reads only the key
			// code.
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
			
		}
	};
	
	/**
	 * Adds one button for version v to each list; the left list's last entry and the right list's
	 * first entry get end-cap backgrounds. Either button selects the version for its own side and
	 * restarts at position 0.
	 */
	private void addVersionButtons(final int v, String name, boolean first, boolean last) {
		
		Button btn = new Button(this);
		btn.setPadding(10, 20, 10, 20);
		btn.setBackgroundResource(last ? R.drawable.navbar_btn_black : R.drawable.navbar_btn_black_med);
		btn.setText(name);
		btn.setTextColor(getResources().getColor(R.color.white));
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v2) {
				leftVersion = v;
				book = 0;
				chapter = 0;
				verse = 0;
				loadBookTexts();
			}
		});
		leftVersionList.addView(btn);
		
		btn = new Button(this);
		LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		btn.setPadding(100, 100, 100, 100);
		btn.setLayoutParams(slp);
		btn.setBackgroundResource(first ? R.drawable.navbar_btn_black_top: R.drawable.navbar_btn_black_med);
		btn.setText(name);
		btn.setTextColor(getResources().getColor(R.color.white));
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v2) {
				rightVersion = v;
				book = 0;
				chapter = 0;
				verse = 0;
				loadBookTexts();
			}
		});
		rightVersionList.addView(btn);
	}
	
	/**
	 * Shows either the version list or its opening button, never both; setRightVersionsVisible
	 * mirrors this with btnBookCompare2.
	 */
	private void setLeftVersionsVisible(boolean visible) {
		if (visible) {
			leftVersionList.setVisibility(View.VISIBLE);
			findViewById(R.id.btnBookCompare1).setVisibility(View.INVISIBLE);
		}
		else {
			leftVersionList.setVisibility(View.INVISIBLE);
			findViewById(R.id.btnBookCompare1).setVisibility(View.VISIBLE);
		}
	}
	
	private void setRightVersionsVisible(boolean visible) {
		if (visible) {
			rightVersionList.setVisibility(View.VISIBLE);
			findViewById(R.id.btnBookCompare2).setVisibility(View.INVISIBLE);
		}
		else {
			rightVersionList.setVisibility(View.INVISIBLE);
			findViewById(R.id.btnBookCompare2).setVisibility(View.VISIBLE);
		}
	}

	private void populateVersionLists() {
		ImageButton btn = new ImageButton(this);
		btn.setPadding(10, 0, 10, 0);
		btn.setBackgroundResource(R.drawable.navbar_btn_black_med);
		btn.setImageResource(R.drawable.bible_versions_tap);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v2) {
				setLeftVersionsVisible(false);
			}
		});
		leftVersionList.addView(btn);
		
		// Only versions with a non-null file column are offered. The close button is added before
		// the left list's entries and after the right list's entries.
		Cursor c = this.getContentResolver().query(Bible.CONTENT_URI, Bible.projection, "file IS NOT NULL", null, null);
		if (c.moveToFirst()) {
			do {
				addVersionButtons(c.getInt(c.getColumnIndex("version")), c.getString(c.getColumnIndex("short_name")), c.isFirst(), c.isLast());
			} while (c.moveToNext());
		}
		if (c != null && !c.isClosed())
			c.close();
		
		btn = new ImageButton(this);
		btn.setPadding(10, 0, 10, 0);
		btn.setBackgroundResource(R.drawable.navbar_btn_black_med);
		btn.setImageResource(R.drawable.bible_versions_tap);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setRightVersionsVisible(false);
			}
		});
		rightVersionList.addView(btn);
	}
	
	private void loadBookTexts() {
		DataBaseManager.getInstance().getBookSegments(leftBookView, leftVersion, book, chapter);
		DataBaseManager.getInstance().getBookSegments(rightBookView, rightVersion, book, chapter);
		// Scrolling is posted so it runs after the new text has been laid out; both views go to
		// the same verse.
		leftBookView.post(new Runnable() {
			@Override
			public void run() {
				leftBookView.scrollToVerse(verse);
				rightBookView.scrollToVerse(verse);
			}
		});
		
		// Only the right side's version label is updated here.
		TextView txt = (TextView) findViewById(R.id.txtVersion2);
		txt.setText(Library.getInstance().getVersionName(rightVersion));
	}
	
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result resets the position, even if the request code is neither 193 nor 194; a
		// missing version extra falls back to 1.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 193)
				leftVersion = data.getIntExtra("version", 1); 
			if (requestCode == 194)
				rightVersion = data.getIntExtra("version", 1);
			
			book = 0;
			chapter = 0;
			verse = 0;
			loadBookTexts();
		}
	}

	/**
	 * Dispatches the compare screen's buttons by view id. The search button opens
	 * SelectParagraphDialog with this activity as its dismiss listener, so closing the dialog
	 * reloads both texts.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnBookCompare1) {
			setLeftVersionsVisible(true);
		}
		else if (id == R.id.btnBookCompare2) {
			setRightVersionsVisible(true);
		}
		else if (id == R.id.btnSearch) {
			SelectParagraphDialog sp = new SelectParagraphDialog(this);
			sp.setOnDismissListener(this);
			sp.setCompare(this);
			sp.show();
		}
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.bible_compare);
        player = new CompactPlayer(this, R.id.main_container);

		navigationBar = (NavigationBar) findViewById(R.id.bible_compare_navigation_bar);

		final String textTitle = this.getResources().getString(R.string.bible_compare_title) + " (" + Library.getInstance().getCurrentVersionName().toUpperCase() + ")";
		navigationBar.setTitle(textTitle);
		navigationBar.setBackButtonOnClickListener(backClickListener);


		// clear the tool button's background
		View view = navigationBar.findViewById(R.id.btn_tool);
		view.setBackgroundResource(0);
		
        this.bookAnimationListener = BookAnimationListener.getInstance();
        leftBookView = (BookTextView) findViewById(R.id.txtBook1);
        rightBookView = (BookTextView) findViewById(R.id.txtBook2);
        leftBookView.setOnTouchListener(this);
        rightBookView.setOnTouchListener(this);
        
        // Both sides start on the session's current version, so the screen opens with identical
        // texts until one side is changed.
        leftVersion = BibleSessionStore.bibleVersion;
        rightVersion = BibleSessionStore.bibleVersion;
        book = BibleSessionStore.bibleBook;
        chapter = BibleSessionStore.bibleChapter;
        verse = BibleSessionStore.bibleVerse;
        loadBookTexts();
        
        // This activity is the gesture listener; onTouch feeds it events from both text views.
        gestureDetector = new GestureDetector(this);
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The daynight preference defaults to true; only an explicit false switches both text
		// views to the night colours.
		if ( !prefs.getBoolean("daynight", true)) {
			leftBookView.setBackgroundResource(R.color.bg_night);
			leftBookView.setTextColor(getResources().getColor(R.color.text_night));
			rightBookView.setBackgroundResource(R.color.bg_night);
			rightBookView.setTextColor(getResources().getColor(R.color.text_night));
		}

		// Looked up after loadBookTexts, which does not use them, and before populateVersionLists
		// fills them.
		leftVersionList = (LinearLayout) findViewById(R.id.listBookCompare1);
		rightVersionList = (LinearLayout) findViewById(R.id.listBookCompare2);
        populateVersionLists();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
      // Reloads both texts at whatever book, chapter and verse the fields hold when the paragraph
      // dialog closes.
      loadBookTexts();
    }

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumed so that the rotate-out animation on main_container handles leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			bookAnimationListener.rotateOutAnimation(this, R.id.main_container);
			return true;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
  		super.onPostCreate(savedInstanceState);
  		// Runs the entry animation once creation has completed and the views exist.
  		this.bookAnimationListener.rotateInAnimation(this, R.id.main_container);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		// Clamps the new scroll to the range 0 to max, where max = lineHeight * (lineCount + 1) -
		// height / 2 + top and bottom padding, so the last lines can rise to mid-view. For
		// example, with lineHeight 40, 99 lines, height 800 and padding 10 on each side: 40 * 100
		// - 400 + 20 = 3620. distanceY is positive when the finger moves up.
		if(touchedViewId == R.id.txtBook1) {
			if(leftBookView.getScrollY() + distanceY < 0){
				leftBookView.scrollTo(0, 0);
			}
			else if(leftBookView.getScrollY() + distanceY > leftBookView.getLineHeight() * (leftBookView.getLineCount()+1) - leftBookView.getHeight()/2 + leftBookView.getPaddingBottom() + leftBookView.getPaddingTop()) {
				leftBookView.scrollTo(0, leftBookView.getLineHeight() * (leftBookView.getLineCount()+1) - leftBookView.getHeight()/2 + leftBookView.getPaddingBottom() + leftBookView.getPaddingTop());
			}
			else {
				leftBookView.scrollBy(0, (int)distanceY);
			}
			// After moving, the other view is set to the paragraph at the touched view's top-left
			// corner, keeping the two versions aligned.
			rightBookView.setParagraphIndex(leftBookView.getParagraphIndex(0, 0));
		}
		else {
			if(rightBookView.getScrollY() + distanceY < 0){
				rightBookView.scrollTo(0, 0);
			}
			else if(rightBookView.getScrollY() + distanceY > rightBookView.getLineHeight() * (rightBookView.getLineCount()+1) - rightBookView.getHeight()/2 + rightBookView.getPaddingBottom() + rightBookView.getPaddingTop()) {
				rightBookView.scrollTo(0, rightBookView.getLineHeight() * (rightBookView.getLineCount()+1) - rightBookView.getHeight()/2 + rightBookView.getPaddingBottom() + rightBookView.getPaddingTop());
			}
			else {
				rightBookView.scrollBy(0, (int)distanceY);
			}
			leftBookView.setParagraphIndex(rightBookView.getParagraphIndex(0, 0));
		}
		
		// Returning false reports the scroll as unhandled; onTouch then consumes the event itself.
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		
		return false;
	}


    
	@Override
	protected void onStart() {
		 super.onStart();
		 //Start the flurry tracking of this class
		 FlurryAgent.onStartSession(this, this.getString(R.string.flurry_apikey));
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		//End Flurry session
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// When the detector returns false, the event is consumed here and the text view's own
		// touch handling is skipped. When the detector returns true, the method falls through and
		// returns false.
		if (v.getId() == R.id.txtBook1) {
			touchedViewId = R.id.txtBook1;
			if (!gestureDetector.onTouchEvent(event))
				return true;
		}
		if (v.getId() == R.id.txtBook2) {
			touchedViewId = R.id.txtBook2;
			if (!gestureDetector.onTouchEvent(event))
				return true;
		}
		
		return false;
	}    
}
