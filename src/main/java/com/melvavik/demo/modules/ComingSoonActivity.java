/*
 * Placeholder screen that shows a fixed layout under the navigation bar. The bar's title is the
 * menu title configured for the MEMBERS item, and its menu button behaves like the back button.
 */
package com.melvavik.demo.modules;

import android.os.Bundle;
import android.view.View;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.widgets.NavigationBar;

public class ComingSoonActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.coming_soon_activity);
        
        NavigationBar bar = (NavigationBar) this.findViewById(R.id.navigation_bar);
	    // The title comes from the shared settings singleton, so it matches whatever the menu
	    // shows for that item.
	    bar.setTitle(SettingsManger.getInstance().getGeneralSettings().getMenu().getItemTitle(ItemType.MEMBERS));
	    bar.setMenuButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes this screen instead of opening a menu.
				onBackPressed();
			}
		});
	}

}
