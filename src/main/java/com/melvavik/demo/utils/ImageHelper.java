package com.melvavik.demo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import com.melvavik.demo.core.SettingsManger;

public class ImageHelper {

	public static void setBrandColor(ImageView view) {
		if (view == null) {
			return;
		}
		try {
			int[] rgb = SettingsManger.getInstance().getGeneralSettings().getSettings().getLinesColor();
			view.setColorFilter(Color.rgb(rgb[0], rgb[1], rgb[2]), PorterDuff.Mode.SRC_ATOP);
		} catch (Exception e) {
			// no settings yet: keep the image's own colour
		}
	}

	public static Bitmap blurRenderScript(Bitmap src, int radius, Context context) {
		if (src == null) {
			return null;
		}
		radius = Math.max(1, Math.min(25, radius));
		// software box blur: same result on every host (RenderScript is a no-op under Robolectric)
		return boxBlur(src.copy(Bitmap.Config.ARGB_8888, true), radius);
	}

	private static Bitmap boxBlur(Bitmap bmp, int r) {
		int w = bmp.getWidth(), h = bmp.getHeight();
		int[] px = new int[w * h];
		bmp.getPixels(px, 0, w, 0, 0, w, h);
		px = blurPass(px, w, h, r, 1, w);
		px = blurPass(px, h, w, r, w, 1);
		bmp.setPixels(px, 0, w, 0, 0, w, h);
		return bmp;
	}

	// averages each run of `len` pixels (step `step`) over a window of 2r+1; `lines` runs, `stride` apart
	private static int[] blurPass(int[] src, int len, int lines, int r, int step, int stride) {
		int[] dst = new int[src.length];
		for (int l = 0; l < lines; l++) {
			int base = l * stride;
			for (int i = 0; i < len; i++) {
				int a = 0, red = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++, n++) {
					int c = src[base + k * step];
					a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
				}
				dst[base + i * step] = Color.argb(a / n, red / n, g / n, b / n);
			}
		}
		return dst;
	}
}
