/*
 * Shows tithe totals as a twelve-month grid for one year at a time, with buttons that step to the
 * neighbouring years. loadTithe fetches a map from year to month-to-amount, sorts its year keys on
 * the callback thread, then on the UI thread opens the most recent year. showYear fills every
 * month cell and relabels the buttons with the adjacent years, and currentIndex records the shown
 * year so the button handlers can step from it.
 */
package com.melvavik.demo.modules.give;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.datasource.GiveDataSource;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class StatisticsTitheActivity extends BaseActivity {

	private int currentIndex;

	private Map<String, StatisticsTitheCell> cells;
	private View prevPageButton;
	private View nextPageButton;
	private TextView yearLabel;

	/**
	 * Keyed by year string; each inner map is looked up with the month keys of cells, "1" to "12".
	 */
	private static Map<String, Map<String, Double>> statisticsByYear;
	private String[] years;

	private void showYear(int yearIndex) {

		currentIndex = yearIndex;
		String year = years[yearIndex];

		Map<String, Double> tithes = statisticsByYear.get(year);

		// Months missing from the year's map show 0, so a year with a single entry still fills all
		// twelve cells.
		for (String month : cells.keySet()) {
			double amount = 0;
			if (tithes.containsKey(month)) {
				amount = tithes.get(month);
			}
			cells.get(month).setAmount(amount);
		}

		// INVISIBLE keeps each button's space. The buttons appear only when a neighbouring year
		// exists, so a click can never move currentIndex outside 0 to years.length - 1.
		prevPageButton.setVisibility(yearIndex > 0 ? View.VISIBLE : View.INVISIBLE);
		if (yearIndex > 0) {
			((TextView) prevPageButton).setText(years[yearIndex - 1]);
		}
		nextPageButton.setVisibility(yearIndex < years.length - 1 ? View.VISIBLE : View.INVISIBLE);
		if (yearIndex < years.length - 1) {
			((TextView) nextPageButton).setText(years[yearIndex + 1]);
		}
		yearLabel.setText(year);
	}

	private void loadTithe() {
		showLoading();

		GiveDataSource.getInstance().getTitheStatistics(new OnSuccess() {

			@Override
			public void onSuccess(Object object) {
				// The keys are copied and sorted here before switching threads; as strings, "2019"
				// sorts before "2020", which matches numeric order while all years have four
				// digits.
				statisticsByYear = (Map<String, Map<String, Double>>) object;
				Object[] objects = statisticsByYear.keySet().toArray();
				years = new String[objects.length];
				for (int i = 0; i < objects.length; i++) {
					years[i] = (String) objects[i];
				}
				Arrays.sort(years);

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideLoading();
						showLatestYear();
					}
				});

			}
		}, new OnFailure() {

			@Override
			public void onFailure(final String error) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Only the progress view goes; the content stays hidden, because its year buttons
						// need the years that failed to load.
						findViewById(R.id.progress_bar_container).setVisibility(View.GONE);
						CustomAlertDialog dialog = new CustomAlertDialog(StatisticsTitheActivity.this, "Error", error);
						dialog.show();
					}
				});
			}
		});

	}

	private void showLatestYear() {
		int size = years.length;
		if (size != 0) {
			// After sorting, the last index is the latest year; with no years the content is
			// hidden rather than left showing the default cells.
			showYear(size - 1);
		} else {
			findViewById(R.id.content_container).setVisibility(View.INVISIBLE);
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
		setContentView(R.layout.give_statistics_tithe_layout);

		player = new CompactPlayer(StatisticsTitheActivity.this, R.id.main_container);

		prevPageButton = findViewById(R.id.prev_page);
		nextPageButton = findViewById(R.id.next_page);
		yearLabel = (TextView) findViewById(R.id.year);

		// Keys are month numbers as strings to match the inner maps of statisticsByYear; HashMap
		// order does not matter because each cell is filled by its key.
		cells = new HashMap<String, StatisticsTitheCell>();
		cells.put("1", (StatisticsTitheCell) findViewById(R.id.month_1));
		cells.put("2", (StatisticsTitheCell) findViewById(R.id.month_2));
		cells.put("3", (StatisticsTitheCell) findViewById(R.id.month_3));
		cells.put("4", (StatisticsTitheCell) findViewById(R.id.month_4));
		cells.put("5", (StatisticsTitheCell) findViewById(R.id.month_5));
		cells.put("6", (StatisticsTitheCell) findViewById(R.id.month_6));
		cells.put("7", (StatisticsTitheCell) findViewById(R.id.month_7));
		cells.put("8", (StatisticsTitheCell) findViewById(R.id.month_8));
		cells.put("9", (StatisticsTitheCell) findViewById(R.id.month_9));
		cells.put("10", (StatisticsTitheCell) findViewById(R.id.month_10));
		cells.put("11", (StatisticsTitheCell) findViewById(R.id.month_11));
		cells.put("12", (StatisticsTitheCell) findViewById(R.id.month_12));

		prevPageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showYear(currentIndex - 1);
			}
		});

		nextPageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showYear(currentIndex + 1);
			}
		});

		if (years == null) {
			loadTithe();
		} else {
			showLatestYear();
		}
	}
}
