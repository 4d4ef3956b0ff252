/*
 * Caches one comment row's title and text views, stored as the row's tag.
 */
package com.melvavik.demo.modules.prayer;

import android.widget.TextView;

public class PrayerWallCommentsHolder {
	public TextView mPrayerName;
	public TextView mText;
}
