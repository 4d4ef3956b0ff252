/*
 * Shows a detail card for one track and acts on it. The track comes from the fragment arguments,
 * either as a single track or as an album plus an index. onCreateView reads the arguments, may
 * hand a music track straight to the player, and then bindViews fills the texts, picks the audio
 * and video links and enables only the buttons those links allow. onClick swaps in the shared
 * player fragment, opens the video screen, queues the track in the sermon and download providers,
 * or passes a share message to ShareCenter. A cover image is fetched in the background and drawn,
 * with a reflection, when onTaskComplete receives its file path.
 */
package com.melvavik.demo.player.fragments;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavik.demo.R;
import com.melvavik.demo.player.MainActivity;
import com.melvavik.demo.player.VideoActivity;
import com.melvavik.demo.player.adapters.DownloadsElemView;
import com.melvavik.demo.player.providers.Downloads;
import com.melvavik.demo.player.providers.Sermons;
import com.melvavik.demo.player.records.AlbumRecord;
import com.melvavik.demo.player.records.TrackRecord;
import com.melvavik.demo.utils.download.AsyncTaskWatcher;
import com.melvavik.demo.utils.download.DownloadTask;
import com.melvavik.demo.share.ShareCenter;
import com.melvavik.demo.utils.ImageReflection;
import com.melvavik.demo.utils.ThemeUtils;
import com.melvavik.demo.widgets.NavigationBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TrackFragment extends Fragment implements View.OnClickListener,
    AsyncTaskWatcher<String> {

  /**
   * The track shown. In the single-track case it is also the only entry of a placeholder album, so
   * the player is given an album in both cases.
   */
  private TrackRecord track;
  private AlbumRecord album;
  /**
   * Compared with the task id in onTaskComplete to recognise a data reload; no code in this class
   * assigns it, so it stays at 0.
   */
  private int requestId;
  private ShareCenter shareCenter;

  /**
   * Chosen in bindViews: the preview link when there is one, else the full link, else the empty
   * string.
   */
  private String audioLink;
  private String videoLink;

  /**
   * True until a music track has been handed to the player once. The fragment instance keeps the
   * value when its view is rebuilt, which is how a rebuilt card for a music track knows to go back
   * instead of playing again.
   */
  private boolean autoPlayed = true;

  private NavigationBar navBar;
  private View rootView;
  private String trackNumberText;
  /**
   * trackIndex is the track's index in album and is passed to the player as num; trackPosition
   * only records the num argument.
   */
  private int trackIndex,trackPosition;
  private String screenTitle;
  private String trackAuthor;
  private String albumTitle;
  private String trackTitle;

  private long getDuration(String uri) {
    return 0L;
  }

  /**
   * Fills the card from track and sets which buttons work. It needs track set by onCreateView
   * first, and it runs again when onTaskComplete gets a reload signal.
   */
  private void bindViews(View view) {
    TextView trackNameView = (TextView) view.findViewById(R.id.trackNameView);
    TextView authorText = (TextView) view.findViewById(R.id.albomAutor);
    TextView date = (TextView) view.findViewById(R.id.updateView);
    TextView desc = (TextView) view.findViewById(R.id.descText);
    TextView albomName = (TextView) view.findViewById(R.id.albomName);

    ImageButton listenButton = (ImageButton) view.findViewById(R.id.listenButton);
    ImageButton watchButton = (ImageButton) view.findViewById(R.id.watchButton);
    ImageButton downloadButton = (ImageButton) view.findViewById(R.id.downloadButton);

    ThemeUtils.applyPlayerTextStyle(view.getContext(), trackNameView, authorText, date, desc, albomName,
        (TextView) view.findViewById(R.id.listenButtonText),
        (TextView) view.findViewById(R.id.watchButtonText),
        (TextView) view.findViewById(R.id.downloadButtonText));


    // Music tracks get no download action, so the button and its label are hidden; INVISIBLE keeps
    // their layout space.
    if (track.type.equals(TrackRecord.MUSIC)) {
      view.findViewById(R.id.downloadButton).setVisibility(View.INVISIBLE);
      view.findViewById(R.id.downloadButtonText).setVisibility(View.INVISIBLE);
    }

    if (track != null) {

      trackTitle = track.title;
      trackAuthor = track.author;

      Date datetime;
      try {
        // track.date is parsed with the RFC 822 style pattern above and shown in the shorter
        // English form; on a ParseException the view keeps its current text.
        datetime = new SimpleDateFormat(
                "EEE, dd MMM yy HH:mm:ss Z", Locale.US)
                .parse(track.date);
        SimpleDateFormat buffer = new SimpleDateFormat(
            "EEE MMM dd, yyyy", Locale.ENGLISH);

         date.setText(buffer.format(datetime));

      } catch (ParseException e) {

        e.printStackTrace();

      }   finally {
        // Runs on success and on failure: if no date text was set, the empty date line is removed
        // from the layout.
        if ((date.getText()).length() == 0) {
          date.setVisibility(View.GONE);
        }
      }

      desc.setText(track.description);
      albumTitle = track.album_title;

      // The literal string "null" counts as an empty link. An empty preview link with a full link
      // of x.mp3 gives x.mp3; if both are empty the result is the empty string.
      audioLink = track.preview_audio_link.equals("")||track.preview_audio_link.equals("null")
          ?(track.audio_link.equals("")||track.audio_link.equals("null")?"":track.audio_link)
          :track.preview_audio_link;
      videoLink = track.preview_video_link.equals("")||track.preview_video_link.equals("null")
          ?(track.video_link.equals("")||track.video_link.equals("null")?"":track.video_link)
          :track.preview_video_link;

      if ( audioLink == null || audioLink.length() == 0 || !audioLink.endsWith("mp3") ) {
        PlayerFragment player = MainActivity.getInstance().getPlayer();
        if (player != null && !player.isPlaying) {
        }
      }

      if ((track.image_link != null && track.image_link.length() != 0)) {

        // Fetches the cover in the background with this fragment as the watcher, so the result
        // arrives in onTaskComplete.
        DownloadTask dtask = new DownloadTask(getActivity(), this, 0, true);
        dtask.execute(track.image_link);

      }
    }

    System.out.println(track.album_title + "*** album title");
    System.out.println(track.title + "*** title");

    trackNameView.setText(track.track_num + " " +track.title);
    authorText.setText(trackAuthor);
    // The album name is shown in quotes; an empty name hides the view instead of showing a pair of
    // empty quotes.
    if (albumTitle.length() > 0) {
      albomName.setText("\"" + albumTitle + "\"");
    } else {
      albomName.setVisibility(View.GONE);
    }

    // Listen and download need a link that ends in .mp3 and is not a placeholder string. Otherwise
    // both buttons are dimmed to 40 percent and disabled, so an audio link in any other format
    // cannot be played or downloaded from this card.
    if ( !(audioLink.equals("null")) 	&&
            audioLink.endsWith(".mp3")			&&
            audioLink.length() != 0				&&
            !audioLink.equals("false")
    ) {
      listenButton.setAlpha(1.0f);
      listenButton.setEnabled(true);
      downloadButton.setAlpha(1.0f);
      downloadButton.setEnabled(true);
    } else {
      listenButton.setAlpha(0.4f);
      listenButton.setEnabled(false);
      downloadButton.setAlpha(0.4f);
      downloadButton.setEnabled(false);
    }

    // Video needs only a non-empty link that is not a placeholder string; its format is not
    // checked.
    if ( !(videoLink.equals("null")) 	&&
            videoLink.length() != 0 			&&
            !videoLink.equals("false")
    ) {
      watchButton.setAlpha(1.0f);
      watchButton.setEnabled(true);
    } else {
      watchButton.setAlpha(0.4f);
      watchButton.setEnabled(false);
    }

  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Created here, not in onCreateView; the share buttons depend on it being set.
    shareCenter = new ShareCenter(this.getActivity());
  }

  @Override
  public void onClick(View v) {
    // Hands the track to the shared player fragment. The arguments tell it to start playing this
    // album at trackIndex from position 0 rather than resume.
    if (v.getId() == R.id.listenButton) {
      FragmentManager mgr = getActivity().getSupportFragmentManager();
      Fragment player = MainActivity.getInstance().getPlayer();
      Bundle arg = new Bundle();
      arg.putInt("pos", 0);
      arg.putBoolean("Album Play", false);
      arg.putParcelable("album", album);
      arg.putInt("num", trackIndex);
      arg.putString("numberTrack", trackNumberText);
      arg.putBoolean("Start playing", true);
      arg.putBoolean("resume", false);
      arg.putString("title", screenTitle);
      // setArguments throws IllegalStateException once the player fragment's state has been saved;
      // the same bundle then goes through the parent activity instead.
      try {
        player.setArguments(arg);
      } catch (IllegalStateException e) {
        ((MainActivity)getActivity().getParent()).notifyPlayerFragment(arg);
      }

      // The card is removed and the player is shown in the playlist container. Adding the
      // transaction to the back stack lets Back return to the card, which then finds autoPlayed
      // false.
      FragmentTransaction transaction = mgr.beginTransaction();
      transaction.remove(this);
      transaction.add(R.id.mainplaylist, player);
      transaction.replace(R.id.mainplaylist, player);
      transaction.addToBackStack(null);
      transaction.commit();

    } else if (v.getId() == R.id.watchButton) {
      // Opens the video screen with the chosen video link; the hosting activity receives the
      // result under request code 101.
      Intent intent = VideoActivity.intent(
              getActivity(),
              track.id,
              track.videoId,
              videoLink,
              getDuration(videoLink));
      getActivity().startActivityForResult(intent, 101);

    } else if (v.getId() == R.id.downloadButton) {

      // The sermon row is keyed by the hash of the full audio link, so the same link gives the
      // same id, and that id links the download row to this sermon.
      ContentValues values = new ContentValues();
      values.put("_ID", track.audio_link.hashCode());
      values.put("Title", track.title);
      values.put("Summary", track.description);
      values.put("Author", track.author);
      values.put("Audio_link", track.audio_link);
      values.put("Video_link", track.video_link);
      values.put("Duration", track.duration);
      values.put("Published", track.date);

      getActivity().getContentResolver().insert(Sermons.Sermon.CONTENT_URI, values);

      // A download row is added only if none exists for this id, so repeated taps do not queue the
      // track twice; the toast is shown in both cases.
      Cursor cursor = getActivity().getContentResolver().query(
              Downloads.Download.CONTENT_URI,
              new String[]{"Sermon_ID"},
              "Sermon_ID = " + track.audio_link.hashCode(),
              null,
              null
      );

      if (!cursor.moveToFirst())
      {
        // A new download starts in state 0, with the time it was added stored as a GMT string.
        ContentValues vals = new ContentValues();
        vals.put("Sermon_ID", track.audio_link.hashCode());
        vals.put("Added", new Date().toGMTString());
        vals.put("State", 0);

        try	{
          getActivity().getContentResolver().insert(Downloads.Download.CONTENT_URI, vals);
          if (DownloadsElemView.mInstance!=null) DownloadsElemView.mInstance.notifyDataSetChanged();
        } catch (SQLiteConstraintException sqce){
          com.crashlytics.android.Crashlytics.log(1, "TrackFragment", "suppressed .insert constraint exception on TrackFragment[313]");
        }
      }
      cursor.close();


      Toast.makeText(getActivity(), "Download added", Toast.LENGTH_SHORT).show();
    } else {
      // The remaining ids are the share buttons. Each builds the same message from the track title
      // and app name and sends it through the matching ShareCenter channel; an id that matches
      // none does nothing.
      String subject = getString(R.string.share_email_subject,getString(R.string.app_name));
      String message = getString(R.string.share_player_text, track.title, getString(R.string.app_name));
      if (v.getId() == R.id.twButton) {
        shareCenter.shareToTwitter(message,this.getContext());
      } else if (v.getId() == R.id.fbButton) {
        shareCenter.shareToFacebookNew(message);
      } else if (v.getId() == R.id.mailButton) {
        shareCenter.shareToEmail("",subject,message);
      } else if (v.getId() == R.id.smsButton) {
        shareCenter.shareBySMS("",message,getActivity());
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.player_track_card, container, false);
    rootView.findViewById(R.id.listenButton)   .setOnClickListener(this);
   rootView.findViewById(R.id.watchButton)    .setOnClickListener(this);
    rootView.findViewById(R.id.downloadButton) .setOnClickListener(this);
    rootView.findViewById(R.id.twButton)       .setOnClickListener(this);
    rootView.findViewById(R.id.fbButton)       .setOnClickListener(this);
    rootView.findViewById(R.id.mailButton)     .setOnClickListener(this);
    rootView.findViewById(R.id.smsButton)      .setOnClickListener(this);

    RelativeLayout r2 = (RelativeLayout) rootView.findViewById(R.id.relativeLayout2);
    ThemeUtils.applyPlayerTrackInfoBackground(rootView.getContext(), r2);
    this.rootView = rootView;
    navBar = (NavigationBar) rootView.findViewById( R.id.navigation_bar );
    navBar.getBackButton().showLinePosition(1);
    navBar.setBackButtonOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getActivity().onBackPressed();
      }
    });
    navBar.setBackButtonTitleSize(getResources().getDimension(R.dimen.nav_bar_icon_text_size));
    // Reads title and numberTrack first, then the track source; a track key is checked before
    // album.
    Bundle bundle = getArguments();
    screenTitle = bundle.getString("title");
    trackNumberText = bundle.getString("numberTrack");
    if (bundle.containsKey("track")) {
      track = bundle.getParcelable("track");
      // A placeholder album holding only this track lets the listen action pass an album and index
      // 0, as in the album case.
      album = new AlbumRecord(0, "", "", "", "");
      album.tracks.add(track);
      trackIndex = 0;
      // On first creation a music track skips the card and goes straight to the player through the
      // listen button; when the view is rebuilt later, the card is left at once.
      if (track.type.equals(TrackRecord.MUSIC) && autoPlayed) {
        rootView.findViewById(R.id.listenButton).performClick();
        autoPlayed = false;
      } else if (track.type.equals(TrackRecord.MUSIC) && !autoPlayed) {
        getActivity().onBackPressed();
      }

    } else if (bundle.containsKey("album")) {
      album = bundle.getParcelable("album");
      trackIndex = bundle.getInt("num");
      track = album.tracks.get(trackIndex);
      if (track.type.equals(TrackRecord.MUSIC) && autoPlayed) {
        rootView.findViewById(R.id.listenButton).performClick();
        autoPlayed = false;
      } else if (track.type.equals(TrackRecord.MUSIC) && !autoPlayed) {
        // In the album case the card is left by popping the back stack instead of calling
        // onBackPressed.
        getActivity().getSupportFragmentManager().popBackStack();
      }
    }

    if (bundle.containsKey("title")) {
        screenTitle = bundle.getString("title");
        getActivity().setTitle(bundle.getString("title"));
    }

    if (bundle.containsKey("numberTrack")) {
       trackNumberText = bundle.getString("numberTrack");
    }

    if (bundle.containsKey("num")) {
        trackPosition = bundle.getInt("num");
    }

    // bindViews runs last, after track, album and the title fields are set.
    bindViews(rootView);
    return rootView;
  }

  @Override
  public void onProgressChanged(int progress, int max, int taskId) {

  }

  @Override
  public void onTaskComplete(String filePath, int id) {
    // A reload signal with the matching id rebinds the card; any other non-null value is taken as
    // the path of the downloaded image file.
    if ("Data geted".equals(filePath) && id == requestId) {
      bindViews(rootView);
    } else if (filePath != null) {
      // The file is decoded into a drawable here; any error while decoding or updating the views
      // is caught below and only printed.
      BitmapDrawable putDown = new BitmapDrawable(filePath);
      try {
        ImageView trackIcon = (ImageView) rootView.findViewById(R.id.albomPicView);
        trackIcon.setAlpha(1.0f);
        trackIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageView reflection = (ImageView)rootView.findViewById(R.id.reflection);

          trackIcon.setImageDrawable(putDown);
          // The drawing cache gives a bitmap of the icon as it is displayed, from which the
          // reflection is built; the cache is turned off again afterwards.
          trackIcon.setDrawingCacheEnabled(true);
          trackIcon.buildDrawingCache();
          if (reflection!=null) reflection.setImageBitmap(ImageReflection.giveMeOnlyReflection(getActivity(), trackIcon.getDrawingCache()));
          trackIcon.setDrawingCacheEnabled(false);


      } catch (Exception e) {

        e.printStackTrace();
      }
    }

  }

}
