/*
 * An image view with a checked flag that swaps between two drawable resources on each click. The
 * flag starts false and setResources only stores the ids, so the shown image follows the state
 * only from the first click.
 */
package com.melvavik.demo.modules.bible.objects;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CheckButton extends ImageView {

    private boolean checked = false;
    private int checkedResId;
    private int uncheckedResId;

    public CheckButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Flips the state, shows the matching resource and returns the new state.
     */
    public boolean click() {
        checked =! checked;

        if (checked)
            setImageResource(checkedResId);
        else
            setImageResource(uncheckedResId);

        return checked;
    }

    public void setResources(int checkedResource, int uncheckedResource) {
        checkedResId = checkedResource;
        uncheckedResId = uncheckedResource;
    }
}
