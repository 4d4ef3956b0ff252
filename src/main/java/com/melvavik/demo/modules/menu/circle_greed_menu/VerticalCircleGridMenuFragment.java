/*
 * Subclasses BaseMenuFragment and answers both of its hooks with empty values: the layout resource
 * id 0, and null for the menu view.
 */
package com.melvavik.demo.modules.menu.circle_greed_menu;

import com.melvavik.demo.modules.menu.AbstractMenuView;
import com.melvavik.demo.modules.menu.base.BaseMenuFragment;

public class VerticalCircleGridMenuFragment extends BaseMenuFragment {
	
	@Override
	protected int getLayoutResourceId() {
		return  0 ;
	}

	@Override
	protected AbstractMenuView getMenuView() {
		return null ;
	}
	
}
