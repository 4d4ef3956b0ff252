/*
 * Describes one payment: an amount, an offering or tithe type, a card or check method, and three
 * maps for fields, details and designations. It implements Parcelable, so writeToParcel and
 * readFromParcel must keep the same field order, and each map is sent as an entry count followed
 * by its key and value pairs. getAmountString turns the amount into dollar text.
 */
package com.melvavik.demo.models.give;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class Payment implements Parcelable {

    public enum Method {
        CARD, CHECK
    }

    public enum Type {
        OFFERING, TITHE
    }

    private static final String DOLLAR_SIGN = "$";

    private double amount;
    private Type type;

    /**
     * Starts as an empty map so callers can put entries without calling a setter, while details
     * and designations start null.
     */
    private Map<String, Object> fields = new HashMap<>();
    private Map<String, Object> details;
    /**
     * Integer keys with double values, written to the parcel as one int and one double per entry.
     */
    private Map<Integer, Double> designations;

    private Method method;

    public Payment() {
    }

    public Payment(Parcel in) {
        // Runs the no-arg constructor first, then replaces every field from the parcel.
        this();
        readFromParcel(in);
    }

    /**
     * Mirrors writeToParcel field for field: amount, then the type name, then fields, details and
     * designations, each as a count followed by its entries, then the method name.
     */
    private void readFromParcel(Parcel in) {
        amount = in.readDouble();

        String type = in.readString();
        if(type != null) {
            // valueOf needs the exact constant name that writeToParcel wrote; an unknown name
            // throws IllegalArgumentException.
            this.type = Type.valueOf(type);
        } else {
            this.type = null;
        }

        // Each map is rebuilt fresh, and a null map on the writing side was sent as a count of
        // zero, so it comes back as an empty map.
        fields = new HashMap<>();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            // readValue needs a class loader to rebuild values that writeValue stored as
            // Parcelable or Serializable objects.
            Object val = in.readValue(getClass().getClassLoader());

            fields.put(key, val);
        }

        details = new HashMap<>();
        size = in.readInt();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            Object val = in.readValue(getClass().getClassLoader());

            details.put(key, val);
        }

        designations = new HashMap<>();
        size = in.readInt();
        for (int i = 0; i < size; i++) {
            Integer key = in.readInt();
            Double val = in.readDouble();

            designations.put(key, val);
        }

        String method = in.readString();
        this.method = method != null ? Method.valueOf(method) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public double getAmount() {
        return amount;
    }

    /**
     * Drops cents when the amount rounds to a whole dollar: 12.0 gives "$12", 12.004 gives "$12",
     * and 12.5 gives "$12.50".
     */
    public String getAmountString() {
        String f = "%.0f";
        // Rounding amount times 100 isolates the cents: 12.5 gives 1250, whose remainder of 50
        // selects the two-decimal format.
        if(Math.round(amount * 100) % 100 != 0){
            f = "%.2f";
        }
        return DOLLAR_SIGN + String.format(f, amount);
    }

    public Map<Integer, Double> getDesignations() {
        return designations;
    }

    public Map<String, Object> getDetails() {
        return details;
    }

    public Map<String, Object> getFields() {
        return fields;
    }

    public Method getMethod() {
        return method;
    }

    public Type getType() {
        return type;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setDesignations(Map<Integer, Double> designations) {
        this.designations = designations;
    }

    public void setDetails(Map<String, Object> details) {
        this.details = details;
    }

    public void setFields(Map<String, Object> fields) {
        this.fields = fields;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(amount);
        // Neither enum overrides toString, so this writes the constant name that Type.valueOf
        // expects on the reading side.
        dest.writeString(type != null ? type.toString() : null);

        // A null map is written as a count of zero so the reader still finds an int in this slot.
        if (fields == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(fields.size());
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeValue(entry.getValue());
            }
        }

        if (details == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(details.size());
            for (Map.Entry<String, Object> entry : details.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeValue(entry.getValue());
            }
        }

        if (designations == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(designations.size());
            for (Map.Entry<Integer, Double> entry : designations.entrySet()) {
                dest.writeInt(entry.getKey());
                dest.writeDouble(entry.getValue());
            }
        }

        dest.writeString(method != null ? method.name() : null);
    }

    /**
     * Android calls createFromParcel to rebuild a Payment through the Parcel constructor.
     */
    public static final Parcelable.Creator<Payment> CREATOR = new Parcelable.Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel in) {
            return new Payment(in);
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };

}
