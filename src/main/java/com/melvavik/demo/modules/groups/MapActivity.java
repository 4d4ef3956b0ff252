/*
 * Adds nothing to BaseActivity; every behaviour of this screen is inherited.
 */
package com.melvavik.demo.modules.groups;

import com.melvavik.demo.core.BaseActivity;

public class MapActivity extends BaseActivity {
}
