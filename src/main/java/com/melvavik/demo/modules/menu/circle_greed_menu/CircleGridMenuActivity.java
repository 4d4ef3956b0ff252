/*
 * Activity on the shared menu base that supplies the main layout and opens a help dialog on
 * request.
 */
package com.melvavik.demo.modules.menu.circle_greed_menu;

import android.view.View;

import com.melvavik.demo.R;
import com.melvavik.demo.modules.menu.BaseMenuActivity;
import com.melvavik.demo.utils.dialogs.HelpDialog;

public class CircleGridMenuActivity extends BaseMenuActivity {

    @Override
    public int getActivityLayout() { return com.melvavik.demo.R.layout.main;  }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Works as a click handler: the tapped view is ignored, and the dialog always shows the same
     * string resource.
     */
    public void onHelp(View v) {
        HelpDialog dialog = new HelpDialog(this, R.string.dummy_content_description);
        dialog.show();
    }
}
