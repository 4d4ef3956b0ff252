/*
 * Holds one latitude and longitude pair as strings in static fields, so every caller, whether it
 * uses the static accessors or the lazily created instance, reads and writes the same two values.
 */
package com.melvavik.demo.models.contactus;

public class LastLocation {

    public static LastLocation mInstance;
    private static String mLat;
    private static String mLng;

    public static LastLocation getInstance() {
        if(mInstance == null) {
            mInstance = new LastLocation();
        }
        return mInstance;
    }

    public static String getLat() {
        return mLat;
    }

    public static String getLng() {
        return mLng;
    }

    public static void setLat(String lat) {
        mLat = lat;
    }

    public static void setLng(String lng) {
        mLng = lng;
    }

    /**
     * Writes both static fields together, so calling it on any instance changes the values every
     * other caller sees.
     */
    public void setLatLng(String lat, String lng){
        mLat = lat;
        mLng = lng;
    }
}
