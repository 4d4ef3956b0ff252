/*
 * Sermons filter screen that adds nothing of its own: onCreate only defers to BaseFilterActivity.
 */
package com.melvavik.demo.modules.sermons;

import android.os.Bundle;

import com.melvavik.demo.core.BaseFilterActivity;

public class FilterConfigActivity extends BaseFilterActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
