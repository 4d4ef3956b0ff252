/*
 * Declares the table name, content URI, MIME type, column names and default column list of the
 * sermons table served by PlayerContentProvider.
 */
package com.melvavik.demo.player.providers;

import android.net.Uri;
import android.provider.BaseColumns;

public class Sermons {

	public static final class Sermon implements BaseColumns {

		public static final String TABLE_NAME = "Sermons";

		/**
		 * Like the other contract URIs, this is read from AUTHORITY once, when the class
		 * initializes.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + PlayerContentProvider.AUTHORITY + "/" + TABLE_NAME);

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/com.gateway.sermon";

		public static final String _ID = "_id";

		public static final String TITLE = "Title";

		public static final String SUMMARY = "Summary";
		
		public static final String AUTHOR = "Author";

		public static final String AUDIO_LINK = "Audio_link";

		public static final String VIDEO_LINK = "Video_link";

		public static final String IMAGE_LINK = "Image_link";

		public static final String DURATION = "Duration";

		public static final String PUBLISHED = "Published";

		public static final String PRICE = "Price";

		public static final String ALBUM_TITLE = "Album_title";

		/**
		 * Twelve columns, without PRICE. AUDIO_ID and VIDEO_ID are referenced through the class
		 * name before they are declared; as compile-time constants they already hold their values
		 * here.
		 */
		public static final String[] PROJECTION = { _ID, TITLE, SUMMARY, AUTHOR, AUDIO_LINK, VIDEO_LINK, DURATION, PUBLISHED, ALBUM_TITLE, IMAGE_LINK, Sermon.AUDIO_ID, Sermon.VIDEO_ID };
		
		public static final String AUDIO_ID = "audioId";

		public static final String VIDEO_ID = "videoId";
		
	}
}
