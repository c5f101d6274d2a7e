// Stand-in for the JPush SDK's JPushMessageReceiver: a BroadcastReceiver whose callbacks the app does not override, so a broadcast needs no handling.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
