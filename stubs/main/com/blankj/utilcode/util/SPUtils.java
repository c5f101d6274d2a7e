// Stand-in for AndroidUtilCode's SPUtils: key/values in the SharedPreferences named "spUtils".
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SPUtils {
	private final SharedPreferences sp;

	private SPUtils(String name) {
		sp = Utils.app.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static SPUtils getInstance() {
		// A new wrapper each call, where the library caches one per name.
		return new SPUtils("spUtils");
	}

	public String getString(String key) {
		return sp.getString(key, "");
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return sp.getBoolean(key, defaultValue);
	}

	public void put(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	public void put(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}
}
