/*
 * A centered, untitled dialog with a translucent theme, built over a caller-supplied layout. Its
 * ok and cancel buttons close it after running the caller's click handler, and the back key
 * doesn't close it.
 */
package com.melvavik.demo.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.melvavik.demo.R;

public class ThanksDialog extends Dialog {

    private final Button cancelButton;

    private final Button okButton;

    /**
     * contentView must contain buttons with ids ok and cancel; otherwise the fields are null and
     * the visibility and listener setters throw.
     */
    public ThanksDialog(final Context context, final int contentView) {
        super(context, R.style.Theme_Dialog_Translucent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        getWindow().setGravity(Gravity.CENTER);
        this.okButton = (Button) findViewById(R.id.ok);
        this.cancelButton = (Button) findViewById(R.id.cancel);
    }

    /**
     * Overriding with an empty body keeps the back key from cancelling the dialog.
     */
    @Override
    public void onBackPressed() {
    }

    public void setCancelButtonText(final int resid) {
        final Button b = (Button) findViewById(R.id.cancel);
        b.setText(resid);
    }

    public void setCancelButtonVisible(final boolean visible) {
        this.cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOkButtonText(final int resid) {
        final Button b = (Button) findViewById(R.id.ok);
        b.setText(resid);
    }

    public void setOnCancelClickListener(final android.view.View.OnClickListener l) {
        this.cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The caller's listener runs first, then cancel() dismisses the dialog and
                // notifies any cancel listener; the OK button takes this same path. l must not be
                // null.
                l.onClick(v);
                cancel();
            }
        });
    }

    public void setOnOkClickListener(final android.view.View.OnClickListener l) {
        this.okButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                l.onClick(v);
                cancel();
            }
        });
    }
}
