/*
 * Holds a giving fund's id, title and general flag, and passes through a Parcel with the fields in
 * that order.
 */
package com.melvavik.demo.models.give;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A fund the giver can designate part of a gift to; the general fund takes the rest.
 */
public class Designation implements Parcelable {

    private int id;
    private String title;
    private boolean general;

    public Designation(int id, String title, boolean general) {
        this.id = id;
        this.title = title;
        this.general = general;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isGeneral() {
        return general;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        // The flag is written as the int 1 or 0, and it is read back as true only for 1.
        dest.writeInt(general ? 1 : 0);
    }

    public static final Parcelable.Creator<Designation> CREATOR = new Parcelable.Creator<Designation>() {
        @Override
        public Designation createFromParcel(Parcel in) {
            // Java evaluates arguments from left to right, so the reads happen in write order: id,
            // then title, then the flag. Reordering the constructor parameters would break this.
            return new Designation(in.readInt(), in.readString(), in.readInt() == 1);
        }

        @Override
        public Designation[] newArray(int size) {
            return new Designation[size];
        }
    };
}
