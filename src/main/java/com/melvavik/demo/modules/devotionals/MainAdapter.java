/*
 * Binds devotionals to rows with a title and a thumbnail loaded through Picasso; rows are
 * recycled, and their text and image are reset on every bind.
 */
package com.melvavik.demo.modules.devotionals;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.models.devotionals.Devotional;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MainAdapter extends ArrayAdapter<Devotional> {
    private final LayoutInflater inflater;
    private final DevotionalsActivity activity;


    public MainAdapter(DevotionalsActivity context, ArrayList<Devotional> objects) {
        super(context, 0, objects);
        activity = context;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so layout parameters on the item's root are not applied.
            convertView = inflater.inflate(R.layout.devotionals_main_list_item, null);
        }

        ImageView imageView = (ImageView) convertView.findViewById(R.id.main_item_image);
        TextView textView = (TextView) convertView.findViewById(R.id.main_item_text);
        textView.setText(getItem(position).getTitle());

        if (getItem(position).getThumbnail() != null)
            Picasso.with(getContext()).load(getItem(position).getThumbnail()).into(imageView);
        else {
            Picasso.with(getContext()).cancelRequest(imageView);
            imageView.setImageDrawable(null);
        }

        return convertView;
    }
}
