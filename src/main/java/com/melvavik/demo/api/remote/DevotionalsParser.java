/*
 * Turns a paged devotional response into a PaginatedResult. The page counters come from top-level
 * fields, and each element of "results" becomes a Devotional with id, title, description and
 * thumbnail.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.PaginatedResult;
import com.melvavik.demo.models.devotionals.Devotional;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DevotionalsParser extends BasicResponseParser {

	@Override
	public Object parse(final String responseData) throws JSONException {
		final JSONObject jsonObject = new JSONObject(responseData);
		
		final PaginatedResult result = new PaginatedResult();
		// getInt and getString throw JSONException when a key is missing or cannot be converted,
		// so any absent field fails the whole page rather than giving a partial result.
		result.setPage(jsonObject.getInt("page"));
		result.setTotalPages(jsonObject.getInt("total_pages"));
		result.setTotalResults(jsonObject.getInt("total_results"));
		
		final JSONArray resultsArray = jsonObject.getJSONArray("results");
		final int resultsCount = resultsArray.length();
		final List<Object> resultsList = new ArrayList<Object>(resultsCount);
		
		for (int i = 0; i < resultsCount; i++) {
			// Each element must be a JSON object. Anything else fails this cast with
			// ClassCastException, not JSONException.
			final JSONObject item = (JSONObject)resultsArray.get(i);
			
			final Devotional devotional = new Devotional();
			devotional.setId(item.getInt("id"));
			devotional.setTitle(item.getString("title"));
			devotional.setDescription(item.getString("description"));
			devotional.setThumbnail(item.getString("thumbnail_url"));
			
			resultsList.add(devotional);
		}

		result.setResults(resultsList);
		return result;
	}

}
