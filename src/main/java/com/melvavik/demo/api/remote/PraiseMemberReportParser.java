package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.prayers.PraiseReport;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the same fields as PraiseAllReportParser, but this endpoint returns a bare array rather
 * than an object with results.
 */
public class PraiseMemberReportParser extends BasicResponseParser {
    @Override
    public Object parse(String response) throws JSONException {
        ArrayList<PraiseReport> reports;
        // "[]" yields a fresh empty list without running the JSON parser.
        if (!"[]".equals(response)){
            JSONArray praisesJson = new JSONArray(response);
            int length = praisesJson.length();

            reports = new ArrayList<PraiseReport>(length);
            for (int i = 0; i < length; i++) {
                JSONObject reportJson = praisesJson.getJSONObject(i);
                PraiseReport report = new PraiseReport();
                report.setId(reportJson.getInt("id"));
                report.setText(reportJson.getString("text"));
                report.setAnswer(reportJson.getString("answer"));
                report.setDate(reportJson.getString("date"));
                report.setPrivate(reportJson.getBoolean("private"));
                report.setAnonymous(reportJson.getBoolean("anonymous"));
                report.setAuthor(reportJson.getString("author"));
                report.setComments(reportJson.getInt("comments"));
                reports.add(report);
            }
        } else {
            reports = new ArrayList<PraiseReport>();
        }
        return reports;
    }
}
