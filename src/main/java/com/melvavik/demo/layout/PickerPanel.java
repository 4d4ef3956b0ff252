/*
 * Builds a date-and-time picker from four wheels inflated from a layout: a day wheel centred on
 * today, a 1–12 hour wheel, a five-minute wheel and an AM/PM wheel. The constructor inflates the
 * layout and gives the hour, minute and AM/PM wheels their adapters. The day wheel gets its
 * adapter, start position and listeners only in setPicker, so setPicker has to run before the day
 * wheel is shown or read. getCurrentTimeInMilliSeconds turns the four wheel positions into an
 * epoch time, and the listeners from setPicker compare that time with the moment setPicker ran.
 * The listeners cast the stored context to Activity, so the panel must be created with an Activity
 * context.
 */
package com.melvavik.demo.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.utils.wheel.OnWheelChangedListener;
import com.melvavik.demo.utils.wheel.WheelView;
import com.melvavik.demo.utils.wheel.adapters.AbstractWheelTextAdapter;
import com.melvavik.demo.utils.wheel.adapters.ArrayWheelAdapter;
import com.melvavik.demo.utils.wheel.adapters.NumericWheelAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class PickerPanel extends LinearLayout {

    /**
     * Kept for building adapters and, in the listeners, for the cast to Activity that reaches the
     * UI thread.
     */
    private final Context context;
    private WheelView hours;

    private WheelView mins;

    private WheelView ampm;

    /**
     * Has no adapter until setPicker installs a DateWheelAdapter.
     */
    private WheelView day;

    private DateWheelAdapter dayAdapter;


    /**
     * Half of this range lies on each side of today: the day wheel has dayRange + 1 = 367 items,
     * and index 183 is today.
     */
    private int dayRange = 366;


    public PickerPanel(final Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // Attaching to this panel makes the layout's wheels children of the panel, so the
        // findViewById calls in initWheels find them; inflation must come first.
        LayoutInflater
                .from(context)
                .inflate(R.layout.date_picker_layout, this, true);


        initWheels();

    }

    private void initWheels() {
        hours = (WheelView) findViewById(R.id.hour);
        // Indexes 0..11 show labels 1..12, and getCurrentTimeInMilliSeconds relies on label =
        // index + 1.
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(context, 1, 12);
        hourAdapter.setItemResource(R.layout.wheel_text_item);
        hourAdapter.setItemTextResource(R.id.text);
        hours.setViewAdapter(hourAdapter);
        // Cyclic, so scrolling past 12 continues at 1.
        hours.setCyclic(true);

        mins = (WheelView) findViewById(R.id.mins);
        // The label at index i is i * 5 minutes, which getCurrentTimeInMilliSeconds uses in place
        // of reading the text.
        ArrayWheelAdapter<String> minsAdapter =
                new ArrayWheelAdapter<String>(context, new String[]{"00", "05", "10", "15",
                        "20", "25", "30", "35", "40", "45",
                        "50", "55"});
        minsAdapter.setItemResource(R.layout.wheel_text_item);
        minsAdapter.setItemTextResource(R.id.text);
        mins.setViewAdapter(minsAdapter);
        mins.setCyclic(true);

        ampm = (WheelView) findViewById(R.id.ampm);
        ArrayWheelAdapter<String> ampmAdapter =
                new ArrayWheelAdapter<String>(context, new String[]{"AM", "PM"});
        ampmAdapter.setItemResource(R.layout.wheel_text_item);
        ampmAdapter.setItemTextResource(R.id.text);
        // Not cyclic: index 0 is AM and index 1 is PM.
        ampm.setViewAdapter(ampmAdapter);



        day = (WheelView) findViewById(R.id.day);
    }

    public WheelView getAmpm() {
        return ampm;
    }

    public long getCurrentTimeInMilliSeconds() {
        // Minute index 7 gives 35.
        int min = getMins().getCurrentItem() * 5;
        int hour = 0;
        // The hour of day is the hour wheel label modulo 12, plus 12 on PM: index 3 (label 4) with
        // PM gives 16.
        if (getAmpm().getCurrentItem() == 0) {
            // Label 12 with AM gives (11 + 1) % 12 = 0, i.e. midnight.
            hour = (getHours().getCurrentItem() + 1) % 12;
        } else {
            hour = (getHours().getCurrentItem() + 1) % 12 + 12;
        }

        // The day offset is the wheel index minus the centre index 183. A past day gives a
        // negative offset and is clamped to 0, i.e. today.
        int diff = getDay().getCurrentItem() - (dayRange / 2);
        if (diff < 0) {
            diff = 0;
        }

        // Starts from now, so the seconds and milliseconds of the current time carry into the
        // result.
        Calendar cal = new GregorianCalendar();
        // The default GregorianCalendar is lenient, so a day of the year past the year's end rolls
        // over into the next year.
        cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) + diff);

        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        return cal.getTimeInMillis();
    }

    public WheelView getDay() {
        return day;
    }

    public WheelView getHours() {
        return hours;
    }

    public WheelView getMins() {
        return mins;
    }

    /**
     * Returns the wheels to their starting indexes when they select a time before earliest.
     */
    private void snapBackIfPast(long earliest, int hoursStart, int minsStart, int ampmStart) {
        // The day wheel is also returned to its centre, today.
        if (getCurrentTimeInMilliSeconds() < earliest) {
            hours.setCurrentItem(hoursStart, true);
            mins.setCurrentItem(minsStart, true);
            ampm.setCurrentItem(ampmStart, true);
            day.setCurrentItem(dayRange / 2, true);
        }
    }

    /**
     * Moves the wheels to the next five-minute slot after now. It then installs listeners that
     * snap the wheels back if together they select a time before now.
     */
    public void setPicker() {
        final Calendar calendar = Calendar.getInstance();
        int minutes = calendar.get(Calendar.MINUTE);
        // Picks the first five-minute slot after the current minute: minute 37 gives 7 + 1 = 8,
        // label "40". Minute 58 gives 12, which wraps to index 0, label "00" of the next hour.
        int nextMinsIndex = minutes / 5 + 1;
        int minsIndex = nextMinsIndex;
        if(minsIndex == 12)
            minsIndex = 0;

        mins.setCurrentItem(minsIndex);

        // Calendar.HOUR is the hour on the 12-hour clock.
        final int hour = calendar.get(Calendar.HOUR);
        // After a wrap, index hour shows label hour + 1, the next hour: 2:58 gives index 2, label
        // 3. Otherwise index hour - 1 shows the current hour: 2:37 gives index 1, label 2.
        if(minsIndex == 0) {
            if(hour == 12)
                hours.setCurrentItem(0);
            else
                hours.setCurrentItem(hour);
        }else {
            hours.setCurrentItem(hour - 1);
        }

        // AM_PM is 0 for AM and 1 for PM; index is the other half of the day.
        final int ampmCurrentIndex = calendar.get(Calendar.AM_PM);
        final int index = ampmCurrentIndex == 0 ? 1 : 0;
        // The half flips only when the minutes wrapped and the next hour is 12: from 11:57 AM the
        // wheels show 12:00 PM.
        if(nextMinsIndex == 12 && (hour + 1) == 12)
            ampm.setCurrentItem(index);
        else
            ampm.setCurrentItem(ampmCurrentIndex);


        // Each listener waits 300 ms off the UI thread, then runs its check on the UI thread
        // through the Activity. The snap-back fires only when the selected time is before the
        // captured current time.
        final long earliest = calendar.getTimeInMillis();
        // These start positions are what snapBackIfPast restores.
        final int hoursStart = hours.getCurrentItem();
        final int minsStart = minsIndex;
        final int ampmStart = ampm.getCurrentItem();
        hours.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(final WheelView wheel, int oldValue, final int newValue) {

                // Every change event starts its own thread, so a fast scroll queues several
                // delayed checks. Each of them repeats the same comparison against the positions
                // at the time it runs.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                snapBackIfPast(earliest, hoursStart, minsStart, ampmStart);

                            }
                        });
                    }
                }.start();


            }
        });

        final int minsFinal = minsIndex;
        mins.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(final WheelView wheel, int oldValue, final int newValue) {

                new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                snapBackIfPast(earliest, hoursStart, minsStart, ampmStart);

                            }
                        });
                    }
                }.start();


            }
        });


        ampm.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(final WheelView wheel, int oldValue, final int newValue) {

                new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                snapBackIfPast(earliest, hoursStart, minsStart, ampmStart);

                            }
                        });
                    }
                }.start();


            }
        });

        // The adapter gets the same calendar that was captured above, so its labels count from
        // that moment.
        dayAdapter = new DateWheelAdapter(context, calendar);
        day.setViewAdapter(dayAdapter);
        // The centre index is today.
        day.setCurrentItem(dayRange / 2);
        day.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(final WheelView wheel, int oldValue, final int newValue) {

                new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // A past day, i.e. an index below the centre, is scrolled back to
                                // today before the time check.
                                if ((dayRange / 2) > newValue) {
                                    day.setCurrentItem(dayRange / 2, true);
                                }
                                snapBackIfPast(earliest, hoursStart, minsStart, ampmStart);

                            }
                        });
                    }
                }.start();


            }
        });

    }


    /**
     * Renders each day-wheel index as a day offset from baseDate, with a weekday and a
     * month-and-day label.
     */
    private class DateWheelAdapter extends AbstractWheelTextAdapter {
        Calendar baseDate;

        protected DateWheelAdapter(Context context, Calendar baseDate) {
            // The text resource starts as 0 and is then set to the month-day view.
            super(context, R.layout.time2_day, 0);
            this.baseDate = baseDate;
            setItemTextResource(R.id.time2_monthday);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Index 0 gives -183, index 183 gives 0 and index 366 gives +183.
            int day = -dayRange / 2 + index;
            // Working on a clone keeps baseDate unchanged across items.
            Calendar newCalendar = (Calendar) baseDate.clone();
            // add carries into the adjacent year when an offset crosses a year boundary.
            newCalendar.add(Calendar.DAY_OF_YEAR, day);

            View view = super.getItem(index, cachedView, parent);
            TextView weekday = (TextView) view.findViewById(R.id.time2_weekday);

            // Today shows no weekday.
            if(day == 0)
                weekday.setText("");
            else
                weekday.setText(new SimpleDateFormat("EEE").format(newCalendar.getTime()));

            TextView monthday = (TextView) view.findViewById(R.id.time2_monthday);
            // Today reads "Today" in its own colour; past days and future days each get a
            // different colour.
            if (day == 0) {
                monthday.setText("Today");
                monthday.setTextColor(0xFF0000F0);
            } else if(day < 0) {
                monthday.setText(new SimpleDateFormat("MMM d").format(newCalendar.getTime()));
                monthday.setTextColor(0xFF777777);
            } else {
                monthday.setText(new SimpleDateFormat("MMM d").format(newCalendar.getTime()));
                monthday.setTextColor(0xFF111111);
            }
            return view;
        }

        @Override
        public int getItemsCount() {
            // Gives 367 items, so the centre index 183 has 183 days on each side.
            return dayRange + 1;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // The text is set in getItem, so the base class text is left empty.
            return "";
        }
    }
}
