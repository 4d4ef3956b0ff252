/*
 * Drives a strip of book stickers in a dialog, where pressing a sticker and dragging sideways
 * picks a chapter. The constructor wraps the current session version's books between two blank
 * padding books (number 0), and addSticker gives each book its chapter count and background
 * drawable before appending it. For each row, a GestureDetector records the pressed book on down
 * and turns the finger's distance from the right screen edge into a chapter while scrolling. On
 * finger up after a scroll, the row's touch listener writes the book and chapter into
 * BibleSessionStore, refreshes the reader and closes the dialog. The selection fields are shared
 * by all rows and hold the state of the most recent press.
 */
package com.melvavik.demo.modules.bible.adapters;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.modules.bible.BookReaderActivity;
import com.melvavik.demo.modules.bible.objects.BibleSessionStore;
import com.melvavik.demo.modules.bible.objects.Book;
import com.melvavik.demo.modules.bible.objects.Library;

import java.util.ArrayList;

public class StickerListAdapter extends BaseAdapter {
	
	private BookReaderActivity activity;
	/**
	 * Filled only through addSticker; the initial capacity of 68 fits the two padding entries plus
	 * the 66 book numbers addSticker handles.
	 */
	public ArrayList<Book> records = new ArrayList<Book>(68);
	/**
	 * Set by any scroll and read on finger up to decide between committing the selection and
	 * resetting it.
	 */
	private boolean scrolled = false;
	/**
	 * Index into the version's book list, which is the list position minus the leading padding
	 * row.
	 */
	private int selectedBook = 0;
	/**
	 * Zero-based; the chapter label shows it plus one.
	 */
	private int selectedChapter = 0;
	private int chapterTotal = 0;
	private Dialog dialog;	
	/**
	 * Screen width in pixels, read once; the drag-to-chapter mapping spans this full width.
	 */
	private int displayWidth = 0;
	/**
	 * Distance in pixels from the right screen edge to the finger's last raw x.
	 */
	private int scrollOffset = 0;
	
	public StickerListAdapter(BookReaderActivity act, Dialog dialog) {
		activity = act;
		this.dialog = dialog;
		displayWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		// Blank padding sticker placed before the real books, which is why a row's book index is
		// position - 1.
		addSticker(new Book(0, 0, "", "", 0));
		Library lib = Library.getInstance();
		for (Book current : lib.versions.get(BibleSessionStore.bibleVersion).books) {
			addSticker(current);
		}
		// Matching blank padding sticker after the last book.
		addSticker(new Book(0, 0, "", "", 0));
	}
	
