/*
 * Parses an event list and appends one extra event built here, so the returned list is one longer
 * than the server's array. The extra event borrows its image from the first server event and
 * otherwise holds fixed or empty values.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.Event;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsAllParser extends BasicResponseParser {

	@Override
	public Object parse(String responseData) throws JSONException {
		final JSONArray jsonArray = new JSONArray(responseData);

                //add dummy event 
		final JSONObject event = new JSONObject();
		event.put("event_id", 999);
		// Putting null removes the key, so the extra event has no campus_id. The loop below never
		// reads that key anyway.
		event.put("campus_id", null); 
		event.put("title", "");
		event.put("startdate", "Sun, 01 May 3000 10:00:00 -0400");
		event.put("enddate", "Sun, 01 May 3000 11:00:00 -0400");
		event.put("address", "");
		event.put("contact", "");
		event.put("description", "");
		event.put("text", "");
			
		// With an empty server array, index 0 does not exist. The JSONException is caught, so the
		// extra event simply has no image.
		try {
			event.put("image", jsonArray.getJSONObject(0).getJSONObject("event").getString("image"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		final JSONObject root = new JSONObject();
		root.put("event", event);	//add default event

		jsonArray.put(root); //add default event to the end !!!!

		// For example, three server events give a count of 4, and the last has id 999.
		final int count = jsonArray.length();
		final List<Object> events = new ArrayList<Object>(count);

		for (int i = 0; i < count; i++) {
			final JSONObject item = ((JSONObject)jsonArray.get(i)).getJSONObject("event");

			final Event parsedEvent = new Event();
			parsedEvent.setId(item.getInt("event_id"));
			parsedEvent.setTitle(item.getString("title"));
			parsedEvent.setStartDate(parseDate(item.getString("startdate")));
			parsedEvent.setEndDate(parseDate(item.getString("enddate")));
			parsedEvent.setAddress(item.getString("address"));
			parsedEvent.setDescription(item.getString("description"));
			// image is optional here: a missing one is logged and the event is kept without it.
			// That is the case for the extra event when the server array was empty.
			try {
				parsedEvent.setImage(item.getString("image"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			parsedEvent.setText(item.getString("text"));
			// optString returns "" when contact is absent, unlike the required fields around it.
			parsedEvent.setContact(item.optString("contact"));


			
			events.add(parsedEvent);
		}

		return events;
	}

}
