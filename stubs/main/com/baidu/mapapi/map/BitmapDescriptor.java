// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker image, a bitmap or a drawable resource.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class BitmapDescriptor {
	private final Bitmap bitmap;
	private final int resId;

	BitmapDescriptor(Bitmap bitmap, int resId) {
		this.bitmap = bitmap;
		this.resId = resId;
	}

	void show(ImageView image) {
		if (bitmap != null) {
			image.setImageBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false));
		} else {
			image.setImageResource(resId);
		}
	}

	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
		}
	}
}
