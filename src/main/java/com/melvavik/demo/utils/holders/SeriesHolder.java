/*
 * Public fields caching one row's text, image and footer views; it has no logic, so callers fill
 * and read them.
 */
package com.melvavik.demo.utils.holders;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SeriesHolder {
    public TextView mTitle, mText, mAuthor, mLength, mCampus;
    public ImageView mPic, mHeadphone, mDisplay;
    public RelativeLayout footer;
}
