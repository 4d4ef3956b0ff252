/*
 * Cursor adapter for the downloads list. It pairs each cursor row with a DownloadsRecord for
 * download state, sizes and progress, and it is the watcher for the DownloadTasks it starts.
 * bindView draws a row from its cursor columns and record, picks one of three looks by progress
 * (0, partial, 100), and wires the row button to start, cancel or play the download. Progress and
 * completion callbacks update the record, redraw the list, and on completion write the state back
 * through the content resolver. deleteItem removes the database row, requeries, and drops the
 * record at the same index.
 */
package com.melvavik.demo.player.adapters;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.CursorAdapter;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavik.demo.R;
import com.melvavik.demo.player.MainActivity;
import com.melvavik.demo.player.providers.Downloads;
import com.melvavik.demo.player.records.DownloadsRecord;
import com.melvavik.demo.player.records.TrackRecord;
import com.melvavik.demo.utils.download.AsyncTaskWatcher;
import com.melvavik.demo.utils.download.DownloadTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Downloads list adapter. Per-row state lives in the static downloads list, indexed by cursor
 * position. It outlives adapter instances, and running DownloadTasks report progress by the
 * record's sermon id, so a deleted row before theirs leaves them with their own record.
 */
public class DownloadsElemView extends CursorAdapter implements AsyncTaskWatcher<String>
{

    public static DownloadsElemView mInstance;

    /**
     * Index i belongs to cursor row i; records are appended by the constructor and bindView and
     * removed only by deleteItem.
     */
    private static ArrayList<DownloadsRecord> downloads;

    static {
        downloads = new ArrayList<DownloadsRecord>();

    }

    private FragmentActivity activity;
    private LayoutInflater inflater;

