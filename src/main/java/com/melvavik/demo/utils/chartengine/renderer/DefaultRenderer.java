/*
 * Holds pie-chart drawing settings plus an ordered list of per-slice renderers, which callers add
 * and later read back by index in insertion order. Each setting is a plain field with a getter and
 * setter; nothing is checked or derived, so a chart drawer reads whatever was last set.
 */
package com.melvavik.demo.utils.chartengine.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AChartEngine's DefaultRenderer, pie-chart settings only.
 */
public class DefaultRenderer {

	/**
	 * Slice renderers in insertion order; getSeriesRendererAt reads by list index, so an index
	 * outside 0..count-1 throws IndexOutOfBoundsException.
	 */
	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private float labelsTextSize = 10;
	/**
	 * Opaque light grey as an ARGB colour int, whose top byte is alpha.
	 */
	private int labelsColor = 0xFFCCCCCC;
	private float startAngle;
	private boolean showLegend = true;
	private boolean panEnabled = true;
	private boolean zoomEnabled = true;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public float getStartAngle() {
		return startAngle;
	}

	public void setStartAngle(float angle) {
		startAngle = angle;
	}

	public boolean isShowLegend() {
		return showLegend;
	}

	public void setShowLegend(boolean show) {
		showLegend = show;
	}

	public boolean isPanEnabled() {
		return panEnabled;
	}

	public void setPanEnabled(boolean enabled) {
		panEnabled = enabled;
	}

	public boolean isZoomEnabled() {
		return zoomEnabled;
	}

	public void setZoomEnabled(boolean enabled) {
		zoomEnabled = enabled;
	}
}
