/*
 * Lists each recorded offering with its date, time and amount, fetched once through GiveDataSource
 * and kept in a static list. onCreate shows the progress view, then either starts the asynchronous
 * load or, when the list is already held from an earlier instance, binds it at once; both
 * callbacks move to the UI thread before touching views. An empty result shows an info dialog
 * instead of a list.
 */
package com.melvavik.demo.modules.give;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.datasource.GiveDataSource;
import com.melvavik.demo.models.give.OfferingDetailedStatistics;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

import java.text.SimpleDateFormat;
import java.util.List;

public class StatisticsOfferingActivity extends BaseActivity {

	private ListView listView;

	/**
	 * Static, so it outlives this activity: once loaded, later instances in the same process reuse
	 * it and do not fetch again.
	 */
	private static List<OfferingDetailedStatistics> offeringStatistics;

	private static class OfferingAdapter extends ArrayAdapter<OfferingDetailedStatistics> {

		/**
		 * Shared by every row; hh is a 12-hour clock, so a 14:05 record shows as "[02:05 PM]" in
		 * an English locale.
		 */
		private final static SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
		private final static SimpleDateFormat timeFormat = new SimpleDateFormat("[hh:mm a]");

		private final int layoutResId;
		private final List<OfferingDetailedStatistics> items;

		public OfferingAdapter(Context context, int resource, List<OfferingDetailedStatistics> items) {
			super(context, resource, items);
			layoutResId = resource;
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses the recycled row when the list supplies one and inflates a fresh one only
			// otherwise.
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(layoutResId, parent, false);
			}

			TextView dateTV = (TextView) view.findViewById(R.id.date);
			TextView timeTV = (TextView) view.findViewById(R.id.time);
			TextView amountTV = (TextView) view.findViewById(R.id.amount);

			OfferingDetailedStatistics statistics = items.get(position);

			dateTV.setText(dateFormat.format(statistics.getDate()));
			timeTV.setText(timeFormat.format(statistics.getDate()));
			// Alpha 0xb3 is 179 of 255, about 70 percent opacity, dimming the time against the
			// date.
			timeTV.setTextColor(timeTV.getTextColors().withAlpha(0xb3));
			// Two decimals in the default locale, so 12.5 shows as "$12.50" where the decimal mark
			// is a point.
			amountTV.setText(String.format("$%.2f", statistics.getAmount()));

			return view;
		}
	};

	private void loadStatistics() {
		GiveDataSource.getInstance().getOfferingDetailedStatistics(new OnSuccess() {

			@Override
			public void onSuccess(final Object object) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The result is stored in the static field before binding, so a later
						// onCreate takes the cached branch.
						offeringStatistics = (List<OfferingDetailedStatistics>) object;
						showList();
						hideLoading();
					}
				});
			}
		}, new OnFailure() {

			@Override
			public void onFailure(final String error) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The loading view is hidden after a failure, so the empty content is
						// shown behind the dialog.
						hideLoading();
						CustomAlertDialog dialog = new CustomAlertDialog(StatisticsOfferingActivity.this, "Error", error);
						dialog.show();
					}
				});
			}
		});
	}

	private void showList() {
		// Zero records give an info dialog and leave the list without an adapter.
		if (offeringStatistics.size() != 0) {
			OfferingAdapter adapter = new OfferingAdapter(StatisticsOfferingActivity.this, R.layout.give_statistics_offering_list_row_layout, offeringStatistics);
			listView.setAdapter(adapter);
		} else {
			CustomAlertDialog dialog = new CustomAlertDialog(StatisticsOfferingActivity.this, "Info", "You do not have any giving records yet.");
			dialog.show();
		}
	}

	protected void showLoading() {
		findViewById(R.id.content_container).setVisibility(View.GONE);
		findViewById(R.id.progress_bar_container).setVisibility(View.VISIBLE);
	}

	protected void hideLoading() {
		findViewById(R.id.progress_bar_container).setVisibility(View.GONE);
		findViewById(R.id.content_container).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.give_statistics_offering_layout);
		player = new CompactPlayer(StatisticsOfferingActivity.this, R.id.main_container);
		showLoading();

		listView = (ListView) findViewById(R.id.list);

		// The progress view is shown first in both branches; the cached branch hides it right
		// after binding.
		if (offeringStatistics == null) {
			loadStatistics();
		} else {
			showList();
			hideLoading();
		}
	}
}
