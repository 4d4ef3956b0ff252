/*
 * Reads a praise report from a JSON object into a PraiseReport. The parse method turns the raw
 * response into an object, and the static parseReport does the field mapping so list parsers can
 * reuse it on each array element.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.prayers.PraiseReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One praise report; parseReport also reads each report for PraiseAllReportParser and
 * PraiseMemberReportParser.
 */
public class PraiseReportParser extends BasicResponseParser {
    @Override
    public Object parse(String response) throws JSONException {
        return parseReport(new JSONObject(response));
    }

    /**
     * Every key is required: getInt, getString and getBoolean throw JSONException when a key is
     * missing, so one absent field fails the whole report.
     */
    static PraiseReport parseReport(JSONObject reportJson) throws JSONException {
        PraiseReport report = new PraiseReport();
        report.setId(reportJson.getInt("id"));
        report.setText(reportJson.getString("text"));
        report.setAnswer(reportJson.getString("answer"));
        report.setDate(reportJson.getString("date"));
        report.setPrivate(reportJson.getBoolean("private"));
        report.setAnonymous(reportJson.getBoolean("anonymous"));
        report.setAuthor(reportJson.getString("author"));
        report.setComments(reportJson.getInt("comments"));
        return report;
    }
}
