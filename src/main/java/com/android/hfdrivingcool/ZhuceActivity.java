/*
 * Registers a driver-type agent from a password, an 11-character phone number, an 18-character ID
 * number, an SMS code and a camera photo. Camera captures go to a timestamped JPEG under external
 * storage, and CAMERA_PATH holds that file's path for the click handlers, onActivityResult and
 * submission alike, so a photo should be taken before submitting. Network calls run on background
 * threads and report back by posting integer codes to mHandler, which shows the outcome on the
 * main thread. A Timer-driven 60-second countdown blocks repeat SMS requests.
 */
package com.android.hfdrivingcool;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.bean.AddOrderResultEntity;
import com.android.hfdrivingcool.bean.AgentTypeEnum;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.net.CarCoolWebServiceUtil;
import com.android.hfdrivingcool.ui.OrderPhotoActivity;
import com.android.hfdrivingcool.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description:注册
 * 
 */
public class ZhuceActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout member_zhuce_back;

	private EditText member_zhuce_mima;
	private EditText member_zhuce_phone;
	private ImageView member_zhuce_photo;
	private EditText member_zhuce_yanzhenma;
	private Button member_zhuce_yzm;
	private Button member_zhuce_tijiao;
	private Button member_zhuce_chakan, member_zhuce_chongxin;
	private LinearLayout member_zhuge_chakan;
	/**
	 * Written by the registration thread before it posts message 1, and read by the handler only
	 * for that message.
	 */
	private AddOrderResultEntity result;
	private CarCoolWebServiceUtil mService;
	private AgentWebServiceUtil aService;
	private EditText member_zhuce_cardId;

	@Override
	public void init() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_zhuce);
		aService = new AgentWebServiceUtil();
		mService = new CarCoolWebServiceUtil();
		findView();
	}

	private void findView() {
		member_zhuce_back = (LinearLayout) findViewById(R.id.member_zhuce_back);
		member_zhuce_back.setOnClickListener(this);

		member_zhuce_mima = (EditText) findViewById(R.id.member_zhuce_mima);
		member_zhuce_phone = (EditText) findViewById(R.id.member_zhuce_phone);
		member_zhuce_photo = (ImageView) findViewById(R.id.member_zhuce_photo);
		member_zhuce_photo.setOnClickListener(this);
		member_zhuce_yanzhenma = (EditText) findViewById(R.id.member_zhuce_yanzhenma);
		member_zhuce_yzm = (Button) findViewById(R.id.member_zhuce_yzm);
		member_zhuce_yzm.setOnClickListener(this);
		member_zhuce_tijiao = (Button) findViewById(R.id.member_zhuce_tijiao);
		member_zhuce_tijiao.setOnClickListener(this);
		member_zhuce_chakan = (Button) findViewById(R.id.member_zhuce_chakan);
		member_zhuce_chakan.setOnClickListener(this);
		member_zhuce_chongxin = (Button) findViewById(R.id.member_zhuce_chongxin);
		member_zhuce_chongxin.setOnClickListener(this);
		member_zhuge_chakan = (LinearLayout) findViewById(R.id.member_zhuge_chakan);
		member_zhuce_cardId = (EditText) findViewById(R.id.member_zhuce_cardId);
	}

	/**
	 * Empty until the first capture, and reverted to LAST_PATH when a capture yields no decodable
	 * image.
	 */
	public String CAMERA_PATH = ""; // 照片路径
	public String LAST_PATH = ""; // 重新拍照前的照片路径
	/**
	 * Appended to the external storage root for both the folder and each photo file.
	 */
	public String DICM_PATH = "/carcoolapp/ta/";
	/**
	 * Request code for both capture paths, matched in onActivityResult.
	 */
	public static final int SELECT_PIC_BY_CAMERA_PHOTO1 = 1;// 照相选择图片

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.member_zhuce_back:
			finish();
			break;
		case R.id.member_zhuce_photo:
			// Decoding only tests whether a photo already exists; the bitmap is recycled at once.
			// If a photo exists the tap does nothing, so retaking goes through the retake button.
			Bitmap b = BitmapFactory.decodeFile(CAMERA_PATH);
			if (b != null) {
				b.recycle();
			} else {
				// When external storage is not mounted, the tap silently does nothing.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Intent intent2 = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					File pic = new File(Environment
							.getExternalStorageDirectory().toString()
							+ DICM_PATH);
					if (!pic.exists()) {
						pic.mkdirs();
					}
					// The current millisecond count names the file, e.g. 12345 gives
					// <storage>/carcoolapp/ta/12345.jpg.
					String path = String.valueOf(System.currentTimeMillis());
					CAMERA_PATH = Environment.getExternalStorageDirectory()
							.toString() + DICM_PATH + path + ".jpg";
					File file = new File(CAMERA_PATH);
					// The camera writes its full-size image to this file, and CAMERA_PATH is set
					// before launch so onActivityResult can read it back.
					intent2.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(file));
					intent2.putExtra("android.intent.extra.videoQuality", 1);
					startActivityForResult(intent2,
							SELECT_PIC_BY_CAMERA_PHOTO1);
				}
			}
			break;
		case R.id.member_zhuce_chakan:
			Intent intent = new Intent(this, OrderPhotoActivity.class);
			// The viewer receives a file URL built from the current photo path.
			intent.putExtra("image_urls", "file:///"
					+ CAMERA_PATH);
			startActivity(intent);
			break;
		case R.id.member_zhuce_chongxin:
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File pic = new File(Environment.getExternalStorageDirectory()
						.toString() + DICM_PATH);
				if (!pic.exists()) {
					pic.mkdirs();
				}
				String path = String.valueOf(System.currentTimeMillis());
				// Saving the old path lets a failed or cancelled retake restore the previous
				// photo.
				LAST_PATH = CAMERA_PATH;
				CAMERA_PATH = Environment.getExternalStorageDirectory()
						.toString() + DICM_PATH + path + ".jpg";
				File file = new File(CAMERA_PATH);
				intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				intent2.putExtra("android.intent.extra.videoQuality", 1);
				startActivityForResult(intent2, SELECT_PIC_BY_CAMERA_PHOTO1);
			}
			break;
		case R.id.member_zhuce_yzm:
			// Only emptiness and a length of 11 are checked; the characters themselves are not.
			if (!member_zhuce_phone.getText().toString().equals("")
					&& member_zhuce_phone.getText().toString().length() == 11) {
				// Zero means no countdown is running, so a new code may be requested.
				if (timeShow == 0) {
					timeShow = 60;
					// a cancelled TimerTask cannot be scheduled again
					task = createCountdownTask();
					// The first tick comes after one second and then one every second, so 60 ticks
					// bring timeShow back to 0.
					timer.schedule(task, 1000, 1000);
					member_zhuce_yzm
							.setBackgroundResource(R.drawable.btn_yuanjiao_ff5d62);
					member_zhuce_yzm.setText(timeShow + "秒后重新获取");
					// The countdown starts before the request, so it runs even if sending the code
					// fails.
					getCode();
				} else {
					Toast.makeText(this, "请在" + timeShow + "后重新获取",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "请输入正确的手机号码!", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.member_zhuce_tijiao:
			registAgent();
			break;
		}
	}

	/**
	 * One Timer serves the whole activity; each countdown schedules a fresh task on it.
	 */
	Timer timer = new Timer();
	private int timeShow = 0;
	TimerTask task;

	private TimerTask createCountdownTask() {
		return new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Runs on the UI thread, so both timeShow and the button change on the
						// main thread. At 0 the task cancels itself through the task field and
						// restores the button, re-enabling the request.
						timeShow--;
						member_zhuce_yzm.setText(timeShow + "秒后重新获取");
						if (timeShow == 0) {
							task.cancel();
							member_zhuce_yzm.setText("获取验证码");
							member_zhuce_yzm
									.setBackgroundResource(R.drawable.btn_yuanjiao_3377ff);
						}
					}
				});
			}
		};
	}

	private String mobilePhone;
	private String password;
	private String idCardNo;

	/**
	 * Checks run in order: password of at least 6 characters, phone of length 11, ID of length 18.
	 * The first failure shows a toast and stops before any network call.
	 */
	private void registAgent() {
		if (member_zhuce_mima.getText().toString().length() < 6) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
			return;
		}
		password = member_zhuce_mima.getText().toString();
		if (member_zhuce_phone.getText().toString().equals("")
				|| member_zhuce_phone.getText().toString().length() != 11) {
			Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_LONG).show();
			return;
		}
		mobilePhone = member_zhuce_phone.getText().toString();
		if (member_zhuce_cardId.getText().toString().length() != 18) {
			Toast.makeText(this, "请输入正确的身份证号码！", Toast.LENGTH_LONG).show();
			return;
		}
		idCardNo = member_zhuce_cardId.getText().toString();
		showLoading("加载中...");
		// Posts 1 when the server returned a result, 404 for a null result or any exception, and
		// -12 when the code check fails.
		new Thread() {
			public void run() {
				try {
					String CheckPhone = mService.CheckPhoneValidateCode(
							mobilePhone, member_zhuce_yanzhenma.getText()
									.toString());
					// The code check passes only on "" or " "; any other string counts as a wrong
					// code. A null reply throws, which the catch turns into 404.
					if (CheckPhone.equals("") || CheckPhone.equals(" ")) {
						result = aService.RegistAgent(mobilePhone, password,
								AgentTypeEnum.DaiJia.getIndex(), idCardNo,
								GetImgBitMapStr(CAMERA_PATH, 1));
						if (result != null) {
							mHandler.sendEmptyMessage(1);
						} else {
							mHandler.sendEmptyMessage(404);
						}
					} else {
						mHandler.sendEmptyMessage(-12);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(404);
				}

			};
		}.start();

	}

	/**
	 * Type 1 uses the large variant and type 2 the small one; any other type passes a null bitmap
	 * to bitmapToString. The bitmap is recycled after encoding because only the string is
	 * returned.
	 */
	private String GetImgBitMapStr(String path, int type) {
		Bitmap bitmap = null;
		switch (type) {
		case 1:
			bitmap = ImageUtil.getBigPicture(path);
			break;
		case 2:
			bitmap = ImageUtil.getSmallPicture(path);
			break;
		}
		String bitmapString = ImageUtil.bitmapToString(bitmap);
		if (bitmap != null) {
			bitmap.recycle();
		}
		return bitmapString;
	}

	/**
	 * Created as a field, so its messages are handled on the main thread; each case hides the
	 * loading dialog before its toast.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -11:
				hideLoading();
				Toast.makeText(ZhuceActivity.this, "获取验证码失败！",
						Toast.LENGTH_LONG).show();
				break;
			case 11:
				hideLoading();
				Toast.makeText(ZhuceActivity.this, "获取验证码成功！",
						Toast.LENGTH_LONG).show();
				break;
			case 404:
				hideLoading();
				Toast.makeText(ZhuceActivity.this, "网络异常，请检查网络或者稍后再试！",
						Toast.LENGTH_LONG).show();
				break;
			case -12:
				hideLoading();
				Toast.makeText(ZhuceActivity.this, "验证码错误，请输入正确的验证！",
						Toast.LENGTH_LONG).show();
				break;
			case 1:
				hideLoading();
				// Errcode 0 means success and closes the activity; any other code shows the
				// server's errmsg.
				if (result.getErrcode() == 0) {
					Toast.makeText(ZhuceActivity.this, "注册成功，请等待客服审核！",
							Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(ZhuceActivity.this,
							"注册失败：" + result.getErrmsg(), Toast.LENGTH_LONG)
							.show();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Posts 11 when sending succeeds, and -11 when it returns false or throws.
	 */
	private void getCode() {
		showLoading("加载中...");
		new Thread() {
			public void run() {
				try {
					if (mService.SendPhoneValidateCode(member_zhuce_phone
							.getText().toString())) {
						mHandler.sendEmptyMessage(11);
					} else {
						mHandler.sendEmptyMessage(-11);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(-11);
				}
			};
		}.start();
	}

	/**
	 * Rewrites the file at CAMERA_PATH as a quality-90 JPEG from a bitmap decoded from that same
	 * file, deleting the old file first. Exceptions are only printed.
	 */
	private void saveBitmap(Bitmap bitmap) {
		File f = new File(CAMERA_PATH);
		if (f.exists()) {
			f.delete();
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
			fOut.flush();
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void SetImageViewToLayout(String url) {
		TextUtils.isEmpty(url);
		url.equals("");
		member_zhuce_photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Center-crops the image to fill the photo view and loads it through the shared
		// ImageLoader.
		ImageLoader.getInstance().displayImage(url, member_zhuce_photo);
	}

	// 获取系统返回的图片
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked; success is judged by whether the expected file decodes.
		switch (requestCode) {
		case SELECT_PIC_BY_CAMERA_PHOTO1:// 选择照片相机
			/* 获取返回图片 */
			Bitmap mbitmap = BitmapFactory.decodeFile(CAMERA_PATH);
			if (mbitmap != null) {
				// Shows the row with the view and retake buttons once a photo exists.
				member_zhuge_chakan.setVisibility(View.VISIBLE);
				saveBitmap(mbitmap);
				SetImageViewToLayout("file:///" + CAMERA_PATH);
			} else {
				CAMERA_PATH = LAST_PATH;
				Toast.makeText(this, "获取图片失败！", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
}
