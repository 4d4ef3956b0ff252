/*
 * Shows a chapter as a sequence of verse paragraphs and lets the user highlight whole paragraphs.
 * addParagraph appends each verse's spanned text and records its cumulative end offset in
 * paragraphEnds. Touch points are mapped to a character, and a binary search over those offsets
 * turns that character into a paragraph index. Highlights are MarkerSelection objects whose Paths
 * come from the text Layout; they are persisted through the content resolver and drawn beneath the
 * text in onDraw. The paths depend on line positions, so they are rebuilt after a text-size change
 * and, when no Layout existed at selection time, on the next layout pass.
 */
package com.melvavik.demo.modules.bible.objects;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.melvavik.demo.utils.SafeParser;
import com.melvavik.demo.widgets.CustomFontTextView;

import java.util.ArrayList;

public class BookTextView extends CustomFontTextView {

    public int scrollSpeed = DEFAULT_SPEED;
    public Scroller scroller;
    public Scroller flinger;

    public static final int DEFAULT_TEXT_SIZE = 18;
    public static final int MIN_TEXT_SIZE = 14;
    public static final int MAX_TEXT_SIZE = 30;

    public static final int DEFAULT_SPEED = 50;
    public static final int MIN_SPEED = 5;
    public static final int MAX_SPEED = 100;

    public float mBookDownX;
    public float mBookDownY;

    /**
     * One entry per highlighted paragraph, in the order they were added; the last entry counts as
     * the last selected paragraph.
     */
    private ArrayList<MarkerSelection> markers;
    /**
     * paragraphEnds[i] is the cumulative length of paragraphs 0..i, which is the exclusive end
     * offset of paragraph i in the view's text. For paragraph lengths 19 and 12 it holds [19, 31].
     * It gets one entry per verse, in step with verses.
     */
    private ArrayList<Integer> paragraphEnds = new ArrayList();
    private ArrayList<Verse> verses = new ArrayList();

    /**
     * False when a marker was added before a Layout existed; onLayout then rebuilds every marker
     * path and sets it back to true.
     */
    private boolean pathsValid = true;
    private Context context;

    public BookTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.markers = new ArrayList();
        this.context = context;

