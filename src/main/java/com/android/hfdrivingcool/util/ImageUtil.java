/*
 * Image helpers: stripping a file URI prefix, Base64 through TypeConvert, decoding downsampled to
 * a longest side, and resolving a content URI to a path through MediaStore.
 */
package com.android.hfdrivingcool.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.hfdrivingcool.net.TypeConvert;

public class ImageUtil {

	// "file:///" + 路径 -> 路径
	public static String DeleteFileStr(String path) {
		return path.startsWith("file:///") ? path.substring("file:///".length()) : path;
	}

	public static String bitmapToString(Bitmap bitmap) {
		return TypeConvert.Bitmap2Base64(bitmap);
	}

	public static String bitmapToString2(Bitmap bitmap) {
		return TypeConvert.Bitmap2Base64(bitmap);
	}

	// 大图压缩
	public static Bitmap getBigPicture(String path) {
		return decode(path, 1280);
	}

	// 小图压缩
	public static Bitmap getSmallPicture(String path) {
		return decode(path, 480);
	}

	/**
	 * Reads only the size first, then doubles inSampleSize until the longer side divided by it is
	 * at most maxSide. For example, a 4000x3000 image with a limit of 1280 gives 4000/2=2000, then
	 * 4000/4=1000, so the sample size is 4. An unreadable file gives no positive size, so the loop
	 * stops at 1 and the second decode returns null.
	 */
	private static Bitmap decode(String path, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static String uri2Path(Context context, Uri uri) {
		String path = null;
		// Returns null when there is no cursor or no row; only the first row's DATA column is
		// read.
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
