/*
 * Turns touches on the book text into reader actions by feeding them to a GestureDetector that
 * calls back into this object. Horizontal flings and the arrow buttons change chapter. Vertical
 * flings either fling the text or, in auto-scroll mode, change the scroll speed and restart the
 * scroll. Drags scroll within clamped bounds, and taps and long presses act according to
 * bookReader.state. A chapter change snapshots the old page into imgScreenshot, asks the database
 * manager to load the new text into bookText, slides both, then updates the title and the arrow
 * buttons from BibleSessionStore.bibleChapter.
 */
package com.melvavik.demo.modules.bible.listeners;

import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.melvavik.demo.R;
import com.melvavik.demo.modules.bible.BookReaderActivity;
import com.melvavik.demo.modules.bible.objects.BibleSessionStore;
import com.melvavik.demo.modules.bible.objects.BookTextView;
import com.melvavik.demo.modules.bible.objects.CheckButton;
import com.melvavik.demo.modules.bible.objects.Library;
import com.melvavik.demo.modules.bible.objects.MarkerSelection;
import com.melvavik.demo.widgets.NavigationBar;

/**
 * BookListener
 * <p>
 * Listens for the On Book event
 */

public class BookListener implements GestureDetector.OnGestureListener, View.OnTouchListener {
    private BookReaderActivity bookReader;

    private NavigationBar navigationBar;
    private CheckButton markerButton;
    private CheckButton scrollButton;

    private BookTextView bookText;

    private GestureDetector gestureDetector;

    /**
     * Views are looked up once, so the reader's content view must already be set. The text size is
     * reset to the default each time a listener is built.
     */
    public BookListener(BookReaderActivity bookReader) {
        this.bookReader = bookReader;

        // Find the Views
        navigationBar = (NavigationBar) this.bookReader.findViewById(R.id.bible_navigation_bar);
        markerButton = (CheckButton) this.bookReader.findViewById(R.id.btnMarker);
        scrollButton = (CheckButton) this.bookReader.findViewById(R.id.btnScroll);

        bookText = (BookTextView) this.bookReader.findViewById(R.id.txtBook);
        bookText.setOnTouchListener(this);
        bookText.setTextSize(BookTextView.DEFAULT_TEXT_SIZE);

        gestureDetector = new GestureDetector(this);
    }

    /**
     * The guard uses the 0-based chapter index before loading: with 50 chapters, a move happens
     * only from index 48 or lower. The title and the checks below read
     * BibleSessionStore.bibleChapter after the database manager's getNextChapter has run.
     */
    public void getNextChapter() {
        if (BibleSessionStore.bibleChapter + 1 < Library.getInstance().getCurrentChapterCount()) {
            // The snapshot is taken before the new chapter is loaded, so the image shows the
            // outgoing page while it slides away.
            ImageView screenshot = (ImageView) bookReader.findViewById(R.id.imgScreenshot);
            screenshot.setImageBitmap(getScreenshot());

            BookReaderActivity.dataBaseManager.getNextChapter(bookText);

            screenshot.startAnimation(AnimationUtils.loadAnimation(bookReader, R.anim.bible_slide_page_left));
            bookText.startAnimation(AnimationUtils.loadAnimation(bookReader, R.anim.bible_slide_book_left));

            // The title shows the chapter 1-based: index 2 gives the book name, then 3, then the
            // version name in upper case in brackets.
            String title = Library.getInstance().getCurrentBookName() + " " + (BibleSessionStore.bibleChapter + 1) + " ("
                    + Library.getInstance().getCurrentVersionName().toUpperCase() + ")";

            navigationBar.setTitle(title);
        }

        // These checks run even when no move happened, so the arrows stay in step with the current
        // chapter. At index 49 of 50 the right arrow is dimmed and disabled.
        if (BibleSessionStore.bibleChapter + 1 == Library.getInstance().getCurrentChapterCount()) {
            ((ImageButton) bookReader.findViewById(R.id.btnRight)).setAlpha(90);
            bookReader.findViewById(R.id.btnRight).setEnabled(false);
        }

        if (BibleSessionStore.bibleChapter > 0) {
            ((ImageButton) bookReader.findViewById(R.id.btnLeft)).setAlpha(255);
            bookReader.findViewById(R.id.btnLeft).setEnabled(true);
        }
    }

    /**
     * Mirror of getNextChapter: it moves only from index 1 or higher, then re-enables the right
     * arrow if a later chapter exists and disables the left arrow at index 0.
     */
    public void getPrevChapter() {
        if (BibleSessionStore.bibleChapter > 0) {
            ImageView screenshot = (ImageView) bookReader.findViewById(R.id.imgScreenshot);
            screenshot.setImageBitmap(getScreenshot());

            BookReaderActivity.dataBaseManager.getPrevChapter(bookText);

            screenshot.startAnimation(AnimationUtils.loadAnimation(bookReader, R.anim.bible_slide_page_right));
            bookText.startAnimation(AnimationUtils.loadAnimation(bookReader, R.anim.bible_slide_book_right));

            String title = Library.getInstance().getCurrentBookName() + " " + (BibleSessionStore.bibleChapter + 1) + " ("
                    + Library.getInstance().getCurrentVersionName().toUpperCase() + ")";
            navigationBar.setTitle(title);
        }

        if (BibleSessionStore.bibleChapter + 1 < Library.getInstance().getCurrentChapterCount()) {
            ((ImageButton) bookReader.findViewById(R.id.btnRight)).setAlpha(255);
            bookReader.findViewById(R.id.btnRight).setEnabled(true);
        }

        if (BibleSessionStore.bibleChapter == 0) {
            ((ImageButton) bookReader.findViewById(R.id.btnLeft)).setAlpha(90);
            bookReader.findViewById(R.id.btnLeft).setEnabled(false);
        }
    }

