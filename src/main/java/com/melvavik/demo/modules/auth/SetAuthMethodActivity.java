/*
 * Screen for choosing how to authenticate, with a compact player attached to the main container.
 * The navigation bar's back button and the without-authorization button both lead to
 * onBackPressed, which opens the menu before finishing this screen.
 */
package com.melvavik.demo.modules.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.modules.menu.MenuUtils;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.widgets.NavigationBar;

public class SetAuthMethodActivity extends BaseActivity {
    @Override
    public void onBackPressed() {
        // The menu activity is started before the default back handling, so leaving here lands on
        // the menu class from MenuUtils rather than just returning to the screen below.
        startActivity(new Intent(this, MenuUtils.getMenuClass()));
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.auth_set_auth_method_layout);
        player = new CompactPlayer(this, R.id.main_container);

        ((NavigationBar) findViewById(R.id.title_bar)).setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((NavigationBar) findViewById(R.id.title_bar)).setBackButtonTitleSize(getResources().getDimension(R.dimen.nav_bar_icon_text_size));

        findViewById(R.id.without_authorization).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
