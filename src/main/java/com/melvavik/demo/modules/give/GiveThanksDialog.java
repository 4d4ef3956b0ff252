/*
 * Thank-you dialog for a gift: the constructor writes the amount in dollars into the give_thanks
 * text and hides the auth-method question, and setAllowSetAuthMethod toggles that question and the
 * cancel button.
 */
package com.melvavik.demo.modules.give;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.utils.ThanksDialog;

public class GiveThanksDialog extends ThanksDialog {

    public GiveThanksDialog(Context context, double amount) {
        super(context, R.layout.give_thanks_dialog_layout);
        // Cents are shown only when the amount rounded to whole cents has a cents part. For example, 25.0 shows
        // as "$25", 25.5 as "$25.50" and 25.004 as "$25".
        String format = Math.round(amount * 100) % 100 != 0 ? "%.2f" : "%.0f";
        TextView giveThanks = (TextView) findViewById(R.id.give_thanks);
        giveThanks.setText(getContext().getResources().getString(R.string.give_thanks, "$" + String.format(format, amount)));
        setAllowSetAuthMethod(false);
    }

    /**
     * The buttons row stays visible either way; false hides the question with INVISIBLE, keeping
     * its space, and hides the cancel button.
     */
    public void setAllowSetAuthMethod(boolean value) {
        if (value) {
            findViewById(R.id.buttons).setVisibility(View.VISIBLE);
            findViewById(R.id.question).setVisibility(View.VISIBLE);
            setCancelButtonVisible(true);
        } else {
            findViewById(R.id.question).setVisibility(View.INVISIBLE);
            findViewById(R.id.buttons).setVisibility(View.VISIBLE);
            setCancelButtonVisible(false);
        }
    }
}
