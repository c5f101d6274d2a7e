/*
 * Screen for creating a quick order of type OrderTypeEnum.PenQi: the user enters a phone number, a
 * plate and a count, and can attach one camera photo. Tapping the image starts the camera, which
 * writes to CAMERA_PATH; onActivityResult shrinks that file in place, shows it and sets haveimg.
 * The submit button validates input, then addorder calls the web service on a worker thread,
 * stores the reply in result and posts message 1 or 404 to mHandler. mHandler shows the outcome on
 * the main thread and, on success, opens the order detail screen. CAMERA_PATH, haveimg and result
 * are the state shared across these steps.
 */
package com.android.hfdrivingcool.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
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

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.AddOrderResultEntity;
import com.android.hfdrivingcool.bean.OrderTypeEnum;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.util.ImageUtil;
import com.android.hfdrivingcool.util.SPUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AddOrderPenQiActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout addorder_penqi_back;
	private Button addorder_penqi_btn, addorder_penqi_photo_chakan,
			addorder_penqi_photo_change;
	private EditText addorder_penqi_phone, addorder_penqi_plate,
			addorder_penqi_sum;
	private ImageView addorder_penqi_img;
	/**
	 * Rebuilt on each camera launch, then read by onActivityResult to compress the photo and by
	 * addorder to upload it.
	 */
	private String CAMERA_PATH = "";
	/**
	 * Request code that onActivityResult matches to recognise the camera's return.
	 */
	public static final int SELECT_PIC_BY_ALBUM_PHOTO = 101;
	/**
	 * Appended to the external storage root to form the photo folder, which is created on first
	 * use.
	 */
	public String DICM_PATH = "/carcoolapp/ta/";
	/**
	 * Set only after a photo decodes successfully and never cleared, so a later failed capture
	 * still uploads the file at the current CAMERA_PATH.
	 */
	private boolean haveimg;
	private AgentWebServiceUtil aService;
	/**
	 * Written by the worker thread in addorder and read by mHandler after message 1.
	 */
	private AddOrderResultEntity result;
	private String ipstring = "", macString = "";
	/**
	 * Returns 0 when the package lookup fails.
	 */
	private int getVersionCode() {
		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addorder_penqi);
		aService = new AgentWebServiceUtil();
		// The literal prefix plus the version code, e.g. version 12 gives the prefix followed by
		// "12"; sent as the ipstring argument of AddQuickOrder.
		ipstring = "商户端" + getVersionCode();
		macString = (String) SPUtils.get(this, "ddviceid", "");
		// Must follow setContentView, since findView looks the views up in that layout.
		findView();
	}

	@Override
	public void init() {

	}

	private void findView() {
		addorder_penqi_back = (LinearLayout) findViewById(R.id.addorder_penqi_back);
		addorder_penqi_btn = (Button) findViewById(R.id.addorder_penqi_btn);
		addorder_penqi_phone = (EditText) findViewById(R.id.addorder_penqi_phone);
		addorder_penqi_plate = (EditText) findViewById(R.id.addorder_penqi_plate);
		addorder_penqi_sum = (EditText) findViewById(R.id.addorder_penqi_sum);
		addorder_penqi_photo_chakan = (Button) findViewById(R.id.addorder_penqi_photo_chakan);
		addorder_penqi_photo_change = (Button) findViewById(R.id.addorder_penqi_photo_change);
		addorder_penqi_img = (ImageView) findViewById(R.id.addorder_penqi_img);
		addorder_penqi_img.setOnClickListener(this);
		addorder_penqi_back.setOnClickListener(this);
		addorder_penqi_btn.setOnClickListener(this);
		addorder_penqi_photo_chakan.setOnClickListener(this);
		addorder_penqi_photo_change.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addorder_penqi_btn:
			// Only the length is checked, so any 11 characters pass.
			if (addorder_penqi_phone.getText().toString().length() != 11) {
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
			} else if (!(addorder_penqi_plate.getText().toString().length() == 7 ||
                    addorder_penqi_plate.getText().toString().length() == 8)) {
				Toast.makeText(this, "请输入正确的车牌号码", Toast.LENGTH_LONG).show();
			} else {
				// Rejects an empty count and also the literal prompt text.
				if(TextUtils.isEmpty(addorder_penqi_sum.getText().toString())
						|| addorder_penqi_sum.getText().toString().equals("请输入喷漆面数")){
					Toast.makeText(this, "请输入喷漆面数", Toast.LENGTH_LONG).show();
				}else{
				addorder();
				}
			}
			break;
		case R.id.addorder_penqi_back:
			finish();
			break;
		// Launches the camera only when external storage is mounted; otherwise a toast is shown
		// and nothing else changes.
		case R.id.addorder_penqi_img:
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File dir = new File(Environment.getExternalStorageDirectory()
						.toString() + DICM_PATH);
				if (!dir.exists()) {
					dir.mkdirs();
				}

				// A millisecond timestamp names the file, so each capture gets a new file instead
				// of replacing the previous one.
				String time = String.valueOf(System.currentTimeMillis());
				CAMERA_PATH = Environment.getExternalStorageDirectory()
						.toString() + DICM_PATH + time + ".png";
				// With EXTRA_OUTPUT the camera writes the full-size image to this file rather than
				// returning a thumbnail in the Intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(CAMERA_PATH)));

				startActivityForResult(intent, SELECT_PIC_BY_ALBUM_PHOTO);
			} else {
				Toast.makeText(getApplicationContext(), "未检测到SD卡！",
						Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	/**
	 * Shows the loading dialog, then does the encoding and network call off the main thread;
	 * results reach the UI only through mHandler.
	 */
	private void addorder() {
		showDialogLoading("下单中");
		new Thread() {
			@Override
			public void run() {
				try {
					String newimg = "";
					if (haveimg) {
						newimg = GetImgBitMapStr(ImageUtil.DeleteFileStr("file:///" + CAMERA_PATH),1);
					}
					// The amount is the count times 230, e.g. a count of 3 sends 690.0; a count
					// that is not an integer throws NumberFormatException, which becomes message
					// 404.
					result = aService.AddQuickOrder(Global.loginUserId, OrderTypeEnum.PenQi.getIndex(), addorder_penqi_phone.getText().toString(), addorder_penqi_plate.getText().toString(), "", Double.valueOf(Integer.valueOf(addorder_penqi_sum.getText().toString()) * 230), newimg, ipstring, Global.DeviceId);
					// Posted whatever the server replied; mHandler decides success by reading
					// result.
					mHandler.sendEmptyMessage(1);
				} catch (NumberFormatException e) {
					mHandler.sendEmptyMessage(404);
					e.printStackTrace();
				} catch (Exception e) {
					mHandler.sendEmptyMessage(404);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Type 1 loads through getBigPicture and type 2 through getSmallPicture; any other type passes
	 * a null bitmap to bitmapToString. The bitmap is recycled once it has been converted.
	 */
	private String GetImgBitMapStr(String imgpath,int imgtype){
		String img = "";
		Bitmap bm = null;
		switch (imgtype) {
		case 1:
			 bm = ImageUtil.getBigPicture(imgpath);
			break;
		 case 2:
		     bm = ImageUtil.getSmallPicture(imgpath);
			 break;
		}
    	img = ImageUtil.bitmapToString(bm);
    	if(bm!=null){
            bm.recycle();  
            bm=null;  
    	}
		return img;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == SELECT_PIC_BY_ALBUM_PHOTO) {
			// resultCode is not checked; a cancelled capture leaves no file, so decoding returns
			// null and the failure toast is shown.
			Bitmap zhaopian = BitmapFactory.decodeFile(CAMERA_PATH);
			if (zhaopian != null) {
				// Source and destination are the same path, so the original photo is overwritten
				// with the smaller version; the returned path is not used.
				compressImage(CAMERA_PATH, CAMERA_PATH);
				SetImageViewToLayout("file:///" + CAMERA_PATH);
				haveimg = true;
			} else {
				Toast.makeText(this, "获取图片失败！", Toast.LENGTH_LONG).show();
			}
		}
	}

	private void SetImageViewToLayout(String imagepath) {
		if (TextUtils.isEmpty(imagepath) || imagepath.equals("")) {

		}
		addorder_penqi_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// ImageLoader loads the file URI into the view asynchronously.
		ImageLoader.getInstance().displayImage(imagepath,
				addorder_penqi_img);
	}

	 /**
	  * Resizes the image to fit a 768x1024 box, re-encodes it at about 100 KB and writes it to
	  * desPath. Returns desPath, or null if the file is missing, its size cannot be read, memory
	  * runs out or writing fails.
	  */
	 public static String compressImage(String srcPath,String desPath)  
	    {  
	        if (!(new File(srcPath)).exists())  
	          
	            return null;  
	   
	        BitmapFactory.Options opt = new BitmapFactory.Options();  
	        // 获取原始图片宽度和高度  
	        opt.inJustDecodeBounds = true;  
	        BitmapFactory.decodeFile(srcPath, opt);
	        int actualHeight = opt.outHeight;  
	        int actualWidth = opt.outWidth;  
	        float ratio = actualWidth / (float) actualHeight;  
	        // Falls back to the EXIF width and length tags when the bounds pass could not read the
	        // size.
	        if (actualHeight == -1 || actualWidth == -1)   
	        {  
	            ExifInterface exifInterface;  
	            try   
	            {  
	                exifInterface = new ExifInterface(srcPath);  
	                actualHeight = exifInterface.getAttributeInt(  
	                            ExifInterface.TAG_IMAGE_LENGTH, ExifInterface.ORIENTATION_NORMAL);  
	                actualWidth = exifInterface.getAttributeInt(  
	                            ExifInterface.TAG_IMAGE_WIDTH, ExifInterface.ORIENTATION_NORMAL);  
	   
	                opt.outHeight = actualHeight;  
	                opt.outWidth = actualWidth;  
	            }   
	            catch (IOException e)   
	            {  
	                e.printStackTrace();  
	                return null;  
	            }  
	   
	        }  
	     // 确定新的图片大小  
	        int maxHeight = 1024;  
	        int maxWidth = 768;  
	        //后缩放的大小
	        int newHeight = actualHeight;
	        int newWidth = actualWidth;
	        // Example: 4000x3000 gives ratio 1.33, so the width limit applies: 768 by
	        // 3000/4000*768 = 576. A 3000x4000 photo has exactly 3/4 and becomes 768x1024. Images
	        // already within the box keep their size.
	        if (actualHeight > maxHeight || actualWidth > maxWidth) {  
	            if (ratio < 3 / 4f) {  
	                // 按照高度来计算  
	                newHeight = maxHeight;  
	                newWidth = (int) (actualWidth / (float)  actualHeight * maxHeight);  
	            } else if (ratio > 3 / 4f) {  
	                // 按照宽度来计算  
	                newWidth = maxWidth;  
	                newHeight = (int) (actualHeight / (float) actualWidth * maxWidth);  
	            } else {  
	                newHeight = maxHeight;  
	                newWidth = maxWidth;  
	            }  
	        }
	        // Uses the bounds-pass size, e.g. 4000x3000 to 768x576 gives round(5.21) = 5, so the
	        // decode is about 800x600.
	        opt.inSampleSize = calculateInSampleSize(opt, newWidth, newHeight);
	        opt.inJustDecodeBounds = false;  
	        opt.inDither = false;  
	        opt.inTempStorage = new byte[16 * 1024];  
	        Bitmap decodedBitmap = null;  
	        try
	        {  
	            decodedBitmap = BitmapFactory.decodeFile(srcPath, opt);  
	        }
	        catch(OutOfMemoryError e)
	        {  
	            e.printStackTrace();
	            return null;
	        }  
	   
	        Bitmap realBitmap = null;  
	        try 
	        {  
	            // RGB_565 has no alpha channel, so any transparency is lost.
	            realBitmap = Bitmap.createBitmap(newWidth, newHeight,  
	                    android.graphics.Bitmap.Config.RGB_565);  
	        }
	        catch (OutOfMemoryError e) 
	        {  
	            e.printStackTrace();  
	            return null;  
	        }  
	        // opt.outWidth/outHeight 此时为采样解码后的尺寸
	        float scaleWidth = newWidth / (float) opt.outWidth;  
	        float scaleHeight = newHeight / (float) opt.outHeight;  
	        Matrix m = new Matrix();  
	   
	        // 设置缩放比例  
	        //设置矩阵的缩放值  
	        m.setScale(scaleWidth,scaleHeight,newWidth/2f,newHeight/2f);  
	          
	        Canvas canvas = new Canvas(realBitmap);  
	        canvas.setMatrix(m);  
	          
	        canvas.drawBitmap(  
	                decodedBitmap,   
	                newWidth / 2f -decodedBitmap.getWidth() / 2,   
	                newHeight / 2f -decodedBitmap.getHeight() / 2,   
	                new Paint(Paint.FILTER_BITMAP_FLAG)); 
	        /*保存新的bitmap*/
	        //逐步降低JPEG质量，使体积接近100KB
	        ByteArrayOutputStream baos = null;  
	        FileOutputStream fos = null;  
	        try  
	        {  
	        int quality = 100;  
	        baos = new ByteArrayOutputStream();  
	        // Starts from lossless PNG; if that is already at or under 112640 bytes the loop is
	        // skipped and the PNG bytes are written.
	        realBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);  
	          
	        // Re-encodes as JPEG at 100, 90, 80 and so on while the output exceeds 110 KB.
	        // Example: 300 KB at 100, 150 KB at 90, then 100 KB at 80 stops the loop with quality
	        // at 70.
	        while (approachTo(100, baos.toByteArray().length) > 0)   
	        {
	            baos.reset();
	            realBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);  
	            // Stepping past quality 0 ends the loop; the step back then restores 0, the last
	            // quality used.
	            quality -= 10;
	            if(quality < 0)
	                break;
	        }  
	        //重置quality！  
	        if(quality != 100)  
	            quality+=10;  
	        // If the last step undershot 87040 bytes, encodes once more at the last quality plus 1
	        // (e.g. 61 after 60) and keeps that whatever its size.
	        if (quality != 100 && approachTo(100, baos.toByteArray().length) < 0)  
	        {  
	            baos.reset();
	            realBitmap.compress(Bitmap.CompressFormat.JPEG, quality+1, baos);  
	        }  
	        // Written only after encoding is finished, so the source file can also be the
	        // destination.
	        fos = new FileOutputStream(desPath);  
	        baos.writeTo(fos);  
	        }
	        catch(FileNotFoundException e)
	        {  
	            e.printStackTrace(); 
	            return null;  
	        }
	        catch(IOException e) 
	        {  
	            e.printStackTrace();  
	            return null;  
	        }
	        finally 
	        {  
	            try
	            {  
	                if(fos != null)
	                    fos.close();  
	                if(baos != null)
	                    baos.close();  
	            } 
	            catch(IOException e) 
	            {  
	                e.printStackTrace();  
	            }  
	        }  
	        return desPath;  
	    }
	    /**
	     * Starts from the smaller of the rounded height and width ratios, then increases the
	     * sample size until the sampled pixel count is at most twice the target. Example:
	     * 4000x3000 to 768x576 gives 5, and 12,000,000/25 = 480,000 is under the cap of 884,736,
	     * so 5 stays.
	     */
	    public static int calculateInSampleSize(BitmapFactory.Options options,  
	            int reqWidth, int reqHeight) 
	    {  
	        // 源图片的高度和宽度  
	        final int height = options.outHeight;  
	        final int width = options.outWidth;  
	        int inSampleSize = 1;  
	   
	        if (height > reqHeight || width > reqWidth)  
	        {  
	            // 计算出实际宽高和目标宽高的比率  
	            final int heightRatio = Math.round((float) height / (float) reqHeight);  
	            final int widthRatio = Math.round((float) width / (float) reqWidth);  
	            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高  
	            // 一定都会大于等于目标的宽和高。  
	            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio; 
	        }  
	        //采样后的像素总数不超过目标像素数的两倍
	        final float totalPixels = width * height;  
	        final float totalReqPixelsCap = reqWidth * reqHeight * 2;  
	        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) 
	        {  
	            inSampleSize++;  
	        }  
	   
	        return inSampleSize;  
	    }
	    /** 
	    *  计算实际体积
	    * @param size1 base 100
	    * @return 大于0为大，小于0为小 
	    */ 
	    private static int approachTo(int size1,long bytes)
	    {  
	        // For size1 = 100 the band is 87040 to 112640 bytes: above it returns 1, below it -1,
	        // inside it 0.
	        long temp1=(long)(size1*0.85*1024);  
	        long temp2=(long)(size1*1.1*1024);  
	        if(bytes>temp2)  
	        {  
	            return 1;  
	        }
	        if(bytes<temp1)  
	        {  
	            return -1;  
	        }
	        return 0;  
	    }

	    /**
	     * Created on the main thread, so its messages are handled on the UI thread even though the
	     * worker thread posts them.
	     */
	    private Handler mHandler = new Handler() {
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
				case 1:
					if (null != result) {
						// Success is an errmsg of exactly "ok" or "OK"; any other errmsg is shown
						// to the user as is.
						if(result.getErrmsg().equals("ok") || result.getErrmsg().equals("OK")){
					    	  Toast.makeText(AddOrderPenQiActivity.this, "下单成功", Toast.LENGTH_SHORT).show();
					    	  Intent intent = new Intent(AddOrderPenQiActivity.this,OrderDetailPenQiActivity.class);
					    	  // getData is parsed as a long and passed as the "orderid" extra;
					    	  // this screen then closes.
					    	  intent.putExtra("orderid", Long.valueOf(result.getData()));
					    	  startActivity(intent);
					    	  finish();
					      }else{
					    	  Toast.makeText(AddOrderPenQiActivity.this, result.getErrmsg(), Toast.LENGTH_LONG).show();
					      }
					}
					break;
				// Falls through to default, which only breaks.
				case 404:
					Toast.makeText(AddOrderPenQiActivity.this, "网络异常，请稍候再试!",
							Toast.LENGTH_SHORT).show();
				default:
					break;
				}
	        };
	    };
}
