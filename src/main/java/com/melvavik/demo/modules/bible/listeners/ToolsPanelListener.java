/*
 * Handles the reader's tool panels: the font, day/night, auto-scroll and marker buttons, the font
 * size bar, the compare and settings buttons, and the navigation bar's back and book-choice
 * buttons. Panel layout follows activity.state, which switchFullScreen and switchMarker read and
 * rewrite among NORMAL, FULLSCREEN, MARKER and STICKER. switchFullScreen closes the font or marker
 * panel and stops scrolling before it changes panels, and switchScrolling calls back into
 * switchFullScreen. The checked buttons pass the result of click() on as the new on/off value.
 * Font size and the day/night choice are written to the default shared preferences.
 */
package com.melvavik.demo.modules.bible.listeners;

import android.content.Intent;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.melvavik.demo.R;
import com.melvavik.demo.modules.bible.BookReaderActivity;
import com.melvavik.demo.modules.bible.SelectBookActivity;
import com.melvavik.demo.modules.bible.objects.BookTextView;
import com.melvavik.demo.modules.bible.objects.CheckButton;
import com.melvavik.demo.modules.bible.objects.MarkerSelection;
import com.melvavik.demo.widgets.NavigationBar;

public class ToolsPanelListener implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private BookReaderActivity activity;

    private BookTextView bookText;
    private NavigationBar navigationBar;

    /**
     * Toggle buttons whose checked state switchFullScreen reads to close whatever they opened.
     */
    private CheckButton fontButton, dayNightButton, scrollButton, markerButton;
    private SeekBar fontSizeBar;
    private LinearLayout topPanel, fontPanel, bottomPanel, markerPanel;
    private ImageButton indexButton;
    private View bookEdge;

    /**
     * Preference key for the seek bar progress, not the text size itself; onProgressChanged adds
     * BookTextView.MIN_TEXT_SIZE to it.
     */
    public static final String FONT_SIZE = "font_size";

    public ToolsPanelListener(BookReaderActivity activity) {
        this.activity = activity;

        this.bookText = (BookTextView) this.activity.findViewById(R.id.txtBook);
        this.navigationBar = (NavigationBar) this.activity.findViewById(R.id.bible_navigation_bar);

        this.fontButton = (CheckButton) activity.findViewById(R.id.btnFont);
        this.fontButton.setResources(R.drawable.ico_font_tap, R.drawable.ico_font);
        this.fontButton.setOnClickListener(this);

        this.dayNightButton = (CheckButton) activity.findViewById(R.id.btnDaynight);
        this.dayNightButton.setResources(R.drawable.ico_day_tap, R.drawable.ico_day);
        this.dayNightButton.setOnClickListener(this);

        this.scrollButton = (CheckButton) activity.findViewById(R.id.btnScroll);
        this.scrollButton.setResources(R.drawable.ico_text_play_tap, R.drawable.ico_text_play);
        this.scrollButton.setOnClickListener(this);

        this.fontSizeBar = (SeekBar) activity.findViewById(R.id.fontSize);
        this.fontSizeBar.setOnSeekBarChangeListener(this);
        // The listener is registered first, so when setProgress changes the value,
        // onProgressChanged applies the stored size to the text; 4 is used when nothing is stored.
        this.fontSizeBar.setProgress(PreferenceManager.getDefaultSharedPreferences(this.activity)
                .getInt(ToolsPanelListener.FONT_SIZE, 4));

        this.markerButton = (CheckButton) activity.findViewById(R.id.btnMarker);
        this.markerButton.setResources(R.drawable.ico_mark_tap, R.drawable.ico_mark);
        this.markerButton.setOnClickListener(this);

        this.activity.findViewById(R.id.btnCompare).setOnClickListener(this);
        this.activity.findViewById(R.id.btnSettings).setOnClickListener(this);

        // backListener and selectBookListener are field initializers, which run before this
        // constructor body, so they are already set here.
        this.navigationBar.setMenuButtonOnClickListener(backListener);
        this.navigationBar.setToolButtonOnClickListener(selectBookListener);
        this.topPanel = (LinearLayout) activity.findViewById(R.id.topPanel);
        this.fontPanel = (LinearLayout) activity.findViewById(R.id.fontPanel);
        this.bottomPanel = (LinearLayout) activity.findViewById(R.id.panelBottom);
        this.markerPanel = (LinearLayout) activity.findViewById(R.id.markerPanel);
        this.indexButton = (ImageButton) activity.findViewById(R.id.btnIndex);
        this.bookEdge = activity.findViewById(R.id.book_edge);
    }

    /**
     * Listener that passes the click on to the activity's back handling
     */
    View.OnClickListener backListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            activity.onBackPressed();
        }
    };

    /**
     * Listener to change to select book activity
     */
    View.OnClickListener selectBookListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent(activity, SelectBookActivity.class);
            activity.startActivity(intent);
        }
    };

    /**
     * Show or hide the font panel, with its arrow centred under the font button
     *
     * @param visible
     */
    private void toggleFontPanel(boolean visible) {
        ImageView topArrow = (ImageView) activity.findViewById(R.id.topArrow);

        if (visible) {
            this.fontPanel.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topArrow.getLayoutParams();
            // Measured first so getMeasuredWidth has a value even before the arrow has been laid
            // out.
            topArrow.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Centres the arrow under the font button: a button at left 200 that is 80 wide, with
            // a 20 px arrow, gives a left margin of 200 + 30 = 230.
            params.leftMargin = fontButton.getLeft() + (fontButton.getWidth() - topArrow.getMeasuredWidth()) / 2;
            topArrow.setLayoutParams(params);
            topArrow.setVisibility(View.VISIBLE);
        } else {
            this.fontPanel.setVisibility(View.GONE);
            topArrow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnFont:
                // Each toggle button's click() result is passed on as the new on/off state of the
                // feature it controls.
                toggleFontPanel(this.fontButton.click());
                break;
            case R.id.btnDaynight:
                switchDayNight(this.dayNightButton.click());
                break;
            case R.id.btnScroll:
                switchScrolling(this.scrollButton.click());
                break;
            case R.id.btnMarker:
                switchMarker(this.markerButton.click());
                break;
            case R.id.btnCompare:
                // Compare and settings leave the reader through the activity's animation listener,
                // which is given the target constant.
                activity.animationListener.rotateOutAnimation(BookReaderActivity.COMPARE);
                break;
            case R.id.btnSettings:
                activity.animationListener.rotateOutAnimation(BookReaderActivity.PREFERENCES);
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Progress 0 maps to MIN_TEXT_SIZE, so progress 4 gives MIN_TEXT_SIZE + 4; the raw
        // progress is stored under FONT_SIZE, and commit writes it synchronously on every change.
        this.bookText.setTextSize(progress + BookTextView.MIN_TEXT_SIZE);

        PreferenceManager.getDefaultSharedPreferences(this.activity)
                .edit().putInt(ToolsPanelListener.FONT_SIZE, progress).commit();

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Switch Day and night mode
     *
     * @param isPressed
     */
    public void switchDayNight(boolean isPressed) {
        // Stored inverted: "daynight" is true for day and false when the button is pressed for
        // night.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("daynight", !isPressed).commit();
        // Pressed selects the night colours for the text, the book edge and the main container
        // background.
        if (isPressed) {
            bookText.setTextColor(activity.getResources().getColor(R.color.text_night));
            bookEdge.setBackgroundResource(R.drawable.bible_book_edge_n);
            activity.findViewById(R.id.main_container).setBackgroundColor(
                    activity.getResources().getColor(R.color.bg_night));
        } else {
            bookText.setTextColor(activity.getResources().getColor(R.color.text_day));
            bookEdge.setBackgroundResource(R.drawable.bible_book_edge);
            activity.findViewById(R.id.main_container).setBackgroundColor(
                    activity.getResources().getColor(R.color.bg_day));
        }
    }

    /**
     * Turn fullscreen mode on/off
     */
    public void switchFullScreen() {
        // NORMAL and MARKER end in FULLSCREEN, while FULLSCREEN and STICKER end in NORMAL; a state
        // value outside these four changes nothing.
        switch (activity.state) {
            case BookReaderActivity.MARKER:
                // Falls through on purpose. Closing the marker panel returns to NORMAL with the
                // bottom panel shown, and the NORMAL steps then hide both panels.
                if (markerButton.isChecked())
                    switchMarker(this.markerButton.click());
            case BookReaderActivity.NORMAL:
                // An open font panel is closed first, so it is not left showing once the other
                // panels are hidden.
                if (fontButton.isChecked())
                    toggleFontPanel(this.fontButton.click());
                // Hide top panel
                this.topPanel.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.bible_panel_top_gone));
                this.topPanel.setVisibility(View.GONE);
                // Hide bottom panel
                this.bottomPanel.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.bible_panel_bottom_gone));
                this.bottomPanel.setVisibility(View.GONE);

                // The index button that opens the sticker panel is shown only while the panels
                // are.
                this.indexButton.setVisibility(View.GONE);

                activity.state = BookReaderActivity.FULLSCREEN;
                break;
            case BookReaderActivity.FULLSCREEN:
            case BookReaderActivity.STICKER:
                // Auto-scroll is switched along with the checked scroll button before the panels
                // come back.
                if (this.scrollButton.isChecked())
                    switchScrolling(this.scrollButton.click());
                // Show top panel
                this.topPanel.setVisibility(View.VISIBLE);
                this.topPanel.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.bible_panel_top_visible));

                // Show bottom panel
                this.bottomPanel.setVisibility(View.VISIBLE);
                this.bottomPanel.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.bible_panel_bottom_visible));

                this.indexButton.setVisibility(View.VISIBLE);

                activity.state = BookReaderActivity.NORMAL;

                break;

        }
    }

    /**
     * Toggle marker panel on and off
     *
     * @param marker Marker state
     */
    public void switchMarker(boolean marker) {
        // Also read later by the delayed Runnable, which positions it.
        ImageView bottomArrow = (ImageView) activity.findViewById(R.id.bottomArrow);
        // The argument is not used, because the switch follows activity.state instead. It opens
        // the marker panel from NORMAL and closes it from MARKER, and in any other state nothing
        // changes.
        switch (activity.state) {
            case BookReaderActivity.NORMAL:
                this.bottomPanel.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.bible_panel_bottom_gone));
                this.bottomPanel.setVisibility(View.GONE);

                this.markerPanel.setVisibility(View.VISIBLE);
                this.markerPanel.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.bible_panel_bottom_visible));

                // The arrow and colour panel are placed after 100 ms, so the marker panel just
                // made visible has been laid out and btnColor's getLeft and getWidth are current.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ImageButton colorButton = (ImageButton) activity.findViewById(R.id.btnColor);
                        LinearLayout colorPanel = (LinearLayout) activity.findViewById(R.id.colorPanel);

                        LinearLayout.LayoutParams arrowParams = (LinearLayout.LayoutParams) bottomArrow.getLayoutParams();
                        LinearLayout.LayoutParams panelParams = (LinearLayout.LayoutParams) colorPanel.getLayoutParams();

                        bottomArrow.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        colorPanel.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        // Both are centred on btnColor, and integer division rounds toward zero; a
                        // 60 px button at 100 with a 300 px panel gives 100 + (-240 / 2) = -20, so
                        // the wider panel starts left of the button.
                        arrowParams.leftMargin = colorButton.getLeft()
                                + (colorButton.getWidth() - bottomArrow.getMeasuredWidth()) / 2;

                        panelParams.leftMargin = colorButton.getLeft()
                                + (colorButton.getWidth() - colorPanel.getMeasuredWidth()) / 2;
                        colorPanel.setLayoutParams(panelParams);
                        colorPanel.setVisibility(View.VISIBLE);

                        bottomArrow.setLayoutParams(arrowParams);
                        bottomArrow.setVisibility(View.VISIBLE);
                    }
                }, 100);

                // Each opening resets the marker colour to MARKER_SELECTION and clears the colour
                // choice, so no colour from an earlier opening stays selected.
                MarkerSelection.selectionColor = MarkerSelection.MARKER_SELECTION;
                RadioGroup cg = (RadioGroup) activity.findViewById(R.id.colorPanel);
                cg.clearCheck();

                activity.state = BookReaderActivity.MARKER;
                break;
            case BookReaderActivity.MARKER:
                // Closing restores the bottom panel and the NORMAL state, which switchFullScreen's
                // MARKER case relies on before it falls through.
                bottomArrow.setVisibility(View.GONE);

                this.markerPanel.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.bible_panel_bottom_gone));

                this.markerPanel.setVisibility(View.GONE);

                this.bottomPanel.setVisibility(View.VISIBLE);
                this.bottomPanel.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.bible_panel_bottom_visible));

                activity.state = BookReaderActivity.NORMAL;
                break;
        }
    }

    /**
     * Initialize or cancel scrolling depending on the request
     *
     * @param scroll scrolling state to be set
     */
    public void switchScrolling(boolean scroll) {
        if (scroll) {
            int scrollTime;
            // pix is the distance left to the bottom: the full text height (line height times line
            // count plus both paddings) minus the view height and the current scroll, plus 5; 40
            // px lines, 100 lines, an 800 px view, 10 px paddings and scrollY 1000 give 4000 - 800
            // + 20 - 1000 + 5 = 2225.
            int pix = this.bookText.getLineHeight() * this.bookText.getLineCount()
                    - this.bookText.getHeight()
                    + this.bookText.getPaddingBottom()
                    + this.bookText.getPaddingTop()
                    - this.bookText.getScrollY() + 5;

            // The duration grows with the distance so the pace per pixel stays the same;
            // scrollSpeed 10 and 2225 px give 22250.
            scrollTime = pix * bookText.scrollSpeed;

            this.bookText.scroller.startScroll(0, this.bookText.getScrollY(), 0, pix, scrollTime);
            // Starting the scroll also toggles the panels, which hides them when the reader is in
            // NORMAL.
            switchFullScreen();
        } else {
            // Turning scrolling off only stops the scroller and leaves the panels as they are.
            this.bookText.scroller.abortAnimation();
        }
    }
}
