/*
 * Drives a flip-style countdown of days, hours, minutes and seconds, two digits each, where every
 * digit is drawn by four half images and two back views. setTime and setTimeInSeconds split a
 * duration into digits for setDigits, which stores each field with an offset and redraws every
 * digit in one pass through refreshAllDigits. After that, each tick call lowers the seconds units.
 * A digit that wraps past zero lowers the next digit out, from seconds tens up to day tens, and
 * hours wrap from 00 to 23. When tick finds every field at one or less, it notifies the
 * TimerListener and calls stopTimer, which needs the AlarmClockTimer passed to startTimer.
 */
package com.melvavik.demo.modules.live;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.modules.live.customclock.AlarmClockTimer;
import com.melvavik.demo.modules.live.customclock.BottomHalfAnimation;
import com.melvavik.demo.modules.live.customclock.UpperHalfAnimation;

/**
 * Each of the eight digit fields holds its digit plus one, which is how getLeftTimeInSeconds reads
 * it. A value of 1 is a zero digit and a units field of 10 is a nine. The restart values 6, 3 and
 * 10 stand for the top tens digits of seconds or minutes, hours and days. Outside
 * refreshAllDigits, a field that drops to 0 is reset to its restart value within the same call.
 * Each decrement method changes its field first and then picks images from the new value. So with
 * animation on and the field in range, the views hold a flip from the field's digit to the digit
 * one below.
 */
public class CustomAnalogTimer extends LinearLayout {

    /**
     * The four labels get their plural texts in initViews. tick and the units decrement methods
     * later switch each label to the singular form when its pair of digits becomes 01, and back to
     * plural otherwise.
     */
    private TextView dayLabel;
    private TextView hourLabel;
    private TextView minuteLabel;
    private TextView secondLabel;
    /**
     * Set by initViews from getResources and read by every label update in tick and the units
     * decrement methods. The constructor sets it through initViews before any of those can run.
     */
    private Resources resources;

    /**
     * Day digits. dayTens restarts at 10 and is drawn as a steady 9 whenever it is above 9.
     * dayUnits restarts at 10, like the other units fields. The initial value 1 counts as digit 0.
     */
    private int dayTens = 1;
    private int dayUnits = 1;
    /**
     * Four halves per digit. With animation on, half12 and half21 get the images for the field
     * value, and half11 and half22 get the images for one less. startFlip animates only half12 and
     * half22, and their listeners hide them when the flip ends.
     */
    private ImageView half12OfDay1Digit;
    private ImageView half11OfDay1Digit;
    private ImageView half22OfDay1Digit;
    private ImageView half21OfDay1Digit;
    private ImageView half12OfDay2Digit;
    private ImageView half11OfDay2Digit;
    private ImageView half22OfDay2Digit;
    private ImageView half21OfDay2Digit;

    /**
     * Hour digits. hourTens restarts at 3 and is drawn as a steady 2 when above 2. hourUnits
     * restarts at 10, or at 4 when it wraps while hourTens is 1, which is how 00 hours turns into
     * 23.
     */
    private int hourTens = 1;
    private int hourUnits = 1;
    private ImageView half12OfHour1Digit;
    private ImageView half11OfHour1Digit;
    private ImageView half22OfHour1Digit;
    private ImageView half21OfHour1Digit;
    private ImageView half12OfHour2Digit;
    private ImageView half11OfHour2Digit;
    private ImageView half22OfHour2Digit;
    private ImageView half21OfHour2Digit;

    /**
     * Minute digits. minuteTens restarts at 6 and is drawn as a steady 5 when above 5. minuteUnits
     * restarts at 10 and is drawn as a steady 9 when above 9 after a decrement.
     */
    private int minuteTens = 1;
    private int minuteUnits = 1;
    private ImageView half12OfMinute1Digit;
    private ImageView half11OfMinute1Digit;
    private ImageView half22OfMinute1Digit;
    private ImageView half21OfMinute1Digit;
    private ImageView half12OfMinute2Digit;
    private ImageView half11OfMinute2Digit;
    private ImageView half22OfMinute2Digit;
    private ImageView half21OfMinute2Digit;

    /**
     * Seconds digits, changed only by tick and decrementSecondTens. secondUnits starts at its
     * restart value of 10 while every other field starts at 1, so before the first setTime call
     * getLeftTimeInSeconds reports 9 seconds.
     */
    private int secondTens = 1;
    private int secondUnits = 10;
    private ImageView half12OfSecond1Digit;
    private ImageView half11OfSecond1Digit;
    private ImageView half22OfSecond1Digit;
    private ImageView half21OfSecond1Digit;
    private ImageView half12OfSecond2Digit;
    private ImageView half11OfSecond2Digit;
    private ImageView half22OfSecond2Digit;
    private ImageView half21OfSecond2Digit;

    /**
     * Set only in tick's zero branch, from checkFinished. While it is true, tick skips the seconds
     * units flip. It keeps its value until secondUnits reaches 0 again or setDigits clears it.
     */
    private boolean finishedOnTick = false;
    /**
     * True only while refreshAllDigits runs. It stops every zero branch from resetting its field
     * or calling the next digit's decrement, so each field drops exactly once in that pass. It
     * also makes the label tests expect the tens field to still be two above its digit, because
     * that field has not been lowered yet.
     */
    private boolean inCascade = false;

    /**
     * One upper and one lower animation per digit. Each is built once in the constructor with a
     * listener bound to that digit's own views, and is restarted by startFlip on every flip of
     * that digit.
     */
    private final UpperHalfAnimation upperDay1Animation;
    private final BottomHalfAnimation bottomDay1Animation;
    private final UpperHalfAnimation upperDay2Animation;
    private final BottomHalfAnimation bottomDay2Animation;

    private final UpperHalfAnimation upperHour1Animation;
    private final BottomHalfAnimation bottomHour1Animation;
    private final UpperHalfAnimation upperHour2Animation;
    private final BottomHalfAnimation bottomHour2Animation;

    private final UpperHalfAnimation upperMinute1Animation;
    private final BottomHalfAnimation bottomMinute1Animation;
    private final UpperHalfAnimation upperMinute2Animation;
    private final BottomHalfAnimation bottomMinute2Animation;

    private final UpperHalfAnimation upperSecond1Animation;
    private final BottomHalfAnimation bottomSecond1Animation;
    private final UpperHalfAnimation upperSecond2Animation;
    private final BottomHalfAnimation bottomSecond2Animation;

    /**
     * Views behind the flipping halves, given the background color in initViews. Each listener
     * makes its back view visible when its animation starts and invisible when it ends, so outside
     * a flip they stay hidden once the first flip of their digit has ended.
     */
    private View backDownSecond2;
    private View backTopSecond2;
    private View backDownSecond1;
    private View backTopSecond1;
    private View backDownMinute2;
    private View backTopMinute2;
    private View backDownMinute1;
    private View backTopMinute1;
    private View backDownHour2;
    private View backTopHour2;
    private View backDownHour1;
    private View backTopHour1;
    private View backDownDay2;
    private View backTopDay2;
    private View backDownDay1;
    private View backTopDay1;

    /**
     * Null until setTimerListener is called. checkFinished skips the callback while it is null, so
     * a finish with no listener only stops the timer.
     */
    private TimerListener timerListener;
    /**
     * Read on every image update. When it is true, all four halves of a digit get the same image
     * and startFlip starts nothing, so the listeners never hide half12, half22 or a back view.
     * checkFinished still detects the finish as usual.
     */
    public boolean disableAnimation;
    /**
     * Assigned only by startTimer. stopTimer calls deletetTimer on it, so a finishing tick, which
     * reaches stopTimer through checkFinished, relies on startTimer having run first.
     */
    private AlarmClockTimer alarmTimer;

