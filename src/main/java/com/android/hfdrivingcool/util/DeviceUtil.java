/*
 * Builds a device identifier by trying sources in order and prefixing the result with PHA. On API
 * 23 and up it reads the telephony device ID when READ_PHONE_STATE is granted. It then falls back
 * to ANDROID_ID when that value is empty or starts with eight zeros, and finally to ten random
 * digits.
 */
package com.android.hfdrivingcool.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceUtil {

    private static final String TAG = "DeviceUtil";

    /**
     * 获取DeviceId的方法 先取IMEI，无效时使用ANDROID_ID，仍为空则使用随机数字串，结果加前缀PHA
     */
    public static String GetDeviceId(Context context) {
        String deviceId = "";

        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查权限
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                deviceId = "";
            } else {
                deviceId=telephonyManager.getDeviceId();
            }

        }

        // 检测手机的IMEI是否是真实的
        if (StringUtil.isEmpty(deviceId) || deviceId.startsWith("00000000")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                deviceId = Settings.Secure.getString(context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }
        }


        if (StringUtil.isEmpty(deviceId)) {
            // The random fallback is not stored, so in this case each call returns a different ID.
            deviceId = GetRandomString(10);
        }
        return "PHA" + deviceId;
    }

    public static String GetRandomString(int cout) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < cout; i++) {
            // Math.random() is below 1, so each appended digit is 0 to 9.
            buffer.append((int) (Math.random() * 10));
        }
        return buffer.toString();
    }
}
