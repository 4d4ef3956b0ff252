/*
 * A drawable cell for the hex menu that by default draws nothing, has no foreground or background,
 * and holds a state array that starts as enabled.
 */
package com.melvavik.demo.modules.menu.hexmenu.view;

import android.graphics.Canvas;

public class HexItem {

    private int [] mState = { android.R.attr.state_enabled };

    public boolean hasForeground() {
        return false;
    }

    public boolean hasBackground() {
        return false;
    }

    public void render(Canvas canvas, int x, int y, int phasedZ) {}

    public void setState(int [] states) {
        mState = states;
    }

    public int [] getState() {
        return mState;
    }
}
