/*
 * Builds a list of OfferingDetailedStatistics, one per array element in order, each with a date
 * from parseDate and a double amount. Both keys are required; a missing one aborts the whole parse
 * with JSONException, so no partial list is returned.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.give.OfferingDetailedStatistics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bare array of gifts: {"date": RFC 822, "amount": number}.
 */
class GiveOfferingDetailedStatisticsParser extends BasicResponseParser {

    @Override
    public Object parse(String response) throws JSONException {
        JSONArray array = new JSONArray(response);
        List<OfferingDetailedStatistics> gifts = new ArrayList<OfferingDetailedStatistics>(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            OfferingDetailedStatistics gift = new OfferingDetailedStatistics();
            gift.setDate(parseDate(json.getString("date")));
            gift.setAmount(json.getDouble("amount"));
            gifts.add(gift);
        }
        return gifts;
    }
}
