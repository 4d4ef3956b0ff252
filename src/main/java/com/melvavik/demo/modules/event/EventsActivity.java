package com.melvavik.demo.modules.event;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.melvavik.demo.R;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.midrange.activities.LegacyNavbarActivity;

/**
 * Shows EventsFragment (the events, one page per day) under the legacy navigation bar. Paging
 * requests from EventsDragableSpace reach the fragment through ILoadEvents. Opened from a push
 * (extra push_id), it hands the event to EventActivity, whose back press opens the list again.
 */
public class EventsActivity extends LegacyNavbarActivity implements ILoadEvents {

	private EventsFragment fragment;

	@Override
	protected Fragment createContentFragment() {
		fragment = new EventsFragment();
		return fragment;
	}

	@Override
	public String getActivityTitle() {
		return SettingsManger.getInstance().getGeneralSettings().getMenu().getItemTitle(ItemType.EVENTS);
	}

	@Override
	protected void onViewsInitialized() {
		super.onViewsInitialized();
		if (getIntent().hasExtra("push_id")) {
			startActivity(new Intent(this, EventActivity.class).putExtra("push_id", getIntent().getIntExtra("push_id", 0)));
			finish();
		}
	}

	@Override
	public void loadEvents() {
		// A recreated activity reaches its restored fragment through the fragment manager.
		if (fragment == null) {
			fragment = (EventsFragment) getSupportFragmentManager().findFragmentById(R.id.content_fragment);
		}
		if (fragment != null && fragment.isAdded()) {
			fragment.loadEvents();
		}
	}
}
