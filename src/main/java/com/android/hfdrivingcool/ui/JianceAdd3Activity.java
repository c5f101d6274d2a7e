/*
 * Lets a user attach up to three gallery photos and a text note to an order, above a read-only
 * list of service items passed in as JSON. Picking runs GetPhoto → onActivityResult → selectImg2 →
 * SetImageViewToLayout, which writes a JPEG copy to the cache directory and hands it to withLs.
 * withLs compresses the copy and, on success, appends the result to the shared bitmaps and base64s
 * lists, and initphoto redraws the three slots from them. Submitting runs shangcImg, which uploads
 * each stored photo on a worker thread and posts PUTPHOTO to mHandler. The handler then calls
 * submit to send the note, so the note goes out only after every image upload has succeeded.
 */
package com.android.hfdrivingcool.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.bean.FuwuEntity2;
import com.android.hfdrivingcool.luban.CompressionPredicate;
import com.android.hfdrivingcool.luban.Luban;
import com.android.hfdrivingcool.luban.OnCompressListener;
import com.android.hfdrivingcool.luban.OnRenameListener;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.net.CarCoolWebServiceUtil;
import com.android.hfdrivingcool.util.ImageUtil;
import com.android.hfdrivingcool.util.JsonUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class JianceAdd3Activity extends BaseActivity {
	private LinearLayout main_driving_back;
	private LinearLayout floatlayout1;
	private EditText et1;
	String itemsJson;

	/**
	 * Request codes for picking an image into slots 1 to 3; GetPhoto chooses one and
	 * onActivityResult maps it back to the slot number.
	 */
	public static final int SELECT_PIC_BY_ALBUM_PHOTO11 = 801;
	public static final int SELECT_PIC_BY_ALBUM_PHOTO12 = 802;
	public static final int SELECT_PIC_BY_ALBUM_PHOTO13 = 803;

	/**
	 * Posted by shangcImg when no upload returned 0; mHandler reacts by calling submit.
	 */
	public static final int PUTPHOTO = 909;// 上传图片

	private ImageView photo1, photo2, photo3;
	private RelativeLayout rlphoto1, rlphoto2, rlphoto3;
	private ImageView ivclose1, ivclose2, ivclose3;

	private long orderid;

	/**
	 * Used both as the label argument of withLs and as the image category sent with every uploaded
	 * photo.
	 */
	private String photoStr1 = "检测图片";

	private TextView tvsubmit;

	private AgentWebServiceUtil aService;
	private CarCoolWebServiceUtil carService;

	/**
	 * Set in onCreate to a fixed prefix followed by the app's version code.
	 */
	private String ipstring = "";

	ProgressDialog dialog;

	/**
	 * Parallel lists where entry i belongs to slot i+1. Both are appended together in onSuccess
	 * and removed together by the close buttons, so their sizes stay equal.
	 */
	ArrayList<String> base64s = new ArrayList<>();
	ArrayList<Bitmap> bitmaps = new ArrayList<>();

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 备注提交成功
				case 11:
					if (dialog != null) {
						dialog.dismiss();
					}
					Toast.makeText(JianceAdd3Activity.this, "添加备注成功", Toast.LENGTH_SHORT).show();
					JianceAdd3Activity.this.finish();
					break;
				case -11:
					Toast.makeText(JianceAdd3Activity.this, "添加备注失败", Toast.LENGTH_SHORT).show();
					break;
				// 上传图片错误
				case 1:
					Toast.makeText(JianceAdd3Activity.this, "上传图片失败！", Toast.LENGTH_SHORT).show();
					break;
				case PUTPHOTO:
					submit();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Sends the note text for orderid on a new thread, with an empty string as the second
	 * argument. A non-null reply counts as success; a null reply or any exception posts -11.
	 */
	private void submit() {
		new Thread() {
			@Override
			public void run() {
				try {

					String str = aService.UpdateOrderEstimatedtime(orderid,
							"", et1.getText().toString());
					if (str != null) {
						mHandler.sendEmptyMessage(11);
					} else {
						mHandler.sendEmptyMessage(-11);
					}

				} catch (Exception e) {
					mHandler.sendEmptyMessage(-11);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Both extras are read back in onCreate; items must be a JSON list of FuwuEntity2 for the item
	 * rows to appear.
	 */
	public static void startAct(Context c, long orderid, String items) {
		Intent i = new Intent(c, JianceAdd3Activity.class);
		i.putExtra("items", items);
		i.putExtra("orderid", orderid);
		c.startActivity(i);
	}

	/**
	 * 获取当前程序版本号
	 */
	private int getVersionCode() {
		// Stays 0 if the package lookup throws.
		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jianceadd3);
		ipstring = "商户端" + getVersionCode();
		findView();
		initData();
		// If the JSON is missing or fails to parse, the exception is only logged and no item rows
		// are built.
		try {
			itemsJson = getIntent().getStringExtra("items");

			List<FuwuEntity2> lsFuwu = JsonUtil.parseJsonList(itemsJson,
					FuwuEntity2.class);
			initTopLayout1(floatlayout1, lsFuwu);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Falls back to 0 when the extra is absent, and that 0 is then used in every upload and in
		// the note call.
		orderid = getIntent().getLongExtra("orderid", 0);

	}

	// 设置图片可不可显示
	private void xianshiimg(boolean isxianshi, ImageView img, ImageView img2,
			Bitmap bp) {
		// A true flag with a null bitmap still takes the else branch, which shows the add icon and
		// hides the close button; initphoto relies on this for the next empty slot.
		if (isxianshi && bp != null) {
			try {
				img.setImageBitmap(bp);
				img2.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			img.setImageDrawable(null);// 等同于img.setImageBitmap(null);
			img.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jc_add_icon));
			img2.setVisibility(View.INVISIBLE);
		}
	}

	// 根据集合bitmaps显示图片
	private void initphoto() {
		// Shows one slot more than the number of stored photos, capped at three, so the next free
		// slot displays the add icon. For example, with one photo, slot 1 shows it, slot 2 shows
		// the add icon and slot 3 is hidden. Sizes above 3 change nothing.
		if (bitmaps.size() == 0) {
			rlphoto1.setVisibility(View.VISIBLE);
			rlphoto2.setVisibility(View.INVISIBLE);
			rlphoto3.setVisibility(View.INVISIBLE);

			xianshiimg(true, photo1, ivclose1, null);
			xianshiimg(false, photo2, ivclose2, null);
			xianshiimg(false, photo3, ivclose3, null);
		} else if (bitmaps.size() == 1) {
			rlphoto1.setVisibility(View.VISIBLE);
			rlphoto2.setVisibility(View.VISIBLE);
			rlphoto3.setVisibility(View.INVISIBLE);

			xianshiimg(true, photo1, ivclose1, bitmaps.get(0));
			xianshiimg(true, photo2, ivclose2, null);
			xianshiimg(false, photo3, ivclose3, null);
		} else if (bitmaps.size() == 2) {
			rlphoto1.setVisibility(View.VISIBLE);
			rlphoto2.setVisibility(View.VISIBLE);
			rlphoto3.setVisibility(View.VISIBLE);

			xianshiimg(true, photo1, ivclose1, bitmaps.get(0));
			xianshiimg(true, photo2, ivclose2, bitmaps.get(1));
			xianshiimg(true, photo3, ivclose3, null);
		} else if (bitmaps.size() == 3) {
			rlphoto1.setVisibility(View.VISIBLE);
			rlphoto2.setVisibility(View.VISIBLE);
			rlphoto3.setVisibility(View.VISIBLE);

			xianshiimg(true, photo1, ivclose1, bitmaps.get(0));
			xianshiimg(true, photo2, ivclose2, bitmaps.get(1));
			xianshiimg(true, photo3, ivclose3, bitmaps.get(2));
		}
	}

	private void findView() {
		tvsubmit = (TextView) findViewById(R.id.tvsubmit);
		floatlayout1 = (LinearLayout) findViewById(R.id.floatlayout1);
		et1 = (EditText) findViewById(R.id.et1);

		photo1 = (ImageView) findViewById(R.id.photo1);
		photo2 = (ImageView) findViewById(R.id.photo2);
		photo3 = (ImageView) findViewById(R.id.photo3);

		ivclose1 = (ImageView) findViewById(R.id.ivclose1);
		ivclose2 = (ImageView) findViewById(R.id.ivclose2);
		ivclose3 = (ImageView) findViewById(R.id.ivclose3);

		rlphoto1 = (RelativeLayout) findViewById(R.id.rlphoto1);
		rlphoto2 = (RelativeLayout) findViewById(R.id.rlphoto2);
		rlphoto3 = (RelativeLayout) findViewById(R.id.rlphoto3);

		photo1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Opens the picker only while this slot has no stored image. For example, with one
				// image stored, base64s.size() is 1, so tapping photo2 picks a new image.
				if (!(base64s.size() > 0) || base64s.get(0) == null
						|| base64s.get(0).length() <= 0) {
					GetPhoto(1);
				}
			}
		});
		photo2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!(base64s.size() > 1) || base64s.get(1) == null
						|| base64s.get(1).length() <= 0) {
					GetPhoto(2);
				}
			}
		});
		photo3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!(base64s.size() > 2) || base64s.get(2) == null
						|| base64s.get(2).length() <= 0) {
					GetPhoto(3);
				}
			}
		});
		ivclose1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Removing shifts later entries down one index, and initphoto then repacks the
				// slots. Removing index 0 of three photos moves the old second photo into slot 1.
				bitmaps.remove(0);
				base64s.remove(0);
				initphoto();
			}
		});
		ivclose2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				bitmaps.remove(1);
				base64s.remove(1);
				initphoto();
			}
		});
		ivclose3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				bitmaps.remove(2);
				base64s.remove(2);
				initphoto();
			}
		});

		tvsubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				shangcImg();
			}
		});

		main_driving_back = (LinearLayout) findViewById(R.id.main_driving_back);
		main_driving_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

	}

	@Override
	public void init() {

	}

	private void initData() {
		aService = new AgentWebServiceUtil();
		carService = new CarCoolWebServiceUtil();
	}

	private void initTopLayout1(LinearLayout m, List<FuwuEntity2> lsfuwu) {
		// Clears earlier rows first, so calling this again replaces the list instead of appending
		// to it.
		m.removeAllViews();
		try {
			for (int i = 0; i < lsfuwu.size(); i++) {

				addTopLayout1(m, lsfuwu.get(i), lsfuwu, i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addTopLayout1(LinearLayout ll, FuwuEntity2 fuwu,
			List<FuwuEntity2> lsfuwu, int index) {

		// Each row shows the item's cexpname, cmemo and csuggest fields in tv1 to tv3.
		View view = LayoutInflater.from(this).inflate(R.layout.item_weixiugd,
				null);

		TextView tv1 = (TextView) view.findViewById(R.id.tv1);
		TextView tv2 = (TextView) view.findViewById(R.id.tv2);
		TextView tv3 = (TextView) view.findViewById(R.id.tv3);

		tv1.setText(fuwu.cexpname);
		tv2.setText(fuwu.cmemo);
		tv3.setText(fuwu.csuggest);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.addView(view, lp);

	}

	private void setimgurl(ImageView imageView, String url) {

	}

	/**
	 * Any change value other than 1, 2 or 3 starts no picker.
	 */
	private void GetPhoto(int change) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		if (change == 1) {
			startActivityForResult(intent, SELECT_PIC_BY_ALBUM_PHOTO11);
		} else if (change == 2) {
			startActivityForResult(intent, SELECT_PIC_BY_ALBUM_PHOTO12);
		} else if (change == 3) {
			startActivityForResult(intent, SELECT_PIC_BY_ALBUM_PHOTO13);
		}
	}

	@Override
	@SuppressLint("UseSparseArrays")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; a cancelled pick arrives with null data, and selectImg2 then
		// shows a "no image selected" toast.
		switch (requestCode) {
			case SELECT_PIC_BY_ALBUM_PHOTO11:
				selectImg2(data, photoStr1, 1);
				break;
			case SELECT_PIC_BY_ALBUM_PHOTO12:
				selectImg2(data, photoStr1, 2);
				break;
			case SELECT_PIC_BY_ALBUM_PHOTO13:
				selectImg2(data, photoStr1, 3);
				break;
			default:
				break;
		}
	}

	private void selectImg2(Intent data, String shuxing, int change) {
		if (data != null) {
			String img_url = data.getDataString();
			// Content URIs are resolved to a file path through ImageUtil.uri2Path; any other data
			// string is used directly as the path.
			if (img_url.contains("content")) {
				Uri uri = data.getData();
				String filePath = ImageUtil.uri2Path(JianceAdd3Activity.this,
						uri);
				SetImageViewToLayout(filePath, shuxing, change);
			} else {
				SetImageViewToLayout(img_url, shuxing, change);
			}
		} else {
			Toast.makeText(JianceAdd3Activity.this, "未选择图像", Toast.LENGTH_SHORT).show();
		}
	}
	private void SetImageViewToLayout(String url, String shuxing, int change) {

		// Returns silently when the file cannot be decoded, so no slot is added.
		Bitmap bm = BitmapFactory.decodeFile(url, new BitmapFactory.Options());
		if (bm == null) {
			return;
		}
		// The copy takes the source file's name in the cache directory and is re-encoded as JPEG.
		// A write failure is only logged, and compression is still attempted on f.
		File f = new File(getCacheDir(), new File(url).getName());
		try {
			FileOutputStream fOut = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);// 100表示最高质量
			fOut.flush();
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The slot number is passed along, but onSuccess always appends at the end of the lists,
		// whichever slot was tapped.
		List<File> aList = new ArrayList<>();
		aList.add(f);

		withLs(aList, shuxing, change);
	}
	/**
	 * Returns the same path whether mkdirs created the directory or it already existed.
	 */
	private String getPath() {
		String path = Environment.getExternalStorageDirectory() + "/Luban/image/";
		File file = new File(path);
		if (file.mkdirs()) {
			return path;
		}
		return path;
	}
	private void loading() {
		dialog = new ProgressDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("正在上传中，请稍后...");

		dialog.show();
	}
	/**
	 * Shows the progress dialog, then uploads each stored photo in slot order. A slot with no
	 * image keeps the value 1, and any upload returning 0 counts as failure. For example, with two
	 * photos where the second returns 0, b is 0 and message 1 is posted. With no photos, all three
	 * stay 1 and the note is submitted alone.
	 */
	private void shangcImg() {

		loading();
		new Thread() {
			@Override
			public void run() {
				try {

					int a = 1;
					int b = 1;
					int c = 1;
					if ((base64s.size() > 0) && base64s.get(0) != null
							&& base64s.get(0).length() > 0) {
						// The same base64 string is passed for both image arguments, and each
						// upload gets a freshly generated file name.
						a = carService.InsertOrderImage_WithImage(orderid,
								photoStr1,
								GetimgFullFileName(String.valueOf(orderid)), "",
								base64s.get(0), base64s.get(0));
					}
					if ((base64s.size() > 1) && base64s.get(1) != null
							&& base64s.get(1).length() > 0) {
						b = carService.InsertOrderImage_WithImage(orderid,
								photoStr1,
								GetimgFullFileName(String.valueOf(orderid)), "",
								base64s.get(1), base64s.get(1));
					}
					if ((base64s.size() > 2) && base64s.get(2) != null
							&& base64s.get(2).length() > 0) {
						c = carService.InsertOrderImage_WithImage(orderid,
								photoStr1,
								GetimgFullFileName(String.valueOf(orderid)), "",
								base64s.get(2), base64s.get(2));
					}

					if (!(a == 0 || b == 0 || c == 0)) {
						mHandler.sendEmptyMessage(PUTPHOTO);
					} else {
						mHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(1);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Compresses the given files into getPath(). The filter skips empty paths and any path ending
	 * in .gif, whatever its case. Each output file is named after the MD5 of its source path.
	 */
	private <T> void withLs(List<T> list, final String shuxing, final int change) {
		Luban.with(this).load(list) // 传人要压缩的图片列表
				.ignoreBy(100) // 忽略不压缩图片的大小
				.setTargetDir(getPath()) // 设置压缩后文件存储位置
				.setFocusAlpha(false).filter(new CompressionPredicate() { // 设置当压缩以 JPEG
																			// 编码的
																			// PNG
																			// 图像带有透明性时，是否保留alpha通道
							@Override
							public boolean apply(String path) {
								return !TextUtils.isEmpty(path)
										&& !path.toLowerCase().endsWith(".gif");
							}
						}).setRenameListener(new OnRenameListener() { // 设置压缩后文件命名
							@Override
							public String rename(String filePath) {

								try {
									MessageDigest md = MessageDigest
											.getInstance("MD5");
									md.update(filePath.getBytes());
									// Signum 1 keeps the digest positive. toString(32) drops
									// leading zeros, so the name's length can vary.
									BigInteger md5code = new BigInteger(1,
											md.digest());
									String md5 = md5code.toString(32);
									return md5;
								} catch (NoSuchAlgorithmException e) {
									e.printStackTrace();
								}
								// An empty name is returned if MD5 is unavailable.
								return "";
							}
						}).setCompressListener(new OnCompressListener() { // 设置压缩回调监听
							@Override
							public void onStart() {
								// 压缩开始前调用
							}

							@Override
							public void onSuccess(File file) {
								// 压缩成功后调用，返回压缩后的图片文件
								BitmapFactory.Options options = new BitmapFactory.Options();
								// Decodes the compressed file, stores the bitmap and its base64
								// string at the same index in both lists, then redraws the slots.
								Bitmap bm = BitmapFactory.decodeFile(
										file.getAbsolutePath(), options);
								bitmaps.add(bm);

								String b64 = ImageUtil.bitmapToString2(bm);
								base64s.add(b64);
								initphoto();
							}

							// Compression errors are ignored, so the picked image is simply not
							// added.
							@Override
							public void onError(Throwable e) {
								// 当压缩过程出现问题时调用
							}
						}).launch(); // 启动压缩
	}

	@SuppressLint("SimpleDateFormat")
	private String GetimgFullFileName(String orderid) {
		String timeStamp = System.currentTimeMillis() + "";
		String randomString = getRandomString(5);

		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		Date mDate = new Date();
		String datestring = format.format(mDate);
		String fileName = datestring + "/" + orderid + timeStamp + randomString + ".jpg";
		return fileName;
	}

	/**
	 * Each character is drawn uniformly from the 36 lowercase letters and digits; a length of 0 or
	 * less returns an empty string.
	 */
	public static String getRandomString(int length) {
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		String source = "abcdefghijklmnopqrstuvwxyz0123456789";
		for (int i = 0; i < length; i++) {
			sb.append(source.charAt(random.nextInt(source.length())));
		}
		return sb.toString();
	}
}
