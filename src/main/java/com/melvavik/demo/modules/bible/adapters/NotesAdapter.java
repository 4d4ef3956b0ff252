/*
 * Shows note rows from a cursor, with column 1 as the note text and column 2 as its date. Clicking
 * a row opens NoteCardActivity and passes the list position under the extra "pos".
 */
package com.melvavik.demo.modules.bible.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.modules.bible.NoteCardActivity;

public class NotesAdapter extends CursorAdapter implements
		AdapterView.OnItemClickListener {

	LayoutInflater inflater;
	private Context context;

	public NotesAdapter(Context _context, Cursor cursor) {
		// The true argument enables CursorAdapter's automatic requery when the cursor's content
		// changes.
		super(_context, cursor, true);

		inflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = _context;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// text
		TextView caption = (TextView) view.findViewById(R.id.noteText);
		caption.setText(cursor.getString(1));

		// time
		TextView time = (TextView) view.findViewById(R.id.noteDate);
		time.setText(cursor.getString(2));

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		// CursorAdapter calls bindView right after newView, so the two fields are filled again
		// there from the same row.
		View convertView = inflater.inflate(R.layout.bible_note_list_row,
				parent, false);
		TextView caption = (TextView) convertView.findViewById(R.id.noteText);
		caption.setText(cursor.getString(1));
		TextView time = (TextView) convertView.findViewById(R.id.noteDate);
		time.setText(cursor.getString(2));

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Intent cardIntent = new Intent(context, NoteCardActivity.class);
		// This is the list position, not the row id passed in as id.
		cardIntent.putExtra("pos", position);
		context.startActivity(cardIntent);
	}

}
