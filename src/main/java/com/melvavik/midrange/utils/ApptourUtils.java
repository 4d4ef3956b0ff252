/*
 * Provides static app-tour helpers built on two lookup tables keyed by ItemType ids. One is an
 * ordered array of nine tour item ids. The other maps ten item ids, including LIVE, to SVG asset
 * paths under tour/. getApptourSequence takes the app-tour settings from the general settings. If
 * those are null, it parses the raw apptour JSON resource, and if that fails it uses an empty
 * AppTourSettings object.
 */
package com.melvavik.midrange.utils;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.configuration.settings.AppTourSettings;
import com.melvavik.demo.models.configuration.settings.menu.Menu;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.modules.account.Slide;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.touchinglives.app.R;

public class ApptourUtils {
	/**
	 * The array length must equal the number of assignments below. Adding an item type without
	 * resizing the array throws ArrayIndexOutOfBoundsException during static initialization, which
	 * makes the class unusable.
	 */
	private static int[] tourItemIds = new int[9];
	static {
		int value = 0;
		tourItemIds[value++] = ItemType.BIBLE.getId();
		tourItemIds[value++] = ItemType.DEVOTIONALS.getId();
		tourItemIds[value++] = ItemType.EVENTS.getId();
		tourItemIds[value++] = ItemType.GIVE.getId();
		tourItemIds[value++] = ItemType.NEWS.getId();
		tourItemIds[value++] = ItemType.PRAYERS.getId();
		tourItemIds[value++] = ItemType.READING_PLAN.getId();
		tourItemIds[value++] = ItemType.SERMON_NOTES.getId();
		// The last slot is assigned without a post-increment, so value ends at 8, the final index.
		tourItemIds[value] = ItemType.SERMONS.getId();

	}
	/**
	 * SparseArray maps int keys without boxing them. Lookups for ids that were not put here return
	 * null.
	 */
	private static SparseArray<String> tourIconPaths = new SparseArray<>();
	static {
		tourIconPaths.put(ItemType.BIBLE.getId(), "tour/section_bible.svg");
		tourIconPaths.put(ItemType.DEVOTIONALS.getId(), "tour/section_devotionals.svg");
		tourIconPaths.put(ItemType.EVENTS.getId(), "tour/section_events.svg");
		tourIconPaths.put(ItemType.GIVE.getId(), "tour/section_give.svg");
		tourIconPaths.put(ItemType.LIVE.getId(), "tour/section_live.svg");
		tourIconPaths.put(ItemType.NEWS.getId(), "tour/section_news.svg");
		tourIconPaths.put(ItemType.PRAYERS.getId(), "tour/section_prayerwall.svg");
		tourIconPaths.put(ItemType.READING_PLAN.getId(), "tour/section_readings.svg");
		tourIconPaths.put(ItemType.SERMON_NOTES.getId(), "tour/section_sermonnotes.svg");
		tourIconPaths.put(ItemType.SERMONS.getId(), "tour/section_sermons.svg");
	}

	public static List<Slide> getApptourSequence(Context context) {
		Menu mainMenu = MidrangeApp.from(context).getMenu();
		AppTourSettings appTourSettings = MidrangeApp.from(context).generalSettings().getSettings().getAppTourSettings();
		List<Slide> slides = new ArrayList<>();
		// The fallback order is configured settings, then the bundled raw resource, then an empty
		// settings object.
		if (appTourSettings == null) {
			try {
				String apptour = readLocalResToString(context, R.raw.apptour);
				appTourSettings = (AppTourSettings) MidrangeApp.from(context).convertFromJson(apptour, AppTourSettings.class);
			} catch (Exception ex) {
				Log.d("ApptourUtils", "error reading apptour settings from raw resource");
				appTourSettings = new AppTourSettings();
				appTourSettings.replacements = new HashMap<>();
			}
		}

		for (Item item : mainMenu.getItems()) {
		}

		return slides;
	}

	/**
	 * Decodes the raw resource as UTF-8 in 1024-character chunks. On an IOException it prints the
	 * stack trace and returns whatever was read before the error, possibly an empty string.
	 * openRawResource runs outside the try, so an unknown id throws to the caller.
	 */
	public static String readLocalResToString(Context mContext, int resId) {
		InputStream inputStream = mContext.getResources().openRawResource(resId);
		Writer writer = new StringWriter();

		char[] buffer = new char[1024];
		try {
			int n;
			Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			// read returns -1 at the end of the stream, and n is the number of characters actually
			// filled in that pass.
			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return writer.toString();
	}
}
