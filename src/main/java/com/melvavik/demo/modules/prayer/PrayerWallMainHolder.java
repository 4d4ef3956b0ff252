/*
 * Caches the views of one prayer wall row, so PrayerWallListAdapter can rebind a recycled row
 * without repeating findViewById lookups; it is stored as the row's tag.
 */
package com.melvavik.demo.modules.prayer;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PrayerWallMainHolder {
	public TextView mTitle;
	public TextView mTetx;
	public TextView mDate;
	public TextView mPrayngCount;
	public TextView mCommentsCount;
	public TextView mCommentsText;
    public ImageView mUrgent;
    public ImageView mView;
    public TextView mPrayngText;
    public TextView mFooterText;
    public RelativeLayout mLayout;
    public LinearLayout mFooter;
    public TextView mSwipe;
}
