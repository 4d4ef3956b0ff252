/*
 * Declares the table name, content URI, MIME type and column names of the downloads table served
 * by PlayerContentProvider.
 */
package com.melvavik.demo.player.providers;

import android.net.Uri;
import android.provider.BaseColumns;

public class Downloads {

	public static final class Download implements BaseColumns {

		private Download() {
		}

		public static final String TABLE_NAME = "Downloads";

		/**
		 * Fixed at class initialization from AUTHORITY, which the provider's onCreate must have
		 * set first.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + PlayerContentProvider.AUTHORITY + "/" + TABLE_NAME);

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/com.gateway.download";

		public static final String _ID = "_id";

		public static final String SERMON_ID = "Sermon_ID";

		public static final String STATE = "State";

		public static final String ADDED = "Added";
	}
}
