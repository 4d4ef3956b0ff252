/*
 * Lets the user pick password, PIN, or no authorization, and opens the matching setup screen for a
 * result with request code 11. If launched with both the "OldMethod" and "OldPass" extras, each
 * choice forwards them to its setup screen. A successful setup leads to the app menu. Leaving by
 * back always reports RESULT_OK to this screen's caller.
 */
package com.melvavik.demo.modules.give;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.modules.menu.MenuUtils;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.dialogs.HelpDialog;
import com.melvavik.demo.widgets.NavigationBar;

public class SelectAuthMethodActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.give_select_auth_method_layout);
        player = new CompactPlayer(this, R.id.main_container);
        findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new HelpDialog(SelectAuthMethodActivity.this, R.string.help_give_select_auth_method).show();
            }
        });
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        navigationBar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectAuthMethodActivity.this.onBackPressed();
            }
        });
        findViewById(R.id.by_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectAuthMethodActivity.this, SetPasswordActivity.class);
                // Both extras must be present. If either is missing, neither is copied and the
                // setup screen starts with no old credentials.
                if (getIntent().hasExtra("OldMethod") && getIntent().hasExtra("OldPass")) {
                    intent.putExtra("OldMethod", getIntent().getStringExtra("OldMethod"));
                    intent.putExtra("OldPass", getIntent().getStringExtra("OldPass"));
                }
                // Request code 11 is the one onActivityResult checks. All three choices share it,
                // so any successful setup is handled the same way.
                startActivityForResult(intent, 11);
            }
        });
        findViewById(R.id.by_pin_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectAuthMethodActivity.this, SetPinCodeActivity.class);
                if (getIntent().hasExtra("OldMethod") && getIntent().hasExtra("OldPass")) {
                    intent.putExtra("OldMethod", getIntent().getStringExtra("OldMethod"));
                    intent.putExtra("OldPass", getIntent().getStringExtra("OldPass"));
                }
                startActivityForResult(intent, 11);
            }
        });
        findViewById(R.id.without_authorization).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectAuthMethodActivity.this, CancelAuthorizationActivity.class);
                if (getIntent().hasExtra("OldMethod") && getIntent().hasExtra("OldPass")) {
                    intent.putExtra("OldMethod", getIntent().getStringExtra("OldMethod"));
                    intent.putExtra("OldPass", getIntent().getStringExtra("OldPass"));
                }
                startActivityForResult(intent, 11);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from a setup screen counts; a cancelled setup leaves the user on this
        // screen.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            // Sets this screen's own result to OK first, then opens whichever class MenuUtils
            // returns as the menu.
            Intent intent = new Intent(this, MenuUtils.getMenuClass());
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Set before calling super, which finishes the activity, so the caller receives RESULT_OK
        // even when nothing was chosen.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
