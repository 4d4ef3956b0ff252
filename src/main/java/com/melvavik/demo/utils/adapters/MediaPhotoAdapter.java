/*
 * Fills cells with Photo previews loaded by Picasso, keeping each cell's ImageView in a CellHolder
 * stored on the recycled view. The preview URL last requested is stored as the image view's tag,
 * so rebinding a cell to the same photo skips a new load.
 */
package com.melvavik.demo.utils.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.melvavik.demo.R;
import com.melvavik.demo.models.media.Photo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MediaPhotoAdapter extends ArrayAdapter<Photo> {
    LayoutInflater inflater;

    public MediaPhotoAdapter(Context context, int textViewResourceId, List<Photo> objects) {
        super(context, textViewResourceId, objects);
        this.inflater = ((Activity) context).getLayoutInflater();
    }

    /**
     * Adds each photo one at a time through add, so listeners may be notified once per photo
     * rather than once for the batch.
     */
    public void addAll(List<Photo> photos){
        for (Photo photo: photos)
            add(photo);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CellHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.media_photo_cell, parent, false);
            holder = new CellHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);

            convertView.setTag(holder);
        }
        else {
            holder = (CellHolder)convertView.getTag();
        }

        Photo item = getItem(position);
        // A load runs when the cell has no URL tag yet or shows a different preview. For example,
        // a recycled cell tagged with URL A that is bound to a photo with URL B loads B and is
        // retagged with B.
        if (holder.image.getTag() == null || !holder.image.getTag().equals(item.getUrlPreview())) {
            Picasso.with(getContext())
                    .load(item.getUrlPreview())
                    .into(holder.image);
            holder.image.setTag(item.getUrlPreview());
        }
        return convertView;
    }

    private class CellHolder {
        ImageView image;
    }
}
