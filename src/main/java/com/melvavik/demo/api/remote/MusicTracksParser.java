/*
 * Reads a paged track list into a PaginatedResult of TrackRecord objects tagged as music. The page
 * counters come from the top level; for each result id, title, folder, image, audio and
 * audio_length are required, and the remaining constructor arguments get defaults.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.PaginatedResult;
import com.melvavik.demo.player.records.TrackRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicTracksParser extends BasicResponseParser {

    @Override
    public Object parse(String responseString) throws JSONException {

        PaginatedResult result = new PaginatedResult();

        JSONObject jsonObject = new JSONObject(responseString);
        result.setPage(jsonObject.getInt("page"));
        result.setTotalPages(jsonObject.getInt("total_pages"));
        result.setTotalResults(jsonObject.getInt("total_results"));

        JSONArray jsonArray = jsonObject.getJSONArray("results");
        int length = jsonArray.length();
        // The list is presized to the array length since each entry yields exactly one record.
        List<TrackRecord> records = new ArrayList<TrackRecord>(length);
        for (int i = 0; i < length; ++i) {
            JSONObject object = jsonArray.getJSONObject(i);

            int id = object.getInt("id");
            String title = object.getString("title");
            // Fields this response never carries are filled with fixed defaults: empty strings,
            // video id -1 and preview duration 0.
            String author = "";
            String description = "";
            String folder = object.getString("folder");
            String tn = object.getString("image");
            String file = object.getString("audio");
            // optInt gives 0 when audio_id is absent, so a missing audio id becomes file id 0.
            int file_id = object.optInt("audio_id");
            String previewAudioLink = "";
            String videoLink = "";
            int videoId = -1;
            int duration = object.getInt("audio_length");
            int previewDuration = 0;
            String previewVideoLink = "";
            String date = "";

            // Arguments go in constructor order, with duration after date and the MUSIC kind last;
            // swapping the two int durations would still compile.
            TrackRecord record = new TrackRecord(id, title, author, description, folder, tn,
                    file, file_id, previewAudioLink, videoLink, videoId, previewVideoLink, date, duration,
                    previewDuration, TrackRecord.MUSIC);

            records.add(record);
        }

        result.setResults(records);

        return result;
    }
}
