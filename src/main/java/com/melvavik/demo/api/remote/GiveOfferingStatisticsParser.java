/*
 * Reads offering totals into OfferingStatistics: an overall amount and a per-designation breakdown
 * of id, title, amount and percentage. Every key is read with a get call, so any missing field
 * throws JSONException and no partial result is returned.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.give.OfferingStatistics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"amount": number, "designations": [{"id": int, "title": str, "amount": number, "percentage": number}]}.
 */
class GiveOfferingStatisticsParser extends BasicResponseParser {

    @Override
    public Object parse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        OfferingStatistics statistics = new OfferingStatistics();
        statistics.setAmount(json.getDouble("amount"));
        // getJSONArray requires the designations array, unlike the optJSONArray reads elsewhere;
        // an empty array still yields an empty list.
        JSONArray array = json.getJSONArray("designations");
        List<OfferingStatistics.Designation> designations = new ArrayList<OfferingStatistics.Designation>(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            OfferingStatistics.Designation designation = new OfferingStatistics.Designation();
            designation.setId(item.getInt("id"));
            designation.setTitle(item.getString("title"));
            designation.setAmount(item.getDouble("amount"));
            designation.setPercentage(item.getDouble("percentage"));
            designations.add(designation);
        }
        statistics.setDesignations(designations);
        return statistics;
    }
}
