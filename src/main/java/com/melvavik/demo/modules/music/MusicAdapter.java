/*
 * Turns Music items into rows of the sermon list layout, showing the title, an m:ss length and a
 * remote image loaded with Picasso over a tinted sign drawable. As the list's click listener it
 * starts MainActivity directly for a "song", or first fetches a "folder"'s tracks into an
 * AlbumRecord; items of any other type do nothing when clicked.
 */
package com.melvavik.demo.modules.music;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.datasource.MusicDataSource;
import com.melvavik.demo.models.PaginatedResult;
import com.melvavik.demo.models.music.Music;
import com.melvavik.demo.player.MainActivity;
import com.melvavik.demo.player.records.AlbumRecord;
import com.melvavik.demo.player.records.TrackRecord;
import com.melvavik.demo.utils.RoundedImageView;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MusicAdapter extends ArrayAdapter<Music> implements AdapterView.OnItemClickListener {

    /**
     * Tinted once in the constructor with the configured lines colour and shared as the background
     * of every newly inflated row. It stays null if reading the settings fails.
     */
    private Drawable signDrawable;
    private BaseActivity activity;
    private LayoutInflater inflater;

    public MusicAdapter(Context context, int textViewResourceId, List<Music> objects) {
        super(context, textViewResourceId, objects);

        // The context must be a BaseActivity, because it is used later for runOnUiThread and for
        // starting activities; any other context makes this cast throw.
        activity = (BaseActivity)context;
        inflater = LayoutInflater.from(context);

        // Any exception here, such as a linesColor array with fewer than three entries, is only
        // printed, and rows are then drawn with no sign background.
        try {
            int[] linesColor = SettingsManger.getInstance().getGeneralSettings().getSettings().getLinesColor();
            int color = Color.rgb(linesColor[0], linesColor[1], linesColor[2]);
            signDrawable = DrawableCompat.wrap(context.getResources().getDrawable(R.drawable.sign_black));
            DrawableCompat.setTint(signDrawable, color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts seconds to minutes:seconds with two-digit seconds and no hour field; for example
     * 125 gives "2:05" and 3725 gives "62:05".
     */
    private String formatLength(int length) {
        return String.format(Locale.US,"%d:%02d", length / 60, length % 60);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        View view;
        RoundedImageView imageView;
        // Only a newly inflated row gets the sign background and FIT_CENTER. A recycled row keeps
        // the scale type left by its last image load.
        if (convertView == null) {
            view = inflater.inflate(R.layout.sermons_sermon_list_panel, parent, false);
            imageView = (RoundedImageView)view.findViewById(R.id.sermons_sermon_list_panel_image);

            imageView.setBackgroundDrawable(signDrawable);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            view = convertView;
            imageView = (RoundedImageView)view.findViewById(R.id.sermons_sermon_list_panel_image);
        }

        final Music item = this.getItem(position);
        ((TextView)view.findViewById(R.id.sermons_list_panel_title)).setText(item.getTitle());
        ((TextView)view.findViewById(R.id.sermons_list_panel_length)).setText(item.getLength() == 0 ? "" : formatLength(item.getLength()));

        // The shared sermon layout's footer and headphone parts do not apply to music rows, so
        // they are hidden on every bind.
        view.findViewById(R.id.footer_sermons).setVisibility(View.GONE);
        view.findViewById(R.id.sermons_list_panel_headphone).setVisibility(View.GONE);

        final RoundedImageView innerRef = imageView;
        imageView.setTag(item.getImage());
        // The scale type switches to CENTER_CROP only after a successful load; on error the view
        // keeps its current scale type and background.
        Picasso.with(this.getContext()).load(item.getImage()).into(innerRef, new Callback() {
            @Override
            public void onSuccess() {
                innerRef.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            @Override
            public void onError() {

            }
        });

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Music item = this.getItem(position);
        String type = item.getType();
        // A song becomes a single TrackRecord of type MUSIC, with empty strings, -1 and 0 for the
        // fields that Music does not supply, and it is passed to MainActivity under "track".
        if ("song".equals(type)) {
            TrackRecord track = new TrackRecord(item.getId(), item.getTitle(), "", "", "", item.getImage(),
                    item.getAudio(), item.getAudioId(), "", "", -1, "", "", item.getLength(), 0, TrackRecord.MUSIC);
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("track", track);
            activity.startActivity(intent);
        } else if ("folder".equals(type)) {
            // A folder loads only page 0 of its tracks, using the folder's id. Each track's type
            // is forced to MUSIC before it is added to the album, and the isFromMusic extra is
            // set.
            new MusicDataSource().getTracks(0, item.getId(), new OnSuccess() {
                @Override
                public void onSuccess(final Object data) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlbumRecord album = new AlbumRecord(item.getId(), item.getTitle(), "", item.getImage(), "");
                            ArrayList<TrackRecord> tracks = (ArrayList<TrackRecord>) ((PaginatedResult) data).getResults();
                            for (TrackRecord track : tracks) {
                                track.setType(TrackRecord.MUSIC);
                                album.addTrack(track);
                            }
                            Intent intent = new Intent(activity, MainActivity.class);
                            intent.putExtra("album", album);
                            intent.putExtra("isFromMusic", true);
                            activity.startActivity(intent);
                        }
                    });
                }
            }, new OnFailure() {
                @Override
                public void onFailure(final String message) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new CustomAlertDialog(activity, "Error", message);
                        }
                    });
                }
            });
        }
    }
}
