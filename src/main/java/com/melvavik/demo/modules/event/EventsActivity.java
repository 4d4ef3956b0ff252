package com.melvavik.demo.modules.event;

import android.support.v4.app.Fragment;

import com.melvavik.midrange.activities.LegacyNavbarActivity;

/**
 * Shows EventsFragment (the events, one page per day) under the legacy navigation bar. Paging
 * requests from EventsDragableSpace reach the fragment through ILoadEvents.
 */
public class EventsActivity extends LegacyNavbarActivity implements ILoadEvents {

	private EventsFragment fragment;

	@Override
	protected Fragment createContentFragment() {
		fragment = new EventsFragment();
		return fragment;
	}

	@Override
	public void loadEvents() {
		if (fragment != null && fragment.isAdded()) {
			fragment.loadEvents();
		}
	}
}
