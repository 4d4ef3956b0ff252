/*
 * Asks the give data source to reset the user's authorization method as soon as the screen opens,
 * then shows the message it returns. A progress panel covers the content until the reply arrives.
 * On success the message view is filled and the panels swap back; on failure an error dialog is
 * shown. The back arrow and the next button both just go back.
 */
package com.melvavik.demo.modules.give;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.datasource.GiveDataSource;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.NavigationBar;

public class ResetAuthorizationActivity extends BaseActivity {
    /**
     * Progress and content swap visibility. INVISIBLE keeps each view's space in the layout, so
     * the screen does not reflow when they switch.
     */
    private void showProgress() {
        findViewById(R.id.progress_bar_container).setVisibility(View.VISIBLE);
        findViewById(R.id.content_container).setVisibility(View.INVISIBLE);
    }

    private void hideProgress() {
        findViewById(R.id.progress_bar_container).setVisibility(View.INVISIBLE);
        findViewById(R.id.content_container).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.give_reset_authorization_layout);
        player = new CompactPlayer(this, R.id.main_container);
        // Shown before the request starts so the content stays hidden until the reply fills in the
        // message.
        showProgress();
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        navigationBar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetAuthorizationActivity.this.onBackPressed();
            }
        });
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetAuthorizationActivity.this.onBackPressed();
            }
        });
        GiveDataSource.getInstance().resetAuthorizationMethod(new OnSuccess() {
            @Override
            public void onSuccess(final Object result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The success payload is cast to String and shown as is; any other type
                        // would throw ClassCastException here.
                        String message = (String) result;
                        ((TextView) findViewById(R.id.message)).setText(message);
                        hideProgress();
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new CustomAlertDialog(ResetAuthorizationActivity.this, "Error", result).show();
                    }
                });
            }
        });
    }
}
