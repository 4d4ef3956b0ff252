/*
 * Collects registration values in a string-keyed map and lets them travel between Android
 * components as a Parcelable. writeToParcel writes the entry count and then each key followed by
 * its value. CREATOR calls the Parcel constructor, which reads those pairs back in the same order
 * into the map.
 */
package com.melvavik.demo.models.auth;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class RegistrationInfo implements Parcelable {
    /**
     * Starts as an empty HashMap, so putField works at once; setFields swaps in the caller's map
     * object itself.
     */
    private Map<String, Object> fields = new HashMap<String, Object>();

    public static final Parcelable.Creator<RegistrationInfo> CREATOR = new Parcelable.Creator<RegistrationInfo>() {
        @Override
        public RegistrationInfo createFromParcel(Parcel in) {
            return new RegistrationInfo(in);
        }

        @Override
        public RegistrationInfo[] newArray(int size) {

            return new RegistrationInfo[size];
        }

    };

    public RegistrationInfo() {}

    public RegistrationInfo(Parcel in) {
        this();
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            String key = in.readString();
            // Values are read with this class's loader so that Parcelable values can be rebuilt;
            // each value must be of a type Parcel.writeValue accepts, or writeToParcel throws.
            Object value = in.readValue(getClass().getClassLoader());
            fields.put(key,value);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count must come first, because readFromParcel loops exactly that many times and
        // reads a key then a value on each pass.
        dest.writeInt(fields.size());
        for (Map.Entry<String, Object> pair : fields.entrySet()) {
            dest.writeString(pair.getKey());
            dest.writeValue(pair.getValue());
        }
    }

    public Map<String, Object> getFields() {
        return fields;
    }

    public void putField(String key, Object value) {
        fields.put(key,value);
    }

    public void setFields(Map<String, Object> fields) {
        this.fields = fields;
    }

    @Override
    public String toString() {
        return "RegistrationInfo [fields=" + fields + "]";
    }
}
