/*
 * Provides static helpers for three jobs. Menu-style checks compare the fixed client code
 * "touchinglives" against known codes. randomColor picks a palette color.
 * restoreSettingsFromProfile fetches the user profile and applies its campus to the MAIN and GIVE
 * selections. The callback is posted to the main thread on both success and failure, so callers
 * always continue.
 */
package com.melvavik.midrange.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.datasource.AuthDataSource;
import com.melvavik.demo.models.Campus;
import com.melvavik.demo.models.auth.RegistrationInfo;
import com.melvavik.demo.modules.menu.cdm.CdmMenuFragment;
import com.melvavik.demo.modules.menu.hexmenu.HexMenuFragment;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

import java.util.Map;
import java.util.Random;

import org.touchinglives.app.R;

public class Utils {
	/**
	 * Seeded with the current time, so the color sequence differs between runs.
	 */
	private static Random random = new Random(System.currentTimeMillis());
	private static int[] palette = new int[5];
	static {
		palette[0] = Color.RED;
		palette[1] = Color.GRAY;
		palette[2] = Color.BLUE;
		palette[3] = Color.CYAN;
		palette[4] = Color.YELLOW;

	}

	public static Fragment getMenuFragment() {
		String clientCode = "touchinglives";
		// With the fixed code "touchinglives", this comparison and those in the flag methods below
		// are all false, so HexMenuFragment is returned.
		if("cdm".equals(clientCode)) {
			return new CdmMenuFragment();
		}
		return new HexMenuFragment();
	}

	public static boolean isCdmMenu() {
		return "touchinglives".equals("cdm") || "touchinglives".equals("sbcoc");
	}

	public static boolean isNewLauncher() {
		return isCdmMenu() || "touchinglives".equals("ccv") ||
				"touchinglives".equals("kbcc") || "touchinglives".equals("lwl");
	}

	public static boolean isTransparentBackground() {
		return "touchinglives".equals("cdm") || "touchinglives".equals("sbcoc");
	}

	public static int randomColor() {
		// nextInt(5) yields 0 to 4, so each of the five palette colors is equally likely.
		return palette[random.nextInt(palette.length)];
	}

	public static void restoreSettingsFromProfile(final Context context, final Runnable callback) {
		AuthDataSource dataSource = new AuthDataSource();
		dataSource.getProfile(new OnSuccess() {
			@Override
			public void onSuccess(Object result) {
				RegistrationInfo registrationInfo = (RegistrationInfo) result;
				// The settings are restored on whatever thread delivers the success callback. Only
				// the caller's callback is posted to the main thread.
				restoreSettingsFromRefistrationInfo(context, registrationInfo);
				runOnUiThread(callback);
			}
		}, new OnFailure() {
			@Override
			public void onFailure(String errorMessage) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A Toast needs a looper thread, so it is shown inside the runnable posted
						// to the main looper.
						Toast.makeText(context, R.string.warning_could_not_fetch_profile, Toast.LENGTH_LONG).show();
						callback.run();
					}
				});
			}
		});
	}

	public static void restoreSettingsFromRefistrationInfo(Context context, RegistrationInfo registration) {
		Map<String, Object> fields = registration.getFields();
		for (String field : fields.keySet()) {
			if ("church_department_id".equals(field)) {
				// Requires the value to be an Integer. A value of another type throws
				// ClassCastException, and a null value throws NullPointerException at intValue().
				Integer campusId = (Integer) fields.get(field);
				// The known-campus list must be non-null here, unlike the check in the welcome
				// screen.
				for (Campus campus : MidrangeApp.from(context).getKnownCampuses()) {
					// The first campus whose id matches sets both the MAIN and GIVE selections,
					// and the break stops the search there.
					if (campus.getId() == campusId.intValue()){
						Log.d(context.getClass().getSimpleName(), "preffered campus: " + campus.getTitle());
						MidrangeApp.from(context).setSingleSelectedCampus("MAIN", campus.getTitle());
						MidrangeApp.from(context).setSingleSelectedCampus("GIVE", campus.getTitle());
						break;
					}
				}
			}
		}
	}

	public static void runOnUiThread(Runnable runnable) {
		// Creates a Handler on the main looper and posts to it. The runnable therefore always runs
		// later, even when this is called from the main thread.
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
