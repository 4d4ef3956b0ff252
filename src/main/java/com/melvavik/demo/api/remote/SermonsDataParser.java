/*
 * Converts a JSON array of sermon objects into a List of Sermon in response order; SermonsApi
 * attaches it to every listing and filter request. Text fields are read with getString, so any
 * missing one throws JSONException and discards the whole page. The audio, video and campus ids
 * use optInt and fall back to -1.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.sermons.Sermon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SermonsDataParser extends BasicResponseParser
{
    @Override
    public Object parse(String source) throws JSONException
    {
        // A body that is a JSON object instead of an array fails here, while an empty array yields
        // an empty list.
        JSONArray root = new JSONArray(source);
        int length = root.length();
        List<Sermon> sermons = new ArrayList<Sermon>(length);

        for (int i = 0; i < length; i++) {
            Sermon sermon = new Sermon();

            JSONObject moduleElement = root.getJSONObject(i);
            sermon.setId(moduleElement.getString("id"));
            sermon.setTitle(moduleElement.getString("title"));
            sermon.setDescription(moduleElement.getString("description"));
            sermon.setAuthor(moduleElement.getString("author"));
            sermon.setDate(moduleElement.getString("date"));
            sermon.setAudio(moduleElement.getString("audio"));
            // -1 stands for a missing or non-numeric id, so callers must test for it before using
            // the value.
            sermon.setAudioId(moduleElement.optInt("audio_id", -1));
            sermon.setAudioLength(moduleElement.getString("audio_length"));
            sermon.setVideo(moduleElement.getString("video"));
            sermon.setVideoLength(moduleElement.getString("video_length"));
            sermon.setVideoId(moduleElement.optInt("video_id", -1));
            sermon.setImage(moduleElement.getString("image"));
            sermon.setCampusId(moduleElement.optInt("campus_id",-1));

            sermons.add(sermon);
        }

        return sermons;
    }

}