    public Bitmap getScreenshot() {
        // The drawing cache exists only while caching is on, so the bitmap is built between
        // switching it on and off.
        bookText.setDrawingCacheEnabled(true);
        Bitmap result = Bitmap.createBitmap(bookText.getDrawingCache());
        bookText.setDrawingCacheEnabled(false);

        return result;
    }

    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * A fling counts as horizontal when its x speed is larger in size than its y speed. A leftward
     * swipe has negative velocityX and loads the next chapter; for example, velocities (-1500,
     * 300) go forward.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            if (velocityX < 0) {
                getNextChapter();
            } else {
                getPrevChapter();
            }
        } else {
            // In auto-scroll mode a vertical fling changes the speed by 10, and
            // a downward fling raises it. Speed is milliseconds per pixel, so 2000 px left at
            // speed 20 takes 40000 ms.
            if (scrollButton.isChecked()) {
                bookText.scrollSpeed = bookText.scrollSpeed + (velocityY > 0 ? 10 : -10);

                // The new speed is clamped to MIN_SPEED..MAX_SPEED, so repeated flings stop
                // changing it at either end.
                if (bookText.scrollSpeed < BookTextView.MIN_SPEED)
                    bookText.scrollSpeed = BookTextView.MIN_SPEED;
                if (bookText.scrollSpeed > BookTextView.MAX_SPEED)
                    bookText.scrollSpeed = BookTextView.MAX_SPEED;
                // The running scroll is stopped so the new one starts from the current position
                // with the new duration.
                bookText.scroller.abortAnimation();

                // Distance left to the bottom: with 40 px lines, 100 lines, a 1000 px view, 20 px
                // top and bottom padding and scrollY 1000, it is 4000 - 1000 + 40 - 1000 + 5 =
                // 2045 px.
                int scroll = bookText.getLineHeight() * bookText.getLineCount() - bookText.getHeight()
                        + bookText.getPaddingBottom() + bookText.getPaddingTop() - bookText.getScrollY() + 5;

                bookText.scroller.startScroll(0, bookText.getScrollY(), 0, scroll, scroll
                        * bookText.scrollSpeed);
            } else {
                // The y speed is negated because an upward finger movement has negative velocity
                // but must raise scrollY. The fling range is 0 to the same bottom limit as above.
                bookText.scroller.fling(0, bookText.getScrollY(), 0, (int) -velocityY, 0, 0, 0,
                        bookText.getLineHeight() * bookText.getLineCount() - bookText.getHeight()
                                + bookText.getPaddingBottom()
                                + bookText.getPaddingTop() + 5);
            }
        }

        return false;
    }

    /**
     * A long press switches on marker mode if it is off, then marks the paragraph under
     * the finger.
     */
    public void onLongPress(MotionEvent e) {
        if (bookReader.state != BookReaderActivity.MARKER)
            bookReader.toolsPanelListener.switchMarker(markerButton.click());

        // The colour is reset here, and later taps in MARKER state reuse it in onSingleTapUp.
        MarkerSelection.selectionColor = MarkerSelection.MARKER_SELECTION;

        int paragraphIndex = bookText.getParagraphIndex(e.getX(), e.getY());
        bookText.selectParagraph(-1, paragraphIndex, MarkerSelection.selectionColor);
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Drag scrolling is clamped to 0 and the bottom limit. At scrollY 10, a drag with
        // distanceY -30 would reach -20, so the view goes to 0 instead.
        if (bookText.getScrollY() + distanceY < 0)
            bookText.scrollTo(0, 0);
        else if (bookText.getScrollY() + distanceY > bookText.getLineHeight() * bookText.getLineCount()
                - bookText.getHeight() + bookText.getPaddingBottom() + bookText.getPaddingTop() + 5) {
            bookText.scrollTo(0, bookText.getLineHeight() * bookText.getLineCount() - bookText.getHeight()
                    + bookText.getPaddingBottom() + bookText.getPaddingTop() + 5);
        } else
            bookText.scrollBy(0, (int) distanceY);

        return false;
    }

    public void onShowPress(MotionEvent e) {
    }

    /**
     * Taps are routed by reader state. Every tap is reported as handled.
     */
    public boolean onSingleTapUp(MotionEvent e) {
        switch (bookReader.state) {
            case BookReaderActivity.NORMAL:
            // NORMAL and FULLSCREEN both toggle full screen. A tap in any state not listed, such
            // as COMPARE, changes nothing.
            case BookReaderActivity.FULLSCREEN: {
                bookReader.toolsPanelListener.switchFullScreen();

                break;
            }

            case BookReaderActivity.MARKER: {
                int paragraphIndex = bookText.getParagraphIndex(e.getX(), e.getY());

                bookText.selectParagraph(-1, paragraphIndex, MarkerSelection.selectionColor);

                break;
            }

            case BookReaderActivity.STICKER: {
                bookReader.stickerPanelListener.switchStickers(false);

                break;
            }
        }

        return true;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.txtBook) {
            // The detector's result is inverted. When it reports an event as handled, onTouch
            // returns false so the text view's own touch handling still runs; otherwise the event
            // is consumed here.
            return !gestureDetector.onTouchEvent(event);
        }

        return false;
    }
}
