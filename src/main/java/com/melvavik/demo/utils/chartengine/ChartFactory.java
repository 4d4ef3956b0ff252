/*
 * Creates the pie chart view for a series and renderer; the view keeps both and reads them on
 * every draw.
 */
package com.melvavik.demo.utils.chartengine;

import android.content.Context;

import com.melvavik.demo.utils.chartengine.model.CategorySeries;
import com.melvavik.demo.utils.chartengine.renderer.DefaultRenderer;

/**
 * Stand-in for AChartEngine's ChartFactory, pie chart only.
 */
public class ChartFactory {

	public static GraphicalView getPieChartView(Context context, CategorySeries series, DefaultRenderer renderer) {
		return new GraphicalView(context, series, renderer);
	}
}
