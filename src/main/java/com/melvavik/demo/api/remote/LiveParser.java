/*
 * Parses the live channel list, a top-level JSON array, into Live objects. id, title, link,
 * campus_id and duration are required; start date and channel are read in their own try blocks, so
 * a bad date or missing channel is printed and left unset without dropping the item. Display flags
 * default to off when absent.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.Live;
import com.melvavik.demo.utils.DomainDateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveParser extends BasicResponseParser {

    @Override
    public Object parse(String responseString) throws JSONException {
        JSONArray jsonArray = new JSONArray(responseString);

        List<Live> items = new ArrayList<>();

        int size = jsonArray.length();

        for (int i = 0; i < size; ++i) {

            JSONObject jsonObject = jsonArray.getJSONObject(i);

            Live live = new Live();
            live.setId(jsonObject.getInt("id"));
            live.setTitle(jsonObject.getString("title"));
            live.setLink(jsonObject.getString("link"));
            live.setCampus(jsonObject.getString("campus_id"));
            try {
                // start_date must be RFC 822 text; on a ParseException the item keeps whatever
                // start date Live holds by default.
                live.setStartDate(DomainDateUtils.parseRfc822(jsonObject.getString("start_date")));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                live.setChannel(jsonObject.getString("channel"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The flags are true only for the string "1"; a missing key defaults to "0", and any
            // other value, such as "true", reads as false.
            live.setDaytimeOff("1".equals(jsonObject.optString("live_daytime_off", "0")));
            live.setChannelOff("1".equals(jsonObject.optString("live_channel_off", "0")));
            live.setNameOff("1".equals(jsonObject.optString("live_name_off", "0")));
            live.setDaytimeText(jsonObject.optString("live_daytime_text", ""));
            live.setDuration(jsonObject.getInt("duration"));
            live.setDescription(jsonObject.optString("description"));

            items.add(live);
        }


        return items;
    }


}
