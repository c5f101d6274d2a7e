/*
 * Initialises the image loader, utility, push, speech and map libraries in onCreate, once per
 * process, and then settles on a device id. The id is read from storage under "ddviceid"; only
 * when that value is empty is a new one derived and stored. The result goes into Global.DeviceId.
 * A static address string is kept for other code to set and read.
 */
package com.android.hfdrivingcool;

import android.app.Application;
import android.text.TextUtils;

import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.util.DeviceUtil;
import com.android.hfdrivingcool.util.SPUtils;
import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.Utils;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.jpush.android.api.JPushInterface;

public class CarApplication extends Application {

	private static String address = "";	// 当前位置, 照片水印用

	public static String getAddress() {
		return address;
	}

	public static void setAddress(String address) {
		CarApplication.address = address;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		Utils.init(this);
		JPushInterface.init(this);
		SpeechUtility.createUtility(this, "appid=APPID_PLACEHOLDER");
		SDKInitializer.initialize(this);

		String deviceId = SPUtils.get(this, "ddviceid", "");
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = DeviceUtil.GetDeviceId(this);
			SPUtils.put(this, "ddviceid", deviceId);
		}
		Global.DeviceId = deviceId;
	}
}
