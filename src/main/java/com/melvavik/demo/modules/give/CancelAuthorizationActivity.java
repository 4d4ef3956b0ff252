/*
 * Clears the user's give authorization method, then shows a thanks dialog whose OK button finishes
 * the activity with RESULT_OK. Guests skip the server call and see the dialog at once. Signed-in
 * users send a request through GiveDataSource that sets the method to "none". The result callbacks
 * post their dialog work to the UI thread.
 */
package com.melvavik.demo.modules.give;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.datasource.GiveDataSource;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.AuthUtils;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

public class CancelAuthorizationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.give_cancel_authorization_layout);
        player = new CompactPlayer(this, R.id.main_container);

        if (AuthUtils.isGuest()) {
            showThanksDialog();

        } else {
            // Stays null unless both OldMethod and OldPass extras are present, so a lone OldMethod
            // is not sent.
            String oldMethod = null;
            if (getIntent().hasExtra("OldMethod") && getIntent().hasExtra("OldPass")) {
                oldMethod = getIntent().getStringExtra("OldMethod");
            }
            // Read whether or not OldMethod is present; getStringExtra returns null when the extra
            // is absent.
            String oldPass = getIntent().getStringExtra("OldPass");
            // Sends "none" as the new method with an empty new pass. The callbacks may run off the
            // main thread, so each one posts its UI work through runOnUiThread.
            GiveDataSource.getInstance().setAuthorization(oldMethod, oldPass, "none", "", new OnSuccess() {
                @Override
                public void onSuccess(Object result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showThanksDialog();
                        }
                    });
                }
            }, new OnFailure() {
                @Override
                public void onFailure(final String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the activity stays open and shows the error text; no
                            // result is set.
                            CustomAlertDialog dialog = new CustomAlertDialog(CancelAuthorizationActivity.this, "Error", error);
                            dialog.show();
                        }
                    });
                }
            });
        }

    }

    private void showThanksDialog() {
        SetAuthMethodThanksDialog thanksDialog = new SetAuthMethodThanksDialog(CancelAuthorizationActivity.this);
        thanksDialog.setOnOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reached both after a successful reset and directly for guests, so the caller
                // sees RESULT_OK in either case.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        thanksDialog.show();
    }

}
