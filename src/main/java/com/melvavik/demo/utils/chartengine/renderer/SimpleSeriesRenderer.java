package com.melvavik.demo.utils.chartengine.renderer;

/**
 * Stand-in for AChartEngine's SimpleSeriesRenderer (one slice's colour).
 */
public class SimpleSeriesRenderer {

	private int color = 0xFF0000FF;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
