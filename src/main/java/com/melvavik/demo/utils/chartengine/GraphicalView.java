/*
 * Custom view that draws a CategorySeries as a pie, reading colours, label size, start angle and
 * the legend flag from the renderer on every draw. Each slice sweeps its share of the value total,
 * slices follow one another from the start angle, and labels sit at 60 percent of the radius. When
 * the legend is on, one row per category is reserved at the bottom before the pie is sized.
 */
package com.melvavik.demo.utils.chartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.melvavik.demo.utils.chartengine.model.CategorySeries;
import com.melvavik.demo.utils.chartengine.renderer.DefaultRenderer;

/**
 * Stand-in for AChartEngine's GraphicalView: draws the series as a pie with a label per slice
 * and, when the renderer asks for it, a legend line per category.
 */
public class GraphicalView extends View {

	private final CategorySeries series;
	private final DefaultRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
		super(context);
		this.series = series;
		this.renderer = renderer;
	}

	public void repaint() {
		// postInvalidate lets a caller on any thread ask for a redraw.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = series.getItemCount();
		double total = 0;
		for (int i = 0; i < count; i++) {
			total += series.getValue(i);
		}
		float textSize = renderer.getLabelsTextSize();
		// Example: 3 categories at text size 20 reserve 3 × 24 = 72 px at the bottom.
		float legendHeight = renderer.isShowLegend() ? count * (textSize + 4) : 0;
		float w = getWidth(), h = getHeight() - legendHeight;
		float radius = Math.min(w, h) / 2f * 0.9f;
		// A zero or negative total, or no room left for the pie, draws nothing, which also avoids
		// dividing by zero below.
		if (total <= 0 || radius <= 0) {
			return;
		}
		float cx = w / 2f, cy = h / 2f;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		float angle = renderer.getStartAngle();
		for (int i = 0; i < count; i++) {
			// Example: values 1 and 3 give sweeps of 90 and 270 degrees.
			float sweep = (float) (series.getValue(i) / total * 360);
			paint.setColor(renderer.getSeriesRendererAt(i).getColor());
			canvas.drawArc(oval, angle, sweep, true, paint);
			double mid = Math.toRadians(angle + sweep / 2);
			paint.setColor(renderer.getLabelsColor());
			// Text is drawn from its baseline, so adding textSize / 3 roughly centres it
			// vertically on the label point.
			canvas.drawText(series.getCategory(i), cx + (float) Math.cos(mid) * radius * 0.6f,
					cy + (float) Math.sin(mid) * radius * 0.6f + textSize / 3, paint);
			angle += sweep;
		}
		if (renderer.isShowLegend()) {
			paint.setTextAlign(Paint.Align.LEFT);
			for (int i = 0; i < count; i++) {
				// Rows start below the pie area h and are textSize + 4 apart; each colour square
				// spans one text height above its row's baseline.
				float y = h + (i + 1) * (textSize + 4);
				paint.setColor(renderer.getSeriesRendererAt(i).getColor());
				canvas.drawRect(4, y - textSize, 4 + textSize, y, paint);
				paint.setColor(renderer.getLabelsColor());
				canvas.drawText(series.getCategory(i), 8 + textSize, y, paint);
			}
		}
	}
}
