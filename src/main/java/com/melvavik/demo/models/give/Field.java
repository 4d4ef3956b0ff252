/*
 * Holds one billing form field as a mutable bean: its type, label, name, input type and list of
 * string values, each read and written through a plain getter and setter with no checks.
 */
package com.melvavik.demo.models.give;

import com.melvavik.demo.models.FieldInputType;
import com.melvavik.demo.models.FieldType;

import java.util.List;

/**
 * A billing form field (card or check). Unlike auth.Field, its options are plain strings.
 */
public class Field {

    private FieldType type;
    private String label;
    private String name;
    /**
     * Defaults to TEXT, so a field whose input type is never set reports TEXT rather than null.
     */
    private FieldInputType inputType = FieldInputType.TEXT;
    /**
     * Null until setValues runs; the list reference is kept as passed.
     */
    private List<String> values;

    public FieldType getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public FieldInputType getInputType() {
        return inputType;
    }

    public List<String> getValues() {
        return values;
    }

    public void setType(FieldType type) {
        this.type = type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setInputType(FieldInputType inputType) {
        this.inputType = inputType;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }
}