    public DownloadsElemView(FragmentActivity act, Cursor c) {
        super(act, c, true);

        this.activity = act;

        mInstance = this;

        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Running tasks report to the watcher they were given, so a new adapter takes them over
        // here; otherwise their callbacks would go to the previous instance.
        for (DownloadsRecord record : downloads) {
            if (record.downloader != null) {
                record.downloader.setWatcher(this);
            }
        }
        try {
            // Appends records only for rows not yet covered: with 3 records and a 5-row cursor it
            // starts at row 3 and adds rows 3 and 4. In the projection that deleteItem queries,
            // column 0 is Sermon_ID and column 2 is State.
            if (c.moveToPosition(downloads.size())) {
                do {
                    downloads.add(new DownloadsRecord(c.getInt(0), c.getInt(2), false, 0, 0));
                }
                while (c.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final int position = cursor.getPosition();

        // Adds a record for a row that is bound before one exists, as after the cursor has grown.
        if (downloads.size() <= cursor.getPosition()) {
            downloads.add(new DownloadsRecord(cursor.getInt(0), cursor.getInt(2), false, 0, 0));
        }

        // fullSize and downloadedSize are shown in megabytes below, so 3145728 bytes shows as 3.00
        // Mb; columns 3 and 4 are the title and author.
        final DownloadsRecord record = downloads.get(cursor.getPosition());
        ((TextView) view.findViewById(R.id.trackNameView)).setText(cursor.getString(3));
        ((TextView) view.findViewById(R.id.autorNameView)).setText(cursor.getString(4));
        try {
            // Column 1 (Added) is parsed with the "dd MMM yyyy HH:mm:ss " pattern and split into a
            // time and a date for download_sermons_time; if parsing fails, dateView keeps its
            // previous text.
            String time = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH).format(
                    new SimpleDateFormat("dd MMM yyyy HH:mm:ss ", Locale.ENGLISH).parse(
                            cursor.getString(1)));

            String date = new SimpleDateFormat("EEE MMM d, yyyy", Locale.ENGLISH).format(
                    new SimpleDateFormat("dd MMM yyyy HH:mm:ss ", Locale.ENGLISH).parse(
                            cursor.getString(1)));
            Spanned spanned = Html.fromHtml(activity.getResources().getString(R.string.download_sermons_time, time, date));
            ((TextView) view.findViewById(R.id.dateView)).setText(spanned);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ((TextView) view.findViewById(R.id.toDownloadView)).setText(String.format("%.2f", 1.0f * record.fullSize / 1024 / 1024) + " Mb");
        ((TextView) view.findViewById(R.id.downloadedView)).setText(String.format("%.2f", 1.0f * record.downloadedSize / 1024 / 1024) + " Mb");

        // state true means a task is running, so the button shows pause; false shows play.
        if (record.state)
            ((ImageView) view.findViewById(R.id.downloadImageView)).setImageResource(R.drawable.ico_pause_small_color_1);
        else
            ((ImageView) view.findViewById(R.id.downloadImageView)).setImageResource(R.drawable.btn_play_small_color_1);

        ((ProgressBar) view.findViewById(R.id.progress)).setProgress(record.progress);
        Log.i("Dw progress", "bindView " + record.progress);

        // 100 means complete, with the date shown and the progress hidden; 0 means not started,
        // with a download icon and no sizes; anything else shows the sizes and the progress bar.
        if (record.progress == 100) {
            ((ImageView) view.findViewById(R.id.downloadImageView)).setImageResource(R.drawable.ico_download_color_1);
            ((TextView) view.findViewById(R.id.dateView)).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.text1)).setVisibility(View.INVISIBLE);
            ((TextView) view.findViewById(R.id.downloadedView)).setVisibility(View.INVISIBLE);
            ((TextView) view.findViewById(R.id.toDownloadView)).setVisibility(View.INVISIBLE);
            ((ImageView) view.findViewById(R.id.iv_timer)).setImageResource(R.drawable.ico_time_color_1);
            ((ProgressBar) view.findViewById(R.id.progress)).setVisibility(View.INVISIBLE);
        } else if (record.progress == 0) {
            ((TextView) view.findViewById(R.id.dateView)).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.text1)).setVisibility(View.INVISIBLE);
            ((TextView) view.findViewById(R.id.downloadedView)).setVisibility(View.INVISIBLE);
            ((TextView) view.findViewById(R.id.toDownloadView)).setVisibility(View.INVISIBLE);
            ((ImageView) view.findViewById(R.id.iv_timer)).setImageResource(R.drawable.ico_download_small_color_1);
            ((ProgressBar) view.findViewById(R.id.progress)).setVisibility(View.INVISIBLE);
        } else {
            ((TextView) view.findViewById(R.id.dateView)).setVisibility(View.INVISIBLE);
            ((TextView) view.findViewById(R.id.text1)).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.downloadedView)).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.toDownloadView)).setVisibility(View.VISIBLE);
            ((ImageView) view.findViewById(R.id.iv_timer)).setImageResource(R.drawable.ico_storage_color_1);
            ((ProgressBar) view.findViewById(R.id.progress)).setVisibility(View.VISIBLE);
        }

        view.findViewById(R.id.downloadImageView).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When no task is running, the button starts the download unless it is complete,
                // in which case it plays the file; when a task is running, it cancels it.
                if (!downloads.get(position).state) {
                    if (downloads.get(position).progress != 100) {
                        // Column 5 is the audio link, which is the task's only argument.
                        mCursor.moveToPosition(position);
                        downloads.get(position).resetStartTime();
                        // AsyncTask.execute returns the task itself. The sermon id is passed so the
                        // task's callbacks can find this row's record wherever it has moved.
                        downloads.get(position).downloader = (DownloadTask) new DownloadTask(activity, DownloadsElemView.this, downloads.get(position).id).execute(mCursor.getString(5));
                        downloads.get(position).state = true;
                        Toast.makeText(activity.getApplicationContext(), "Download started", Toast.LENGTH_SHORT).show();
                    } else {
                        mCursor.moveToPosition(position);
                        // Builds a SERMONS track from the sermon id, title, author, image link
                        // (column 7) and audio link, then switches the parent MainActivity's tab
                        // and hands the track to the player at offset 0.
                        TrackRecord track = new TrackRecord(mCursor.getInt(0), mCursor.getString(3), mCursor.getString(4), "", "", mCursor.getString(7), mCursor.getString(5), -1, "", "", -1, "", "", 0, 0, TrackRecord.SERMONS);
                        ((MainActivity) activity.getParent()).switchTab();
                        MainActivity.getInstance().getPlayer().setBookmark(track, 0);
                    }
                } else {
                    // state is left true here; only onTaskComplete clears it.
                    downloads.get(position).downloader.cancel(true);
                }
                // Redraws the list so the button icon follows the new state.
                notifyDataSetChanged();
            }
        });

    }

    /**
     * position is a list index. The sermon id for the database delete is read from its record, so
     * that record is removed only after the delete.
     */
    public void deleteItem(final int position) {
        new AlertDialog.Builder(activity)
                .setTitle("Delete download")
                .setMessage("Delete this download?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCursor.moveToPosition(position);

                        activity.getContentResolver().delete(Downloads.Download.CONTENT_URI, "Sermon_ID=" + downloads.get(position).id, null);
                        // A fresh joined query replaces mCursor; its projection fixes the column
                        // indexes that bindView and the click handler use.
                        mCursor = activity.getContentResolver().query(Downloads.Download.CONTENT_URI,
                                new String[]{"Sermon_ID", "Added", "State",
                                        "Sermons.Title", "Sermons.Author", "Audio_link", "Downloads._id", "Image_link"},
                                "Sermon_ID=Sermons._id", null, "Downloads._id ASC");
                        // Removing the record at the same index keeps later records lined up with
                        // the cursor rows that shifted up.
                        downloads.remove(position);
                        notifyDataSetChanged();
                        if (mCursor.getCount() == 0) {
                            activity.findViewById(R.id.emptyText).setVisibility(View.VISIBLE);
                        } else {
                            activity.findViewById(R.id.emptyText).setVisibility(View.INVISIBLE);
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.downloads_elem, null);
    }

    /**
     * The index of the record with that sermon id, or -1 once its row has been deleted.
     */
    private static int indexOf(int id) {
        for (int i = 0; i < downloads.size(); i++) {
            if (downloads.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Here id is the row's sermon id. all must be non-zero. The 100L forces a long product, so
     * files over about 21 MB don't overflow int. For example, 3145728 of 12582912 gives 25. The
     * list redraws only when the whole percentage changes.
     */
    @Override
    public void onProgressChanged(int downloaded, int all, int id) {
        int position = indexOf(id);
        if (position < 0) {
            return;
        }
        long progress = downloaded * 100L / all;

        // The sizes and the time of this report are stored on every call and appear at the next
        // redraw.
        downloads.get(position).fullSize = all;
        downloads.get(position).downloadedSize = downloaded;
        downloads.get(position).currTime = System.currentTimeMillis();

        if (downloads.get(position).progress != progress) {
            downloads.get(position).progress = (int) progress;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onTaskComplete(String result, int id) {
        int position = indexOf(id);
        if (position < 0) {
            return;
        }
        ContentValues values = new ContentValues();

        // A non-null result means the download finished; the toast shows the text after its last
        // "/", so "/a/b.mp3" shows "b.mp3".
        if (result != null) {
            Toast.makeText(activity.getApplicationContext(), "Download complete " + result.substring(result.lastIndexOf("/") + 1), Toast.LENGTH_SHORT).show();
            downloads.get(position).state = false;
            downloads.get(position).progress = 100;
            notifyDataSetChanged();
            // State 100 marks the row complete in the database, and Added is overwritten with the
            // completion time in GMT text form.
            values.put("State", 100);
            values.put("Added", new Date().toGMTString());

        } else {
            // A null result is treated as a pause, and the current percentage is stored as State
            // so the row keeps its progress.
            Toast.makeText(activity.getApplicationContext(), "Download paused", Toast.LENGTH_SHORT).show();
            downloads.get(position).state = false;
            values.put("State", downloads.get(position).progress);
        }

        // The row is matched by sermon id, the same key that deleteItem uses.
        activity.getContentResolver().update(Downloads.Download.CONTENT_URI, values, "Sermon_ID = " + downloads.get(position).id, null);
    }
}
