// Stand-in for iFlytek MSC's SpeechSynthesizer: logs each text it is asked to speak and reports it completed.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechSynthesizer {
	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		SpeechSynthesizer synthesizer = new SpeechSynthesizer();
		if (listener != null) {
			listener.onInit(0);
		}
		return synthesizer;
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	public int startSpeaking(String text, SynthesizerListener listener) {
		Log.i("SpeechSynthesizer", text);
		listener.onSpeakBegin();
		listener.onCompleted(null);
		return 0;
	}
}
