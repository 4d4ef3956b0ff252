/*
 * Shows the sticker list beside a magnifier overlay that follows vertical drags over the list. The
 * magnifier's top margin is mapped in proportion to a list position and pixel offset, so moving it
 * scrolls the list. Touches on the list pass through a GestureDetector that reports back to this
 * class. On open, the magnifier is placed from the current book index. Back and search keys
 * dismiss the dialog and switch off the reader's sticker panel.
 */
package com.melvavik.demo.modules.bible;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melvavik.demo.R;
import com.melvavik.demo.modules.bible.adapters.StickerListAdapter;
import com.melvavik.demo.modules.bible.listeners.SearchPanelListener;
import com.melvavik.demo.modules.bible.objects.BibleSessionStore;
import com.melvavik.demo.modules.bible.objects.BookTextView;

public class StickersDialog extends Dialog implements GestureDetector.OnGestureListener,
		View.OnTouchListener {
	private StickerListAdapter stickerAdapter;
	private BookReaderActivity bookActivity;
	private ListView stickersList;
	private RelativeLayout magnifierLayout;
	private BookTextView bookText;
	private GestureDetector gestureDetector;

	public StickersDialog(BookReaderActivity readerActivity) {
		super(readerActivity, R.style.PauseDialogWindow);

		this.bookActivity = readerActivity;
	}

	@Override
	public boolean onDown(MotionEvent event) {

		return true;
	}

	@Override
	public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX,
			float velocityY) {

		return false;
	}

	/**
	 * Back and search are consumed and return true. Every other key goes to the default Dialog
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.dismiss();
			bookActivity.stickerPanelListener.switchStickers(false);
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			this.dismiss();
			bookActivity.stickerPanelListener.switchStickers(false);
			Intent searchIntent = new Intent(bookActivity, SearchActivity.class);
			// The search screen is started from the reader activity, not from the dialog, so its
			// result returns to the reader under SearchPanelListener.REQUEST_CODE.
			bookActivity.startActivityForResult(searchIntent, SearchPanelListener.REQUEST_CODE);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent event) {

	}

	@Override
	public boolean onScroll(MotionEvent startEvent, MotionEvent currentEvent, float distX,
			float distY) {

		// Mostly horizontal drags return true, which makes onTouch let the list handle them.
		// Vertical drags move the magnifier to the finger's Y and return false, so onTouch
		// consumes the event.
		if (Math.abs(distX) > Math.abs(distY))
			return true;
		scrollToMagnifier(currentEvent.getY());
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {

		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bible_sticker_dialog);

		gestureDetector = new GestureDetector(this);

		bookText = (BookTextView) bookActivity.findViewById(R.id.txtBook);
		magnifierLayout = (RelativeLayout) findViewById(R.id.magnifierLayout);
		stickersList = (ListView) findViewById(R.id.stickersList);
		stickerAdapter = new StickerListAdapter(bookActivity, this);
		stickersList.setAdapter(stickerAdapter);

		stickersList.setOnTouchListener(this);
		stickersList.setFastScrollEnabled(false);

		// move magnifier to the current book's position
		magnifierLayout.post(new Runnable() {

			@Override
			public void run() {
				// Runs after layout, because the view heights read here are not set before then.
				float scrollLength = bookText.getHeight()
						- magnifierLayout.getHeight();
				// ypos works out to bibleBook times scrollLength divided by (count - 3). For
				// example, with 69 items and a scroll length of 660, multipler is 0.1, so book 10
				// gives ypos 100.
				float multipler = (stickersList.getCount() - 3) * 1.f
						/ scrollLength;
				float ypos = BibleSessionStore.bibleBook / multipler;

				scrollToMagnifier(magnifierLayout.getHeight() / 2.f + ypos);
			}
		});
	}

	private void scrollToMagnifier(float ypos) {
		// Moves the magnifier so it is centred on ypos, clamped to between 0 and the scroll
		// length, then scrolls the list to the matching position.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) magnifierLayout
				.getLayoutParams();
		// Sets the margin to ypos less half the magnifier height. The initial call adds that
		// half back, so the margin equals the book offset.
		param.topMargin = (int) (ypos - magnifierLayout.getHeight() / 2.f);

		int scrollLength = bookText.getHeight() - magnifierLayout.getHeight();
		// This needs at least one visible list row, because the first child's height is used as
		// every row's height.
		int elementHeight = stickersList.getChildAt(0).getHeight();
		int scrollLengthListView = stickersList.getCount() - 3;

		if (param.topMargin < 0)
			param.topMargin = 0;
		if (param.topMargin > scrollLength)
			param.topMargin = scrollLength;

		magnifierLayout.setLayoutParams(param);

		// Worked example: 69 items, scroll length 660, row height 40, margin 105. Then ratio is
		// 0.1, position is 10 and stickerOffset is (0.1*40*105)%40 = 20.
		double ratio = scrollLengthListView * 1.0 / scrollLength;
		int position = (int) Math.floor(param.topMargin * ratio);
		int stickerOffset = (int) (ratio * elementHeight * param.topMargin
				% elementHeight);

		// The negative offset shifts the chosen row up by the fractional part, so the list scrolls
		// smoothly rather than row by row.
		stickersList.setSelectionFromTop(position, -stickerOffset);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// The result is inverted. Gestures the detector accepts (onDown, horizontal scrolls)
		// return false and reach the list. Vertical scrolls return true and are consumed.
		if (gestureDetector.onTouchEvent(event))
			return false;
		else
			return true;
	}

}
