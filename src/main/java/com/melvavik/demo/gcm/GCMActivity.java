package com.melvavik.demo.gcm;

import com.melvavik.demo.core.BaseActivity;

/**
 * An activity that opens the screen a GCM notification points to, from its own intent or from a
 * notification broadcast while resumed (both handled by BaseActivity).
 */
public abstract class GCMActivity extends BaseActivity {
}
