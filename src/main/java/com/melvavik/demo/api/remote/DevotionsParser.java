/*
 * Converts a JSON array of devotions into Devotion objects. For the date field it uses its own
 * day-only parser in place of the inherited one.
 */
package com.melvavik.demo.api.remote;

import android.util.Log;

import com.melvavik.demo.models.devotionals.Devotion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DevotionsParser extends BasicResponseParser {

	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);

	@Override
	public Object parse(final String responseData) throws JSONException {
		final JSONArray jsonArray = new JSONArray(responseData);

		final int count = jsonArray.length();
		final List<Object> devotions = new ArrayList<Object>(count);
		
		for (int i = 0; i < count; i++) {
			final JSONObject item = (JSONObject)jsonArray.get(i);

			final Devotion devotion = new Devotion();
			devotion.setId(item.getInt("id"));
			devotion.setDevotionalId(item.getInt("devotional_id"));
			devotion.setTitle(item.getString("title"));
			devotion.setBody(item.getString("body"));
			devotion.setAuthor(item.getString("author"));
			devotion.setCopyright(item.optString("copyright", ""));
			devotion.setDate(parseDate(item.getString("date")));
			devotion.setAudio(item.getString("audio"));
			devotion.setLength(item.optInt("length", 0));
			devotion.setCreatedAt(item.getString("created_at"));
			devotion.setUpdatedAt(item.getString("updated_at"));

			devotions.add(devotion);
		}

		return devotions;
	}

	@Override
	protected Date parseDate(String dateString) throws JSONException {
		Date date = null;
		try {
			date = format.parse(dateString);
		} catch (ParseException e) {
			String errorMessage = String.format("Failed to parse date string: '%s'.", dateString);
			Log.e(getClass().getSimpleName(), errorMessage);
			throw new JSONException(errorMessage);
		}
		return date;
	}

}
