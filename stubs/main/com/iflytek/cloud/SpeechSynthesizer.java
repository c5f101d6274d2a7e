// Stand-in for iFlytek MSC's SpeechSynthesizer: keeps its parameters, logs each text it is asked to speak and reports it completed.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
	public static String lastSpoken;
	private final Map<String, String> parameters = new HashMap<String, String>();

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		SpeechSynthesizer synthesizer = new SpeechSynthesizer();
		if (listener != null) {
			listener.onInit(0);
		}
		return synthesizer;
	}

	public boolean setParameter(String key, String value) {
		parameters.put(key, value);
		return true;
	}

	public int startSpeaking(String text, SynthesizerListener listener) {
		Log.i("SpeechSynthesizer", text);
		lastSpoken = text;
		listener.onSpeakBegin();
		listener.onCompleted(null);
		return 0;
	}
}
