// Stand-in for AndroidUtilCode's Utils: keeps the Application that SPUtils opens its preferences with.
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {
	static Application app;

	public static void init(Application app) {
		Utils.app = app;
	}
}
