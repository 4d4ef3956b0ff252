/*
 * Decodes the praise wall response into an ArrayList of PraiseReport, handing each entry to
 * PraiseReportParser.parseReport.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.prayers.PraiseReport;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PraiseAllReportParser extends BasicResponseParser {
    @Override
    public Object parse(String response) throws JSONException {
        ArrayList<PraiseReport> reports;
        // A response of exactly "[]" yields an empty list without parsing; any other text must be
        // an object that holds a "results" array.
        if (!"[]".equals(response)){
            JSONObject jsonObject = new JSONObject(response);
            JSONArray praisesJson = jsonObject.getJSONArray("results");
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
