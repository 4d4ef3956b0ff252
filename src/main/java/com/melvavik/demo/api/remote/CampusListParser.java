/*
 * Deserializes a JSON array of campuses with Gson, then walks the list so that at most one campus
 * stays flagged as default.
 */
package com.melvavik.demo.api.remote;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvavik.demo.models.Campus;

import java.lang.reflect.Type;
import java.util.List;

public class CampusListParser implements ResponseParser {

	@Override
	public Object parse(final String responseData) {

		// The anonymous TypeToken subclass keeps the generic List<Campus> type, so Gson builds
		// Campus elements rather than untyped maps.
		final Type type = new TypeToken<List<Campus>>() {}.getType();
		final Gson gson = new Gson();
		final List<Campus> campuses = gson.fromJson(responseData, type);

		// only the first default campus keeps its default flag
		boolean foundDefault = false;
		// For example, flags true, false, true leave only the first set, and the third is cleared
		// and logged.
		for (final Campus campus : campuses) {
			if (campus.isDefault()) {
				if (foundDefault) {
					campus.setDefault(false);
					Crashlytics.log("more than one default campus!!!");
				}
				else {
					foundDefault = true;
				}
			}
		}

		return campuses;
	}

}
