/*
 * Fills its whole area with a linear color gradient. The orientation comes from the first styled
 * attribute at inflation, and the size comes from the measure spec with a 50-pixel fallback. The
 * gradient shader is rebuilt whenever the size or the color list changes, because its end points
 * are the current width or height. onDraw paints with whatever shader was built last.
 */
package com.melvavik.demo.modules.event.calendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.melvavik.demo.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ColormapView extends View {
	
	enum Orientation { HORIZONTAL, VERTICAL };
	
	// Default color map.
	int[] colors = new int[] { Color.BLACK, Color.RED };
	
	Orientation orientation = Orientation.VERTICAL;
	
	int defaultWidth = 50;
	int defaultHeight = 50;

	Shader shader; // of current size

	Calendar calendar = new GregorianCalendar();
	private Paint paint;

	
	public ColormapView (Context context) {
		super(context);
		initPaint();
	}
	
	public ColormapView (Context context, AttributeSet attrs) {
		super (context, attrs);
		initPaint();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColormapView);

        // Only the exact lowercase text "horizontal" selects horizontal; any other value, or none
        // at all, gives vertical.
        String orientationValue = a.getString(0);
        if (Orientation.HORIZONTAL.name().toLowerCase().equals(orientationValue)) {
            orientation = Orientation.HORIZONTAL;
        }else{
            orientation = Orientation.VERTICAL;
        }
        a.recycle();
	}
	
	/** Reads measure spec for width. */
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize= MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// The 50-pixel default is capped by an AT_MOST limit, e.g. a limit of 30 gives 30;
			// UNSPECIFIED keeps 50.
			result = defaultWidth;
			if (specMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by measureSpec
				result = Math.min(result, specSize);
			}
		}
		return result;
	}
	
	/** Reads measure spec for height. */
	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize= MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			result = defaultHeight;
			if (specMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by measureSpec
				result = Math.min(result, specSize);
			}
		}
		return result;
	}
	
	private final void initPaint() {
		
		paint = new Paint ();
		paint.setAntiAlias(true);
		setPadding (3, 3, 3, 3);
	}

	void updateShader() {
		switch (orientation) {
		case HORIZONTAL:
			// Runs from the left edge (first color) to the right edge (last color); CLAMP extends
			// the end colors beyond that.
			shader = new LinearGradient (0, 0, getWidth(), 0, colors, null, Shader.TileMode.CLAMP);
			break;
		case VERTICAL:
			// Starts at the bottom, so with the default map black sits at the bottom and red at
			// the top.
			shader = new LinearGradient (0, getHeight(), 0, 0, colors, null, Shader.TileMode.CLAMP);
			break;
		}
	}

	@Override
	protected void onDraw (Canvas canvas) {
		super.onDraw (canvas);
		paint.setShader (shader);
		canvas.drawPaint (paint);
	}

	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh) {
		// The view already has its new size here, so getWidth and getHeight give the new gradient
		// end points.
		updateShader();
	}

	public void setColors (int[] colors) {
		// The array is kept as given, not copied. LinearGradient needs at least two colors and
		// spaces them evenly because positions are null.
		this.colors = colors;
		updateShader();
		invalidate();
	}
}
