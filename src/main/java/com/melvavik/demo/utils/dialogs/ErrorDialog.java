/*
 * Builds and shows a platform AlertDialog titled "Error" with the stored message and a single
 * Close button. The button's handler is empty, so a tap only dismisses the dialog. The message can
 * be given at construction or later through setMessage, and is read each time show is called.
 */
package com.melvavik.demo.utils.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melvavik.demo.R;

public class ErrorDialog {

    private String message;
    private Context context;

    public ErrorDialog(Context context) {
        // Leaves the message null until setMessage is called.
        this(context, null);
    }

    public ErrorDialog(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Error");
        builder.setMessage(message);
        builder.setNeutralButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show().show();
    }
}
