/*
 * Lists bookmarks grouped under version headers, from one static list shared by all instances.
 * addBookmark skips duplicates, can save a new bookmark through the content provider, and creates
 * a version header on first use. Each bookmark is inserted right after its header, so the newest
 * appears first in its section. A long press on a bookmark asks for confirmation, then removes it
 * from the provider and from the list.
 */
package com.melvavik.demo.modules.bible.adapters;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.modules.bible.objects.Bookmark;
import com.melvavik.demo.modules.bible.objects.Library;

import java.util.ArrayList;
import java.util.TreeMap;

public class BookmarksListAdapter extends BaseAdapter implements
		AdapterView.OnItemLongClickListener {
	private Context context;
	/**
	 * Maps a version index to its header object. Each header is also stored in records.
	 */
	public static TreeMap<Integer, Bookmark> sections = new TreeMap<Integer, Bookmark>();
	public static ArrayList<Bookmark> records = new ArrayList<Bookmark>();
	/**
	 * Holds the most recently constructed adapter, which the static addBookmark notifies.
	 */
	private static BookmarksListAdapter instance;

	public BookmarksListAdapter(Context _context) {
		context = _context;
		instance = this;
	}

	/**
	 * Returns the position of the bookmark's version header, not of the bookmark, or -1 when an
	 * equal record already exists. Only when isNewBookmark is true is the bookmark also inserted
	 * through the content provider.
	 */
	public static int addBookmark(Bookmark bm, Context context,
			boolean isNewBookmark) {
		int newPosition = -1;
		boolean isNew = true;

		// Headers are compared too, and the scan runs to the end even after a match.
		for (Bookmark record : records) {
			if (record.equals(bm))
				isNew = false;
		}
		if (isNew) {
			// Add element to database
			if (isNewBookmark) {
				// The column names here are the same ones the delete in onItemLongClick filters
				// on.
				ContentValues values = new ContentValues(5);
				values.put("version", bm.version);
				values.put("book", bm.book);
				values.put("chapter", bm.chapter);
				values.put("verse", bm.verse);
				values.put("text", bm.text);
				context.getContentResolver().insert(Bookmark.CONTENT_URI,
						values);
			}

			Bookmark section = sections.get(bm.version);
			// The first bookmark of a version creates the header and appends the header and
			// bookmark at the end of the list.
			if (section == null) {
				String version = Library.getInstance().versions
						.get(bm.version).name;
				section = new Bookmark(version, null, Bookmark.SECTION);
				sections.put(bm.version, section);

				records.add(section);

				records.add(bm);
			} else {
				int index = records.indexOf(section);
				// Inserting right after the existing header puts the new bookmark at the top of
				// its section.
				records.add(index + 1, bm);
			}

			if (instance != null)
				instance.notifyDataSetChanged();

			newPosition = records.indexOf(section);
		}

		return newPosition;
	}

	@Override
	public int getCount() {

		return records.size();
	}

	@Override
	public Bookmark getItem(int position) {

		return records.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused. ITEM rows show a
		// caption and text, and every other type shows only a caption.
		if (records != null) {
			Bookmark bookmark = getItem(position);
			// Every type other than ITEM uses the section layout.
			if (bookmark.type == Bookmark.ITEM) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.bible_bookmark_list_item, null);

				TextView header = (TextView) convertView
						.findViewById(R.id.bookmarkCaption);
				header.setText(bookmark.caption);

				TextView content = (TextView) convertView
						.findViewById(R.id.bookmarkText);
				content.setText(bookmark.text);
			} else {

				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.bible_bookmark_list_section, null);

				TextView header = (TextView) convertView
						.findViewById(R.id.sectionCaption);
				header.setText(bookmark.caption);

			}

		}
		return convertView;

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {

		// Version section headers are not deletable.
		if (records.get(position).type != Bookmark.ITEM)
			return false;

		// The dialog's handler reads the record at the captured position when it is clicked.
		new AlertDialog.Builder(context)
				.setTitle("Delete bookmark")
				.setMessage("Delete this bookmarks?")
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

								Bookmark bm = records.get(position);
								// Rows are matched by version, book, chapter and verse, so every
								// stored row with that position is deleted.
								context.getContentResolver()
										.delete(Bookmark.CONTENT_URI,
												"version=? AND book=? AND chapter=? AND verse=?",
												new String[] {
														Integer
																.toString(bm.version),
														Integer
																.toString(bm.book),
														Integer
																.toString(bm.chapter),
														Integer
																.toString(bm.verse) });

								// Only the bookmark is removed. The header and its sections entry
								// remain even when the section becomes empty.
								records.remove(position);
								BookmarksListAdapter.this
										.notifyDataSetChanged();
							}

						})
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						}).create().show();

		// Returns true, so the long click is consumed and no item click follows it.
		return true;
	}

}