        // A linear interpolator, so programmatic scrolls move at a constant speed.
        this.scroller = new Scroller(context, new LinearInterpolator());
        this.setScroller(scroller);
    }

    /**
     * When text is selected and a new touch starts, setting the text to itself drops the selection
     * before the touch is handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (getSelectionStart()!=getSelectionEnd() && e.getActionMasked() == MotionEvent. ACTION_DOWN) {
            CharSequence text = getText();
            setText(null);
            setText(text);
        }
        return super.dispatchTouchEvent(e);
    }

    public ArrayList<MarkerSelection> getMarkers() {
        return this.markers;
    }

    /**
     * markerId is an existing row id, or -1 to have a new row inserted; a markerColor of
     * MARKER_NONE removes the highlight. Example: if the paragraph is already marked and
     * MARKER_NONE is passed, its entry and row are deleted and nothing is added. If another color
     * is passed, the row's color is updated, its id is reused and a fresh path is added. The view
     * is redrawn in both cases.
     */
    public void selectParagraph(int markerId, int paragraphIndex, int markerColor) {
        // A point outside every paragraph (index -1) selects nothing.
        if (paragraphIndex == -1) return;
        MarkerSelection toRemove = null;
        for (MarkerSelection markerSelection : markers) {

            // If several entries share this paragraph, only the last one found is removed.
            if (markerSelection.verse == paragraphIndex) {
                toRemove = markerSelection;
            }
        }

        if (toRemove != null) {
            markers.remove(toRemove);
            if (markerColor == MarkerSelection.MARKER_NONE) {
                deleteMarker(toRemove.id);
            } else {
                // Reuses the stored row's id, so the insert below is skipped.
                markerId = updateMarkerColor(toRemove.id, markerColor);
            }
        }

        if (markerColor != MarkerSelection.MARKER_NONE) {
            if (markerId == -1) {
                markerId = insertMarker(paragraphIndex, markerColor);
            }

            Path path = new Path();
            Layout layout = getLayout();
            if (layout!=null) {
                // The first paragraph starts at offset 0 and the others start one past the
                // previous end; onLayout and setTextSize use the same range.
                if (paragraphIndex == 0) {
                    layout.getSelectionPath(0, paragraphEnds.get(paragraphIndex), path);
                } else {
                    layout.getSelectionPath(paragraphEnds.get(paragraphIndex - 1) + 1, paragraphEnds.get(paragraphIndex), path);
                }
            } else {
                // The path is left empty here. onLayout fills it once a Layout exists, because the
                // marker keeps a reference to this same Path object.
                pathsValid = false;
            }
            // Layout coordinates start at the text origin, so the path is shifted by the padding
            // to match the canvas.
            path.offset(getPaddingLeft(), getPaddingTop());

            // Stores the marker with the current session version, book and chapter.
            markers.add(new MarkerSelection(markerId, BibleSessionStore.bibleVersion, BibleSessionStore.bibleBook, BibleSessionStore.bibleChapter, paragraphIndex, markerColor, path));
        }

        invalidate();
    }

    private int insertMarker(int verse, int color) {
        ContentValues cv = new ContentValues(5);
        cv.put(MarkerSelection.VERSION, BibleSessionStore.bibleVersion);
        cv.put(MarkerSelection.BOOK, BibleSessionStore.bibleBook);
        cv.put(MarkerSelection.CHAPTER, BibleSessionStore.bibleChapter);

        cv.put(MarkerSelection.VERSE, verse);
        cv.put(MarkerSelection.COLOR, color);

        Uri uri = context.getContentResolver().insert(MarkerSelection.CONTENT_URI, cv);

        // Reads the new row's id from the last segment of the returned URI, with -1 passed as the
        // fallback.
        return SafeParser.parseInt(uri.getLastPathSegment(), -1);
    }

    private void deleteMarker(int id) {
        context.getContentResolver().delete(MarkerSelection.CONTENT_URI, MarkerSelection.ID + "=?", new String[]{Integer.toString(id)});
    }

    private int updateMarkerColor(int id, int markerColor) {
        ContentValues cv = new ContentValues(1);
        cv.put(MarkerSelection.COLOR, markerColor);
        context.getContentResolver().update(MarkerSelection.CONTENT_URI, cv, MarkerSelection.ID + "=?", new String[]{Integer.toString(id)});

        return id;
    }

    /**
     * Rebuilding adds only spans, so each paragraph keeps its length and paragraphEnds stays
     * valid. The link movement method makes the footnote spans respond to taps.
     */
    public void linkify() {
        // The verses' footnotes are added after their paragraphs, so the text is built again with
        // their links.
        SpannableStringBuilder linked = new SpannableStringBuilder();
        for (Verse verse : verses) {
            linked.append(verse.getParagraph(context));
        }
        setText(linked);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The preference stores an offset from MIN_TEXT_SIZE; the default of 4 gives 14 + 4 = 18,
     * which is DEFAULT_TEXT_SIZE. Going through setTextSize also rebuilds the marker paths.
     */
    public void restoreTextSize() {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        setTextSize(MIN_TEXT_SIZE + mPrefs.getInt("font_size", 4));
    }

    /**
     * paragraphEnds[i-1] is the first offset of paragraph i, so that paragraph's line is scrolled
     * to the top; paragraph 0 uses offset 0. Example: with ends [19, 31] and i = 1, the target
     * offset is 19.
     */
    public void scrollToVerse(int i) {
        setCharIndex(i!=0?paragraphEnds.get(i-1):0);
    }

    /**
     * Targets one character further in than scrollToVerse: paragraphEnds[i-1] + 1.
     */
    public void setParagraphIndex(int i) {
        if (i == 0) {
            setCharIndex(0);
        } else {
            setCharIndex(paragraphEnds.get(i-1)+1);
        }

    }

    /**
     * Scans the lines for the first whose start..end range holds c. Both ends are inclusive, so an
     * offset on a boundary picks the earlier line. It then scrolls vertically to that line's top;
     * if no line matches, nothing happens.
     */
    private void setCharIndex(int c) {
        for (int i = 0; i<getLineCount(); i++) {
            int start = getLayout().getLineStart(i);
            int end = getLayout().getLineEnd(i);
            if (start <= c && c <= end) {
                Rect r = new Rect();
                getLayout().getLineBounds(i, r);

                // Clamps the scroll to 5px past the last line, and to the top when the text is
                // shorter than the view. For example, line height 40, 50 lines, height 600 and
                // padding 10 + 10 give 2000 - 600 + 20 + 5 = 1425.
                if (r.top > getLineHeight() * getLineCount() - getHeight() + getPaddingBottom() + getPaddingTop() + 5) {
                    scrollTo(0, Math.max(0, getLineHeight() * getLineCount() - getHeight() + getPaddingBottom() + getPaddingTop() + 5));
                } else {
                    scrollTo(0, r.top);
                }

                break;
            }
        }
    }

    /**
     * Paragraph index of the last-added marker, or 0 when there are no markers.
     */
    public int getLastSelectedVerseIndex() {
        return markers.size() == 0 ?
                0 : markers.get(markers.size()-1).verse;
    }

    /**
     * Plain text of the last-added marker's verse, without its number or spans; null when there
     * are no markers.
     */
    public String getLastSelectedParagraph() {
        return markers.size() == 0 ?
                null : verses.get(markers.get(markers.size()-1).verse).getText();
    }

    /**
     * Hit-tests a point given in content coordinates. It finds the first line whose bottom,
     * accumulated from the top padding, reaches y. It then sums per-character widths along that
     * line until x is passed and returns that character's offset; a point past the end of the line
     * gets the line's last character. Returns -1 when y lies below every line.
     */
    private int getCharIndexAt(float x, float y) {
        int lastBottom = getPaddingTop();

        for (int lineNumber = 0; lineNumber < getLayout().getLineCount(); lineNumber++) {

            Rect bounds = new Rect();
            getLayout().getLineBounds(lineNumber, bounds);
            lastBottom += bounds.height();

            if (lastBottom >= y) {

                int start = getLayout().getLineStart(lineNumber);
                int end = getLayout().getLineEnd(lineNumber);

                float scale = 1;
                RelativeSizeSpan spans[] = ((Spanned) this.getText()).getSpans(start, end, RelativeSizeSpan.class);
                if (spans != null) {
                    for (int k = 0; k < spans.length; k++) {
                        // Only the last RelativeSizeSpan found in the line sets the scale, which
                        // then multiplies every width in that line.
                        scale = spans[k].getSizeChange();
                    }
                }

                String lineContent = this.getText().subSequence(start, end).toString();
                float widths[] = new float[lineContent.length()];

                getPaint().getTextWidths(lineContent, widths);

                float myWidth = 0;
                for(int i = 0; i < lineContent.length(); i++) {

                    myWidth += widths[i]*scale;

                    // x is reduced by the left padding so the widths are measured from the text's
                    // left edge.
                    if (myWidth >= x - getPaddingLeft() || i == lineContent.length()-1) {
                        return i + start;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Binary search of paragraphEnds for the paragraph under the point. Returns -1 when the view
     * is empty or the point lies below the last line; with a single paragraph it returns 0
     * without hit testing.
     */
    public int getParagraphIndex(float x, float y) {
        // t starts at 0 so a single-paragraph view can return it at once.
        int t = 0, left = t, right = paragraphEnds.size() - 1;

        if (right >= 0) {
            if (right == 0) return t;
        } else {
            return -1;
        }

        // Converts view coordinates to content coordinates, because the text may be scrolled.
        x+=getScrollX();
        y+=getScrollY();

        t = getCharIndexAt(x, y);
        if (t == -1) return -1;

        // Example: with ends [10, 25, 40] and t = 5, mid 1 fails because 5 is not above 10, and
        // since 25 > 5, right becomes 1. Mid 0 then gives 5 <= 10 and returns 0.
        while (left < right) {

            int mediumIndex = left + ((right - left) / 2);

            if (mediumIndex == 0) {
                if (t <= paragraphEnds.get(mediumIndex)) {
                    return mediumIndex;
                }
            } else {
                if (t <= paragraphEnds.get(mediumIndex) && t > paragraphEnds.get(mediumIndex-1)) {
                    return mediumIndex;
                }
            }

            if (paragraphEnds.get(mediumIndex) <= t) {
                left = mediumIndex+1;
            } else {
                right = mediumIndex;
            }

        }

        // The loop can end with left == right and no match, which happens for the last paragraph.
        // With ends [10, 25, 40] and t = 30, mid 1 sets left to 2, the loop stops, and 30 < 40
        // returns 2.
        if (t < paragraphEnds.get(paragraphEnds.size()-1)) {
            return paragraphEnds.size()-1;
        }

        return -1;
    }

    /**
     * Shows verseId + 1 as the verse number; a paragraphStart of 1 starts a new paragraph.
     * Example: number "3" with 16 characters of text and no new paragraph adds 1 + 1 + 1 + 16 = 19
     * to the last end.
     */
    public Verse addParagraph(int id, int paragraphId, int verseIndex, int verseId, String text, int paragraphStart) {
        Verse v = new Verse(verseId, Integer.toString(verseId + 1));
        v.setText(text, paragraphStart);

        verses.add(v);

        Spanned spanned = v.getParagraph(context);

        // The new end is the previous end plus this paragraph's spanned length, so the offsets
        // stay cumulative and match the appended text.
        int len = 0;
        int size = paragraphEnds.size();
        if (size > 0) {
            len = paragraphEnds.get(size-1);
        }

        len += spanned.length();

        paragraphEnds.add(len);
        this.append(spanned);

        return v;
    }

    /**
     * Same as the other overload, except that verseIndex itself is shown as the number.
     */
    public Verse addParagraph(int verseIndex, String text, int newParagraph) {
        Verse v = new Verse(verseIndex, Integer.toString(verseIndex));
        v.setText(text, newParagraph);

        verses.add(v);

        Spanned spanned = v.getParagraph(context);

        int len = 0;
        int size = paragraphEnds.size();
        if (size > 0) {
            len = paragraphEnds.get(size-1);
        }

        len += spanned.length();

        paragraphEnds.add(len);
        this.append(spanned);

        return v;
    }

    /**
     * Clears the in-memory markers only; their stored rows are left as they are.
     */
    public void clearParagraph() {
        verses.clear();
        paragraphEnds.clear();
        markers.clear();

        this.setText("");
    }

    /**
     * Marker paths are drawn before super.onDraw, so the text is painted over the highlights.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        for (MarkerSelection markerSelection:markers) {

            Paint markerPaint = new Paint();
            markerPaint.setColor(markerSelection.color);
            canvas.drawPath(markerSelection.path, markerPaint);
        }

        super.onDraw(canvas);
    }

    /**
     * When a marker was added without a Layout, recomputes every marker path against the new
     * Layout, then marks the paths valid.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!pathsValid) {
            Layout layout = getLayout();
            for (MarkerSelection markerSelection:markers) {
                if (markerSelection.verse == 0) {
                    layout.getSelectionPath(0, paragraphEnds.get(markerSelection.verse), markerSelection.path);
                } else {
                    layout.getSelectionPath(paragraphEnds.get(markerSelection.verse - 1) + 1, paragraphEnds.get(markerSelection.verse), markerSelection.path);
                }
                markerSelection.path.offset(getPaddingLeft(), getPaddingTop());
            }

            pathsValid = true;
        }
    }

    /**
     * Posted so that the rebuild runs after the view has relaid out at the new size, when the
     * Layout's line positions match it.
     */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);

        this.post(new Runnable() {
            @Override
            public void run() {
                for (MarkerSelection markerSelection:markers) {
                    if (markerSelection.verse == 0) {
                        Layout layout = getLayout();
                        if (layout != null) {
                            layout.getSelectionPath(0, paragraphEnds.get(markerSelection.verse), markerSelection.path);
                        }
                    } else {
                        Layout layout = getLayout();
                        int start = paragraphEnds.get(markerSelection.verse - 1) + 1;
                        int end = paragraphEnds.get(markerSelection.verse);

                        if (layout != null) {
                            layout.getSelectionPath(start, end, markerSelection.path);
                        }
                    }
                    markerSelection.path.offset(getPaddingLeft(), getPaddingTop());
                }
                invalidate();
            }
        });
    }
}
