/*
 * Reads a paged keyword response into one PaginatedResult<Keyword>. The response is a JSON object
 * whose page, total_results and total_pages fill the counts, and whose results array of id/name
 * objects fills the list. Every key is required, and any absent one throws JSONException.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.PaginatedResult;
import com.melvavik.demo.models.sermons.Keyword;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SermonsKeywordParser extends BasicResponseParser
{
    @Override
    public Object parse(String source) throws JSONException {
        JSONObject root = new JSONObject(source);
        PaginatedResult<Keyword> results = new PaginatedResult<Keyword>();
        // The counts are copied exactly as sent. Nothing checks them against each other or against
        // the length of the results array.
        results.setPage(root.getInt("page"));
        results.setTotalResults(root.getInt("total_results"));
        results.setTotalPages(root.getInt("total_pages"));

        JSONArray resultsArr = root.getJSONArray("results");
        int length = resultsArr.length();
        List<Keyword> elements = new ArrayList<Keyword>(length);
        for (int i = 0; i < length; i++) {
            JSONObject moduleElement = (JSONObject) resultsArr.get(i);
            Keyword keyword = new Keyword();
            keyword.setId(moduleElement.getString("id"));
            keyword.setName(moduleElement.getString("name"));
            elements.add(keyword);
        }
        // The list is attached only after every element parses, so a failing element means no
        // result is returned at all.
        results.setResults(elements);

        return results;
    }
}
