/*
 * Shows plain speaker-name strings in a layout the caller passes in; that layout must contain a
 * TextView with id speaker_name. Rows are recycled through a SeriesHolder kept in each view's tag,
 * and only its title field is used.
 */
package com.melvavik.demo.utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.utils.holders.SeriesHolder;

import java.util.ArrayList;

public class SermonSpeakerAdapter extends ArrayAdapter<String> {
    private Context context;
    private int layoutResId;
    private LayoutInflater inflater;

    public SermonSpeakerAdapter(Context context, int resource, ArrayList<String> speakers) {
        super(context, resource, speakers);
        this.context = context;
        this.layoutResId = resource;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SeriesHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, parent, false);
            holder = new SeriesHolder();
            holder.mTitle = (TextView) convertView.findViewById(R.id.speaker_name);
            convertView.setTag(holder);
        } else {
            holder = (SeriesHolder) convertView.getTag();
        }
        // The item string is shown unchanged as the row text, on fresh and recycled rows alike.
        holder.mTitle.setText(getItem(position));
        return convertView;
    }

}