    /**
     * Builds the view in a fixed order. The layout is inflated first so the child views exist,
     * then the sixteen animations are created with their listeners, then initViews looks the
     * children up. The listeners read the view fields only when an animation runs, and by then
     * initViews has assigned them, so it does not matter that the fields are still null while the
     * listeners are created.
     */
    public CustomAnalogTimer(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates timer_layout with attachToRoot set, so its views become children of this
        // LinearLayout. That is what lets the findViewById calls in initViews find the digit
        // halves, back views and labels.
        LayoutInflater.from(context).inflate(R.layout.timer_layout, this, true);

        upperDay1Animation = new UpperHalfAnimation();
        // The listener pattern used for every upper half. The back view behind the upper half is
        // shown when the flip starts. When the flip ends, both that back view and the flipped
        // half12 are hidden.
        upperDay1Animation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                backTopDay1.setVisibility(View.INVISIBLE);
                half12OfDay1Digit.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                backTopDay1.setVisibility(View.VISIBLE);
            }

        });

        bottomDay1Animation = new BottomHalfAnimation();
        // The lower listener mirrors the upper one: it shows backDownDay1 at the start and hides
        // it together with half22 at the end.
        bottomDay1Animation
                .setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationEnd(
                            Animation animation) {
                        backDownDay1.setVisibility(View.INVISIBLE);
                        half22OfDay1Digit.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(
                            Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(
                            Animation animation) {
                        backDownDay1.setVisibility(View.VISIBLE);
                    }

                });

        // The units digit of the days gets its own animation instances. Each listener hides the
        // views of one digit only, so two digits that flip in the same tick cannot share an
        // instance.
        upperDay2Animation = new UpperHalfAnimation();
        upperDay2Animation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                backTopDay2.setVisibility(View.INVISIBLE);
                half12OfDay2Digit.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                backTopDay2.setVisibility(View.VISIBLE);
            }

        });

        bottomDay2Animation = new BottomHalfAnimation();
        bottomDay2Animation
                .setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationEnd(
                            Animation animation) {
                        backDownDay2.setVisibility(View.INVISIBLE);
                        half22OfDay2Digit.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(
                            Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(
                            Animation animation) {
                        backDownDay2.setVisibility(View.VISIBLE);
                    }

                });

        // Hour tens pair, started by decrementHourTens whenever the hour units wrap, and once by
        // each refreshAllDigits.
        upperHour1Animation = new UpperHalfAnimation();
        upperHour1Animation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                backTopHour1.setVisibility(View.INVISIBLE);
                half12OfHour1Digit.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                backTopHour1.setVisibility(View.VISIBLE);
            }

        });

        bottomHour1Animation = new BottomHalfAnimation();
        bottomHour1Animation
                .setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationEnd(
                            Animation animation) {
                        backDownHour1.setVisibility(View.INVISIBLE);
                        half22OfHour1Digit.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(
                            Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(
                            Animation animation) {
                        backDownHour1.setVisibility(View.VISIBLE);
                    }

                });

        // Hour units pair, started by decrementHourUnits each time the minute tens wrap, and once
        // by each refreshAllDigits.
        upperHour2Animation = new UpperHalfAnimation();
        upperHour2Animation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                backTopHour2.setVisibility(View.INVISIBLE);
                half12OfHour2Digit.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                backTopHour2.setVisibility(View.VISIBLE);
            }

        });

        bottomHour2Animation = new BottomHalfAnimation();
        bottomHour2Animation
                .setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationEnd(
                            Animation animation) {
                        backDownHour2.setVisibility(View.INVISIBLE);
                        half22OfHour2Digit.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(
                            Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(
                            Animation animation) {
                        backDownHour2.setVisibility(View.VISIBLE);
                    }

                });

        // Minute tens pair, started by decrementMinuteTens when the minute units wrap from 0.
        upperMinute1Animation = new UpperHalfAnimation();
        upperMinute1Animation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                backTopMinute1.setVisibility(View.INVISIBLE);
                half12OfMinute1Digit.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                backTopMinute1.setVisibility(View.VISIBLE);
            }

        });

        bottomMinute1Animation = new BottomHalfAnimation();
        bottomMinute1Animation
                .setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationEnd(
                            Animation animation) {
                        backDownMinute1.setVisibility(View.INVISIBLE);
                        half22OfMinute1Digit.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(
                            Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(
                            Animation animation) {
                        backDownMinute1.setVisibility(View.VISIBLE);
                    }

                });

        // Minute units pair, started by decrementMinuteUnits on the tick where the seconds tens
        // wrap from 0.
        upperMinute2Animation = new UpperHalfAnimation();
        upperMinute2Animation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                backTopMinute2.setVisibility(View.INVISIBLE);
                half12OfMinute2Digit.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                backTopMinute2.setVisibility(View.VISIBLE);
            }

        });

        bottomMinute2Animation = new BottomHalfAnimation();
        bottomMinute2Animation
                .setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationEnd(
                            Animation animation) {
                        backDownMinute2.setVisibility(View.INVISIBLE);
                        half22OfMinute2Digit.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(
                            Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(
                            Animation animation) {
                        backDownMinute2.setVisibility(View.VISIBLE);
                    }

                });

        // Seconds tens pair, started by decrementSecondTens on each tick where secondUnits reaches
        // 0 and the timer has not finished.
        upperSecond1Animation = new UpperHalfAnimation();
        upperSecond1Animation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // Here the half is hidden before its back view, the reverse order of the day, hour
                // and minute listeners. Both calls run in the same callback.
                half12OfSecond1Digit.setVisibility(View.INVISIBLE);
                backTopSecond1.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                backTopSecond1.setVisibility(View.VISIBLE);
            }

        });

        bottomSecond1Animation = new BottomHalfAnimation();
        bottomSecond1Animation
                .setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationEnd(
                            Animation animation) {
                        backDownSecond1.setVisibility(View.INVISIBLE);
                        half22OfSecond1Digit.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(
                            Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(
                            Animation animation) {
                        backDownSecond1.setVisibility(View.VISIBLE);
                    }

                });

        // Seconds units pair, started at the end of tick on every call unless finishedOnTick is
        // set.
        upperSecond2Animation = new UpperHalfAnimation();
        upperSecond2Animation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                half12OfSecond2Digit.setVisibility(View.INVISIBLE);
                backTopSecond2.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                backTopSecond2.setVisibility(View.VISIBLE);
            }

        });

        bottomSecond2Animation = new BottomHalfAnimation();
        bottomSecond2Animation
                .setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationEnd(
                            Animation animation) {
                        half22OfSecond2Digit.setVisibility(View.INVISIBLE);
                        backDownSecond2.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(
                            Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(
                            Animation animation) {
                        backDownSecond2.setVisibility(View.VISIBLE);
                    }

                });

        // Runs last because it needs the inflated children. It does not touch the animations
        // created above.
        initViews();
    }

    /**
     * Looks up the labels and digit views, sets the label texts and gives the
     * flip background views their background color.
     */
    private void initViews() {

        // Stored in a field that the label updates in tick and in the units decrement methods read
        // later.
        resources = getResources();

        dayLabel = (TextView) findViewById(R.id.label_days);
        hourLabel = (TextView)findViewById(R.id.label_hours);
        minuteLabel = (TextView) findViewById(R.id.label_minutes);
        secondLabel = (TextView) findViewById(R.id.label_seconds);

        // isInEditMode is true in the layout editor's preview. There the labels get fixed English
        // words instead of the plural resources.
        if (isInEditMode()) {
            dayLabel.setText("Day");
            hourLabel.setText("Hour");
            minuteLabel.setText("Minutes");
            secondLabel.setText("Seconds");
        } else {
            // Quantity 2 selects the plural form for a count of two. This is the same form that
            // the later label updates choose for every value other than 01.
            dayLabel.setText(resources.getQuantityText(R.plurals.player_day, 2));
            hourLabel.setText(resources.getQuantityText(R.plurals.player_hr, 2));
            minuteLabel.setText(resources.getQuantityText(R.plurals.player_min, 2));
            secondLabel.setText(resources.getQuantityText(R.plurals.player_sec, 2));
        }

        // Each digit's four halves are looked up by id. The casts require these ids to be
        // ImageViews in timer_layout.
        half12OfDay1Digit = (ImageView) findViewById(R.id.half12_of_day1_digit);
        half11OfDay1Digit = (ImageView) findViewById(R.id.half11_of_day1_digit);
        half22OfDay1Digit = (ImageView) findViewById(R.id.half22_of_day1_digit);
        half21OfDay1Digit = (ImageView) findViewById(R.id.half21_of_day1_digit);

        half12OfDay2Digit = (ImageView) findViewById(R.id.half12_of_day2_digit);
        half11OfDay2Digit = (ImageView) findViewById(R.id.half11_of_day2_digit);
        half22OfDay2Digit = (ImageView) findViewById(R.id.half22_of_day2_digit);
        half21OfDay2Digit = (ImageView) findViewById(R.id.half21_of_day2_digit);

        half12OfHour1Digit = (ImageView) findViewById(R.id.half12_of_hour1_digit);
        half11OfHour1Digit = (ImageView) findViewById(R.id.half11_of_hour1_digit);
        half22OfHour1Digit = (ImageView) findViewById(R.id.half22_of_hour1_digit);
        half21OfHour1Digit = (ImageView) findViewById(R.id.half21_of_hour1_digit);

        half12OfHour2Digit = (ImageView) findViewById(R.id.half12_of_hour2_digit);
        half11OfHour2Digit = (ImageView) findViewById(R.id.half11_of_hour2_digit);
        half22OfHour2Digit = (ImageView) findViewById(R.id.half22_of_hour2_digit);
        half21OfHour2Digit = (ImageView) findViewById(R.id.half21_of_hour2_digit);

        half12OfMinute1Digit = (ImageView) findViewById(R.id.half12_of_minute1_digit);
        half11OfMinute1Digit = (ImageView) findViewById(R.id.half11_of_minute1_digit);
        half22OfMinute1Digit = (ImageView) findViewById(R.id.half22_of_minute1_digit);
        half21OfMinute1Digit = (ImageView) findViewById(R.id.half21_of_minute1_digit);

        half12OfMinute2Digit = (ImageView) findViewById(R.id.half12_of_minute2_digit);
        half11OfMinute2Digit = (ImageView) findViewById(R.id.half11_of_minute2_digit);
        half22OfMinute2Digit = (ImageView) findViewById(R.id.half22_of_minute2_digit);
        half21OfMinute2Digit = (ImageView) findViewById(R.id.half21_of_minute2_digit);

        half12OfSecond1Digit = (ImageView) findViewById(R.id.half12_of_second1_digit);
        half11OfSecond1Digit = (ImageView) findViewById(R.id.half11_of_second1_digit);
        half22OfSecond1Digit = (ImageView) findViewById(R.id.half22_of_second1_digit);
        half21OfSecond1Digit = (ImageView) findViewById(R.id.half21_of_second1_digit);

        half12OfSecond2Digit = (ImageView) findViewById(R.id.half12_of_second2_digit);
        half11OfSecond2Digit = (ImageView) findViewById(R.id.half11_of_second2_digit);
        half22OfSecond2Digit = (ImageView) findViewById(R.id.half22_of_second2_digit);
        half21OfSecond2Digit = (ImageView) findViewById(R.id.half21_of_second2_digit);

        // Every back view gets the color returned by getBackgroundColor. It is called once per
        // view, sixteen times in all, so an override is consulted for each one.
        backDownSecond2 = findViewById(R.id.back_down_second2);
        backDownSecond2
                .setBackgroundColor(getBackgroundColor());

        backTopSecond2 = findViewById(R.id.back_top_second2);
        backTopSecond2.setBackgroundColor(getBackgroundColor());

        backDownSecond1 = findViewById(R.id.back_down_second1);
        backDownSecond1
                .setBackgroundColor(getBackgroundColor());

        backTopSecond1 = findViewById(R.id.back_top_second1);
        backTopSecond1.setBackgroundColor(getBackgroundColor());

        backDownMinute2 = findViewById(R.id.back_down_minute2);
        backDownMinute2
                .setBackgroundColor(getBackgroundColor());

        backTopMinute2 = findViewById(R.id.back_top_minute2);
        backTopMinute2.setBackgroundColor(getBackgroundColor());

        backDownMinute1 = findViewById(R.id.back_down_minute1);
        backDownMinute1
                .setBackgroundColor(getBackgroundColor());

        backTopMinute1 = findViewById(R.id.back_top_minute1);
        backTopMinute1.setBackgroundColor(getBackgroundColor());

        backDownHour2 = findViewById(R.id.back_down_hour2);
        backDownHour2
                .setBackgroundColor(getBackgroundColor());

        backTopHour2 = findViewById(R.id.back_top_hour2);
        backTopHour2.setBackgroundColor(getBackgroundColor());

        backDownHour1 = findViewById(R.id.back_down_hour1);
        backDownHour1
                .setBackgroundColor(getBackgroundColor());

        backTopHour1 = findViewById(R.id.back_top_hour1);
        backTopHour1.setBackgroundColor(getBackgroundColor());

        backDownDay2 = findViewById(R.id.back_down_day2);
        backDownDay2
                .setBackgroundColor(getBackgroundColor());

        backTopDay2 = findViewById(R.id.back_top_day2);
        backTopDay2.setBackgroundColor(getBackgroundColor());

        backDownDay1 = findViewById(R.id.back_down_day1);
        backDownDay1
                .setBackgroundColor(getBackgroundColor());

        backTopDay1 = findViewById(R.id.back_top_day1);
        backTopDay1.setBackgroundColor(getBackgroundColor());
    }

    /**
     * Stores every digit two above the given value and redraws all digits,
     * which decrements each of them once.
     */
    private void setDigits(int setDayTens, int setDayUnits, int setHourTens,
                           int setHourUnits, int setMinTens, int setMinUnits, int setSecTens,
                           int setSecUnits) {
        // Adding two leaves each field one above its digit once refreshAllDigits has lowered it.
        // Example: a seconds units digit of 5 is stored as 7. tick lowers it to 6, and the 6
        // branch sets up images that flip from 6 to 5. getLeftTimeInSeconds then reads the 6 as 5.
        // A digit of 9 is stored as 11 and lowered to 10, which lands in the steady-9 branch.
        dayTens = setDayTens + 2;
        dayUnits = setDayUnits + 2;

        hourTens = setHourTens + 2;
        hourUnits = setHourUnits + 2;

        minuteTens = setMinTens + 2;
        minuteUnits = setMinUnits + 2;

        secondTens = setSecTens + 2;
        secondUnits = setSecUnits + 2;

        // Cleared before the redraw so that tick's closing startFlip is not skipped because of a
        // finish seen under the previous time.
        finishedOnTick = false;
        // Must come after all eight fields are stored, because tick and each units decrement read
        // the neighbouring tens field for their label test.
        refreshAllDigits();
    }

    /**
     * Starts the flip animation of one digit, unless animation is disabled.
     *
     * @param half1
     *            - upper half image view to flip.
     * @param half2
     *            - lower half image view to flip.
     * @param half1b
     *            - background view behind the upper half, may be null.
     * @param half2b
     *            - background view behind the lower half, may be null.
     * @param upperAnimation
     *            - animation for the upper half
     * @param bottomAnimation
     *            - animation for the lower half
     */
    private void startFlip(ImageView half1, ImageView half2, View half1b,
                           View half2b,
                           UpperHalfAnimation upperAnimation,
                           BottomHalfAnimation bottomAnimation) {
        // With animation disabled nothing moves, so no listener runs, and half12, half22 and the
        // back views keep whatever visibility they already had.
        if (!disableAnimation) {
            // The same upper instance is started on the half and then on its back view, and the
            // same lower instance likewise. So both views of a half use the one listener set up
            // for that digit in the constructor.
            half1.startAnimation(upperAnimation);

            // Every call in this class passes the digit's back view fields for half1b and half2b.
            if (half1b != null) {
                half1b.startAnimation(upperAnimation);
            }

            half2.startAnimation(bottomAnimation);
            if (half2b != null) {
                half2b.startAnimation(bottomAnimation);
            }
        }
    }

    /**
     * Decrement the ten digit from the seconds. It also renews the image of the
     * ten seconds digit, the minutes unit and minutes ten.
     */
    private void decrementSecondTens() {

        // Called on the tick where secondUnits wraps, or once from refreshAllDigits. The new field
        // value chooses the images. Six or more draws a steady 5, 1 to 5 flips to the digit below,
        // and 0 flips to 5 and carries into the minutes.
        secondTens--;
        // A field above 5 here comes from setDigits with a seconds tens digit of 5 or more, such
        // as a setSec of 75. All four halves get the 5 images, so the flip started below lands on
        // the same digit.
        if (secondTens > 5) {
            half12OfSecond1Digit
                    .setBackgroundResource(R.drawable.counter_up_5);
            half11OfSecond1Digit
                    .setBackgroundResource(R.drawable.counter_up_5);

            half22OfSecond1Digit
                    .setBackgroundResource(R.drawable.counter_bottom_5);
            half21OfSecond1Digit
                    .setBackgroundResource(R.drawable.counter_bottom_5);
        } else if (secondTens == 5) {
            // Field 5 counts as digit 4. half12 and half21 keep the 5 images. With animation on,
            // half11 and half22 get the 4 images that the flip moves to. The branches for 4 down
            // to 1 follow the same pattern, one digit lower each.
            half12OfSecond1Digit
                    .setBackgroundResource(R.drawable.counter_up_5);

            // With animation off, half11 and half22 get the field's own digit as well, because
            // startFlip will not run.
            if (disableAnimation) {
                half11OfSecond1Digit
                        .setBackgroundResource(R.drawable.counter_up_5);
            } else {
                half11OfSecond1Digit
                        .setBackgroundResource(R.drawable.counter_up_4);
            }

            if (disableAnimation) {
                half22OfSecond1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_5);
            } else {
                half22OfSecond1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_4);
            }

            half21OfSecond1Digit
                    .setBackgroundResource(R.drawable.counter_bottom_5);
        } else if (secondTens == 4) {
            half12OfSecond1Digit
                    .setBackgroundResource(R.drawable.counter_up_4);

            if (disableAnimation) {
                half11OfSecond1Digit
                        .setBackgroundResource(R.drawable.counter_up_4);
            } else {
                half11OfSecond1Digit
                        .setBackgroundResource(R.drawable.counter_up_3);
            }

            if (disableAnimation) {
                half22OfSecond1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_4);
            } else {
                half22OfSecond1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_3);
            }

            half21OfSecond1Digit
                    .setBackgroundResource(R.drawable.counter_bottom_4);
        } else if (secondTens == 3) {
            half12OfSecond1Digit
                    .setBackgroundResource(R.drawable.counter_up_3);

            if (disableAnimation) {
                half11OfSecond1Digit
                        .setBackgroundResource(R.drawable.counter_up_3);
            } else {
                half11OfSecond1Digit
                        .setBackgroundResource(R.drawable.counter_up_2);
            }

            if (disableAnimation) {
                half22OfSecond1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_3);
            } else {
                half22OfSecond1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_2);
            }

            half21OfSecond1Digit
                    .setBackgroundResource(R.drawable.counter_bottom_3);
        } else if (secondTens == 2) {
            half12OfSecond1Digit
                    .setBackgroundResource(R.drawable.counter_up_2);

            if (disableAnimation) {
                half11OfSecond1Digit
                        .setBackgroundResource(R.drawable.counter_up_2);
            } else {
                half11OfSecond1Digit
                        .setBackgroundResource(R.drawable.counter_up_1);
            }

            if (disableAnimation) {
                half22OfSecond1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_2);
            } else {
                half22OfSecond1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_1);
            }

            half21OfSecond1Digit
                    .setBackgroundResource(R.drawable.counter_bottom_2);
        } else if (secondTens == 1) {
            half12OfSecond1Digit
                    .setBackgroundResource(R.drawable.counter_up_1);

            if (disableAnimation) {
                half11OfSecond1Digit
                        .setBackgroundResource(R.drawable.counter_up_1);
            } else {
                half11OfSecond1Digit
                        .setBackgroundResource(R.drawable.counter_up_0);
            }

            if (disableAnimation) {
                half22OfSecond1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_1);
            } else {
                half22OfSecond1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_0);
            }

            half21OfSecond1Digit
                    .setBackgroundResource(R.drawable.counter_bottom_1);
        } else if (secondTens == 0) {
            // Field 0 is the wrap. The flip goes from 0 to 5, the minute units drop by one, and
            // the field restarts at 6, which counts as 5.
            half12OfSecond1Digit
                    .setBackgroundResource(R.drawable.counter_up_0);

            if (disableAnimation) {
                half11OfSecond1Digit
                        .setBackgroundResource(R.drawable.counter_up_0);
            } else {
                half11OfSecond1Digit
                        .setBackgroundResource(R.drawable.counter_up_5);
            }

            if (disableAnimation) {
                half22OfSecond1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_0);
            } else {
                half22OfSecond1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_5);
            }

            half21OfSecond1Digit.setBackgroundResource(R.drawable.counter_bottom_0);
            // Skipped inside refreshAllDigits, where the minute units get their own call and this
            // field must keep the value setDigits derived.
            if (!inCascade) {
                // The carry can run on through minute tens, hours and days within this same call,
                // so all of those flips start before this digit's own flip below.
                decrementMinuteUnits();
                secondTens = 6;
            }
        }

        // Runs on every path, including the steady-5 branch, so the seconds tens halves animate
        // whenever this method is called.
        startFlip(half12OfSecond1Digit, half22OfSecond1Digit, backTopSecond1, backDownSecond1, upperSecond1Animation, bottomSecond1Animation);
    }

    /**
     * Decrement the unit of minutes. It also renews the image of the
     * minutes unit digit, the hour unit and hour ten.
     */
    private void decrementMinuteUnits() {
        // Lowered before the label test, so the test sees the new units value.
        minuteUnits--;
        // Inside refreshAllDigits, minuteTens has not been lowered yet and is still two above its
        // digit, so the singular test for 01 minutes checks 2. Outside it the tens field is one
        // above its digit, so the test checks 1. Example: with two minutes left, the seconds wrap
        // lowers minuteUnits from 3 to 2 while minuteTens is 1, so the label turns singular as the
        // display moves to 01:59.
        if (inCascade) {
            minuteLabel.setText(resources.getQuantityText(R.plurals.player_min, minuteTens==2 && minuteUnits == 2 ? 1 : 2));
        } else{
            minuteLabel.setText(resources.getQuantityText(R.plurals.player_min, minuteTens==1 && minuteUnits == 2 ? 1 : 2));
        }
        // A value above 9 after the decrement arises from setDigits with a units digit of 9,
        // stored as 11 and lowered to 10. All four halves get the 9 images.
        if (minuteUnits > 9) {
            half12OfMinute2Digit
                    .setBackgroundResource(R.drawable.counter_up_9);
            half11OfMinute2Digit
                    .setBackgroundResource(R.drawable.counter_up_9);

            half22OfMinute2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_9);
            half21OfMinute2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_9);
        } else if (minuteUnits == 9) {
            // Same pattern as the seconds tens. With animation on, the flip goes from the field's
            // digit to the one below, here 9 to 8. The branches down to 1 repeat it.
            half12OfMinute2Digit
                    .setBackgroundResource(R.drawable.counter_up_9);

            if (disableAnimation) {
                half11OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_up_9);
            } else {
                half11OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_up_8);
            }

            if (disableAnimation) {
                half22OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_9);
            } else {
                half22OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_8);
            }

            half21OfMinute2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_9);
        } else if (minuteUnits == 8) {
            half12OfMinute2Digit
                    .setBackgroundResource(R.drawable.counter_up_8);

            if (disableAnimation) {
                half11OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_up_8);
            } else {
                half11OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_up_7);
            }

            if (disableAnimation) {
                half22OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_8);
            } else {
                half22OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_7);
            }

            half21OfMinute2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_8);
        } else if (minuteUnits == 7) {
            half12OfMinute2Digit
                    .setBackgroundResource(R.drawable.counter_up_7);

            if (disableAnimation) {
                half11OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_up_7);
            } else {
                half11OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_up_6);
            }

            if (disableAnimation) {
                half22OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_7);
            } else {
                half22OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_6);
            }

            half21OfMinute2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_7);
        } else if (minuteUnits == 6) {
            half12OfMinute2Digit
                    .setBackgroundResource(R.drawable.counter_up_6);

            if (disableAnimation) {
                half11OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_up_6);
            } else {
                half11OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_up_5);
            }

            if (disableAnimation) {
                half22OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_6);
            } else {
                half22OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_5);
            }

            half21OfMinute2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_6);
        } else if (minuteUnits == 5) {
            half12OfMinute2Digit
                    .setBackgroundResource(R.drawable.counter_up_5);

            if (disableAnimation) {
                half11OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_up_5);
            } else {
                half11OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_up_4);
            }

            if (disableAnimation) {
                half22OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_5);
            } else {
                half22OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_4);
            }

            half21OfMinute2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_5);
        } else if (minuteUnits == 4) {
            half12OfMinute2Digit
                    .setBackgroundResource(R.drawable.counter_up_4);

            if (disableAnimation) {
                half11OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_up_4);
            } else {
                half11OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_up_3);
            }

            if (disableAnimation) {
                half22OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_4);
            } else {
                half22OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_3);
            }

            half21OfMinute2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_4);
        } else if (minuteUnits == 3) {
            half12OfMinute2Digit
                    .setBackgroundResource(R.drawable.counter_up_3);

            if (disableAnimation) {
                half11OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_up_3);
            } else {
                half11OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_up_2);
            }

            if (disableAnimation) {
                half22OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_3);
            } else {
                half22OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_2);
            }

            half21OfMinute2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_3);
        } else if (minuteUnits == 2) {
            half12OfMinute2Digit
                    .setBackgroundResource(R.drawable.counter_up_2);

            if (disableAnimation) {
                half11OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_up_2);
            } else {
                half11OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_up_1);
            }

            if (disableAnimation) {
                half22OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_2);
            } else {
                half22OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_1);
            }

            half21OfMinute2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_2);
        } else if (minuteUnits == 1) {
            half12OfMinute2Digit
                    .setBackgroundResource(R.drawable.counter_up_1);

            if (disableAnimation) {
                half11OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_up_1);
            } else {
                half11OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_up_0);
            }

            if (disableAnimation) {
                half22OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_1);
            } else {
                half22OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_0);
            }

            half21OfMinute2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_1);
        } else if (minuteUnits == 0) {
            // Wrap: the flip goes from 0 to 9, the minute tens are lowered, and the field restarts
            // at 10, which counts as 9.
            half12OfMinute2Digit
                    .setBackgroundResource(R.drawable.counter_up_0);

            if (disableAnimation) {
                half11OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_up_0);
            } else {
                half11OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_up_9);
            }

            if (disableAnimation) {
                half22OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_0);
            } else {
                half22OfMinute2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_9);
            }

            half21OfMinute2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_0);
            // Outside refreshAllDigits, the carry into the minute tens can continue through the
            // hours and days in the same call.
            if (!inCascade) {
                decrementMinuteTens();
                minuteUnits = 10;
            }
        }

        // Called after any carry, so in one tick the digits further out begin animating before
        // this one.
        startFlip(half12OfMinute2Digit, half22OfMinute2Digit, backTopMinute2, backDownMinute2, upperMinute2Animation, bottomMinute2Animation);
    }

    /**
     * Decrement the tens of minutes. It also renews the image of the
     * minutes tens digit, the hour unit and hour ten.
     */
    private void decrementMinuteTens() {
        // Reached from the minute units wrap or once from refreshAllDigits. A field above 5 draws
        // a steady 5, a field from 1 to 5 flips to the digit below, and 0 wraps.
        minuteTens--;
        // A field above 5 only arises when setDigits is given a minute tens digit of 5 or more.
        if (minuteTens > 5) {
            half12OfMinute1Digit
                    .setBackgroundResource(R.drawable.counter_up_5);
            half11OfMinute1Digit
                    .setBackgroundResource(R.drawable.counter_up_5);

            half22OfMinute1Digit
                    .setBackgroundResource(R.drawable.counter_bottom_5);
            half21OfMinute1Digit
                    .setBackgroundResource(R.drawable.counter_bottom_5);
        } else if (minuteTens == 5) {
            half12OfMinute1Digit
                    .setBackgroundResource(R.drawable.counter_up_5);

            if (disableAnimation) {
                half11OfMinute1Digit
                        .setBackgroundResource(R.drawable.counter_up_5);
            } else {
                half11OfMinute1Digit
                        .setBackgroundResource(R.drawable.counter_up_4);
            }

            if (disableAnimation) {
                half22OfMinute1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_5);
            } else {
                half22OfMinute1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_4);
            }

            half21OfMinute1Digit
                    .setBackgroundResource(R.drawable.counter_bottom_5);
        } else if (minuteTens == 4) {
            half12OfMinute1Digit
                    .setBackgroundResource(R.drawable.counter_up_4);

            if (disableAnimation) {
                half11OfMinute1Digit
                        .setBackgroundResource(R.drawable.counter_up_4);
            } else {
                half11OfMinute1Digit
                        .setBackgroundResource(R.drawable.counter_up_3);
            }

            if (disableAnimation) {
                half22OfMinute1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_4);
            } else {
                half22OfMinute1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_3);
            }

            half21OfMinute1Digit
                    .setBackgroundResource(R.drawable.counter_bottom_4);
        } else if (minuteTens == 3) {
            half12OfMinute1Digit
                    .setBackgroundResource(R.drawable.counter_up_3);

            if (disableAnimation) {
                half11OfMinute1Digit
                        .setBackgroundResource(R.drawable.counter_up_3);
            } else {
                half11OfMinute1Digit
                        .setBackgroundResource(R.drawable.counter_up_2);
            }

            if (disableAnimation) {
                half22OfMinute1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_3);
            } else {
                half22OfMinute1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_2);
            }

            half21OfMinute1Digit
                    .setBackgroundResource(R.drawable.counter_bottom_3);
        } else if (minuteTens == 2) {
            half12OfMinute1Digit
                    .setBackgroundResource(R.drawable.counter_up_2);

            if (disableAnimation) {
                half11OfMinute1Digit
                        .setBackgroundResource(R.drawable.counter_up_2);
            } else {
                half11OfMinute1Digit
                        .setBackgroundResource(R.drawable.counter_up_1);
            }

            if (disableAnimation) {
                half22OfMinute1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_2);
            } else {
                half22OfMinute1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_1);
            }

            half21OfMinute1Digit
                    .setBackgroundResource(R.drawable.counter_bottom_2);
        } else if (minuteTens == 1) {
            half12OfMinute1Digit
                    .setBackgroundResource(R.drawable.counter_up_1);

            if (disableAnimation) {
                half11OfMinute1Digit
                        .setBackgroundResource(R.drawable.counter_up_1);
            } else {
                half11OfMinute1Digit
                        .setBackgroundResource(R.drawable.counter_up_0);
            }

            if (disableAnimation) {
                half22OfMinute1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_1);
            } else {
                half22OfMinute1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_0);
            }

            half21OfMinute1Digit
                    .setBackgroundResource(R.drawable.counter_bottom_1);
        } else if (minuteTens == 0) {
            // Wrap: the flip goes from 0 to 5, the hour units drop by one, and the field restarts
            // at 6, counted as 5.
            half12OfMinute1Digit
                    .setBackgroundResource(R.drawable.counter_up_0);

            if (disableAnimation) {
                half11OfMinute1Digit
                        .setBackgroundResource(R.drawable.counter_up_0);
            } else {
                half11OfMinute1Digit
                        .setBackgroundResource(R.drawable.counter_up_5);
            }

            if (disableAnimation) {
                half22OfMinute1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_0);
            } else {
                half22OfMinute1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_5);
            }

            half21OfMinute1Digit
                    .setBackgroundResource(R.drawable.counter_bottom_0);
            // As in the other zero branches, the carry and reset are left out during
            // refreshAllDigits, which lowers every field on its own.
            if (!inCascade) {
                decrementHourUnits();
                minuteTens = 6;
            }
        }

        // Runs after any carry into the hours, so the outer digits start animating first.
        startFlip(half12OfMinute1Digit, half22OfMinute1Digit, backTopMinute1, backDownMinute1, upperMinute1Animation, bottomMinute1Animation);
    }

    /**
     * Decrement the unit of hour. It also renews the image of the
     * hour unit digit, the day unit and day ten.
     */
    private void decrementHourUnits() {
        // The hour units cycle depends on the tens. With a tens digit of 1 or 2 they run from 9
        // down to 0. When the tens digit is 0, they restart at 3 so that 00 turns into 23.
        hourUnits--;

        // Singular for 01 hours. The 2 versus 1 in the tens test reflects whether hourTens has
        // been lowered yet in this pass, as in decrementMinuteUnits.
        if (inCascade) {
            hourLabel.setText(resources.getQuantityText(R.plurals.player_hr, hourTens==2 && hourUnits == 2 ? 1 : 2));
        } else{
            hourLabel.setText(resources.getQuantityText(R.plurals.player_hr, hourTens==1 && hourUnits == 2 ? 1 : 2));
        }

        // Reached after setDigits with an hour units digit of 9. All four halves get the 9 images.
        if (hourUnits > 9) {
            half12OfHour2Digit
                    .setBackgroundResource(R.drawable.counter_up_9);
            half11OfHour2Digit
                    .setBackgroundResource(R.drawable.counter_up_9);

            half22OfHour2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_9);
            half21OfHour2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_9);
        } else if (hourUnits == 9) {
            half12OfHour2Digit
                    .setBackgroundResource(R.drawable.counter_up_9);

            if (disableAnimation) {
                half11OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_up_9);
            } else {
                half11OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_up_8);
            }

            if (disableAnimation) {
                half22OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_9);
            } else {
                half22OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_8);
            }

            half21OfHour2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_9);
        } else if (hourUnits == 8) {
            half12OfHour2Digit
                    .setBackgroundResource(R.drawable.counter_up_8);

            if (disableAnimation) {
                half11OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_up_8);
            } else {
                half11OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_up_7);
            }

            if (disableAnimation) {
                half22OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_8);
            } else {
                half22OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_7);
            }

            half21OfHour2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_8);
        } else if (hourUnits == 7) {
            half12OfHour2Digit
                    .setBackgroundResource(R.drawable.counter_up_7);

            if (disableAnimation) {
                half11OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_up_7);
            } else {
                half11OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_up_6);
            }

            if (disableAnimation) {
                half22OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_7);
            } else {
                half22OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_6);
            }

            half21OfHour2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_7);
        } else if (hourUnits == 6) {
            half12OfHour2Digit
                    .setBackgroundResource(R.drawable.counter_up_6);

            if (disableAnimation) {
                half11OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_up_6);
            } else {
                half11OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_up_5);
            }

            if (disableAnimation) {
                half22OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_6);
            } else {
                half22OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_5);
            }

            half21OfHour2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_6);
        } else if (hourUnits == 5) {
            half12OfHour2Digit
                    .setBackgroundResource(R.drawable.counter_up_5);

            if (disableAnimation) {
                half11OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_up_5);
            } else {
                half11OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_up_4);
            }

            if (disableAnimation) {
                half22OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_5);
            } else {
                half22OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_4);
            }

            half21OfHour2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_5);
        } else if (hourUnits == 4) {
            half12OfHour2Digit
                    .setBackgroundResource(R.drawable.counter_up_4);

            if (disableAnimation) {
                half11OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_up_4);
            } else {
                half11OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_up_3);
            }

            if (disableAnimation) {
                half22OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_4);
            } else {
                half22OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_3);
            }

            half21OfHour2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_4);
        } else if (hourUnits == 3) {
            half12OfHour2Digit
                    .setBackgroundResource(R.drawable.counter_up_3);

            if (disableAnimation) {
                half11OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_up_3);
            } else {
                half11OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_up_2);
            }

            if (disableAnimation) {
                half22OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_3);
            } else {
                half22OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_2);
            }

            half21OfHour2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_3);
        } else if (hourUnits == 2) {
            half12OfHour2Digit
                    .setBackgroundResource(R.drawable.counter_up_2);

            if (disableAnimation) {
                half11OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_up_2);
            } else {
                half11OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_up_1);
            }

            if (disableAnimation) {
                half22OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_2);
            } else {
                half22OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_1);
            }

            half21OfHour2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_2);
        } else if (hourUnits == 1) {
            half12OfHour2Digit
                    .setBackgroundResource(R.drawable.counter_up_1);

            if (disableAnimation) {
                half11OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_up_1);
            } else {
                half11OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_up_0);
            }

            if (disableAnimation) {
                half22OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_1);
            } else {
                half22OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_0);
            }

            half21OfHour2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_1);
        } else if (hourUnits == 0) {
            // hourTens is read before decrementHourTens lowers it, and 1 means the tens digit
            // shows 0. Example: at 00 hours both fields are 1. This call lowers hourUnits to 0 and
            // sets it to 4. decrementHourTens then takes hourTens to 0, carries into the days and
            // sets it to 3. The result is fields 3 and 4, which is 23.
            if (hourTens == 1) {
                half12OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_up_0);

                if (disableAnimation) {
                    half11OfHour2Digit
                            .setBackgroundResource(R.drawable.counter_up_0);
                } else {
                    half11OfHour2Digit
                            .setBackgroundResource(R.drawable.counter_up_3);
                }

                if (disableAnimation) {
                    half22OfHour2Digit
                            .setBackgroundResource(R.drawable.counter_bottom_0);
                } else {
                    half22OfHour2Digit
                            .setBackgroundResource(R.drawable.counter_bottom_3);
                }

                half21OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_0);
                if (!inCascade) {
                    hourUnits = 4;
                }
            } else {
                // Any other tens digit: the flip goes from 0 to 9, and outside refreshAllDigits
                // the field restarts at 10.
                half12OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_up_0);

                if (disableAnimation) {
                    half11OfHour2Digit
                             .setBackgroundResource(R.drawable.counter_up_0);
                } else {
                    half11OfHour2Digit
                            .setBackgroundResource(R.drawable.counter_up_9);
                }

                if (disableAnimation) {
                    half22OfHour2Digit
                            .setBackgroundResource(R.drawable.counter_bottom_0);
                } else {
                    half22OfHour2Digit
                            .setBackgroundResource(R.drawable.counter_bottom_9);
                }

                half21OfHour2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_0);
                if (!inCascade) {
                    hourUnits = 10;
                }
            }

            // Placed after both resets, so the carry runs for the 23 case too. It must stay after
            // the hourTens test above, because it changes hourTens.
            if (!inCascade) {
                decrementHourTens();
            }
        }

        // Runs after the carry into the hour tens, so the tens flip starts first.
        startFlip(half12OfHour2Digit, half22OfHour2Digit, backTopHour2, backDownHour2, upperHour2Animation, bottomHour2Animation);
    }

    /**
     * Decrement the tens of hour. It also renews the image of the
     * hour tens digit, the day unit and day ten.
     */
    private void decrementHourTens() {
        // Hour tens cycle through 2, 1 and 0. A field above 2 draws a steady 2, fields 2 and 1
        // flip down, and 0 wraps to 2 and carries into the day units.
        hourTens--;
        // A field above 2 only arises when setDigits is given an hour tens digit of 2 or more, or
        // from setTime with more than 23 hours.
        if (hourTens > 2) {
            half12OfHour1Digit
                    .setBackgroundResource(R.drawable.counter_up_2);
            half11OfHour1Digit
                    .setBackgroundResource(R.drawable.counter_up_2);

            half22OfHour1Digit
                    .setBackgroundResource(R.drawable.counter_bottom_2);
            half21OfHour1Digit
                    .setBackgroundResource(R.drawable.counter_bottom_2);
        } else if (hourTens == 2) {
            half12OfHour1Digit
                    .setBackgroundResource(R.drawable.counter_up_2);

            if (disableAnimation) {
                half11OfHour1Digit
                        .setBackgroundResource(R.drawable.counter_up_2);
            } else {
                half11OfHour1Digit
                        .setBackgroundResource(R.drawable.counter_up_1);
            }

            if (disableAnimation) {
                half22OfHour1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_2);
            } else {
                half22OfHour1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_1);
            }

            half21OfHour1Digit
                    .setBackgroundResource(R.drawable.counter_bottom_2);
        } else if (hourTens == 1) {
            half12OfHour1Digit
                    .setBackgroundResource(R.drawable.counter_up_1);

            if (disableAnimation) {
                half11OfHour1Digit
                        .setBackgroundResource(R.drawable.counter_up_1);
            } else {
                half11OfHour1Digit
                        .setBackgroundResource(R.drawable.counter_up_0);
            }

            if (disableAnimation) {
                half22OfHour1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_1);
            } else {
                half22OfHour1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_0);
            }

            half21OfHour1Digit
                    .setBackgroundResource(R.drawable.counter_bottom_1);
        } else if (hourTens == 0) {
            // Flips from 0 to 2. Together with the units restart at 4 in decrementHourUnits, this
            // shows 23.
            half12OfHour1Digit
                    .setBackgroundResource(R.drawable.counter_up_0);

            if (disableAnimation) {
                half11OfHour1Digit
                        .setBackgroundResource(R.drawable.counter_up_0);
            } else {
                half11OfHour1Digit
                        .setBackgroundResource(R.drawable.counter_up_2);
            }

            if (disableAnimation) {
                half22OfHour1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_0);
            } else {
                half22OfHour1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_2);
            }

            half21OfHour1Digit
                    .setBackgroundResource(R.drawable.counter_bottom_0);
            // The carry lowers the days first. The restart value 3 counts as 2, the top hour tens
            // digit.
            if (!inCascade) {
                decrementDayUnits();
                hourTens = 3;
            }
        }

        startFlip(half12OfHour1Digit, half22OfHour1Digit, backTopHour1, backDownHour1, upperHour1Animation, bottomHour1Animation);
    }

    /**
     * Decrement the units of Day. It also renews the image of the
     * day units digit, day tens.
     */
    private void decrementDayUnits() {
        // Singular for 01 days, using the same tens offset rule as the other label tests. Before
        // the tick that wraps the hours, the label keeps the form set by the previous day change.
        dayUnits--;
        if (inCascade) {
            dayLabel.setText(resources.getQuantityText(R.plurals.player_day, dayTens==2 && dayUnits == 2 ? 1 : 2));
        } else{
            dayLabel.setText(resources.getQuantityText(R.plurals.player_day, dayTens==1 && dayUnits == 2 ? 1 : 2));
        }
        // Reached after setDigits with a day units digit of 9. All four halves get the 9 images.
        if (dayUnits > 9) {
            half12OfDay2Digit.setBackgroundResource(R.drawable.counter_up_9);
            half11OfDay2Digit.setBackgroundResource(R.drawable.counter_up_9);

            half22OfDay2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_9);
            half21OfDay2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_9);
        } else if (dayUnits == 9) {
            half12OfDay2Digit.setBackgroundResource(R.drawable.counter_up_9);

            if (disableAnimation) {
                half11OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_up_9);
            } else {
                half11OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_up_8);
            }

            if (disableAnimation) {
                half22OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_9);
            } else {
                half22OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_8);
            }

            half21OfDay2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_9);
        } else if (dayUnits == 8) {
            half12OfDay2Digit.setBackgroundResource(R.drawable.counter_up_8);

            if (disableAnimation) {
                half11OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_up_8);
            } else {
                half11OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_up_7);
            }

            if (disableAnimation) {
                half22OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_8);
            } else {
                half22OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_7);
            }

            half21OfDay2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_8);
        } else if (dayUnits == 7) {
            half12OfDay2Digit.setBackgroundResource(R.drawable.counter_up_7);

            if (disableAnimation) {
                half11OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_up_7);
            } else {
                half11OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_up_6);
            }

            if (disableAnimation) {
                half22OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_7);
            } else {
                half22OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_6);
            }

            half21OfDay2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_7);
        } else if (dayUnits == 6) {
            half12OfDay2Digit.setBackgroundResource(R.drawable.counter_up_6);

            if (disableAnimation) {
                half11OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_up_6);
            } else {
                half11OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_up_5);
            }

            if (disableAnimation) {
                half22OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_6);
            } else {
                half22OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_5);
            }

            half21OfDay2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_6);
        } else if (dayUnits == 5) {
            half12OfDay2Digit.setBackgroundResource(R.drawable.counter_up_5);

            if (disableAnimation) {
                half11OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_up_5);
            } else {
                half11OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_up_4);
            }

            if (disableAnimation) {
                half22OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_5);
            } else {
                half22OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_4);
            }

            half21OfDay2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_5);
        } else if (dayUnits == 4) {
            half12OfDay2Digit.setBackgroundResource(R.drawable.counter_up_4);

            if (disableAnimation) {
                half11OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_up_4);
            } else {
                half11OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_up_3);
            }

            if (disableAnimation) {
                half22OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_4);
            } else {
                half22OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_3);
            }

            half21OfDay2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_4);
        } else if (dayUnits == 3) {
            half12OfDay2Digit.setBackgroundResource(R.drawable.counter_up_3);

            if (disableAnimation) {
                half11OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_up_3);
            } else {
                half11OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_up_2);
            }

            if (disableAnimation) {
                half22OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_3);
            } else {
                half22OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_2);
            }

            half21OfDay2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_3);
        } else if (dayUnits == 2) {
            half12OfDay2Digit.setBackgroundResource(R.drawable.counter_up_2);

            if (disableAnimation) {
                half11OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_up_2);
            } else {
                half11OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_up_1);
            }

            if (disableAnimation) {
                half22OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_2);
            } else {
                half22OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_1);
            }

            half21OfDay2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_2);
        } else if (dayUnits == 1) {
            half12OfDay2Digit.setBackgroundResource(R.drawable.counter_up_1);

            if (disableAnimation) {
                half11OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_up_1);
            } else {
                half11OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_up_0);
            }

            if (disableAnimation) {
                half22OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_1);
            } else {
                half22OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_0);
            }

            half21OfDay2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_1);
        } else if (dayUnits == 0) {
            // Wrap: the flip goes from 0 to 9, the day tens are lowered, and the field restarts at
            // 10, counted as 9.
            half12OfDay2Digit.setBackgroundResource(R.drawable.counter_up_0);

            if (disableAnimation) {
                half11OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_up_0);
            } else {
                half11OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_up_9);
            }

            if (disableAnimation) {
                half22OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_0);
            } else {
                half22OfDay2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_9);
            }

            half21OfDay2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_0);
            // Left out during refreshAllDigits, which calls decrementDayTens itself.
            if (!inCascade) {
                decrementDayTens();
                dayUnits = 10;
            }
        }

        // Runs after the carry into the day tens, so the tens flip starts first.
        startFlip(half12OfDay2Digit, half22OfDay2Digit, backTopDay2, backDownDay2, upperDay2Animation, bottomDay2Animation);
    }

    /**
     * Decrement the tens of Day.
     */
    private void decrementDayTens() {
        // The outermost digit, so its wrap carries nowhere. A field above 9, which setTime or
        // setTimeInSeconds produces for more than 99 days, draws a steady 9.
        dayTens--;
        // Holds the only range without a clamp to a lower top digit: fields 1 to 9 flip down and
        // 10 or more stays on 9.
        if (dayTens > 9) {
            half12OfDay1Digit.setBackgroundResource(R.drawable.counter_up_9);
            half11OfDay1Digit.setBackgroundResource(R.drawable.counter_up_9);

            half22OfDay1Digit.setBackgroundResource(R.drawable.counter_bottom_9);
            half21OfDay1Digit.setBackgroundResource(R.drawable.counter_bottom_9);
        } else if (dayTens == 9) {
            half12OfDay1Digit.setBackgroundResource(R.drawable.counter_up_9);

            if (disableAnimation) {
                half11OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_up_9);
            } else {
                half11OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_up_8);
            }

            if (disableAnimation) {
                half22OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_9);
            } else {
                half22OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_8);
            }

            half21OfDay1Digit
                    .setBackgroundResource(R.drawable.counter_bottom_9);
        } else if (dayTens == 8) {
            half12OfDay1Digit.setBackgroundResource(R.drawable.counter_up_8);

            if (disableAnimation) {
                half11OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_up_8);
            } else {
                half11OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_up_7);
            }

            if (disableAnimation) {
                half22OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_8);
            } else {
                half22OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_7);
            }

            half21OfDay1Digit
                    .setBackgroundResource(R.drawable.counter_bottom_8);
        } else if (dayTens == 7) {
            half12OfDay1Digit.setBackgroundResource(R.drawable.counter_up_7);

            if (disableAnimation) {
                half11OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_up_7);
            } else {
                half11OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_up_6);
            }

            if (disableAnimation) {
                half22OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_7);
            } else {
                half22OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_6);
            }

            half21OfDay1Digit
                    .setBackgroundResource(R.drawable.counter_bottom_7);
        } else if (dayTens == 6) {
            half12OfDay1Digit.setBackgroundResource(R.drawable.counter_up_6);

            if (disableAnimation) {
                half11OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_up_6);
            } else {
                half11OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_up_5);
            }

            if (disableAnimation) {
                half22OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_6);
            } else {
                half22OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_5);
            }

            half21OfDay1Digit
                    .setBackgroundResource(R.drawable.counter_bottom_6);
        } else if (dayTens == 5) {
            half12OfDay1Digit.setBackgroundResource(R.drawable.counter_up_5);

            if (disableAnimation) {
                half11OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_up_5);
            } else {
                half11OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_up_4);
            }

            if (disableAnimation) {
                half22OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_5);
            } else {
                half22OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_4);
            }

            half21OfDay1Digit
                    .setBackgroundResource(R.drawable.counter_bottom_5);
        } else if (dayTens == 4) {
            half12OfDay1Digit.setBackgroundResource(R.drawable.counter_up_4);

            if (disableAnimation) {
                half11OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_up_4);
            } else {
                half11OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_up_3);
            }

            if (disableAnimation) {
                half22OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_4);
            } else {
                half22OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_3);
            }

            half21OfDay1Digit
                    .setBackgroundResource(R.drawable.counter_bottom_4);
        } else if (dayTens == 3) {
            half12OfDay1Digit.setBackgroundResource(R.drawable.counter_up_3);

            if (disableAnimation) {
                half11OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_up_3);
            } else {
                half11OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_up_2);
            }

            if (disableAnimation) {
                half22OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_3);
            } else {
                half22OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_2);
            }

            half21OfDay1Digit
                    .setBackgroundResource(R.drawable.counter_bottom_3);
        } else if (dayTens == 2) {
            half12OfDay1Digit.setBackgroundResource(R.drawable.counter_up_2);

            if (disableAnimation) {
                half11OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_up_2);
            } else {
                half11OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_up_1);
            }

            if (disableAnimation) {
                half22OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_2);
            } else {
                half22OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_1);
            }

            half21OfDay1Digit
                    .setBackgroundResource(R.drawable.counter_bottom_2);
        } else if (dayTens == 1) {
            half12OfDay1Digit.setBackgroundResource(R.drawable.counter_up_1);

            if (disableAnimation) {
                half11OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_up_1);
            } else {
                half11OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_up_0);
            }

            if (disableAnimation) {
                half22OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_1);
            } else {
                half22OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_0);
            }

            half21OfDay1Digit
                    .setBackgroundResource(R.drawable.counter_bottom_1);
        } else if (dayTens == 0) {
            // Wrap: the flip goes from 0 to 9 and the field restarts at 10. There is no carry, so
            // the count continues from a day tens digit of 9.
            half12OfDay1Digit.setBackgroundResource(R.drawable.counter_up_0);

            if (disableAnimation) {
                half11OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_up_0);
            } else {
                half11OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_up_9);
            }

            if (disableAnimation) {
                half22OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_0);
            } else {
                half22OfDay1Digit
                        .setBackgroundResource(R.drawable.counter_bottom_9);
            }

            half21OfDay1Digit
                    .setBackgroundResource(R.drawable.counter_bottom_0);
            if (!inCascade) {
                dayTens = 10;
            }
        }

        // Runs on every path, including the steady-9 branch.
        startFlip(half12OfDay1Digit, half22OfDay1Digit, backTopDay1, backDownDay1, upperDay1Animation, bottomDay1Animation);
    }

    /**
     * Check if the timer set by the user has finished; if so, notifies the
     * listener and stops the timer.
     *
     * @return true if the timer finished
     */
    private boolean checkFinished() {
        // Reached only from tick's zero branch, once secondUnits has dropped to 0. During
        // refreshAllDigits the other fields still hold their stored values. setTime(0, 0, 0, 0)
        // and setTimeInSeconds(0) both store 2 everywhere, so secondUnits only drops to 1 and
        // this check is never reached in the pass.
        boolean finished = true;

            // Example: with one second left, every field is 1 except secondUnits at 2. One tick
            // lowers it to 1, and its flip goes to 0. The next tick lowers it to 0, enters the
            // zero branch and lands here with every field at 1 or less. With one minute left,
            // minuteUnits is 2, so control returns to tick, which carries into the seconds tens.
            if (dayTens <= 1 && dayUnits <= 1 && hourTens <= 1
                    && hourUnits <= 1 && minuteTens <= 1
                    && minuteUnits <= 1 && secondTens <= 1
                    && secondUnits <= 1) {

                // The listener is told first, and stopTimer runs after it returns.
                if (timerListener != null) {
                    timerListener.onTimerFinished(this);
                }

                // stopTimer uses alarmTimer, which only startTimer assigns.
                this.stopTimer();
            } else {
                finished = false;
            }
        return finished;
    }

    /**
     * Redraws every digit in one pass. With inCascade set, each call lowers its own field once
     * without wrapping or carrying, and the calls run from the seconds units out to the day tens.
     * The order matters for the labels, whose tests assume the tens field of a pair has not been
     * lowered when its units are. Called only from setDigits, after all fields are stored.
     */
    private void refreshAllDigits() {
        inCascade = true;
        // tick goes first, as on a real tick. With inCascade set it does not call
        // decrementSecondTens, so the explicit call below handles the seconds tens.
        tick();

        decrementSecondTens();
        decrementMinuteUnits();
        decrementMinuteTens();
        decrementHourUnits();
        decrementHourTens();
        decrementDayUnits();
        decrementDayTens();

        // Cleared at the end so that later ticks wrap and carry normally.
        inCascade = false;
    }

    /**
     * Return the default background color for components.
     *
     * @return - int with the color code.
     */
    protected int getBackgroundColor() {
        // Called from initViews during construction. An override in a subclass therefore runs
        // before that subclass's own field initializers and constructor body.
        return getResources().getColor(R.color.black);
    }


    /**
     * Returns how many seconds left in the operation.
     * This information is calculated from the actual time displayed in this timer!
     */
    public long getLeftTimeInSeconds() {
        // Reads the fields directly rather than the views. Every field counts as one less than its
        // value, so a units field of 10 and a tens field at its restart value (6, 3 or 10) add 9,
        // 50, 20 or 90. Example: seconds fields 6 and 10 give 50 + 9 = 59 seconds.
        int daySec = dayUnits - 1;
        // Tens are weighted by ten after the same minus-one offset. Example: dayTens 2 and
        // dayUnits 3 give 2 + 10 = 12 days, which is 1,036,800 seconds.
        daySec += (dayTens - 1) * 10;
        // All arithmetic here is int. 99 days, the largest two-digit value, is 8,553,600 seconds.
        daySec *= 24 * 60 * 60;

        int hourSec = hourUnits - 1;
        // Example: hourTens 3 and hourUnits 4, the values after the midnight wrap, give 20 + 3 =
        // 23 hours, which is 82,800 seconds.
        hourSec += (hourTens - 1) * 10;
        hourSec *= 60 * 60;

        int minSec = minuteUnits - 1;
        // Minute tens restart at 6, which counts as 50; minute fields 2 and 3 give 12 minutes,
        // 720 seconds.
        minSec += (minuteTens - 1) * 10;
        minSec *= 60;

        // Right after setTime(0, 0, 1, 30), the seconds fields are 4 and 1, giving 30, and the
        // minute fields are 1 and 2, giving 60, so the method returns 90.
        int seconds = (secondTens - 1) * 10;
        seconds += secondUnits - 1;

        // The int sum is widened to long on return.
        return daySec + hourSec + minSec + seconds;
    }

    /**
     * Method to set a custom time on the timer.
     *
     * @param setDay
     *            - The day to set.
     * @param setHour
     *            - The hour to set.
     * @param setMin
     *            - The minute to set.
     * @param setSec
     *            - The second to set.
     */
    public void setTime(int setDay, int setHour, int setMin, int setSec) {
        //each digit is passed as it is; setDigits handles the offset.
        int setSecUnits;
        int setSecTen;
        int setMinUnits;
        int setMinTen;
        int setHourUnits;
        int setHourTens;
        int setDayUnits;
        int setDayTens;

        // Each digit is passed to setDigits, which adds two, so each field ends one above the
        // digit. For setSec 45 this passes units 5 and tens 4. A digit of 0 is stored as 2.
        setSecUnits = setSec % 10;
        // Each argument is split on its own, with no carry between units. A tens digit above a
        // digit's display range is drawn as the top digit: 5 for seconds and minutes, 2 for hours,
        // 9 for days.
        setSecTen = setSec / 10;
        setMinUnits = setMin % 10;
        setMinTen = setMin / 10;
        setHourUnits = setHour % 10;
        setHourTens = setHour / 10;
        setDayUnits = setDay % 10;
        setDayTens = setDay / 10;

        // The call order puts days first and seconds last, matching the parameter order of
        // setDigits.
        setDigits(setDayTens, setDayUnits, setHourTens, setHourUnits, setMinTen, setMinUnits, setSecTen, setSecUnits);
    }

    public void setTimeInSeconds(long seconds) {
        // Splits the total by 60, 3600 and 86400. Example: 90061 seconds gives 1 day, 1 hour, 1
        // minute and 1 second, passed as tens 0 and units 1 for each.
        int setSec = (int) seconds % 60;
        int setSecUnits = setSec % 10;
        int setSecTen = setSec / 10;

        int setMin = (int) (seconds / 60 % 60);
        int setMinUnits = setMin % 10;
        int setMinTen = setMin / 10;

        int setHour = (int) (seconds / 3600 % 24);
        int setHourUnits = setHour % 10;
        int setHourTens = setHour / 10;

        // Days are not capped. 123 days gives a tens digit of 12, which decrementDayTens draws as
        // 9.
        int setDay = (int) (seconds / (3600 * 24));
        int setDayUnits = setDay % 10;
        int setDayTens = setDay / 10;

        // As in setTime, the digits are passed to setDigits as they are.
        setDigits(setDayTens, setDayUnits, setHourTens, setHourUnits, setMinTen, setMinUnits, setSecTen, setSecUnits);
    }

    /**
     * The listener is called only from checkFinished, once the countdown reaches zero.
     */
    public void setTimerListener(TimerListener listener) {
        this.timerListener = listener;
    }

    /**
     * Registers the view with the given timer through addTimer and keeps the reference that
     * stopTimer needs, both when called directly and when a finish calls it.
     */
    public void startTimer(AlarmClockTimer timer) {
        this.alarmTimer = timer;
        alarmTimer.addTimer(this);
    }

    public void stopTimer() {
        // Calls deletetTimer on the timer passed to startTimer. checkFinished calls this when the
        // countdown ends.
        this.alarmTimer.deletetTimer(this);
    }

    /**
     * Advances the countdown by one second. A wrap of the units carries outward through
     * decrementSecondTens. It is also run once, with inCascade set, from refreshAllDigits.
     */
    public void tick() {
        secondUnits--;
        // Singular for 01 seconds, with the same tens offset rule as the other units: inside
        // refreshAllDigits secondTens is still two above its digit, and outside it one above.
        // Example: with 3 seconds left the fields are 1 and 4. One tick lowers the units to 3
        // (plural), and the next lowers them to 2 (singular).
        if (inCascade) {
            secondLabel.setText(resources.getQuantityText(R.plurals.player_sec, secondTens==2 && secondUnits == 2 ? 1 : 2));
        } else{
            secondLabel.setText(resources.getQuantityText(R.plurals.player_sec, secondTens==1 && secondUnits == 2 ? 1 : 2));
        }
        // Reached after setDigits with a seconds units digit of 9, stored as 11 and lowered to 10.
        if (secondUnits > 9) {
            half12OfSecond2Digit
                    .setBackgroundResource(R.drawable.counter_up_9);
            half11OfSecond2Digit
                    .setBackgroundResource(R.drawable.counter_up_9);

            half22OfSecond2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_9);
            // half21 gets the 9 image whichever way disableAnimation is set.
            if (disableAnimation) {
                half21OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_9);
            } else {
                half21OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_9);
            }
        } else if (secondUnits == 9) {
            // Same pattern as the other digits. With animation on, the flip goes from the field's
            // digit to the one below. The branches down to 1 repeat it.
            half12OfSecond2Digit
                    .setBackgroundResource(R.drawable.counter_up_9);

            if (disableAnimation) {
                half11OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_up_9);
            } else {
                half11OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_up_8);
            }

            if (disableAnimation) {
                half22OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_9);
            } else {
                half22OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_8);
            }

            half21OfSecond2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_9);
        } else if (secondUnits == 8) {
            half12OfSecond2Digit
                    .setBackgroundResource(R.drawable.counter_up_8);

            if (disableAnimation) {
                half11OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_up_8);
            } else {
                half11OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_up_7);
            }

            if (disableAnimation) {
                half22OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_8);
            } else {
                half22OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_7);
            }

            half21OfSecond2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_8);
        } else if (secondUnits == 7) {
            half12OfSecond2Digit
                    .setBackgroundResource(R.drawable.counter_up_7);

            if (disableAnimation) {
                half11OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_up_7);
            } else {
                half11OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_up_6);
            }

            if (disableAnimation) {
                half22OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_7);
            } else {
                half22OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_6);
            }

            half21OfSecond2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_7);
        } else if (secondUnits == 6) {
            half12OfSecond2Digit
                    .setBackgroundResource(R.drawable.counter_up_6);

            if (disableAnimation) {
                half11OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_up_6);
            } else {
                half11OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_up_5);
            }

            if (disableAnimation) {
                half22OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_6);
            } else {
                half22OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_5);
            }

            half21OfSecond2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_6);
        } else if (secondUnits == 5) {
            half12OfSecond2Digit
                    .setBackgroundResource(R.drawable.counter_up_5);

            if (disableAnimation) {
                half11OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_up_5);
            } else {
                half11OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_up_4);
            }

            if (disableAnimation) {
                half22OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_5);
            } else {
                half22OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_4);
            }

            half21OfSecond2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_5);
        } else if (secondUnits == 4) {
            half12OfSecond2Digit
                    .setBackgroundResource(R.drawable.counter_up_4);

            if (disableAnimation) {
                half11OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_up_4);
            } else {
                half11OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_up_3);
            }

            if (disableAnimation) {
                half22OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_4);
            } else {
                half22OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_3);
            }

            half21OfSecond2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_4);
        } else if (secondUnits == 3) {
            half12OfSecond2Digit
                    .setBackgroundResource(R.drawable.counter_up_3);

            if (disableAnimation) {
                half11OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_up_3);
            } else {
                half11OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_up_2);
            }

            if (disableAnimation) {
                half22OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_3);
            } else {
                half22OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_2);
            }

            half21OfSecond2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_3);
        } else if (secondUnits == 2) {
            half12OfSecond2Digit
                    .setBackgroundResource(R.drawable.counter_up_2);

            if (disableAnimation) {
                half11OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_up_2);
            } else {
                half11OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_up_1);
            }

            if (disableAnimation) {
                half22OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_2);
            } else {
                half22OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_1);
            }

            half21OfSecond2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_2);
        } else if (secondUnits == 1) {
            half12OfSecond2Digit
                    .setBackgroundResource(R.drawable.counter_up_1);

            if (disableAnimation) {
                half11OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_up_1);
            } else {
                half11OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_up_0);
            }

            if (disableAnimation) {
                half22OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_1);
            } else {
                half22OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_0);
            }

            half21OfSecond2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_1);
        } else if (secondUnits == 0) {
            // The zero branch. This is where a finish is detected, and where the seconds tens are
            // lowered when the count goes on.
            half12OfSecond2Digit
                    .setBackgroundResource(R.drawable.counter_up_0);

            if (disableAnimation) {
                half11OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_up_0);
            } else {
                half11OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_up_9);
            }

            if (disableAnimation) {
                half22OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_0);
            } else {
                half22OfSecond2Digit
                        .setBackgroundResource(R.drawable.counter_bottom_9);
            }

            half21OfSecond2Digit
                    .setBackgroundResource(R.drawable.counter_bottom_0);

            // checkFinished notifies the listener and stops the timer itself. Its result only
            // decides whether to carry and whether the flip below runs.
            finishedOnTick = checkFinished();
            if (!finishedOnTick) {
                if (!inCascade) {
                    // The carry into the seconds tens, and from there possibly into every outer
                    // digit, happens before this method's own flip starts.
                    decrementSecondTens();
                }
            } else {
                // On a finish, half11 and half21 get the 0 images, replacing the 9 image chosen
                // above for half11 when animation is on. The flip below is skipped because
                // finishedOnTick is now true.
                half11OfSecond2Digit.setBackgroundResource(R.drawable.counter_up_0);
                half21OfSecond2Digit.setBackgroundResource(R.drawable.counter_bottom_0);
            }

            if (!inCascade) {
                // The reset to 10 runs whether or not the timer finished.
                secondUnits = 10;
            }
        }
        // finishedOnTick changes in the zero branch above and is cleared by setDigits. Once a
        // finish has been seen, this flip is skipped on every later tick until the zero branch
        // runs again or a new time is set.
        if (!finishedOnTick)
            startFlip(half12OfSecond2Digit, half22OfSecond2Digit, backTopSecond2, backDownSecond2, upperSecond2Animation, bottomSecond2Animation);
    }
}
