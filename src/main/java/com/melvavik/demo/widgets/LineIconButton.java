/*
 * Builds a clickable frame holding a centred icon above a label, both read from android:src and
 * android:text, and draws one separator line on an edge. The line colour comes from the app's
 * general settings when they can be read, else a translucent grey. Position 1 draws it on the
 * left, 2 on the right, 3 at the bottom (the default), and any other value draws none. Icon and
 * label hide when empty.
 */
package com.melvavik.demo.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavik.demo.core.SettingsManger;

/**
 * Navigation-bar button: an icon above a label, with a separator line on the left, right or
 * bottom edge (showLinePosition 1, 2, 3; 0 = none). Reads android:src and android:text.
 */
public class LineIconButton extends FrameLayout {

	/**
	 * Order matters: index 0 is the image, index 1 the label text, as read below.
	 */
	private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};

	private final ImageView icon;
	private final TextView text;
	private final Paint linePaint = new Paint();
	private int linePosition = 3;

	public LineIconButton(Context context) {
		this(context, null);
	}

	public LineIconButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// FrameLayout skips onDraw by default; without this the separator line never appears.
		setWillNotDraw(false);
		setClickable(true);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		icon = new ImageView(context);
		text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.WHITE);
		box.addView(icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		box.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(box, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
		icon.setImageDrawable(a.getDrawable(0));
		// The icon is hidden when no src attribute is set.
		icon.setVisibility(a.hasValue(0) ? VISIBLE : GONE);
		setText(a.getText(1));
		a.recycle();
		// Stroke is one dp, never under one pixel.
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		int lineColor = 0x66888888;
		try {
			// Reads an r, g, b triple; on any exception the translucent grey above stays, while a
			// settings colour is always opaque.
			int[] rgb = SettingsManger.getInstance().getGeneralSettings().getSettings().getLinesColor();
			lineColor = Color.rgb(rgb[0], rgb[1], rgb[2]);
		} catch (Exception e) {
			// no settings yet: grey line
		}
		linePaint.setColor(lineColor);
	}

	public void setTintColor(int color) {
		// Tints icon and label alike; SRC_ATOP keeps the icon's shape while replacing its colours.
		icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		text.setTextColor(color);
	}

	public void showLinePosition(int position) {
		linePosition = position;
		invalidate();
	}

	public void setLineColor(int color) {
		linePaint.setColor(color);
		invalidate();
	}

	public void setIcon(int resId) {
		if (resId == 0) {
			icon.setImageDrawable(null);
			icon.setVisibility(GONE);
		} else {
			icon.setImageResource(resId);
			icon.setVisibility(VISIBLE);
		}
	}

	public ImageView getIcon() {
		return icon;
	}

	public void setText(CharSequence value) {
		text.setText(value);
		// Empty or null text hides the label so the icon centres alone.
		text.setVisibility(value == null || value.length() == 0 ? GONE : VISIBLE);
	}

	/** Size in pixels. */
	public void setTextSize(float size) {
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	/**
	 * Without layout params the width can only be set as a minimum.
	 */
	public void setWidth(int px) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null) {
			lp.width = px;
			setLayoutParams(lp);
		} else {
			setMinimumWidth(px);
		}
	}

	@Override
	public void setTextAlignment(int textAlignment) {
		super.setTextAlignment(textAlignment);
		text.setTextAlignment(textAlignment);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The line is inset by half its stroke so it lies fully inside the view rather than half
		// clipped at the edge.
		float w = getWidth(), h = getHeight(), s = linePaint.getStrokeWidth() / 2;
		if (linePosition == 1) {
			canvas.drawLine(s, 0, s, h, linePaint);
		} else if (linePosition == 2) {
			canvas.drawLine(w - s, 0, w - s, h, linePaint);
		} else if (linePosition == 3) {
			canvas.drawLine(0, h - s, w, h - s, linePaint);
		}
	}
}
