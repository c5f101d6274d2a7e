/*
 * Saves and reads string values in the private SharedPreferences file share_data.
 */
package com.android.hfdrivingcool.util;

import android.content.Context;

public class SPUtils {

	private static final String FILE_NAME = "share_data";

	public static void put(Context context, String key, String value) {
		// commit writes synchronously, so the value is stored when put returns.
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String get(Context context, String key, String defaultValue) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
	}
}
