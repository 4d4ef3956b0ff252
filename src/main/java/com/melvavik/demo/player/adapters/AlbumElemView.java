/*
 * List adapter for the tracks of one album, which is held in a static field shared by every
 * instance, so setAlbum must be called before the list asks for its count. getView fills each row
 * with the track's title, author, duration and audio and video markers. onItemClick opens a
 * TrackFragment for the tapped track in the mainplaylist container and puts it on the back stack.
 * The constructor stores itself in the static mInstance.
 */
package com.melvavik.demo.player.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.player.fragments.TrackFragment;
import com.melvavik.demo.player.records.AlbumRecord;
import com.melvavik.demo.player.records.TrackRecord;
import com.melvavik.demo.utils.ThemeUtils;

public class AlbumElemView extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * Written only through setAlbum and clearAlbum; getCount, getView and onItemClick read it
     * directly.
     */
    private static AlbumRecord album;

    private FragmentActivity activity;
    /**
     * Passed on to TrackFragment as its "title" argument.
     */
    private String title;

    public static AlbumElemView mInstance;

    public AlbumElemView(FragmentActivity activity, String text) {
        this.activity = activity;
        this.title = text;
        mInstance = this;
    }

    public static void clearAlbum() {
        album = null;
    }

    public static void setAlbum(AlbumRecord albumData) {
        album = albumData;
    }

    @Override
    public int getCount() {
        return album.tracks.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are identified by their position alone; getView looks up the track in album.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled convertView is filled again, and every label and marker visibility is set on
        // each call so nothing carries over from the previous track.
        View view = convertView;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.player_album_item, null);
        }

        // A position past the end of tracks leaves the view as it was inflated or recycled.
        if (album.tracks != null && album.tracks.size() > position) {
            TrackRecord trkInfo = album.tracks.get(position);
            TextView trackTitle = ((TextView) view.findViewById(R.id.nameView));
            trackTitle.setText(trkInfo.title);
            TextView authorTitle = ((TextView) view.findViewById(R.id.description));
            authorTitle.setText(trkInfo.author);

            ThemeUtils.applyPlayerAlbumItemTextStyle(view.getContext(), trackTitle, authorTitle);

            // The preview duration takes priority over the full duration; if neither is above zero
            // the label is hidden but keeps its space (INVISIBLE).
            if (trkInfo.preview_duration > 0) {
                ((TextView) view.findViewById(R.id.addView)).setText(SecToString.calc(trkInfo.preview_duration));
                view.findViewById(R.id.addView).setVisibility(View.VISIBLE);
            } else if (trkInfo.duration > 0) {
                ((TextView) view.findViewById(R.id.addView)).setText(SecToString.calc(trkInfo.duration));
                view.findViewById(R.id.addView).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.addView).setVisibility(View.INVISIBLE);
            }

            // An empty link or the literal text "null" or "false" counts as no audio, and the
            // marker is hidden; the video link below follows the same rule.
            if (trkInfo.audio_link.length() == 0 || trkInfo.audio_link.equals("null") || trkInfo.audio_link.equals("false")) {
                ((ImageView) view.findViewById(R.id.audioIndicator)).setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) view.findViewById(R.id.audioIndicator)).setVisibility(View.VISIBLE);
            }

            if (trkInfo.video_link.length() == 0 || trkInfo.video_link.equals("null") || trkInfo.video_link.equals("false")) {
                ((ImageView) view.findViewById(R.id.videoIndicator)).setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) view.findViewById(R.id.videoIndicator)).setVisibility(View.VISIBLE);
            }

            ((TextView) view.findViewById(R.id.numberView)).setText(Integer.toString(position + 1));
        }
        return view;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = new TrackFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("album", album);
        bundle.putInt("num", position);
        bundle.putBoolean("resume", false);
        bundle.putString("title", title);
        // numberTrack counts from the end of the album: with 10 tracks, position 2 gives "8".
        bundle.putString("numberTrack", Integer.toString(getCount() - position));
        fragment.setArguments(bundle);

        // Insert the fragment by replacing any existing fragment
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.mainplaylist, fragment);
        // The back stack entry lets Back return to the track list.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }
}
