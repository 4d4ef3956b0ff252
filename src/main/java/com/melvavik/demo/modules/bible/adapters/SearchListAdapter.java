/*
 * Shows search results from a cursor as a "book chapter:verse" heading with the matching text.
 * Clicking a result saves its book, chapter and verse to BibleSessionStore as zero-based indices,
 * raises the changed flag and calls the activity's sendIntent.
 */
package com.melvavik.demo.modules.bible.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.modules.bible.SearchActivity;
import com.melvavik.demo.modules.bible.objects.BibleSessionStore;

public class SearchListAdapter extends CursorAdapter implements
		AdapterView.OnItemClickListener {

	LayoutInflater inflater;
	private SearchActivity searchActivity;

	public SearchListAdapter(SearchActivity _searchActivity, Cursor cursor) {
		super(_searchActivity, cursor);
		searchActivity = _searchActivity;
		inflater = (LayoutInflater) searchActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// chapter
		TextView chapter = (TextView) view.findViewById(R.id.searchChapter);
		String bookName = cursor.getString(3);
		String chapterNumber = cursor.getString(2);
		String verseNumber = cursor.getString(1);
		// Column 3 is the book name, column 2 the chapter and column 1 the verse. For example
		// "John", "3" and "16" give "John 3:16".
		chapter.setText(bookName + " " + chapterNumber + ":" + verseNumber);

		// caption
		TextView caption = (TextView) view.findViewById(R.id.searchText);
		caption.setText(cursor.getString(4));

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		return inflater.inflate(R.layout.bible_search_row, parent,
				false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// set position to paragraph
		Cursor cursor = getCursor();
		// The clicked list position is used directly as a cursor position.
		cursor.moveToPosition(position);

		// Columns 5, 2 and 1 are one-based, so 1 is subtracted from each to get the zero-based
		// indices that the selection wheels use. For example, chapter 3 is stored as 2.
		BibleSessionStore.bibleBook = cursor.getInt(5) - 1;
		BibleSessionStore.bibleChapter = cursor.getInt(2) - 1;
		BibleSessionStore.bibleVerse = cursor.getInt(1) - 1;
		BibleSessionStore.changed = true;

		searchActivity.sendIntent();
	}

}
