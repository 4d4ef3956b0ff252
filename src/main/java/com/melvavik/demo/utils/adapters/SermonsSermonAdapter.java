/*
 * Lists Sermon items with title, author, a description excerpt, audio length, audio and video
 * markers, a campus name, and a Picasso image over a tinted placeholder. Two caches live as long
 * as the adapter: description excerpts keyed by position, and campus titles keyed by campus id.
 * The campus cache is filled on demand from the app's known campuses. When the context is a
 * SermonsSermonActivity, its isHideFooter is consulted; any other context leaves activity null,
 * and it is checked before use.
 */
package com.melvavik.demo.utils.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.models.Campus;
import com.melvavik.demo.models.sermons.Sermon;
import com.melvavik.demo.modules.sermons.SermonsSermonActivity;
import com.melvavik.demo.utils.holders.SeriesHolder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SermonsSermonAdapter extends ArrayAdapter<Sermon> implements ListAdapter {

    /**
     * Entries are keyed by position and never cleared here, so each position shows the excerpt
     * computed the first time that position was bound.
     */
    private final HashMap<String, String> textCache = new HashMap<>();
    /**
     * Campus id to title, filled lazily in getView.
     */
    private final SparseArray<String> campusNames = new SparseArray<>();
    private final SermonsSermonActivity activity;
    private final LayoutInflater inflater;
    private final int layoutResId;
    private Drawable signDrawable;

    public SermonsSermonAdapter(Context context, int resource) {
        super(context, resource);
        activity = context instanceof SermonsSermonActivity ? (SermonsSermonActivity) context : null;
        layoutResId = resource;
        this.inflater = LayoutInflater.from(context);
        try {
            int[] color = SettingsManger.getInstance().getGeneralSettings().getSettings().getBackgroundColor();
            int finalColor = Color.rgb(color[0], color[1], color[2]);

            signDrawable = DrawableCompat.wrap(context.getResources().getDrawable(R.drawable.sign_white));
            DrawableCompat.setTint(signDrawable, finalColor);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits seconds into minutes and zero-padded seconds: 125 gives "2:05", and 3725 gives
     * "62:05" because hours are not split out.
     */
    private String formatDuration(int lengthInSeconds) {
        return String.format(Locale.US, "%d:%02d", lengthInSeconds / 60, lengthInSeconds % 60);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SeriesHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, parent, false);
            holder = new SeriesHolder();
            holder.mTitle = (TextView) convertView.findViewById(R.id.sermons_list_panel_title);
            holder.mText = (TextView) convertView.findViewById(R.id.sermons_list_panel_text);
            holder.mAuthor = (TextView) convertView.findViewById(R.id.sermons_list_panel_author);
            holder.mHeadphone = (ImageView) convertView.findViewById(R.id.sermons_list_panel_headphone);
            holder.mDisplay = (ImageView) convertView.findViewById(R.id.sermons_list_panel_display);
            holder.mPic = (ImageView) convertView.findViewById(R.id.sermons_sermon_list_panel_image);
            // The dimmed, fit-centre look is set only at inflation. Later binds rely on the
            // Picasso callbacks to switch between the two looks.
            holder.mPic.setAlpha(0.5f);
            holder.mPic.setScaleType(ImageView.ScaleType.FIT_CENTER);

            holder.mLength = (TextView) convertView.findViewById(R.id.sermons_list_panel_length);

            holder.footer = (RelativeLayout) convertView.findViewById(R.id.footer_sermons);
            holder.mCampus = (TextView) convertView.findViewById(R.id.sermons_list_panel_campus);
            holder.mPic.setImageDrawable(signDrawable);

            convertView.setTag(holder);
        } else {
            holder = (SeriesHolder) convertView.getTag();
        }
        if (textCache.containsKey(String.valueOf(position))) {
            holder.mText.setText(textCache.get(String.valueOf(position)));
        } else {
            // Descriptions of 120 characters or more are cut before HTML parsing. The cut counts
            // raw characters including markup, so the visible excerpt can be shorter than 120.
            String text = getItem(position).getDescription().length() >= 120 ? Html.fromHtml(getItem(position).getDescription().substring(0, 120)).toString() : Html.fromHtml(getItem(position).getDescription()).toString();
            holder.mText.setText(text);
            textCache.put(String.valueOf(position), text);
        }
        holder.mTitle.setText(getItem(position).getTitle());
        holder.mAuthor.setText(getItem(position).getAuthor());
        // A length of 0 binds "" so no duration shows; any other value is treated as seconds.
        holder.mLength.setText(getItem(position).getAudioLength() == 0 ? "" : formatDuration(getItem(position).getAudioLength()));

        final SeriesHolder finalHolder = holder;
        Picasso.with(getContext())
                .load(getItem(position).getImage())
                .into(holder.mPic, new Callback() {
                    @Override
                    public void onSuccess() {
                        finalHolder.mPic.setAlpha(1f);
                        finalHolder.mPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    @Override
                    public void onError() {
                        // Restores the dimmed, fit-centre look, so a recycled row that had shown a
                        // loaded image does not keep the cropped, full-opacity state.
                        finalHolder.mPic.setAlpha(0.5f);
                        finalHolder.mPic.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                });

        if (position != getCount() - 1) {
            holder.footer.setVisibility(View.GONE);
        } else {
            holder.footer.setVisibility(View.GONE);
        }
        if (activity != null && activity.isHideFooter()) {
            holder.footer.setVisibility(View.GONE);
        }
        // The literal string "null" means no audio or video; any other value shows the icon.
        holder.mHeadphone.setVisibility(!getItem(position).getAudio().equals("null") ? View.VISIBLE : View.GONE);
        holder.mDisplay.setVisibility(!getItem(position).getVideo().equals("null") ? View.VISIBLE : View.GONE);

        int campusId = getItem(position).getCampusId();

        // Ids of 0 or below hide the campus label but keep its space, because INVISIBLE is used
        // rather than GONE.
        if (campusId > 0) {
            // The lookup runs only when the cache has no non-empty title for this id. An id that
            // is absent from the known campuses is searched again on every bind.
            if (TextUtils.isEmpty(campusNames.get(campusId))) {
                //find campus
                List<Campus> campuses = MidrangeApp.from(getContext()).getKnownCampuses();
                if (campuses != null) {
                    // The loop does not stop at the first match, so if ids repeat, the last
                    // matching campus's title is cached.
                    for (Campus campus : campuses) {
                        if (campus.getId() == campusId) {
                            campusNames.put(campusId, campus.getTitle());
                        }
                    }
                }
            }
            String campusName = campusNames.get(campusId);

            // An empty or missing title hides the label rather than showing blank text.
            if (!TextUtils.isEmpty(campusName)) {
                holder.mCampus.setText(campusName);
                holder.mCampus.setVisibility(View.VISIBLE);
            } else {
                holder.mCampus.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.mCampus.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

}
