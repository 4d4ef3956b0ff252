/*
 * Parses a single-event response, an object that holds the event under "event", into one Event.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.Event;

import org.json.JSONException;
import org.json.JSONObject;

class EventsGetParser extends BasicResponseParser {

	@Override
	public Object parse(final String responseData) throws JSONException {

		final JSONObject jsonObject = new JSONObject(responseData);
		final JSONObject eventObject = jsonObject.getJSONObject("event");
		
		final Event event = new Event();
		
		event.setId(eventObject.getInt("event_id"));
		event.setTitle(eventObject.getString("title"));
		event.setAddress(eventObject.getString("address"));
		event.setStartDate(parseDate(eventObject.getString("startdate")));
		event.setEndDate(parseDate(eventObject.getString("enddate")));
		event.setAddress(eventObject.getString("address"));
		event.setDescription(eventObject.getString("description"));
		// Unlike the list parser, image is required here, so a missing image throws JSONException
		// and no event is returned. contact is the only optional field and gives "" when absent.
		event.setImage(eventObject.getString("image"));
		event.setText(eventObject.getString("text"));
		event.setContact(eventObject.optString("contact"));

		
		return event;
	}

}
