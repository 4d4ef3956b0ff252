/*
 * Holds pie data as parallel lists of category names and values, which add keeps the same length.
 * Index i in one list matches index i in the other, and the getters throw for any index outside 0
 * to getItemCount() - 1.
 */
package com.melvavik.demo.utils.chartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AChartEngine's CategorySeries (pie data: one value per category).
 */
public class CategorySeries {

	private final String title;
	private final List<String> categories = new ArrayList<String>();
	private final List<Double> values = new ArrayList<Double>();

	public CategorySeries(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void add(String category, double value) {
		categories.add(category);
		values.add(value);
	}

	public int getItemCount() {
		return values.size();
	}

	public String getCategory(int index) {
		return categories.get(index);
	}

	public double getValue(int index) {
		return values.get(index);
	}
}