	/**
	 * Sets chaptersCount and a background drawable from book.number before appending. Numbers 1–66
	 * share one drawable per run (1–6, 7–11, then groups of five up to 62–66). Any other number,
	 * including the 0 of padding books, gets only bitmap 0 and keeps its chaptersCount. Chapter
	 * selection while dragging uses the book's chapters list, not chaptersCount.
	 */
	public void addSticker(Book book) {
		switch (book.number) {
		case 1:
			book.chaptersCount = 50;
			book.bitmap = R.drawable.bible_index_1_6;
			break;
		case 2:
			book.chaptersCount = 40;
			book.bitmap = R.drawable.bible_index_1_6;
			break;
		case 3:
			book.chaptersCount = 27;
			book.bitmap = R.drawable.bible_index_1_6;
			break;
		case 4:
			book.chaptersCount = 36;
			book.bitmap = R.drawable.bible_index_1_6;
			break;
		case 5:
			book.chaptersCount = 34;
			book.bitmap = R.drawable.bible_index_1_6;
			break;
		case 6:
			book.chaptersCount = 24;
			book.bitmap = R.drawable.bible_index_1_6;
			break;
		case 7:
			book.chaptersCount = 21;
			book.bitmap = R.drawable.bible_index_7_11;
			break;
		case 8:
			book.chaptersCount = 4;
			book.bitmap = R.drawable.bible_index_7_11;
			break;
		case 9:
			book.chaptersCount = 31;
			book.bitmap = R.drawable.bible_index_7_11;
			break;
		case 10:
			book.chaptersCount = 24;
			book.bitmap = R.drawable.bible_index_7_11;
			break;
		case 11:
			book.chaptersCount = 22;
			book.bitmap = R.drawable.bible_index_7_11;
			break;
		case 12:
			book.chaptersCount = 25;
			book.bitmap = R.drawable.bible_index_12_16;
			break;
		case 13:
			book.chaptersCount = 29;
			book.bitmap = R.drawable.bible_index_12_16;
			break;
		case 14:
			book.chaptersCount = 36;
			book.bitmap = R.drawable.bible_index_12_16;
			break;
		case 15:
			book.chaptersCount = 10;
			book.bitmap = R.drawable.bible_index_12_16;
			break;
		case 16:
			book.chaptersCount = 13;
			book.bitmap = R.drawable.bible_index_12_16;
			break;
		case 17:
			book.chaptersCount = 10;
			book.bitmap = R.drawable.bible_index_17_21;
			break;
		case 18:
			book.chaptersCount = 42;
			book.bitmap = R.drawable.bible_index_17_21;
			break;
		case 19:
			book.chaptersCount = 150;
			book.bitmap = R.drawable.bible_index_17_21;
			break;
		case 20:
			book.chaptersCount = 31;
			book.bitmap = R.drawable.bible_index_17_21;
			break;
		case 21:
			book.chaptersCount = 12;
			book.bitmap = R.drawable.bible_index_17_21;
			break;
		case 22:
			book.chaptersCount = 8;
			book.bitmap = R.drawable.bible_index_22_26;
			break;
		case 23:
			book.chaptersCount = 66;
			book.bitmap = R.drawable.bible_index_22_26;
			break;
		case 24:
			book.chaptersCount = 52;
			book.bitmap = R.drawable.bible_index_22_26;
			break;
		case 25:
			book.chaptersCount = 5;
			book.bitmap = R.drawable.bible_index_22_26;
			break;
		case 26:
			book.chaptersCount = 48;
			book.bitmap = R.drawable.bible_index_22_26;
			break;
		case 27:
			book.chaptersCount = 12;
			book.bitmap = R.drawable.bible_index_27_31;
			break;
		case 28:
			book.chaptersCount = 14;
			book.bitmap = R.drawable.bible_index_27_31;
			break;
		case 29:
			book.chaptersCount = 3;
			book.bitmap = R.drawable.bible_index_27_31;
			break;
		case 30:
			book.chaptersCount = 9;
			book.bitmap = R.drawable.bible_index_27_31;
			break;
		case 31:
			book.chaptersCount = 1;
			book.bitmap = R.drawable.bible_index_27_31;
			break;
		case 32:
			book.chaptersCount = 4;
			book.bitmap = R.drawable.bible_index_32_36;
			break;
		case 33:
			book.chaptersCount = 7;
			book.bitmap = R.drawable.bible_index_32_36;
			break;
		case 34:
			book.chaptersCount = 3;
			book.bitmap = R.drawable.bible_index_32_36;
			break;
		case 35:
			book.chaptersCount = 3;
			book.bitmap = R.drawable.bible_index_32_36;
			break;
		case 36:
			book.chaptersCount = 3;
			book.bitmap = R.drawable.bible_index_32_36;
			break;
		case 37:
			book.chaptersCount = 2;
			book.bitmap = R.drawable.bible_index_37_41;
			break;
		case 38:
			book.chaptersCount = 14;
			book.bitmap = R.drawable.bible_index_37_41;
			break;
		case 39:
			book.chaptersCount = 4;
			book.bitmap = R.drawable.bible_index_37_41;
			break;
		case 40:
			book.chaptersCount = 28;
			book.bitmap = R.drawable.bible_index_37_41;
			break;
		case 41:
			book.chaptersCount = 16;
			book.bitmap = R.drawable.bible_index_37_41;
			break;
		case 42:
			book.chaptersCount = 24;
			book.bitmap = R.drawable.bible_index_42_46;
			break;
		case 43:
			book.chaptersCount = 21;
			book.bitmap = R.drawable.bible_index_42_46;
			break;
		case 44:
			book.chaptersCount = 28;
			book.bitmap = R.drawable.bible_index_42_46;
			break;
		case 45:
			book.chaptersCount = 16;
			book.bitmap = R.drawable.bible_index_42_46;
			break;
		case 46:
			book.chaptersCount = 16;
			book.bitmap = R.drawable.bible_index_42_46;
			break;
		case 47:
			book.chaptersCount = 13;
			book.bitmap = R.drawable.bible_index_47_51;
			break;
		case 48:
			book.chaptersCount = 6;
			book.bitmap = R.drawable.bible_index_47_51;
			break;
		case 49:
			book.chaptersCount = 6;
			book.bitmap = R.drawable.bible_index_47_51;
			break;
		case 50:
			book.chaptersCount = 4;
			book.bitmap = R.drawable.bible_index_47_51;
			break;
		case 51:
			book.chaptersCount = 4;
			book.bitmap = R.drawable.bible_index_47_51;
			break;
		case 52:
			book.chaptersCount = 5;
			book.bitmap = R.drawable.bible_index_52_56;
			break;
		case 53:
			book.chaptersCount = 3;
			book.bitmap = R.drawable.bible_index_52_56;
			break;
		case 54:
			book.chaptersCount = 6;
			book.bitmap = R.drawable.bible_index_52_56;
			break;
		case 55:
			book.chaptersCount = 4;
			book.bitmap = R.drawable.bible_index_52_56;
			break;
		case 56:
			book.chaptersCount = 3;
			book.bitmap = R.drawable.bible_index_52_56;
			break;
		case 57:
			book.chaptersCount = 1;
			book.bitmap = R.drawable.bible_index_57_61;
			break;
		case 58:
			book.chaptersCount = 13;
			book.bitmap = R.drawable.bible_index_57_61;
			break;
		case 59:
			book.chaptersCount = 5;
			book.bitmap = R.drawable.bible_index_57_61;
			break;
		case 60:
			book.chaptersCount = 5;
			book.bitmap = R.drawable.bible_index_57_61;
			break;
		case 61:
			book.chaptersCount = 3;
			book.bitmap = R.drawable.bible_index_57_61;
			break;
		case 62:
			book.chaptersCount = 5;
			book.bitmap = R.drawable.bible_index_62_66;
			break;
		case 63:
			book.chaptersCount = 1;
			book.bitmap = R.drawable.bible_index_62_66;
			break;
		case 64:
			book.chaptersCount = 1;
			book.bitmap = R.drawable.bible_index_62_66;
			break;
		case 65:
			book.chaptersCount = 1;
			book.bitmap = R.drawable.bible_index_62_66;
			break;
		case 66:
			book.chaptersCount = 22;
			book.bitmap = R.drawable.bible_index_62_66;
			break;		
		// Padding books and unknown numbers land here; getView draws number-0 books with a
		// transparent background instead.
		default:
			book.bitmap = 0;
			break;
		}				
		records.add(book);
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {		
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {		
		// Ids are simply list positions.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, but a new detector and touch listener are attached on every bind, so
		// each one captures the current position.
		View vi = convertView;
		if (vi == null) {
			LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.bible_sticker_list_row, null);
		}
		
		final TextView tvChapterNumber = (TextView) vi.findViewById(R.id.chapter_number);		
		
		final GestureDetector gesure = new GestureDetector(new GestureDetector.OnGestureListener() {
			
			// Also called from onDown, so every press records its row. chapterTotal and
			// scrollOffset are reset for any row, while selectedBook changes only for a real book
			// (number not 0).
			@Override
			public void onShowPress(MotionEvent e) { 
				Book current = records.get(position);
				if (current.number != 0) {
					selectedBook = position - 1;
				}
				chapterTotal = current.chapters.size();
				scrollOffset = 0;
				Log.i("book", (position - 1) + "");
				Log.i("total_chapters", chapterTotal + "");
			}
			
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
			
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrolled = true;
				// map the horizontal drag distance onto a chapter index
				scrollOffset = displayWidth - Math.round(e2.getRawX());
				Log.i("move", scrollOffset + "");
				// Rows with no chapters leave both the chapter and the label unchanged.
				if (chapterTotal != 0) {
					// Example: a displayWidth of 1080 and 50 chapters give 21.6 px per chapter. A
					// finger at raw x 540 gives offset 540 and index round(540 / 21.6) = 25, shown
					// as 26. At raw x 0 the index would be 50, so it is clamped to 49.
					float multiplier = (float)displayWidth * 1.0f / (float)chapterTotal;
					if (multiplier != 0) {
						selectedChapter = Math.round((float)scrollOffset / multiplier);
					}
	
					if (selectedChapter >= chapterTotal) {
						selectedChapter = chapterTotal - 1;
					}
					tvChapterNumber.setText(Integer.toString(selectedChapter + 1));
				}
				return true;
			}
			
			@Override
			public void onLongPress(MotionEvent e) {}
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) {
				return false;
			}
			
			@Override
			public boolean onDown(MotionEvent e) {
				// Forwarding to onShowPress sets up the press state at the first touch. Returning
				// false leaves consuming ACTION_DOWN to the long-clickable view set below, so move
				// and up events keep arriving.
				onShowPress(e);
				return false;
			}
		});
        gesure.setIsLongpressEnabled(true);
        vi.setLongClickable(true);
        
