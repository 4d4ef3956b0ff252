/*
 * Holds the configured navigation menu: an ordered list of Items, a moveable flag and the settings
 * for the Give screen (titles, quote, signature, video button and visibility flags). getSimpleList
 * turns the items into Parcelable SimpleItems, each a title paired with a drawable id, so they can
 * be passed between components. Item carries a type, a title, a moveable flag and optional Bundle
 * extras, which can be built from, and written back to, a flat JSON object of string values.
 */
package com.melvavik.demo.models.configuration;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Menu {

    private boolean             moveable;
    private List<Item>          items;
    private boolean             giveStatisticsDisabled;
    /**
     * These Give strings start as "" rather than null, while offerQuote and offerSignature start
     * as null.
     */
    private String              giveTitle           = "";
    private String              offerTitle          = "";
    private String              titheTitle          = "";
    private String              offerQuote;
    private String              offerSignature;
    private String              videoBtnTitle       = "";
    private String              videoLink           = "";
    private boolean             offerVisible        = false;
    private boolean             titheVisible        = false;
    private boolean             giveUpdated         = false;

    public String getGiveTitle() {
        return this.giveTitle;
    }

    public List<Item> getItems() {
        return this.items;
    }

    public String getOfferQuote() {
        return this.offerQuote;
    }

    public String getOfferSignature() {
        return this.offerSignature;
    }

    public String getOfferTitle() {
        return this.offerTitle;
    }

    /**
     * Goes through the items in order, and items must have been set or list.size() throws. Each
     * title comes from the shared ItemType title set through setTitle, not from the Item's own
     * title. If that title is null, getIcon catches the failure and resolves the icon from the
     * type's icon and name instead. Icons are looked up in resources again on every call.
     */
    public ArrayList<SimpleItem> getSimpleList(Context context) {
        List<Item> list = this.getItems();
        ArrayList<SimpleItem> simpleList = new ArrayList<SimpleItem>();
        for(int i = 0; i < list.size(); ++i) {
            ItemType type = list.get(i).getType();
            simpleList.add(new SimpleItem(type.getTitle(), type.getIcon(context, type.getTitle())));
        }
        return simpleList;
    }

    public String getTitheTitle() {
        return titheTitle;
    }

    public String getVideoBtnTitle() {
        return videoBtnTitle;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public boolean isGiveStatisticsDisabled() {
        return giveStatisticsDisabled;
    }

    public boolean isGiveUpdated() {
        return giveUpdated;
    }

    public boolean isMoveable() {
        return moveable;
    }

    public boolean isOfferVisible() {
        return offerVisible;
    }

    public boolean isTitheVisible() {
        return titheVisible;
    }

    public void setGiveStatisticsDisabled(boolean giveStatisticsDisabled) {
        this.giveStatisticsDisabled = giveStatisticsDisabled;
    }

    public void setGiveTitle(String giveTitle) {
        this.giveTitle = giveTitle;
    }

    public void setGiveUpdated(boolean giveUpdated) {
        this.giveUpdated = giveUpdated;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public void setMoveable(boolean moveable) {
        this.moveable = moveable;
    }

    public void setOfferQuote(String offerQuote) {
        this.offerQuote = offerQuote;
    }

    public void setOfferSignature(String offerSignature) {
        this.offerSignature = offerSignature;
    }

    public void setOfferTitle(String offerTitle) {
        this.offerTitle = offerTitle;
    }

    public void setOfferVisible(boolean offerVisible) {
        this.offerVisible = offerVisible;
    }

    public void setTitheTitle(String titheTitle) {
        this.titheTitle = titheTitle;
    }

    public void setTitheVisible(boolean titheVisible) {
        this.titheVisible = titheVisible;
    }

    public void setVideoBtnTitle(String videoBtnTitle) {
        this.videoBtnTitle = videoBtnTitle;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    /**
     * Written to a Parcel as title then icon id; the Parcel constructor reads them back in that
     * same order.
     */
    public static class SimpleItem implements Parcelable {
        private int mIcon;
        private String mTitle;

        public static final Parcelable.Creator<SimpleItem> CREATOR = new Creator<SimpleItem>() {
            @Override
            public SimpleItem createFromParcel(Parcel source) {
                return new SimpleItem(source);
            }

            @Override
            public SimpleItem[] newArray(int size) {
                return new SimpleItem[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The reads must mirror the order in writeToParcel, or the title and icon are misread.
         */
        protected SimpleItem(Parcel in) {
            this.mTitle = in.readString();
            this.mIcon = in.readInt();
        }

        public SimpleItem(String title, int icon) {
            this.mTitle = title;
            this.mIcon = icon;
        }

        public int getIcon() {
            return this.mIcon;
        }

        public String getTitle() {
            return this.mTitle;
        }

        public void setIcon(int icon) {
            this.mIcon = icon;
        }

        public void setTitle(String title) {
            this.mTitle = title;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mTitle);
            dest.writeInt(this.mIcon);
        }
    }

    public static class Item {
        private Bundle extras;
        private ItemType type;
        private String title;
        private boolean moveable;

        public Item(final ItemType type, final String title, final boolean moveable) {
            this.type = type;
            this.title = title;
            this.moveable = moveable;
        }

        public Item(final ItemType type, final String title, final Bundle extras, final boolean moveable) {
            this(type, title, moveable);
            this.extras = extras;
        }

        /**
         * extras here is JSON text and is parsed by setExtrasFromString; a null or empty string
         * leaves extras null.
         */
        public Item(final ItemType type, final String title, final String extras, final boolean moveable) {
            this(type, title, moveable);

            setExtrasFromString(extras);
        }

        /**
         * Creates the Bundle before parsing, so malformed JSON leaves an empty or partly filled
         * Bundle rather than null. Every top-level value is stored through getString, so
         * {"url":"x","n":3} gives url="x" and n="3"; nested objects are stored as their JSON text.
         */
        private void setExtrasFromString(final String extras) {
            if (!TextUtils.isEmpty(extras)) {
                this.extras = new Bundle();

                try {
                    final JSONObject json = new JSONObject(extras);
                    // names() returns null for an empty object such as "{}", hence the check.
                    final JSONArray keys = json.names();
                    if (keys != null) {
                        for (int i = 0; i < keys.length(); ++i) {
                            final String key = keys.getString(i);
                            this.extras.putString(key, json.getString(key));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        public Bundle getExtras() {
            return this.extras;
        }

        /**
         * Reverses setExtrasFromString and returns "{}" when extras is null. Bundle.getString
         * gives null for entries that are not Strings, and JSONObject.put with a null value stores
         * nothing, so such entries are left out.
         */
        public String getExtrasAsString() {
            JSONObject json = new JSONObject();
            if (extras != null) {
                for (final String key : extras.keySet()) {
                    try {
                        json.put(key, extras.getString(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            return json.toString();
        }

        /**
         * Returns 0 for every item; the icon that getSimpleList shows comes from ItemType.getIcon.
         */
        public int getIcon() {
            return 0;
        }

        public String getTitle() {
            return this.title;
        }

        public ItemType getType() {
            return type;
        }

        public boolean isMoveable() {
            return this.moveable;
        }
    }
}
