/*
 * Hosts the giving statistics screen as up to two tabs, an offering pie chart and a tithe
 * calendar, each running its own activity as tab content. onCreate reads the give menu item's
 * settings to decide which tabs to add, tints the tab strip and the tab drawables from the
 * configured header and line colours, then registers a listener that swaps the indicator
 * backgrounds and shows the navigation bar's tool button only on the offering tab. The starting
 * tab comes from the "current_tab" intent extra, and the tool button opens the detailed offering
 * list.
 */
package com.melvavik.demo.modules.give;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.configuration.settings.menu.item.GiveSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.widgets.NavigationBar;

public class StatisticsActivity extends TabActivity {

	public static final String TAB_OFFERING = "offering";
	public static final String TAB_TITHE = "tithe";

	private NavigationBar navigationBar;

	private GradientDrawable offeringTabSelected;
	private GradientDrawable titheTabSelected;
	private GradientDrawable titheTab;
	private GradientDrawable offeringTab;

	private int tabCount = 0;
	private boolean hasOfferingTab = false;
	private boolean hasTitheTab = false;

	/**
	 * Inflates a custom indicator holding the title text and uses label as the tab tag that the
	 * change listener compares against TAB_OFFERING and TAB_TITHE. The tab's index comes from the
	 * order of addTab calls, which the listener relies on when it fetches child 0 and child 1.
	 */
	private void addTab(TabHost tabHost, int id, String label, String tabTitle, Intent intent) {
		View tabIndicator = LayoutInflater.from(this).inflate(R.layout.give_tab_indicator_layout, getTabWidget(), false);
		TextView titleTV = (TextView) tabIndicator.findViewById(R.id.tab_button);
		titleTV.setText(tabTitle);

		TabHost.TabSpec spec = tabHost.newTabSpec(label);
		spec.setIndicator(tabIndicator);
		spec.setContent(intent);
		tabHost.getTabWidget().setDividerDrawable(null);
		tabHost.addTab(spec);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.give_statistics_layout);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Item item = SettingsManger.getInstance().getGeneralSettings().getMenu().getItem(ItemType.GIVE);

		item.initSettings();
		GiveSettings giveSettings = (GiveSettings) item.getItemSetting();

		int[] headerColor = SettingsManger.getInstance().getGeneralSettings().getSettings().getHeaderColor();

		findViewById(android.R.id.tabs).setBackgroundColor(Color.rgb(headerColor[0], headerColor[1], headerColor[2]));

		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setToolButtonLinePosition(2);
		
		navigationBar.setBackButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		navigationBar.setToolButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(StatisticsActivity.this, StatisticsOfferingActivity.class));
			}
		});

		final TabHost tabHost = getTabHost();

		// Both tabs are added only when the settings list more than one tab; with one tab or none,
		// neither is added, so tabCount stays 0 and the tab strip is hidden below.
		if (giveSettings.getTabs().size() > 1) {
			hasOfferingTab = true;
			hasTitheTab = true;
		}

		if (hasOfferingTab) {
			Intent donationsIntent = new Intent(this, StatisticsOfferingDiagrammaActivity.class);
			String donationsTabTitle = prefs.getString("offer_title", getString(R.string.offering));
			addTab(tabHost, 0, StatisticsActivity.TAB_OFFERING, donationsTabTitle, donationsIntent);
			tabCount++;
		}

		if (hasTitheTab) {
			Intent titheIntent = new Intent(this, StatisticsTitheActivity.class);
			String titheTabTitle = prefs.getString("tithe_title", getString(R.string.tithe));
			addTab(tabHost, 1, StatisticsActivity.TAB_TITHE, titheTabTitle, titheIntent);
			tabCount++;
		}

		// Each drawable takes the configured line colour as its stroke, and the selected variants
		// are also filled with it. If anything here throws, the trace is printed and any drawable
		// not yet assigned stays null.
		try {
			int[] linesColor = SettingsManger.getInstance().getGeneralSettings().getSettings().getLinesColor();
			int lineColor = Color.rgb(linesColor[0], linesColor[1], linesColor[2]);

			offeringTabSelected = (GradientDrawable) getResources().getDrawable(R.drawable.bg_give_shape_tab_selected);
			offeringTabSelected.setStroke(getResources().getDimensionPixelOffset(R.dimen.width_stroke_tab), lineColor);
			offeringTabSelected.setColor(lineColor);

			titheTabSelected = (GradientDrawable) getResources().getDrawable(R.drawable.bg_give_tithe_tab_selected);
			titheTabSelected.setStroke(getResources().getDimensionPixelOffset(R.dimen.width_stroke_tab), lineColor);
			titheTabSelected.setColor(lineColor);

			titheTab = (GradientDrawable) getResources().getDrawable(R.drawable.bg_give_tithe_tab);
			titheTab.setStroke(getResources().getDimensionPixelOffset(R.dimen.width_stroke_tab), lineColor);

			offeringTab = (GradientDrawable) getResources().getDrawable(R.drawable.bg_give_shape_tab);
			offeringTab.setStroke(getResources().getDimensionPixelOffset(R.dimen.width_stroke_tab), lineColor);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// tabCount can only be 0 or 2 here, so the strip is either hidden with no tabs or shown
		// with both.
		if (tabCount > 1) {
			tabHost.getTabWidget().setVisibility(View.VISIBLE);
		} else {
			tabHost.getTabWidget().setVisibility(View.GONE);
		}

		TabHost.OnTabChangeListener listener = new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tagId) {

				TabWidget tabWidget = tabHost.getTabWidget();
				// Children 0 and 1 match the order in which the tabs were added above; each
				// indicator gets its selected drawable when its tag is the current one.
				if (hasOfferingTab) {
					TextView offeringTV = (TextView) tabWidget.getChildTabViewAt(0).findViewById(R.id.tab_button);
					offeringTV.setBackgroundDrawable(tagId.equals(TAB_OFFERING) ? offeringTabSelected : titheTab);
				}
				if (hasTitheTab) {
					TextView titheTV = (TextView) tabWidget.getChildTabViewAt(1).findViewById(R.id.tab_button);
					titheTV.setBackgroundDrawable(tagId.equals(TAB_TITHE) ? titheTabSelected : offeringTab);
				}

				// INVISIBLE rather than GONE keeps the tool button's space in the bar, so the
				// bar's layout does not shift between tabs.
				navigationBar.setToolButtonVisibility(tagId.equals(TAB_OFFERING) ? View.VISIBLE : View.INVISIBLE);

			}
		};

		tabHost.setOnTabChangedListener(listener);

		// Any value other than 0 selects the tithe tab at index 1. For index 0, setCurrentTab does
		// not notify the listener because the first added tab is already current, so without the
		// direct call the initial backgrounds and tool button state would not be applied.
		int currentTab = getIntent().getExtras().getInt("current_tab", 0);

		if (currentTab == 0) {
			tabHost.setCurrentTab(0);
			listener.onTabChanged(TAB_OFFERING);
		} else {
			tabHost.setCurrentTab(1);
			listener.onTabChanged(TAB_TITHE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
