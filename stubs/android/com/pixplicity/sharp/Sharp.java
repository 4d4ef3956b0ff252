package com.pixplicity.sharp;

import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Pixplicity Sharp (com.pixplicity.sharp:library): parses no paths. into(View) shows a drawable filled with the
 * SVG's first fill colour, with its text elements drawn on top; both pass through the OnSvgElementListener first.
 */
public class Sharp {

    private final String svg;
    private OnSvgElementListener listener;

    private Sharp(String svg) {
        this.svg = svg;
    }

    public static Sharp loadAsset(AssetManager assetManager, String path) {
        try (InputStream in = assetManager.open(path); Scanner scanner = new Scanner(in, "UTF-8")) {
            return new Sharp(scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "");
        } catch (IOException e) {
            throw new RuntimeException("cannot read SVG asset " + path, e);
        }
    }

    public Sharp setOnElementListener(OnSvgElementListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The asset manager is ignored and the same Sharp is returned, whereas Sharp itself keeps the
     * asset manager to load the fonts that an SVG names.
     */
    public Sharp withAssets(AssetManager assetManager) {
        return this;
    }

    public void into(View view) {
        Drawable drawable = new SvgDrawable();
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    private class SvgDrawable extends Drawable {

        @Override
        public void draw(Canvas canvas) {
            RectF bounds = new RectF(getBounds());
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Matcher fill = Pattern.compile("fill[=:]\\s*\"?#([0-9a-fA-F]{6})").matcher(svg);
            paint.setColor(fill.find() ? 0xFF000000 | Integer.parseInt(fill.group(1), 16) : Color.LTGRAY);
            if (listener != null) {
                listener.onSvgStart(canvas, bounds);
            }
            RectF shape = element("background", new RectF(bounds), bounds, canvas, paint);
            if (shape != null) {
                canvas.drawRect(shape, paint);
                drawn("background", shape, canvas, paint);
            }
            Matcher text = Pattern.compile("<text[^>]*>([^<]*)</text>").matcher(svg);
            float y = bounds.height() / 3;
            while (text.find()) {
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setTextSize(bounds.height() / 12);
                paint.setTextAlign(Paint.Align.CENTER);
                SvgHandler.SvgText svgText = element(null, new SvgHandler.SvgText(text.group(1).trim()), bounds, canvas, paint);
                if (svgText != null) {
                    canvas.drawText(svgText.text, bounds.centerX(), y, paint);
                    drawn(null, svgText, canvas, paint);
                    y += paint.getTextSize() * 1.5f;
                }
            }
            if (listener != null) {
                listener.onSvgEnd(canvas, bounds);
            }
        }

        private <T> T element(String id, T element, RectF bounds, Canvas canvas, Paint paint) {
            return listener == null ? element : listener.onSvgElement(id, element, bounds, canvas, new RectF(getBounds()), paint);
        }

        private <T> void drawn(String id, T element, Canvas canvas, Paint paint) {
            if (listener != null) {
                listener.onSvgElementDrawn(id, element, canvas, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    public static class SvgHandler {

        public static class SvgText {

            private String text;

            SvgText(String text) {
                this.text = text;
            }

            public void replaceText(String placeholder, String value) {
                text = text.replace(placeholder, value);
            }
        }
    }
}
