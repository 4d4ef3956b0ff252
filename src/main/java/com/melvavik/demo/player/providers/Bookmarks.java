/*
 * Declares the table name, content URI, MIME type and column names of the bookmarks table served
 * by PlayerContentProvider.
 */
package com.melvavik.demo.player.providers;

import android.net.Uri;
import android.provider.BaseColumns;

public class Bookmarks {

	public static final class Bookmark implements BaseColumns {

		private Bookmark() {
		}

		public static final String TABLE_NAME = "Bookmarks";

		/**
		 * Built once, when this class is first initialized, so the provider's onCreate must
		 * already have set PlayerContentProvider.AUTHORITY.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + PlayerContentProvider.AUTHORITY + "/" + TABLE_NAME);

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/com.gateway.bookmark";

		public static final String _ID = "_id";

		public static final String TIME = "Time";

		public static final String SERMON_ID = "Sermon_ID";

		public static final String ADDED = "Added";

		public static final String NOTE = "Note";
	}
}
