/*
 * Reuses CircleGridMenuActivity but supplies the vertical_circle_grid_menu layout from
 * getActivityLayout.
 */
package com.melvavik.demo.modules.menu.circle_greed_menu;

import com.melvavik.demo.R;

public class VerticalCircleGridMenuActivity extends CircleGridMenuActivity {
	
	@Override
	public int getActivityLayout() {
		return R.layout.vertical_circle_grid_menu;
	}

}
