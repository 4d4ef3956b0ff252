/*
 * Maps the string names used for form fields to enum constants, and back again through fromValue.
 */
package com.melvavik.demo.models;

public enum FieldType {
    TEXT("text"),
    PASSWORD("password"),
    DATE("date"),
    SELECT("select");

    private String value;

    FieldType(String value) {
        this.value = value;
    }

    /**
     * Linear, case-sensitive scan: "date" returns DATE, while "Date" throws
     * IllegalArgumentException and null throws NullPointerException.
     */
    public static FieldType fromValue(String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        for (FieldType item : FieldType.values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }

        throw new IllegalArgumentException("Unknown field type with value '" + value + "'");
    }

}
