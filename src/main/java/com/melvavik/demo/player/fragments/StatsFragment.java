/*
 * Shows the user's listening time for the current day and in total on two analog timer widgets,
 * and lets each counter be reset. loadStats runs on every resume: it reads the stored counters
 * from the default SharedPreferences, clears the day counter when the stored date is not today,
 * and draws both. While the player runs, each broadcast from it redraws the timers as the stored
 * counters plus the time elapsed since the player's start time, without writing anything back.
 * Each reset dialog zeroes one stored counter, stamps today's date and moves the player's start
 * time to now.
 */
package com.melvavik.demo.player.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melvavik.demo.R;
import com.melvavik.demo.modules.live.CustomAnalogTimer;
import com.melvavik.demo.player.MainActivity;
import com.melvavik.demo.widgets.NavigationBar;

import java.sql.Date;

public class StatsFragment extends Fragment implements View.OnClickListener {
    private FragmentActivity activity;
    private Resources resources;

    /**
     * Both timers have animation turned off in onActivityCreated, so each redraw on a broadcast
     * jumps straight to the new value.
     */
    private CustomAnalogTimer dayTimer, totalTimer;
    /**
     * Day and total milliseconds as last loaded from preferences; broadcasts add elapsed time to
     * these values for display only.
     */
    private long dayTime = 0;
    private long fullTime = 0;
    /**
     * Player start time in epoch milliseconds; 0 means the next broadcast must fetch it from the
     * player, and loadStats forces that by clearing it.
     */
    private long startTime = 0;

    private NavigationBar navBar;


