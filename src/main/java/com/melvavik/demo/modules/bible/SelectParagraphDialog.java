/*
 * Shows three linked wheels for choosing a book, chapter and verse in the current Bible version.
 * Moving the book wheel rebuilds the chapter wheel, and that rebuilds the verse wheel. The three
 * filter buttons swap the book wheel between the full, old and new title lists. translationIndex
 * records which list is showing, so every lookup turns a wheel position back into a book id by
 * title. Done writes the zero-based choice to BibleSessionStore, or to the activity given to
 * setCompare when one was set.
 */
package com.melvavik.demo.modules.bible;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.melvavik.demo.R;
import com.melvavik.demo.modules.bible.objects.BibleSessionStore;
import com.melvavik.demo.modules.bible.objects.Library;
import com.melvavik.demo.utils.wheel.OnWheelChangedListener;
import com.melvavik.demo.utils.wheel.WheelView;
import com.melvavik.demo.utils.wheel.adapters.ArrayWheelAdapter;
import com.melvavik.demo.utils.wheel.adapters.NumericWheelAdapter;

public class SelectParagraphDialog extends Dialog
		implements android.view.View.OnClickListener {
	private Context context;
	/**
	 * Every title lookup switches on this value, so it must always match the title array installed
	 * in bookWheel. The default of 2 matches the full list that onCreate installs.
	 */
	private int translationIndex = 2; // 0 - Old Testament, 1 - New
										// Testamen, 2 - all books
	private WheelView bookWheel, chapterWheel, verseWheel;
	/**
	 * Filled once in onCreate from the current version. A book-wheel position is an index into
	 * whichever array translationIndex selects.
	 */
	private String[] bookTitles, oldBookTitles, newBookTitles;
	/**
	 * Stays null unless setCompare is called before Done. While null, Done writes to
	 * BibleSessionStore instead.
	 */
	private BookCompareActivity compareActivity = null;

	public SelectParagraphDialog(Context _context) {
		super(_context);

		context = _context;
	}

	@Override
	public void onClick(View view) {

		int _id = view.getId();
		if (_id == R.id.allTranslations) {
			translationIndex = 2;
			updateBookWheel(bookTitles);

		} else if (_id == R.id.newTranslation) {
			translationIndex = 1;
			updateBookWheel(newBookTitles);

		} else if (_id == R.id.oldTranslation) {
			translationIndex = 0;
			updateBookWheel(oldBookTitles);

		} else if (_id == R.id.btnCancel) {
			dismiss();

		} else if (_id == R.id.btnDone) {
			if (compareActivity == null) {
				switch (translationIndex) {
				case 0:
					// The wheel position indexes the filtered array, so it is mapped to a book id
					// by name. For example, position 0 under the new filter is the first
					// new-testament title, not book 0.
					BibleSessionStore.bibleBook = Library.getInstance()
							.getBookIdByName(
									oldBookTitles[bookWheel.getCurrentItem()]);
					break;
				case 1:
					BibleSessionStore.bibleBook = Library.getInstance()
							.getBookIdByName(
									newBookTitles[bookWheel.getCurrentItem()]);
					break;
				case 2:
					BibleSessionStore.bibleBook = Library.getInstance()
							.getBookIdByName(
									bookTitles[bookWheel.getCurrentItem()]);
					break;
				}
				// Chapter and verse are stored as zero-based wheel positions. The numeric adapters
				// start their labels at 1, so position 0 shows "1".
				BibleSessionStore.bibleChapter = chapterWheel.getCurrentItem();
				BibleSessionStore.bibleVerse = verseWheel.getCurrentItem();
				// Only this branch raises the session's changed flag; the compare branch just
				// assigns the activity's fields.
				BibleSessionStore.changed = true;
			} else {
				switch (translationIndex) {
				case 0:
					compareActivity.book = Library.getInstance()
							.getBookIdByName(
									oldBookTitles[bookWheel.getCurrentItem()]);
					break;
				case 1:
					compareActivity.book = Library.getInstance()
							.getBookIdByName(
									newBookTitles[bookWheel.getCurrentItem()]);
					break;
				case 2:
					compareActivity.book = Library.getInstance()
							.getBookIdByName(
									bookTitles[bookWheel.getCurrentItem()]);
					break;
				}
				compareActivity.chapter = chapterWheel.getCurrentItem();
				compareActivity.verse = verseWheel.getCurrentItem();
			}
			dismiss();
		}
	}

	/**
	 * Builds all three wheels from BibleSessionStore, using the full title list, so the stored
	 * book index is used directly as a wheel position.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bible_select_paragraph);
		bookTitles = Library.getInstance().versions
				.get(BibleSessionStore.bibleVersion).getBookTitles();
		oldBookTitles = Library.getInstance().versions
				.get(BibleSessionStore.bibleVersion).getOldBookTitles();
		newBookTitles = Library.getInstance().versions
				.get(BibleSessionStore.bibleVersion).getNewBookTitles();
		bookWheel = (WheelView) findViewById(R.id.book);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				context, bookTitles);
		adapter.setTextSize((int) context.getResources().getDimension(
				R.dimen.bible_scripture_text));

		bookWheel.setViewAdapter(adapter);
		bookWheel.setCurrentItem(BibleSessionStore.bibleBook, false);

		chapterWheel = (WheelView) findViewById(R.id.chapter);
		// The chapter range runs from 1 to the stored book's chapter count, so wheel position n is
		// labelled n+1.
		NumericWheelAdapter numericAdapter = new NumericWheelAdapter(context, 1,
				Library.getInstance().getChapterCount(
						BibleSessionStore.bibleBook));
		numericAdapter.setTextSize((int) context.getResources().getDimension(
				R.dimen.bible_scripture_text));
		chapterWheel.setViewAdapter(numericAdapter);
		chapterWheel.setCurrentItem(BibleSessionStore.bibleChapter, false);

		verseWheel = (WheelView) findViewById(R.id.paragraph);
		// The verse count comes from the stored version, book and chapter, so those indices must
		// already be valid for that version.
		NumericWheelAdapter numericAdapter2 = new NumericWheelAdapter(context,
				1,
				Library.getInstance().versions
						.get(BibleSessionStore.bibleVersion).books
						.get(BibleSessionStore.bibleBook).chapters
						.get(BibleSessionStore.bibleChapter).verseCount);
		numericAdapter2.setTextSize((int) context.getResources()
				.getDimension(R.dimen.bible_scripture_text));
		verseWheel.setViewAdapter(numericAdapter2);
		verseWheel.setCurrentItem(BibleSessionStore.bibleVerse, false);

		// Listeners are attached only after each wheel has its starting position, so this setup
		// does not cascade into rebuilds that could clamp the stored chapter or verse.
		findViewById(R.id.allTranslations).setOnClickListener(this);
		findViewById(R.id.newTranslation).setOnClickListener(this);
		findViewById(R.id.oldTranslation).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		findViewById(R.id.btnDone).setOnClickListener(this);
		// add listeners
		bookWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				// The new book position triggers a chapter rebuild, and that rebuild in turn
				// refreshes the verse wheel.
				updateChapterWheel(newValue);
			}
		});
		chapterWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				updateVerseWheel(newValue);

			}
		});

	}

	/**
	 * The parameter shadows the field of the same name. The wheel is reset to the first title
	 * because the old position may lie past the end of the new list. The chapter wheel is then
	 * rebuilt explicitly for index 0.
	 */
	private void updateBookWheel(String[] bookTitles) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				context, bookTitles);
		adapter.setTextSize((int) context.getResources().getDimension(
				R.dimen.bible_scripture_text));
		bookWheel.setViewAdapter(adapter);
		bookWheel.setCurrentItem(0, false);

		updateChapterWheel(0);
	}

	private void updateChapterWheel(int bookIndex) {

		// Read before the adapter is replaced, so the old chapter can be kept or clamped
		// afterwards.
		int oldChapter = chapterWheel.getCurrentItem();

		int chapterCount = 0;
		switch (translationIndex) {
		case 0:
			chapterCount = Library.getInstance().getChapterCount(
					Library.getInstance().getBookIdByName(
							oldBookTitles[bookIndex]));
			break;
		case 1:
			chapterCount = Library.getInstance().getChapterCount(
					Library.getInstance().getBookIdByName(
							newBookTitles[bookIndex]));
			break;
		case 2:
			chapterCount = Library.getInstance().getChapterCount(
					Library.getInstance().getBookIdByName(
							bookTitles[bookIndex]));
			break;
		}

		NumericWheelAdapter chapterAdapter = new NumericWheelAdapter(context,
				1, chapterCount);
		chapterAdapter.setTextSize((int) context.getResources().getDimension(
				R.dimen.bible_scripture_text));
		chapterWheel.setViewAdapter(chapterAdapter);
		// Clamps to the new book's last chapter. For example, if chapter position 49 (chapter 50)
		// is kept and the new book has 4 chapters, the wheel moves to 3 and verses are rebuilt for
		// chapter index 3. Otherwise the old position stays and verses are rebuilt for it.
		if (oldChapter > chapterCount - 1) {
			chapterWheel.setCurrentItem(chapterCount - 1, false);

			updateVerseWheel(chapterCount - 1);
		} else
			updateVerseWheel(oldChapter);
	}

	/**
	 * The book is read from bookWheel's current position through the active title array, so
	 * bookWheel must already show the intended book.
	 */
	private void updateVerseWheel(int chapterIndex) {
		int oldVerse = verseWheel.getCurrentItem();

		int verseCount = 0;
		switch (translationIndex) {
		case 0:
			verseCount = Library.getInstance().versions
					.get(BibleSessionStore.bibleVersion).books
					.get(Library.getInstance()
							.getBookIdByName(
									oldBookTitles[bookWheel.getCurrentItem()])).chapters
					.get(chapterIndex).verseCount;
			break;
		case 1:
			verseCount = Library.getInstance().versions
					.get(BibleSessionStore.bibleVersion).books
					.get(Library.getInstance()
							.getBookIdByName(
									newBookTitles[bookWheel.getCurrentItem()])).chapters
					.get(chapterIndex).verseCount;
			break;
		case 2:
			verseCount = Library.getInstance().versions
					.get(BibleSessionStore.bibleVersion).books
					.get(Library.getInstance()
							.getBookIdByName(
									bookTitles[bookWheel.getCurrentItem()])).chapters
					.get(chapterIndex).verseCount;
			break;
		}

		NumericWheelAdapter verseAdapter = new NumericWheelAdapter(context, 1,
				verseCount);
		verseAdapter.setTextSize((int) context.getResources().getDimension(
				R.dimen.bible_scripture_text));
		verseWheel.setViewAdapter(verseAdapter);
		// Only an out-of-range verse is moved. For example, verse position 30 in a new chapter of
		// 20 verses becomes 19. Smaller positions are left as they were.
		if (oldVerse > verseCount - 1) {
			verseWheel.setCurrentItem(verseCount - 1, false);
		}
	}

	/**
	 * Sends the next Done result to the given activity's book, chapter and verse fields instead of
	 * the session store.
	 */
	public void setCompare(BookCompareActivity activity) {
		compareActivity = activity;
	}
}
