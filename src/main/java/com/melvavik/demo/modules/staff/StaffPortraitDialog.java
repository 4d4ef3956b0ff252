/*
 * Shows a single employee image in a styled dialog that has a close button. After half a second
 * the dialog's parent view turns black.
 */
package com.melvavik.demo.modules.staff;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.melvavik.demo.R;

public class StaffPortraitDialog extends Dialog{

    private Drawable image;

    /**
     * The drawable is only stored here and is applied to the image view in onCreate, once the
     * content view exists.
     */
    public StaffPortraitDialog(Context context, Drawable resource) {
        super(context, R.style.StaffAnimatedDialogWindow);
        this.image = resource;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_dialog);
        final ImageView imageView = (ImageView) findViewById(R.id.staff_dialog_image);
        imageView.setImageDrawable(image);

        findViewById(R.id.staff_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The Handler is tied to the thread that runs onCreate, so the background change runs
        // there 500 ms later, even if the dialog has been dismissed by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.staff_dialog_parent).setBackgroundColor(Color.BLACK);
            }
        }, 500);
    }
}
