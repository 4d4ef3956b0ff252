/*
 * Shows the give loading layout with a compact player attached to its main container, and does
 * nothing else.
 */
package com.melvavik.demo.modules.give;

import android.os.Bundle;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.player.CompactPlayer;

public class GiveLoadingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.give_loading_layout);
        player = new CompactPlayer(this, R.id.main_container);
    }
}
