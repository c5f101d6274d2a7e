/*
 * Compresses a list of image files on one background thread and reports each result to a listener
 * on the main thread. The Builder collects the files and options, launch starts the thread, and
 * compress decides per file whether to hand the file back untouched or decode a downsampled bitmap
 * and write it into the target directory. A main-looper handler turns message codes 0, 1 and 2
 * into onStart, onSuccess and onError. For every file the listener sees onStart first and then
 * exactly one success or error.
 */
package com.android.hfdrivingcool.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.hfdrivingcool.util.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片压缩: 按长边缩小采样后以 JPEG 写入目标目录, 在主线程回调
 */
public class Luban {

	public static Builder with(Context context) {
		return new Builder(context);
	}

	public static class Builder {

		private String targetDir;
		/**
		 * Files at or below this many kilobytes are returned as they are. compress multiplies by
		 * 1024L so the comparison is in long bytes; for example, 100 becomes 102400.
		 */
		private int ignoreSize = 100;	// KB
		private boolean focusAlpha;
		private List<File> files = new ArrayList<File>();
		private CompressionPredicate predicate;
		private OnRenameListener renameListener;
		private OnCompressListener compressListener;

		Builder(Context context) {
			targetDir = context.getCacheDir().getAbsolutePath();
		}

		public <T> Builder load(List<T> list) {
			for (T t : list) {
				// Elements that are not Files become Files through their toString, so a list of
				// path strings works too.
				files.add(t instanceof File ? (File) t : new File(t.toString()));
			}
			return this;
		}

		public Builder ignoreBy(int size) {
			ignoreSize = size;
			return this;
		}

		public Builder setTargetDir(String targetDir) {
			this.targetDir = targetDir;
			return this;
		}

		public Builder setFocusAlpha(boolean focusAlpha) {
			this.focusAlpha = focusAlpha;
			return this;
		}

		public Builder filter(CompressionPredicate predicate) {
			this.predicate = predicate;
			return this;
		}

		public Builder setRenameListener(OnRenameListener renameListener) {
			this.renameListener = renameListener;
			return this;
		}

		public Builder setCompressListener(OnCompressListener compressListener) {
			this.compressListener = compressListener;
			return this;
		}

		public void launch() {
			final Handler handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						compressListener.onStart();
						break;
					case 1:
						compressListener.onSuccess((File) msg.obj);
						break;
					case 2:
						compressListener.onError((Throwable) msg.obj);
						break;
					}
				}
			};
			new Thread() {
				@Override
				public void run() {
					for (File file : files) {
						// onStart is sent before every attempt, including files that are passed
						// through unchanged.
						handler.sendEmptyMessage(0);
						try {
							handler.sendMessage(handler.obtainMessage(1, compress(file)));
						} catch (Exception e) {
							handler.sendMessage(handler.obtainMessage(2, e));
						}
					}
				}
			}.start();
		}

		private File compress(File file) throws IOException {
			String path = file.getAbsolutePath();
			// A file the predicate rejects, or one no larger than ignoreSize KB, comes back as the
			// same File object.
			if ((predicate != null && !predicate.apply(path)) || file.length() <= ignoreSize * 1024L) {
				return file;
			}
			Bitmap bitmap = ImageUtil.getBigPicture(path);
			if (bitmap == null) {
				throw new IOException("cannot decode " + path);
			}
			String name = renameListener != null ? renameListener.rename(path)
					: System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg";
			new File(targetDir).mkdirs();
			File out = new File(targetDir, name);
			FileOutputStream fos = new FileOutputStream(out);
			try {
				// PNG is used only when focusAlpha is set and the bitmap has alpha; otherwise JPEG
				// at quality 60, which PNG ignores. The finally block closes the stream and
				// recycles the bitmap even if compress throws.
				bitmap.compress(focusAlpha && bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 60, fos);
			} finally {
				fos.close();
				bitmap.recycle();
			}
			return out;
		}
	}
}
