/*
 * Drives the reader's sticker mode. The index button opens it, switchStickers swaps between the
 * sticker view and the normal panels, and drag gestures move a magnifier over the book text while
 * a list scrolls in step. The constructor looks up every view it uses once and keeps it in a
 * field. switchStickers goes through the activity's toolsPanelListener and state field, so the
 * activity must already hold a tools panel listener when the index button is clicked. Touch events
 * reach onScroll only through onTouch, which feeds the gesture detector.
 */
package com.melvavik.demo.modules.bible.listeners;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melvavik.demo.R;
import com.melvavik.demo.modules.bible.BookReaderActivity;
import com.melvavik.demo.modules.bible.StickersDialog;
import com.melvavik.demo.modules.bible.objects.BookTextView;

public class StickersPanelListener implements GestureDetector.OnGestureListener, View.OnClickListener,
        View.OnTouchListener {

    private BookReaderActivity activity;
    /**
     * Turns the raw events passed in by onTouch into the callbacks below; only onScroll does any
     * work.
     */
    private GestureDetector gestureDetector;
    private BookTextView bookText;
    private RelativeLayout magnifierLayout;
    private View bookEdge;
    private ImageView pageTop;
    private ImageView pageBottom;
    private ImageView sideLogo;
    private ImageView stickersImage;
    /**
     * List whose rows follow the magnifier in scrollToTouch; the height of its first visible child
     * is taken as the height of every row.
     */
    private ListView listView;

    public StickersPanelListener(BookReaderActivity activity) {
        this.activity = activity;

        this.gestureDetector = new GestureDetector(this);

        this.bookText = (BookTextView) this.activity.findViewById(R.id.txtBook);
        this.magnifierLayout = (RelativeLayout) activity.findViewById(R.id.magnifierLayout);
        this.bookEdge = activity.findViewById(R.id.book_edge);
        this.pageTop = (ImageView) activity.findViewById(R.id.page_top);
        this.pageBottom = (ImageView) activity.findViewById(R.id.page_bottom);
        this.sideLogo = (ImageView) activity.findViewById(R.id.side_logo);
        this.stickersImage = (ImageView) activity.findViewById(R.id.stickersImage);

        this.activity.findViewById(R.id.btnIndex).setOnClickListener(this);
    }

    /**
     * 滚动到点击的位置
     *
     * @param event
     */
    private void scrollToTouch(MotionEvent event) {

        // Moves the magnifier so its vertical centre sits under the touch by adding the offset
        // from the centre to the current top margin; a height of 100 and y of 300 add 250.
        RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) this.magnifierLayout.getLayoutParams();
        mlp.topMargin += (event.getY() - this.magnifierLayout.getHeight() / 2F);

        // tm is the largest margin that keeps the magnifier inside the book text, and s is the row
        // count less three, which is the row index the mapping reaches at tm.
        int tm = this.bookText.getHeight() - this.magnifierLayout.getHeight();
        int h = this.listView.getChildAt(0).getHeight();
        int s = this.listView.getCount() - 3;

        // Clamped to 0..tm before the params are applied, so the mapping below only ever sees
        // margins inside the text.
        if (mlp.topMargin < 0) {
            mlp.topMargin = 0;
        }

        if (mlp.topMargin > tm) {
            mlp.topMargin = tm;
        }

        this.magnifierLayout.setLayoutParams(mlp);

        // Maps the margin linearly onto rows, with p rows per pixel, pos the whole row and off the
        // pixels into it; s 93, tm 900, h 60 and margin 450 give pos floor(46.5) = 46 and off 2790
        // % 60 = 30, so row 46 is drawn 30 px above the list top.
        double p = s * 1.0 / tm;
        int pos = (int) Math.floor(mlp.topMargin * p);
        int off = (int) (p * h * mlp.topMargin % h);

        this.listView.setSelectionFromTop(pos, -off);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnIndex:
                switchStickers(true);
                break;
            default:

                break;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Uses the current finger position (e2), not the distance moved, so the magnifier jumps to
        // wherever the finger is.
        scrollToTouch(e2);
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return !gestureDetector.onTouchEvent(event);
    }

    /**
     * 切换贴纸面板和全屏模式
     *
     * @param stickersPanel
     */
    public void switchStickers(boolean stickersPanel) {
        // From NORMAL or MARKER, switchFullScreen hides the tool panels and sets FULLSCREEN, which
        // is then overwritten with STICKER below.
        if (stickersPanel) {
            activity.toolsPanelListener.switchFullScreen();

            bookEdge.setVisibility(View.VISIBLE);
            pageTop.setVisibility(View.VISIBLE);
            pageBottom.setVisibility(View.VISIBLE);
            sideLogo.setVisibility(View.VISIBLE);
            stickersImage.setVisibility(View.VISIBLE);

            // The page strips are sized to end at the book edge's left side; the 100 ms delay lets
            // the layout that follows making bookEdge visible give it a position before getLeft is
            // read.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    android.view.ViewGroup.LayoutParams params = pageTop.getLayoutParams();
                    params.width = bookEdge.getLeft();
                    pageTop.setLayoutParams(params);

                    params = pageBottom.getLayoutParams();
                    params.width = bookEdge.getLeft();
                    pageBottom.setLayoutParams(params);

                }
            }, 100);

            bookEdge.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.bible_stickers_slide_left));
            stickersImage.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.bible_stickers_slide_left));
            sideLogo.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.bible_stickers_slide_left));
            bookText.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.bible_slide_left));

            activity.state = BookReaderActivity.STICKER;
            new StickersDialog(activity).show();
        } else {
            bookText.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.bible_slide_right));
            sideLogo.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.bible_stickers_slide_right));
            stickersImage.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.bible_stickers_slide_right));
            bookEdge.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.bible_stickers_slide_right));

            bookEdge.setVisibility(View.GONE);
            pageTop.setVisibility(View.GONE);
            pageBottom.setVisibility(View.GONE);
            sideLogo.setVisibility(View.GONE);
            stickersImage.setVisibility(View.GONE);

            // switchFullScreen handles FULLSCREEN and STICKER the same way: it shows the panels
            // and leaves the state NORMAL.
            activity.state = BookReaderActivity.FULLSCREEN;
            activity.toolsPanelListener.switchFullScreen();
        }
    }
}
