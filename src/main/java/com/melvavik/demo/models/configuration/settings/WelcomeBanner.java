/*
 * Gson-mapped banner entry with an id, title and URL, plus a nested Report of two link strings
 * read from the played and closed keys; unannotated fields use their own names as JSON keys.
 */
package com.melvavik.demo.models.configuration.settings;

import com.google.gson.annotations.SerializedName;

public class WelcomeBanner {
    public static final String PREF_LAST_SHOWN = "wb_last_shown";

    /**
     * Reads 0 when the key is absent.
     */
    int id;
    String title;
    String url;
    Report report;

    public int getId() {
        return id;
    }

    public Report getReport() {
        return report;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    class Report {
        @SerializedName("played") String onPlayedLink;
        @SerializedName("closed") String onClosedLink;

        public String getOnClosedLink() {
            return onClosedLink;
        }

        public String getOnPlayedLink() {
            return onPlayedLink;
        }
    }

}
