/*
 * Binds News items to news_item rows for a list: each row shows the title, the description, the
 * published date split into abbreviated month, day of month and short weekday, and a thumbnail
 * loaded with Picasso. Rows are recycled, so the tinted placeholder passed in is set as the
 * picture background only when a row is first inflated.
 */
package com.melvavik.demo.modules.news;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.models.News;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

class NewsAdapter extends ArrayAdapter<News> {
    private LayoutInflater inflater;
    private SimpleDateFormat sdf;
    private Drawable placeholderIcon;

    public NewsAdapter(Context context, int resource, List<News> objects, Drawable placeholderIcon) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
        // The US-locale "MMM" pattern gives the abbreviated month, so a date on the 5th of March
        // shows "Mar". This format is built once and reused for every row.
        sdf = new SimpleDateFormat("MMM", Locale.US);
        this.placeholderIcon = placeholderIcon;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.news_item, parent, false);
            ((ImageView) view.findViewById(R.id.ivNewsPicture)).setBackgroundDrawable(placeholderIcon);
        }
        News news = getItem(position);

        TextView month = (TextView) view.findViewById(R.id.tvNewsDateMonth);
        TextView day = (TextView) view.findViewById(R.id.tvNewsDateDay);
        TextView header = (TextView) view.findViewById(R.id.tvNewsHeader);
        TextView description = (TextView) view.findViewById(R.id.tvNewsDescription);
        TextView dayName = (TextView) view.findViewById(R.id.tvNewsDateDayName);
        ImageView image = (ImageView) view.findViewById(R.id.ivNewsPicture);

        header.setText(news.getTitle());
        month.setText(sdf.format(news.getPublished()));
        // The same example date gives "5" here. Through the "EE" pattern below it also gives "Tue"
        // if that date falls on a Tuesday.
        day.setText(Integer.valueOf(news.getPublished().getDate()).toString());
        SimpleDateFormat dayNameFormat = new SimpleDateFormat("EE", Locale.US);
        dayName.setText(dayNameFormat.format(news.getPublished()));
        description.setText(news.getDescription());
        Picasso.with(getContext()).load(news.getThumbnail()).into(image);

        return view;
    }
}