        vi.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_UP is checked before the event reaches the detector: a press that
				// scrolled commits, and a press without scrolling clears the selection fields.
				if (event.getAction() == MotionEvent.ACTION_UP) {					
					if (scrolled) {
						// The zero-based book and chapter go into the session with verse 0. The
						// changed flag is set before the sticker panel is switched off and the
						// reader content is refreshed, and only then does the dialog close.
						BibleSessionStore.bibleBook = selectedBook;
						BibleSessionStore.bibleChapter = selectedChapter;
						BibleSessionStore.bibleVerse = 0;
					
						BibleSessionStore.changed = true;
					
						activity.stickerPanelListener.switchStickers(false);
						activity.updateContent();
						dialog.dismiss();
					} else {
						selectedBook = 0;
						selectedChapter = 0;
						chapterTotal = 0;
						scrollOffset = 0;
					}
				}
				return gesure.onTouchEvent(event);
			}						
		});
		
		if (records != null) {
			// The chapter label is cleared on each bind because a recycled row may still show a
			// number from an earlier drag.
			tvChapterNumber.setText("");
			Book book = records.get(position);
			if (book.number != 0) {				
				TextView tvsticker = (TextView)vi.findViewById(R.id.chapter_caption);
				tvsticker.setText(book.shortName);
				ImageView bgsticker = (ImageView)vi.findViewById(R.id.sticker_bg);
				bgsticker.setImageResource(book.bitmap);
			} else {
				TextView tvsticker = (TextView)vi.findViewById(R.id.chapter_caption);
				tvsticker.setText("");
				ImageView bgsticker = (ImageView)vi.findViewById(R.id.sticker_bg);
				bgsticker.setImageResource(android.R.color.transparent);
			}
		}

		return vi;
	}
}
