/*
 * Lists sermon Series as a title plus an image loaded by Picasso, over a tinted sign drawable used
 * as a placeholder. The tint comes from the general settings' background colour and is read once
 * in the constructor. The adapter starts empty and is filled through the inherited add methods.
 * Each bind resets the image view to the dimmed placeholder look, and Picasso's success callback
 * switches it to the full picture.
 */
package com.melvavik.demo.utils.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.models.sermons.Series;
import com.melvavik.demo.utils.holders.SeriesHolder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class SermonsSeriesAdapter extends ArrayAdapter<Series> implements ListAdapter {

    private int layoutResId;
    private Context context;
    private Drawable signDrawable;

    public SermonsSeriesAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
        this.layoutResId = resource;
        try {
            // The array is read as red, green and blue at indexes 0–2; for example, {255, 128, 0}
            // becomes an opaque colour through Color.rgb.
            int[] color = SettingsManger.getInstance().getGeneralSettings().getSettings().getBackgroundColor();
            int finalColor = Color.rgb(color[0], color[1], color[2]);

            // DrawableCompat.wrap lets setTint take effect on older API levels as well.
            signDrawable = DrawableCompat.wrap(context.getResources().getDrawable(R.drawable.sign_white));
            DrawableCompat.setTint(signDrawable, finalColor);

        } catch (Exception e) {
            // A failure reading settings or building the drawable is only printed. signDrawable
            // then stays null and rows are given no placeholder drawable.
            e.printStackTrace();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SeriesHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutResId, parent, false);
            holder = new SeriesHolder();
            holder.mTitle = (TextView) convertView.findViewById(R.id.sermons_series_list_panel_title);
            holder.mPic = (ImageView) convertView.findViewById(R.id.sermons_series_list_panel_imageview);
            convertView.setTag(holder);
        } else {
            holder = (SeriesHolder) convertView.getTag();
        }
        Series serie = getItem(position);
        holder.mTitle.setText(serie.getTitle());

        // Placeholder state is reset on every bind, so a recycled row that showed a loaded image
        // starts again from the dimmed, fit-centre state.
        holder.mPic.setImageDrawable(signDrawable);
        holder.mPic.setScaleType(ImageView.ScaleType.FIT_CENTER);
        holder.mPic.setAlpha(0.5f);

        final SeriesHolder finalHolder = holder;
        Picasso.with(getContext())
                .load(serie.getImage())
                .into(holder.mPic, new Callback() {
                    @Override
                    public void onSuccess() {
                        // On success the row gets full opacity, no colour filter and crop scaling.
                        // onError leaves the dimmed placeholder state as it is.
                        finalHolder.mPic.setAlpha(1f);
                        finalHolder.mPic.setColorFilter(null);
                        finalHolder.mPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    @Override
                    public void onError() {

                    }
                });

        return convertView;
    }


}
