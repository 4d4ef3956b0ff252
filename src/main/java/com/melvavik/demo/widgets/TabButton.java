/*
 * Styles a centred single-line tab label with dp-scaled padding and an alpha that follows the
 * selected state. The strip colour is read once in the constructor, so a later settings change
 * only reaches tabs created afterwards.
 */
package com.melvavik.demo.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

import com.melvavik.demo.core.SettingsManger;

/**
 * Tab of a ScrollableTabs strip; the selected tab is underlined in the lines colour.
 */
public class TabButton extends TextView {

	private final Paint linePaint = new Paint();

	public TabButton(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		setPadding((int) (16 * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
		int color = 0xFF3F51B5;
		// Any exception on the way to the settings colour keeps the default.
		try {
			int[] rgb = SettingsManger.getInstance().getGeneralSettings().getSettings().getLinesColor();
			color = Color.rgb(rgb[0], rgb[1], rgb[2]);
		} catch (Exception e) {
			// no settings yet: default colour
		}
		linePaint.setColor(color);
		setClickable(true);
		// Runs the override below, so a new tab starts at 0.6 alpha.
		setSelected(false);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		setAlpha(selected ? 1f : 0.6f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isSelected()) {
			// The strip is 3 dp tall: at density 2 it is 6 px, drawn from getHeight()-6 to
			// getHeight().
			float h = 3 * getResources().getDisplayMetrics().density;
			canvas.drawRect(0, getHeight() - h, getWidth(), getHeight(), linePaint);
		}
	}
}
