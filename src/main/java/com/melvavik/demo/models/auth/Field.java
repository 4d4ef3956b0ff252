/*
 * Describes one input of a form: its kind, label, key name, default value, input style and an
 * optional list of id/value pairs. It is a plain mutable holder that is filled through setters and
 * read back through getters, with no checks or copying.
 */
package com.melvavik.demo.models.auth;

import com.melvavik.demo.models.FieldInputType;
import com.melvavik.demo.models.FieldType;

import java.util.List;

public class Field {
    private FieldType        type;
    private String           label;
    private String           name;
    private Object           defaultValue;
    /**
     * Defaults to TEXT, so a field whose input type is never set reports TEXT rather than null;
     * calling setInputType with null replaces that default.
     */
    private FieldInputType   inputType = FieldInputType.TEXT;
    private List<Value>      values;

    /**
     * The default is typed as Object, so callers must know from the field's type what kind of
     * value to expect.
     */
    public Object getDefault() {
        return defaultValue;
    }

    public FieldInputType getInputType() {
        return inputType;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public FieldType getType() {
        return type;
    }

    public List<Value> getValues() {
        return values;
    }

    public void setDefault(Object aDefault) {
        this.defaultValue = aDefault;
    }

    public void setInputType(FieldInputType inputType) {
        this.inputType = inputType;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(FieldType type) {
        this.type = type;
    }

    public void setValues(List<Value> values) {
        this.values = values;
    }

    /**
     * One choice entry: an id of any type paired with the string value that goes with it.
     */
    public static class Value {
        private Object id;
        private String value;

        public Object getId() {
            return id;
        }

        public String getValue() {
            return value;
        }

        public void setId(Object id) {
            this.id = id;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
