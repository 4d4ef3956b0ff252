package com.melvavik.demo.models;

/**
 * Whether a live stream is on now, and its length in seconds (read with Gson).
 */
public class LiveNow {
    public boolean live;
    public int duration;
}
