/*
 * Hosts tab content for a LegacyTabsActivity. It asks the activity for the tab settings, the
 * default fragment and the fragment for each tab, and onAttach rejects any other host activity.
 * With fewer than two tabs it hides the tab strip and shows the default fragment. Otherwise it
 * builds one TabButton per setting, tags each button with its setting and selects the first one.
 * Each selection clears the child back stack and adds the chosen fragment into
 * content_sub_fragment.
 */
package com.melvavik.midrange.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvavik.demo.models.configuration.settings.menu.item.TabsSetting;
import com.melvavik.demo.modules.base.BaseModuleFragment;
import com.melvavik.demo.widgets.ScrollableTabs;
import com.melvavik.demo.widgets.TabButton;
import com.melvavik.midrange.activities.LegacyTabsActivity;

import java.util.ArrayList;
import java.util.List;

import org.touchinglives.app.R;

public class LegacyTabContainer extends BaseModuleFragment  implements ScrollableTabs.OnTabSelectedListener, IContentContainer {

	@Override
	protected int getContainerId() {
		return R.id.content_sub_fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Failing at attach time means the casts of getActivity() to LegacyTabsActivity in the
		// methods below cannot throw ClassCastException later.
		if(!(activity instanceof LegacyTabsActivity) )
			throw new RuntimeException("LegacyTabContainer reuires LegacyTabActivity as context");

	}

	protected Fragment getContentFragment(TabsSetting tabsSetting) {
		return ((LegacyTabsActivity)getActivity()).getContentFragmentBySettings(tabsSetting);
	}

	@Override
	protected void replaceFragment(final Fragment fragment) {
		// pop backstack
		FragmentManager fm = getChildFragmentManager();
		// Pops every child back-stack entry synchronously so that earlier tab fragments added
		// through back-stacked transactions are removed before the new one is added. The new
		// transaction is then passed through withBackStack from the base class before it is
		// committed.
		while (fm.getBackStackEntryCount() > 0) {
			fm.popBackStackImmediate();
		}

		FragmentTransaction transaction = fm.beginTransaction()
				.add(getContainerId(), fragment);
		withBackStack(transaction)
				.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.legacy_tabs_container, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ScrollableTabs tabView = (ScrollableTabs) view.findViewById(R.id.tabs);
		List<TabsSetting> tabs = getContentTabs2();
		// A null list or a list with a single tab both take this branch. For example, one tab
		// gives a hidden strip and the activity's default fragment.
		if (tabs == null || tabs.size() < 2) {
			replaceFragment(getDefaultFragment());
			tabView.setVisibility(View.GONE);
		} else {
			List<TabButton> tabViews = new ArrayList<>();
			for (TabsSetting setting : tabs) {
				TabButton tab = new TabButton(view.getContext());
				tab.setText(setting.getTitle());
				// The TabsSetting stored as the tag is what onTabSelected reads back to choose the
				// fragment.
				tab.setTag(setting);
				tabViews.add(tab);
			}
			tabView.replace(tabViews);
			tabView.setOnTabSelectedListener(this);
			// The first tab is selected only after this fragment is registered as the listener.
			tabView.setSelectedTab(0);
		}
	}

	@Override
	public void onTabSelected(TabButton tabButton, int i) {
		TabsSetting tabsSetting = (TabsSetting) tabButton.getTag();
		// A button without a TabsSetting tag is ignored instead of replacing the content.
		if (tabsSetting != null) {
			replaceFragment(getContentFragment(tabsSetting));
		}
	}

	protected List<TabsSetting> getContentTabs2() {
		return ((LegacyTabsActivity)getActivity()).getContentTabs();
	}

	protected Fragment getDefaultFragment() {
		return ((LegacyTabsActivity)getActivity()).getDefaultContentFragment();
	}
}
