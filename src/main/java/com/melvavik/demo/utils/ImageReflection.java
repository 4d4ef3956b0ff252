/*
 * Builds a reflection of an image's bottom half: that half is flipped vertically, then faded from
 * partial opacity at its top edge to fully transparent at its bottom.
 */
package com.melvavik.demo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

public class ImageReflection {

	public static Bitmap giveMeOnlyReflection(Context context, Bitmap src) {
		if (src == null) {
			return null;
		}
		int width = src.getWidth();
		// Integer halving: an image 1 pixel high gives height 0 and returns null.
		int height = src.getHeight() / 2;
		if (width == 0 || height == 0) {
			return null;
		}
		Matrix flip = new Matrix();
		flip.preScale(1, -1);
		Bitmap mirrored = Bitmap.createBitmap(src, 0, src.getHeight() - height, width, height, flip, false);
		Bitmap reflection = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(reflection);
		canvas.drawBitmap(mirrored, 0, 0, null);
		Paint paint = new Paint();
		paint.setShader(new LinearGradient(0, 0, 0, height, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
		// DST_IN keeps the mirrored pixels only as far as the gradient's alpha allows, 0x70 at the
		// top falling to 0 at the bottom; the gradient's colour does not show.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, 0, width, height, paint);
		return reflection;
	}
}
