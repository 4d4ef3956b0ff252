/*
 * Binds Event items into rows built from a layout the caller passes in, and reuses recycled rows
 * through an EventHolder kept in each view's tag. The constructor starts with an empty list, so
 * items arrive through the inherited ArrayAdapter add methods. getIdByPos maps a list position
 * back to that event's id.
 */
package com.melvavik.demo.utils.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.melvavik.demo.R;
import com.melvavik.demo.models.Event;
import com.melvavik.demo.utils.ImageHelper;
import com.melvavik.demo.utils.holders.EventHolder;

import java.util.Date;

public class EventsListAdapter extends ArrayAdapter<Event> implements ListAdapter {


    private final LayoutInflater inflater;
    private int layoutResId;

    public EventsListAdapter(Context context, int resource) {
        super(context, resource);
        this.layoutResId = resource;
        inflater = LayoutInflater.from(context);
    }

    public int getIdByPos(int pos) {
        return getItem(pos).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventHolder holder;
        if (convertView == null) {
            // The holder is built with the start date of the item it is first created for. Every
            // bind, fresh or recycled, then overwrites that date through setDate below.
            Date date = getItem(position).getStartDate();
            convertView = inflater.inflate(layoutResId, parent, false);
            holder = new EventHolder(convertView, R.id.eventHeader, R.id.eventMess, R.id.eventTime, date);
            convertView.setTag(holder);
        } else {
            holder = (EventHolder) convertView.getTag();
        }

        Event event = getItem(position);

        holder.setDate(event.getStartDate());
        holder.setHeader(event.getTitle());
        // An empty or null description is bound as "", so a recycled row never keeps the text of
        // the event it showed before.
        if (!TextUtils.isEmpty(event.getDescription())) {
            holder.setDescription(event.getDescription());
        } else {
            holder.setDescription("");
        }
        // The marker is looked up and tinted on every bind rather than held in the holder.
        ImageView marker = (ImageView) convertView.findViewById(R.id.events_marker);
        ImageHelper.setBrandColor(marker);

        return convertView;
    }
}
