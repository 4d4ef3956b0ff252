package com.melvavik.demo.utils.adapters;

import android.content.Context;

/**
 * Sermon rows for the speaker, year and keyword screens: the sermon rows without the footer.
 */
public class SpeakerYearAdapter extends SermonsSermonAdapter {

    public SpeakerYearAdapter(Context context, int resource) {
        super(context, resource);
    }
}
