/*
 * Holds one campus record, whose fields map to JSON keys through Gson annotations, and converts a
 * single campus to and from JSON text.
 */
package com.melvavik.demo.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;

public class Campus {

    @SerializedName("campus_id")
    public  int         Id;

    @SerializedName("title")
    public  String      Title;

    @SerializedName("address")
    public  String      Address;

    @SerializedName("email")
    public  String      Email;

    /**
     * Read from the key "default"; it stays false when the key is absent, because the field
     * initializer runs.
     */
    @SerializedName("default")
    public  boolean     mIsDefault = false;

    /**
     * Builds a new Gson for each call and parses one object. Malformed JSON surfaces as an
     * IOException from the adapter.
     */
    public static Campus fromJSON(String value) throws IOException {
        final Gson gson = new GsonBuilder().create();
        TypeAdapter<Campus> adapter = gson.getAdapter(Campus.class);
        return adapter.fromJson(value);
    }

    public int getId() {
        return Id;
    }


    public String getTitle() {
        return Title;
    }

    public boolean isDefault() {
        return mIsDefault;
    }

    public void setDefault(boolean isDefault) {
        mIsDefault = isDefault;
    }

    /**
     * Uses the same adapter as fromJSON, so its output carries the same JSON keys that fromJSON
     * reads.
     */
    public String toJSON() throws IOException {
        final Gson gson = new GsonBuilder().create();
        TypeAdapter<Campus> adapter = gson.getAdapter(Campus.class);
        return adapter.toJson(this);
    }
}
