/*
 * Flattens the "results" array of a JSON object into one list of Post; each result holds "posts"
 * either as an array of post objects or as a single object. Dates use the fixed "yyyy-MM-dd"
 * pattern through the overridden parseDate, which logs an unparseable date and rethrows it as
 * JSONException.
 */
package com.melvavik.demo.api.remote;

import android.util.Log;

import com.melvavik.demo.models.Post;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ReadingPlanParser extends BasicResponseParser {

	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final SimpleDateFormat format = new SimpleDateFormat(
			DATE_FORMAT, Locale.US);

	@Override
	public Object parse(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		JSONArray readingPlansListJson = json.getJSONArray("results");
		int length = readingPlansListJson.length();

		// The capacity counts results, not posts, so the list can grow past it.
		List<Post> postList = new ArrayList<Post>(length);
		for (int i = 0; i < length; i++) {
			try
			{
				// When "posts" is not an array this throws, and the catch below reads it as one
				// object. Any other JSONException raised while reading these posts also lands
				// there, where the array fails as an object and the exception propagates.
				JSONArray postsJson = ((JSONObject) readingPlansListJson.get(i)).getJSONArray("posts");
				for(int n = 0; n < postsJson.length(); n++)
				{
					JSONObject postJson = postsJson.getJSONObject(n);
					int id = postJson.getInt("id");
					Post post = new Post(id);
					post.setTitle(postJson.getString("title"));
					post.setPublished(parseDate(postJson.getString("date")));
					post.setAuthor(postJson.getString("author"));
					post.setBody(postJson.getString("body"));
					try {
						post.setCopyright(postJson.getString("copyright"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					post.setAudio(postJson.getString("audio"));
					postList.add(post);
				}
			} catch(JSONException e) {
				// "posts" holds a single object instead of an array
				JSONObject postJson = ((JSONObject) readingPlansListJson.get(i)).getJSONObject("posts");
				int id = postJson.getInt("id");
				Post post = new Post(id);
				post.setTitle(postJson.getString("title"));
				post.setPublished(parseDate(postJson.getString("date")));
				post.setAuthor(postJson.getString("author"));
				post.setBody(postJson.getString("body"));
				try {
					post.setCopyright(postJson.getString("copyright"));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Here audio is optional and becomes an empty string, while the array path
				// requires it.
				post.setAudio(postJson.optString("audio"));
				postList.add(post);
			}
		}

		return postList;
	}

	@Override
	protected Date parseDate(String dateString) throws JSONException {
		try {
			// Only the leading year-month-day part is read; DateFormat.parse ignores any trailing
			// text such as a time.
			return format.parse(dateString);
		} catch (ParseException e) {
			String error = String.format("Failed to parse date string: '%s'.",
					dateString);
			Log.e(getClass().getSimpleName(), error);
			throw new JSONException(error);
		}
	}
}
