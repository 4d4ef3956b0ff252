/*
 * Decodes a member's praise reports from a top-level JSON array into an ArrayList of PraiseReport,
 * handing each element to PraiseReportParser.parseReport.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.prayers.PraiseReport;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PraiseMemberReportParser extends BasicResponseParser {
    @Override
    public Object parse(String response) throws JSONException {
        ArrayList<PraiseReport> reports;
        // Only the exact text "[]" skips parsing; an empty array written with whitespace, such as
        // "[ ]", takes the parsing path and also ends as an empty list.
        if (!"[]".equals(response)){
            JSONArray praisesJson = new JSONArray(response);
            int length = praisesJson.length();

            reports = new ArrayList<PraiseReport>(length);
            for (int i = 0; i < length; i++) {
                JSONObject reportJson = praisesJson.getJSONObject(i);
                reports.add(PraiseReportParser.parseReport(reportJson));
            }
        } else {
            reports = new ArrayList<PraiseReport>();
        }
        return reports;
    }
}
