/*
 * Scans QR codes from the camera preview and hands the first decoded text to a coupon order dialog
 * activity. openCamera checks for a surface, a granted permission and no open camera, so
 * surfaceCreated and the permission result can each call it in either order. Every preview frame
 * goes through decode. The found flag drops later frames once one succeeds, after which the camera
 * is closed and the activity finishes.
 */
package com.android.hfdrivingcool.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.base.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫一扫
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private SurfaceView capture_preview;
	private TextView capture_hint;
	private SurfaceHolder mHolder;
	private Camera camera;
	private QRCodeReader reader = new QRCodeReader();
	/**
	 * Set once a code is read, so frames still queued after that are ignored.
	 */
	private boolean found = false;

	@Override
	public void init() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		((TextView) findViewById(R.id.textView)).setText("扫一扫");
		findViewById(R.id.title_bt_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		capture_preview = (SurfaceView) findViewById(R.id.capture_preview);
		capture_hint = (TextView) findViewById(R.id.capture_hint);
		// With no camera, no surface callback is registered, so nothing ever tries to open one.
		if (Camera.getNumberOfCameras() == 0) {
			capture_hint.setText("未检测到摄像头");
			return;
		}
		capture_preview.getHolder().addCallback(this);
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// If permission is already granted, nothing is requested and surfaceCreated opens the
			// camera. Otherwise the permission result does.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			capture_hint.setText("请允许使用摄像头");
		}
	}

	private void openCamera() {
		// The early return stops the later of surfaceCreated and the permission result from
		// opening a second camera.
		if (mHolder == null || camera != null
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		try {
			camera = Camera.open();
			// Rotates only the on-screen preview. Frame bytes delivered to onPreviewFrame keep the
			// sensor orientation and reach the decoder unrotated.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(mHolder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			// Releases a camera that opened but then failed a later step, and clears the field so
			// a later call can try again.
			closeCamera();
			capture_hint.setText("打开摄像头失败");
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared before stopping, so no frame arrives for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// With the holder cleared, openCamera refuses to start until a new surface exists.
		mHolder = null;
		closeCamera();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The preview size is read from the camera for each frame and gives the buffer's width and
		// height.
		Camera.Size size = camera.getParameters().getPreviewSize();
		decode(data, size.width, size.height);
	}

	/**
	 * 解码一帧 YUV 预览数据，识别到二维码时打开核销页面
	 */
	private void decode(byte[] data, int width, int height) {
		if (found) {
			return;
		}
		String text;
		try {
			// Uses the leading width×height bytes of the frame as greyscale over the whole frame,
			// with no mirroring.
			text = reader.decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)))).getText();
		} catch (ReaderException e) {
			return;
		} finally {
			// Runs after both success and failure, so each frame starts with fresh reader state.
			reader.reset();
		}
		// Set before the camera closes, so any frame that slips through is ignored at the top of
		// decode.
		found = true;
		closeCamera();
		Intent intent = new Intent(this, DialogCouponOrderActivity.class);
		intent.putExtra("resultString", text);
		startActivity(intent);
		finish();
	}
}
