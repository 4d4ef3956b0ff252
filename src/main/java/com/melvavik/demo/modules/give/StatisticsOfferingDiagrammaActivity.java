/*
 * Draws a pie chart of offering totals per designation, with a list legend and the overall total
 * as the title. onCreate builds an empty series and renderer and attaches the chart view, then
 * loads the statistics asynchronously; on the UI thread populateChart adds one slice and one
 * legend row per non-zero designation, both sharing one random colour. The statistics are held in
 * an instance field, so each new instance fetches again. A null result or a zero total shows an
 * info dialog in place of the chart.
 */
package com.melvavik.demo.modules.give;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.datasource.GiveDataSource;
import com.melvavik.demo.models.give.OfferingStatistics;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.chartengine.ChartFactory;
import com.melvavik.demo.utils.chartengine.GraphicalView;
import com.melvavik.demo.utils.chartengine.model.CategorySeries;
import com.melvavik.demo.utils.chartengine.renderer.DefaultRenderer;
import com.melvavik.demo.utils.chartengine.renderer.SimpleSeriesRenderer;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

import java.util.Locale;
import java.util.Random;

public class StatisticsOfferingDiagrammaActivity extends BaseActivity {

	private GraphicalView chartView;
	private CategorySeries series;
	private DefaultRenderer renderer;

	private ListView legendList;

	private OfferingStatistics statistics;

	/**
	 * Binds rows from the MatrixCursor built in populateChart: column 1 holds the slice colour and
	 * column 2 the title, so both sides must keep that column order.
	 */
	public class LegendAdapter extends CursorAdapter {

		private final LayoutInflater inflater;

		public LegendAdapter(Context context, Cursor cursor) {
			super(context, cursor);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public void bindView(View view, Context context, Cursor byCursor) {

			int color = byCursor.getInt(1);
			view.findViewById(R.id.legend_color).setBackgroundColor(color);

			TextView textView = (TextView) view.findViewById(R.id.legend_text);
			textView.setText(byCursor.getString(2));

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return inflater.inflate(R.layout.give_statistics_offering_legend_layout, parent, false);
		}
	};

	/**
	 * The series entry and its renderer are added together so each slice has exactly one renderer
	 * at the same position. Locale.ENGLISH keeps a point as the decimal mark, so 1234.5 is
	 * labelled "$1234.50" in any locale.
	 */
	private void addSlice(double amount, int color) {
		series.add("$" + String.format(Locale.ENGLISH, "%.2f", amount), amount);
		SimpleSeriesRenderer rendererSlice = new SimpleSeriesRenderer();
		rendererSlice.setColor(color);
		renderer.addSeriesRenderer(rendererSlice);
	}

	private void setupRenderer() {
		renderer.setLabelsTextSize(24f);
		renderer.setShowLegend(false);
		renderer.setLabelsColor(Color.WHITE);
		renderer.setStartAngle(-90);
		renderer.setPanEnabled(false);
		renderer.setZoomEnabled(false);
	}

	private void setupChart() {
		series = new CategorySeries("");
		renderer = new DefaultRenderer();

		setupRenderer();

		LinearLayout layout = (LinearLayout) findViewById(R.id.pie);
		// On a repeat setup the old chart view is removed before the new one is added, so the
		// container holds only one chart.
		if (chartView != null) {
			layout.removeAllViews();
		}

		// Created while the series is still empty; populateChart later fills these same series and
		// renderer objects and repaints.
		chartView = ChartFactory.getPieChartView(getApplicationContext(), series, renderer);
		layout.addView(chartView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	private void loadStatistics() {
		GiveDataSource.getInstance().getOfferingStatistics(new OnSuccess() {

			@Override
			public void onSuccess(final Object object) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						statistics = (OfferingStatistics) object;
						populateChart();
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
						hideLoading();
						CustomAlertDialog dialog = new CustomAlertDialog(StatisticsOfferingDiagrammaActivity.this, "Error", error);
						dialog.show();
					}
				});
			}
		});
	}

	private void populateChart() {

		// CursorAdapter needs an _id column, supplied here as BaseColumns._ID and filled with each
		// designation's id.
		MatrixCursor byCursor = new MatrixCursor(new String[] { BaseColumns._ID, "Color", "Title" });

		if (statistics != null) {

			if (statistics.getDesignations() != null) {

				for (OfferingStatistics.Designation designation : statistics.getDesignations()) {

					// Zero-amount designations get neither a slice nor a legend row, so the legend
					// lists exactly the drawn slices.
					if (designation.getAmount() != 0) {
						int color = randomColor();
						byCursor.addRow(new Object[] { designation.getId(), color, designation.getTitle() });
						addSlice(designation.getAmount(), color);
					}

				}
			}

			TextView titleTextView = (TextView) findViewById(android.R.id.title);
			titleTextView.setText("$" + String.format(Locale.ENGLISH, "%.2f", statistics.getAmount()));

			// The chart is shown based on the overall total, not on how many slices were added;
			// the title is set either way.
			if (statistics.getAmount() != 0) {
				legendList.setVisibility(View.VISIBLE);
				findViewById(R.id.pie).setVisibility(View.VISIBLE);
				// The repaint is needed because the slices were added after the chart view was
				// created.
				if (chartView != null) {
					chartView.repaint();
				}
				legendList.setAdapter(new LegendAdapter(getApplicationContext(), byCursor));
			} else {
				CustomAlertDialog dialog = new CustomAlertDialog(this, "Info", "You do not have any giving records yet.");
				dialog.show();
			}
		} else {
			CustomAlertDialog dialog = new CustomAlertDialog(this, "Info", "You do not have any giving records yet.");
			dialog.show();
		}
	}

	/**
	 * Averages each random channel with white's 255 using integer division, so every channel lands
	 * between 127 and 255 and the colours come out pale; a red of 0 gives (0 + 255) / 2 = 127.
	 */
	private int randomColor() {
		Random rnd = new Random();
		int red = rnd.nextInt(256);
		int green = rnd.nextInt(256);
		int blue = rnd.nextInt(256);

		return Color.rgb((red + Color.red(Color.WHITE)) / 2, (green + Color.green(Color.WHITE)) / 2, (blue + Color.blue(Color.WHITE)) / 2);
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
		setContentView(R.layout.give_statistics_offering_diagramma_layout);
		player = new CompactPlayer(StatisticsOfferingDiagrammaActivity.this, R.id.main_container);
		showLoading();

		legendList = (ListView) findViewById(android.R.id.list);

		setupChart();

		// setupChart must run before loadStatistics, because populateChart adds slices to the
		// series and renderer it creates.
		loadStatistics();
	}
}