    /**
     * Registered in onActivityCreated and unregistered in onDestroy, so it keeps redrawing while
     * the fragment is paused or stopped but not yet destroyed.
     */
    private final BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ( intent.getAction().equals( "com.wagado.Player.fromPlayer" ) ) {
                if(startTime == 0) {
                    startTime = MainActivity.getInstance().getPlayer().getStartTime();
                    Log.i("starttime", "main "+startTime);
                }
                // Time elapsed since the player started; a start 90 000 ms ago adds 1 min 30 s to
                // both the day and the total shown.
                long delta = System.currentTimeMillis()-startTime;
                showTimes(dayTime+delta,fullTime+delta);

            }

        }
    };


    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        return inflater.inflate( R.layout.player_stats, container, false );
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated( savedInstanceState );

        activity = getActivity();
        resources = getResources();
        navBar = (NavigationBar)activity.findViewById( R.id.navigation_bar );
        navBar.setTitle(activity.getString(R.string.player_stats));
        navBar.getBackButton().showLinePosition(1);
        navBar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        navBar.setBackButtonTitleSize(getResources().getDimension(R.dimen.nav_bar_icon_text_size));

        dayTimer = (CustomAnalogTimer)activity.findViewById(R.id.timer_day);
        dayTimer.disableAnimation = true;
        totalTimer = (CustomAnalogTimer)activity.findViewById(R.id.timer_total);
        totalTimer.disableAnimation = true;

        activity.findViewById( R.id.reset_day ).setOnClickListener( this );
        activity.findViewById( R.id.reset_total ).setOnClickListener( this );

        // Listens for the same action the receiver checks; the registration lasts until onDestroy.
        activity.registerReceiver( playerReceiver, new IntentFilter( "com.wagado.Player.fromPlayer" ) );

    }

    @Override
    public void onClick(View v) {
        if ( v.getId() == R.id.reset_day ) {

            // Day reset: on confirm, zeroes the stored day counter, writes today as the last date
            // so loadStats does not see a new day, and restarts the player's clock at now so
            // earlier playback is not added back in.
            new AlertDialog.Builder(activity)
                    .setTitle("Reset stats")
                    .setMessage("Do you really want to reset your listening stats?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            long time = System.currentTimeMillis();
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putLong("Day Time", 0);
                            editor.putString("Last Date", new Date(time).toString());
                            editor.commit();

                            // startTime is set here, but loadStats below sets it back to 0, so the
                            // next broadcast reads the start time just handed to the player.
                            startTime = time;
                            Log.i("starttime", "reset "+startTime);
                            MainActivity.getInstance().getPlayer().setStartTime(startTime);
                            loadStats();
                            Toast.makeText(activity, "Day stats cleared", Toast.LENGTH_SHORT).show();
                        }




                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {


                            dialog.dismiss();
                        }
                    })
                    .create().show();

        }
        // Total reset: same sequence as the day reset, but only the total counter is zeroed and
        // the stored day counter keeps its value.
        if ( v.getId() == R.id.reset_total ) {

            new AlertDialog.Builder(activity)
                    .setTitle("Reset stats")
                    .setMessage("Do you really want to reset your listening stats?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            long time = System.currentTimeMillis();
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putLong("Full Time",0);
                            editor.putString("Last Date", new Date(time).toString());
                            editor.commit();

                            startTime = time;
                            Log.i("starttime", "reset "+startTime);
                            MainActivity.getInstance().getPlayer().setStartTime(startTime);
                            loadStats();
                            Toast.makeText(activity,"Total stats cleared",Toast.LENGTH_SHORT).show();
                        }

                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {


                            dialog.dismiss();
                        }
                    })
                    .create().show();

        }
    }

    /**
     * Splits milliseconds into clock fields. The day value wraps only minutes and seconds, so
     * hours can pass 23 (3 723 000 ms gives 1 h 2 min 3 s). The total adds a day field and wraps
     * hours at 24, so 90 061 000 ms gives 1 d 1 h 1 min 1 s.
     */
    private void showTimes(long day, long full) {
        int dayHours = (int) (day/1000/60/60);
        int dayMinutes = (int) (day/1000/60%60);
        int daySeconds = (int) (day/1000%60);

        Log.i("StatsFragment", "printStats "+dayMinutes+"  "+daySeconds);
        dayTimer.setTime(0, dayHours, dayMinutes, daySeconds);

        int fullDays = (int) (full/1000/60/60/24);
        int fullHours = (int) (full/1000/60/60%24);
        int fullMinutes = (int) (full/1000/60%60);
        int fullSeconds = (int) (full/1000%60);
        totalTimer.setTime(fullDays, fullHours, fullMinutes, fullSeconds);
        Log.i("StatsFragment", "printStats total "+fullMinutes+"  "+fullSeconds);
    }

    /**
     * Set by loadStats, which runs from onResume, so it is ready before either reset button can be
     * tapped.
     */
    private SharedPreferences preferences;

    private void loadStats() {


            preferences = PreferenceManager.getDefaultSharedPreferences(activity);


            long time = System.currentTimeMillis();
            // Both dates print as year-month-day in the default time zone, so comparing the
            // strings compares calendar days; a missing Last Date defaults to today and causes no
            // reset.
            java.sql.Date ldate = new java.sql.Date(Date.valueOf(preferences.getString("Last Date", new Date(time).toString())).getTime());
            java.sql.Date date = new java.sql.Date(time);
            if (!ldate.toString().equals(date.toString())) {
                SharedPreferences.Editor editor = preferences.edit();
                // This writes an int, while the reset dialogs write a long under the same key,
                // which is why the read below tries int and falls back to long.
                editor.putInt("Day Time", 0);
                editor.commit();
            }
            fullTime = preferences.getLong("Full Time", 0);
            // "Day Time" may have been stored as an int or as a long
            try {
                dayTime = preferences.getInt("Day Time", 0);
            } catch (Exception e) {
                dayTime = preferences.getLong("Day Time", 0);
            }
        // Clearing startTime makes the next broadcast re-read the player's start time rather than
        // reuse the value from before this load.
        startTime = 0;
            Log.i("starttime", "printstats 0");
            try {
                // Any exception while drawing is caught and printed, so a resume does not fail on
                // it.
                showTimes(dayTime, fullTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up new stored values and a day change that happened while
        // the fragment was not shown.
        loadStats();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver( playerReceiver );
    }
}
