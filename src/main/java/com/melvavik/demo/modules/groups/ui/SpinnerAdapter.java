/*
 * Feeds a spinner from a string map, with one extra first entry prepended ahead of the given
 * options. useKeys decides whether displayed labels and getItem come from the map's keys or its
 * values. Example: options {"a":"Alpha"}, firstVal "All", useKeys false gives
 * {"0":"All","a":"Alpha"}, so getItem(1) is "Alpha". With useKeys true it gives
 * {"All":"0","a":"Alpha"}, and getItem(1) is "a".
 */
package com.melvavik.demo.modules.groups.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SpinnerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private Map<String, String> options;
    private boolean useKeys;

    public SpinnerAdapter(Context context, Map<String, String> options,
                          String firstVal, boolean useKeys) {
        this.context = context;
        // Capacity is one more than the options, to hold the prepended entry. LinkedHashMap keeps
        // insertion order, so that entry stays at position 0. If the options repeat its key,
        // putAll overwrites its value but leaves it at position 0.
        this.options = new LinkedHashMap<>(options.size() + 1);
        this.useKeys = useKeys;
        if (this.useKeys)
            this.options.put(firstVal, "0");
        else
            this.options.put("0", firstVal);
        this.options.putAll(options);
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, null);
        }

        // Row 0 of the open list reads "<Any>", while the closed view built in getView shows
        // firstVal at that position.
        if (position == 0) {
            ((TextView) (convertView.findViewById(android.R.id.text1)))
                    .setText("<Any>");
        } else {
            ((TextView) (convertView.findViewById(android.R.id.text1)))
                    .setText(getItem(position));
        }

        return convertView;
    }

    @Override
    public String getItem(int position) {
        // Each call copies all keys or values into a new list, so every lookup costs time linear
        // in the number of options.
        if (useKeys)
            return new ArrayList<>(options.keySet()).get(position);
        return new ArrayList<>(options.values()).get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // The closed spinner view is a TextView built in code with white text, not an inflated
            // layout, and it is reused once created.
            TextView item = new TextView(context);
            item.setTextColor(Color.WHITE);
            convertView = item;
        }

        if (useKeys)
            ((TextView) convertView)
                    .setText(new ArrayList<>(options.keySet()).get(position));
        else
            ((TextView) convertView)
                    .setText(new ArrayList<>(options.values()).get(position));
        return convertView;
    }
}
