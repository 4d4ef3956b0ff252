/*
 * Fills a CampusSelectorView from the app's known campuses and works out which campus a
 * single-choice selection stands for. Both methods fall back first to the default campus and then
 * to the first known campus.
 */
package com.melvavik.demo.utils;

import android.content.Context;

import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.models.Campus;
import com.melvavik.demo.widgets.CampusSelectorView;

import java.util.ArrayList;
import java.util.List;

public class CampusUtils {

	public static void initializeCampusSelector(CampusSelectorView cv, String scope, boolean multiSelect,
			CampusSelectorView.OnCampusSelectionChangedListener listener) {
		MidrangeApp app = MidrangeApp.from(cv.getContext());
		List<String> titles = new ArrayList<String>();
		if (app.getKnownCampuses() != null) {
			for (Campus campus : app.getKnownCampuses()) {
				titles.add(campus.getTitle());
			}
		}
		List<String> selected;
		if (multiSelect) {
			selected = app.getSelectedCampuses(scope);
		} else {
			selected = new ArrayList<String>();
			String single = app.getSingleSelectedCampus(scope);
			// Example: a stored "ALL", or a title no longer among the known campuses, is replaced
			// by the default campus; with no default the first title is used, and an empty list
			// leaves nothing selected.
			if ("ALL".equals(single) || !titles.contains(single)) {
				single = app.getDefaultCampus();
			}
			if (single == null && titles.size() > 0) {
				single = titles.get(0);
			}
			if (single != null) {
				selected.add(single);
			}
		}
		CampusSelectorView.initialize(cv, titles, selected, multiSelect).setOnCampusSelectionChangedListener(listener);
	}

	/** The campus the selector shows: "ALL" or an unknown title stands for the default campus. */
	public static int getSingleSelectionId(Context ctx, String scope) {
		MidrangeApp app = MidrangeApp.from(ctx);
		int id = app.getCampusId(app.getSingleSelectedCampus(scope));
		// The order of choice is the stored campus's id, then the default campus's id, then the
		// first known campus's id, and finally -1.
		if (id != -1 || app.getDefaultCampus() != null) {
			return id != -1 ? id : app.getCampusId(app.getDefaultCampus());
		}
		if (app.getKnownCampuses() != null) {
			for (Campus campus : app.getKnownCampuses()) {
				// Returns on the first pass, so only the first known campus is used.
				return app.getCampusId(campus.getTitle());
			}
		}
		return id;
	}
}
