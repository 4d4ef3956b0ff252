/*
 * Routes an incoming app link and then finishes itself. A link whose from query parameter is
 * settings opens AccountActivity; anything else, including an intent without data, opens either
 * LauncherActivity or the menu class, depending on Utils.isNewLauncher().
 */
package com.melvavik.midrange.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.melvavik.demo.modules.account.AccountActivity;
import com.melvavik.demo.modules.menu.MenuUtils;
import com.melvavik.midrange.utils.Utils;

public class ApplinkRoutingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getIntent().getData() != null) {
            String fromParam = getIntent().getData().getQueryParameter("from");
            // Only a from value equal to settings passes; a missing or empty parameter falls
            // through to the default route.
            if(!TextUtils.isEmpty(fromParam) && !"thank".equals(fromParam) && "settings".equals(fromParam)){
                Intent intent = new Intent(this,AccountActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
                return;
            }
        }

        // Both routes clear the activities above the target; setFlags replaces any flags and
        // addFlags adds to them, and this new intent has none yet.
        Intent intent = Utils.isNewLauncher() ? new Intent(this, LauncherActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) : new Intent(this, MenuUtils.getMenuClass()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
        finish();
    }
}
