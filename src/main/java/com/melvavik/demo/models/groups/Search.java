/*
 * Keeps one shared list of search fields behind a lazily created singleton; addField builds a
 * field from a key, appends it and returns it for further setup.
 */
package com.melvavik.demo.models.groups;

import java.util.ArrayList;

public class Search {

    private static Search mInstance;

    /**
     * Null until setFields runs, so setFields must come before addField.
     */
    private ArrayList<SearchField> mFields;

    public static Search getInstance() {
        if(mInstance == null) {
            mInstance = new Search();
        }

        return mInstance;
    }

    public SearchField addField(String key) {
        SearchField field = new SearchField(key);
        mFields.add(field);

        return field;
    }

    public ArrayList<SearchField> getFields() {
        return mFields;
    }

    public void setFields(ArrayList<SearchField> fields) {
        mFields = fields;
    }
}
