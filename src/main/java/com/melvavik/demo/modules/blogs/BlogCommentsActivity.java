/*
 * Activity that only runs the base activity's creation and sets no layout.
 */
package com.melvavik.demo.modules.blogs;

import android.os.Bundle;

import com.melvavik.demo.core.BaseActivity;

public class BlogCommentsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
