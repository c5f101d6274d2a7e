// Stand-in for iFlytek MSC's SpeechUtility: the application starts speech with its "appid=..." parameters.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	/**
	 * Ignores both arguments; iFlytek's call initialises speech with the appid.
	 */
	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
