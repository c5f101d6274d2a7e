/*
 * getValue ignores both arguments and returns an empty string for every key.
 */
package com.android.hfdrivingcool.util;

import android.content.Context;

public class ProfileUtil {
	public static String profileDatabase = "_profile";

	public static String getValue(Context context, String key) {
		return "";
	}
}
