/*
 * Reports viewing events by requesting small GIF images whose URL path and query carry the event
 * details. Each public event method formats a relative path from its arguments and the stored
 * report id. It then hands that path to fire, which adds the fixed server base, channel, zone and
 * version and loads the image with Picasso. The loaded bitmap is only logged.
 */
package com.melvavik.stat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class StatReport {


    private Context context;
    private String zone;
    private String channel;
    private String reportId;
    private String version;

    /**
     * The publisher argument is stored as the channel, and fire places the channel before the zone
     * in the URL.
     */
    public StatReport(Context context, String zone, String version, String publisher, String reportId) {
        this.context = context;
        this.zone = zone;
        this.channel = publisher;
        this.reportId = reportId;
        this.version = version;
    }

    public void install() {

    }

    public void uninstall() {
    }

    public void open(String path, int duration) {
        // Example: path "p", reportId "r1" and duration 30 give "p/open/r1.gif?id=30".
        fire(String.format("%s/open/%s.gif?id=%d", path, reportId, duration));
    }

    public void video(int duration, long position) {

    }

    public void audio(int duration, long position) {

    }

    public void close(String path) {
        fire(String.format("%s/close/%s.gif?id=-1", path, reportId));
    }

    public void time(int current, int total) {
        fire(String.format("push/time/%s.gif?id=%d&sec=%d", reportId, current, total));
    }

    // Reports the event by loading a tracking image from the stats server
    private void fire(String path) {
        // Every caller's path already carries an "?id=" query, so the version is joined with "&"
        // as one more parameter.
        String stat = String.format("%s/%s/%s/%s&ver=%s", "http://stats.example", channel, zone, path, version);
        Log.d("StatReport", String.format("fire:'%s'", stat));
        Picasso.with(context).load(stat).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Log.d("StatReport", "loaded");
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        });

    }
}
