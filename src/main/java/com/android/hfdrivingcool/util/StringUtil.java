/*
 * String helpers: a null-or-empty check, and a name builder for uploaded image files.
 */
package com.android.hfdrivingcool.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	// 上传图片的服务器文件名: 日期/订单号+毫秒数+随机串.jpg
	public static String GetimgFullFileName(String orderid) {
		String base = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		// Five characters, each drawn from the 36 lowercase letters and digits.
		for (int i = 0; i < 5; i++) {
			sb.append(base.charAt(random.nextInt(base.length())));
		}
		String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// The order id and the millisecond count are joined with no separator.
		return date + "/" + orderid + System.currentTimeMillis() + sb + ".jpg";
	}
}
