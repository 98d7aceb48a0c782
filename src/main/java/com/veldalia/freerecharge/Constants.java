/*
 * Holds the remote URLs for the company list and the per-company files, and keeps a page-visit
 * counter in the app's private SharedPreferences, stored under "visitCount" in a file named after
 * the package. A missing count reads as 0.
 */
package com.veldalia.freerecharge;

import android.app.Activity;
import android.content.SharedPreferences;

public class Constants {
	public static String companies = "http://apphost.example/freemobiletalktime/companylist.json?dl=1";
	public static String baseUrl = "http://apphost.example/freemobilerecharge/";

	public static int getVisitCount(Activity activity) {
		return activity.getSharedPreferences(activity.getPackageName(), Activity.MODE_PRIVATE)
				.getInt("visitCount", 0);
	}

	public static void saveVisitCount(Activity activity) {
		SharedPreferences pref = activity.getSharedPreferences(
				activity.getPackageName(), Activity.MODE_PRIVATE);
		int visitCount = pref.getInt("visitCount", 0);
		visitCount++;

		// commit writes synchronously, so a getVisitCount call right after this sees the new
		// value.
		pref.edit().putInt("visitCount", visitCount).commit();
	}

	public static void resetVisitCount(Activity activity) {
		activity.getSharedPreferences(activity.getPackageName(), Activity.MODE_PRIVATE)
				.edit().putInt("visitCount", 0).commit();
	}
}
