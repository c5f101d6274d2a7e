/*
 * Shows one car-wash order's details, loads its photos and lets the operator finish the order,
 * take a payment photo or open a payment dialog. onResume calls ReLoad, which binds the views,
 * starts a one-shot 60-second reload timer and fetches the order on a worker thread. Worker
 * threads report back only through mHandler, whose message codes drive the flow: 3 fills the page
 * and then loads photos, 4 fills the photo grid, and 7, 8 and 0 end the order, open payment or
 * show an error. The fields entity, CAMERA_PATH and getOrderid are shared between the click
 * handlers, the camera result and the background calls.
 */
package com.android.hfdrivingcool.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.OrderTypeEnum;
import com.android.hfdrivingcool.bean.SaleOrderImageEntity;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.net.CarCoolWebServiceUtil;
import com.android.hfdrivingcool.ui.view.NoScrollGridAdapter;
import com.android.hfdrivingcool.util.ImageUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("UseSparseArrays")
public class OrderDetailDaodianActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	// 初始化页面控件
	private LinearLayout progress;// 进度
	private TextView carbrand_tv, carchepai_tv, date_tv, person_tv, phone_tv;
	private TextView title_tv, type_tv, washcar_askfor_tv, laiyuan_tv,
			washcar_washtime_tv;
	private TextView orderstatus_tv, orderop_tv;
	private TextView wait_time_tv;
	private TextView washcar_address_tv;
	private LinearLayout order_daodian_carcolor;
	private Button back_bt;// 返回
	private LinearLayout conncetusr_layout;
	private LinearLayout orderOP_layout;// 订单操作
	private ScrollView scroll_layout;
	private LinearLayout right_layout;

	private LinearLayout washcar_askfor;

	private GridView wash_gridview0;

	private LinearLayout washcar_address;

	private SaleOrderInfoEntity entity;
	private AgentWebServiceUtil service;
	private CarCoolWebServiceUtil carCoolService;

	private Timer timer; // 定时器
	private MyTimerTask mTimerTask; // 定时任务
	/**
	 * Read from the "orderid" intent extra in onCreate, defaulting to 0, and used for every load,
	 * upload and payment request on this page.
	 */
	private long getOrderid = 0;// 当前页面OrderId

	/**
	 * Screen width in pixels, set in initdata and used to size the photo grid cells.
	 */
	private static int width;

	private double px;
	private double py;

	public static final int SELECT_PIC_BY_CAMERA_PHOTO1 = 1;// 拍照请求码
	// 拍照
	public String CAMERA_PATH = "";
	public String DICM_PATH = "/carcoolapp/ta/";
	String IMG_NAME;

	ArrayList<String> washImgs0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_daodian);// 设置页面
		carCoolService = new CarCoolWebServiceUtil();
		service = new AgentWebServiceUtil();
		// The services are created again in initdata, so each reload starts with new instances.
		getOrderid = getIntent().getLongExtra("orderid", 0);
	}

	@Override
	public void init() {
	}

	// 初始化控件
	private void initdata() {
		// Every reload runs this again, rebinding views, listeners and the entity before
		// LoadMyOrderInfo replaces the entity.
		width = getWindowManager().getDefaultDisplay().getWidth();
		carCoolService = new CarCoolWebServiceUtil();
		service = new AgentWebServiceUtil();
		entity = new SaleOrderInfoEntity();
		progress = (LinearLayout) findViewById(R.id.progress);
		scroll_layout = (ScrollView) findViewById(R.id.scroll_layout);
		orderOP_layout = (LinearLayout) findViewById(R.id.orderOP_layout);
		conncetusr_layout = (LinearLayout) findViewById(R.id.conncetusr_layout);
		right_layout = (LinearLayout) findViewById(R.id.right_layout);

		carbrand_tv = (TextView) findViewById(R.id.carbrand_tv);

		date_tv = (TextView) findViewById(R.id.date_tv);
		person_tv = (TextView) findViewById(R.id.person_tv);
		washcar_address_tv = (TextView) findViewById(R.id.washcar_address_tv);
		orderstatus_tv = (TextView) findViewById(R.id.orderstatus_tv);
		orderop_tv = (TextView) findViewById(R.id.orderop_tv);
		wait_time_tv = (TextView) findViewById(R.id.wait_time_tv);// 倒计时
		phone_tv = (TextView) findViewById(R.id.phone_tv);
		carchepai_tv = (TextView) findViewById(R.id.carchepai_tv);
		back_bt = (Button) findViewById(R.id.title_bt_left);
		title_tv = (TextView) findViewById(R.id.textView);// 标题
		type_tv = (TextView) findViewById(R.id.type_tv);
		order_daodian_carcolor = (LinearLayout) findViewById(R.id.order_daodian_carcolor);
		laiyuan_tv = (TextView) findViewById(R.id.laiyuan_tv);

		washcar_askfor_tv = (TextView) findViewById(R.id.washcar_askfor_tv);
		washcar_askfor = (LinearLayout) findViewById(R.id.washcar_askfor);

		washcar_address = (LinearLayout) findViewById(R.id.washcar_address);

		title_tv.setText("订单详情");

		washcar_washtime_tv = (TextView) findViewById(R.id.washcar_washtime_tv);

		wash_gridview0 = (GridView) findViewById(R.id.wash_gridview0);
		// 点击GRIDIVEW无黑色背景
		wash_gridview0.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// The progress view stays until mHandler handles its next message, because handleMessage
		// always calls HideProgress first.
		ShowProgress();
		back_bt.setOnClickListener(this);
		conncetusr_layout.setOnClickListener(this);
		orderOP_layout.setOnClickListener(this);
		washcar_address.setOnClickListener(this);

		// Any earlier reload task is cancelled so only the newest one is scheduled; each reload
		// schedules a new one-shot task, which makes a repeating 60-second refresh until
		// ShowTextView or onDestroy stops it.
		if (timer != null && mTimerTask != null) {
			mTimerTask.cancel();
		}
		mTimerTask = new MyTimerTask();
		timer = new Timer(true);
		timer.schedule(mTimerTask, 60 * 1000); // 60秒后重新加载
	}

	// 关闭定时器
	private void CloseTask() {
		// Cancelling the Timer drops its pending task, and setting it to null stops initdata from
		// cancelling a stale task later.
		if (timer != null) {
			timer.cancel(); // 退出计时器
			timer.purge();
			timer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel(); // 退出
		}
	}

	// 显示订单详细
	private void ShowTextView() {
		if (entity != null) {

			washcar_address_tv.setText(entity.getAddress());
			phone_tv.setText(entity.getUsphone()); // 手机号
			// An empty partner name means the order came from the client app, so a fixed label is
			// shown instead.
			if (entity.getCpartner().equals("")) {
				person_tv.setText("客户端");
			} else {
				person_tv.setText(entity.getCpartner());
			}

			// A car info of "" or a single space hides the whole car-color row.
			if (entity.getCarinfo().toString().equals("")
					|| entity.getCarinfo().toString().equals(" ")) {

				order_daodian_carcolor.setVisibility(View.GONE);
			} else {
				carchepai_tv.setText(entity.getCarinfo().toString());
			}

			// The plate view is hidden only when the plate is the empty string.
			if (entity.getCarplate().equals("")
					&& !entity.getCarplate().equals(" ")) {
				carbrand_tv.setVisibility(View.GONE);
			} else {
				carbrand_tv.setText(entity.getCarplate());
			}
			if (entity.getCaskfor().equals("")) {
				washcar_askfor.setVisibility(View.GONE);
			} else {
				washcar_askfor_tv.setText(entity.getCaskfor());
			}

			date_tv.setText("下单时间：" + entity.getCreatedate());

			// The coordinates are stored so a click on the address row can pass them to
			// CarAddress.
			px = entity.getPx();
			py = entity.getPy();
			laiyuan_tv.setVisibility(View.GONE);
			type_tv.setText(entity.getcDetailmemo());

			if (entity.getChistorymemo() != null) {
				washcar_washtime_tv.setText(entity.getChistorymemo());
			}

			// A closed order greys out the action button and makes it unclickable. A completed
			// order keeps the refresh timer running. Any other status stops the timer and shows
			// the finish-wash label.
			if (entity.getCstatusname().equals("已关闭")) {
				orderstatus_tv.setText("已关闭");
				wait_time_tv.setVisibility(View.GONE);
				orderOP_layout.setClickable(false);
				orderop_tv.setText("订单已关闭");
				right_layout.setBackgroundResource(R.drawable.btn_gary);
				orderop_tv.setTextColor(Color.parseColor("#646464"));
			} else {
				if (entity.getCstatusname().equals("已完成")) {
					orderstatus_tv.setText(entity.getCstatusname());
					orderop_tv.setText("已完成");
				} else {
					CloseTask();

					wait_time_tv.setVisibility(View.GONE);
					orderstatus_tv.setText(entity.getCstatusname());
					orderop_tv.setText("完成洗车");
				}
			}
		}
		// Photos load after every details refresh, whether or not the entity is null.
		LoadOrderImageList();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Click actions follow getStatus rather than the status name shown on screen. Paid orders
		// finish right away, unpaid orders go to the photo or QR payment path, and any other
		// status does nothing.
		case R.id.orderOP_layout:// 订单操作按钮
			if (entity == null) {
				return;
			}
			if (entity.getStatus().equals("已关闭")
					|| entity.getStatus().equals("已完成")) {
				return;
			} else {
				if (entity.getStatus().equals("已付款")) {
					finishorder();
				} else if (entity.getStatus().equals("待付款")) {// 待付款
					getPhoto();
				}
			}
			break;

		case R.id.title_bt_left:
			onBackPressed();
			break;
		case R.id.conncetusr_layout:
			// The call note is sent in the background, and the dialer opens whether or not that
			// request succeeds.
			doway();// 打电话
			intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + entity.getUsphone()));
			startActivity(intent);
			break;

		case R.id.washcar_address:
			intent = new Intent(OrderDetailDaodianActivity.this,
					CarAddress.class);
			intent.putExtra("address", washcar_address_tv.getText().toString());
			intent.putExtra("px", px);
			intent.putExtra("py", py);
			startActivity(intent);
			break;
		}
	}

	/**
	 * When photos are required, the camera is started with a timestamp-named file under DICM_PATH
	 * on external storage. If not, and QR payment is on, the payment dialog opens directly. If
	 * neither flag is "TRUE", nothing happens.
	 */
	private void getPhoto() {
		if ("TRUE".equals(entity.getBtakepic())) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {

				Intent camera_intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				File mkdir = new File(Environment.getExternalStorageDirectory()
						.toString() + DICM_PATH);
				// The folder must exist before the camera app can write EXTRA_OUTPUT into it.
				if (!mkdir.exists()) {
					mkdir.mkdirs();
				}
				IMG_NAME = String.valueOf(System.currentTimeMillis());
				CAMERA_PATH = Environment.getExternalStorageDirectory()
						.toString() + DICM_PATH + IMG_NAME + ".jpg";
				camera_intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(CAMERA_PATH)));
				camera_intent.putExtra(
						android.provider.MediaStore.EXTRA_VIDEO_QUALITY, 1);
				startActivityForResult(camera_intent,
						SELECT_PIC_BY_CAMERA_PHOTO1);
			} else {
				Toast.makeText(getApplicationContext(), "未检测到SD卡！",
						Toast.LENGTH_LONG).show();
			}
		} else if ("TRUE".equals(entity.getBwxqrcode())) {
			erweima();
		}
	}

	/**
	 * Opens the payment dialog for this order and customer, passing the total as the maximum
	 * payable and the in-store wash order type.
	 */
	private void erweima() {
		Intent intent = new Intent(OrderDetailDaodianActivity.this,
				DialogPayActivity.class);
		intent.putExtra("orderId", getOrderid);
		intent.putExtra("cusId", entity.getCusid());
		intent.putExtra("maxpay", entity.getTotalsum());
		intent.putExtra("type", OrderTypeEnum.DaoDianXiChe.getIndex());
		startActivity(intent);
	}

	/**
	 * Each of the length characters is picked from the 36 lowercase letters and digits, with
	 * repeats allowed; a length of 0 gives an empty string.
	 */
	public static String getRandomString(int length) { // length表示生成字符串的长度
		String base = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}

	/**
	 * 生成图片文件名
	 */
	@SuppressLint("SimpleDateFormat")
	private String GetimgFullFileName(String prefix) {

		// For prefix "42" the name is the yyyyMMdd day folder, a slash, "42", the current
		// millisecond timestamp, five random characters and ".jpg".
		String timeUnique = String.valueOf(System.currentTimeMillis());// 时间戳
		String randStr = getRandomString(5);// 随机字符串

		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		Date now = new Date();

		return format.format(now) + "/" + prefix + timeUnique + randStr + ".jpg";
	}

	/**
	 * Uploads the payment photo as a "pay" image named after the order id. A nonzero result opens
	 * the QR payment dialog through message 8, and a zero result is shown as an error toast
	 * reading "0".
	 */
	private void xuyaoerweima(final long jiedanID, final String cardId) {
		new Thread() {
			public void run() {
				try {
					String strJiedanId = new Long(jiedanID).toString();
					int result = carCoolService.InsertOrderImage_WithImage(
							jiedanID, "pay",
							OrderDetailDaodianActivity.this
									.GetimgFullFileName(strJiedanId), "",
							cardId, cardId);
					if (result != 0) {
						mHandler.sendEmptyMessage(8);
					} else {

						Message msg = new Message();

						msg.obj = result;
						msg.what = 0;
						mHandler.sendMessage(msg);
					}

				} catch (Exception e) {
					Message msg = new Message();
					msg.obj = "发生异常";
					msg.what = 0;
					mHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * OrderOP_End returns an empty string on success, which sends message 7 to toast and close the
	 * page. Any other text is shown as the error, and an exception, including a null result, shows
	 * a generic failure toast.
	 */
	private void finishorder() {
		new Thread() {
			public void run() {
				try {
					final String result = service.OrderOP_End(
							entity.getOrderid(), Global.loginUserId);
					if (result.equals("")) {
						mHandler.sendEmptyMessage(7);
					} else {

						Message msg = new Message();

						msg.obj = result;
						msg.what = 0;
						mHandler.sendMessage(msg);
					}

				} catch (Exception e) {
					Message msg = new Message();
					msg.obj = "发生异常";
					msg.what = 0;
					mHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Same success rule as finishorder, but ends the order through the in-store payment call and
	 * includes the photo string.
	 */
	private void storeFinish(final long jiedanID, final String cardId) {
		new Thread() {
			public void run() {
				try {
					final String result = service
							.OrderOP_End_StoreWashingPay(jiedanID, cardId);
					if (result.equals("")) {
						mHandler.sendEmptyMessage(7);
					} else {

						Message msg = new Message();

						msg.obj = result;
						msg.what = 0;
						mHandler.sendMessage(msg);
					}

				} catch (Exception e) {
					Message msg = new Message();
					msg.obj = "发生异常";
					msg.what = 0;
					mHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Without a logged-in user the app's launch activity is started with CLEAR_TOP instead of
	 * loading the order.
	 */
	private void ReLoad() {
		if (Global.loginUserId > 0) {
			initdata();
			LoadMyOrderInfo();
		} else {// 未登录状态  重启app
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					final Intent intent = getPackageManager()
							.getLaunchIntentForPackage(
									getApplication().getPackageName());
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					return;
				}
			}, 0);
		}
	}

	// 定时重新加载
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(1);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(android.os.Message msg) {
			HideProgress();
			switch (msg.what) {
			case 0:// 显示错误信息
				Toast.makeText(OrderDetailDaodianActivity.this,
						msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 1:// 重新加载
				ReLoad();
				break;
			case 3:// 加载成功
				ShowTextView();
				break;
			case 4:// 加载订单图片
				// The list is replaced on every photo load, so onItemClick always passes the
				// latest URLs; a null result leaves the grid as it was.
				washImgs0 = new ArrayList<String>();
				if (msg.obj != null) {
					int i = 0;
					List<SaleOrderImageEntity> list = (List<SaleOrderImageEntity>) msg.obj;
					int size = list.size();
					for (i = 0; i < list.size(); i++) {
						washImgs0.add(Global.Host + "/image/order/l/"
								+ list.get(i).getImgfilename());
					}
					// Cell size is a third of the screen width minus 80, for example 1080 / 3 - 80
					// = 280 pixels.
					wash_gridview0.setAdapter(new NoScrollGridAdapter(
							OrderDetailDaodianActivity.this, washImgs0, width
									/ 3 - 80));
					wash_gridview0.setOnItemClickListener(OrderDetailDaodianActivity.this);
				}
				break;
			case 7:// 洗车完成
				Toast.makeText(OrderDetailDaodianActivity.this, "清洗完成",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 8:// 显示支付二维码
				erweima();
				break;
			}
		}
	};

	@SuppressLint("UseSparseArrays")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked; a cancelled capture usually leaves no decodable file, so
		// the null-bitmap check skips the upload.
		if (requestCode == SELECT_PIC_BY_CAMERA_PHOTO1) {

			Bitmap camera_bitmap = BitmapFactory.decodeFile(CAMERA_PATH);

			if (camera_bitmap != null) {
				new SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
						.format(new Date(System.currentTimeMillis()));

				// The photo is encoded at quality 1, the large picture, before it is sent.
				final String imgStr = GetImgBitMapStr(ImageUtil
						.DeleteFileStr("file:///" + CAMERA_PATH), 1);

				// Without QR payment the order is finished with the photo; with it the photo is
				// uploaded first and the payment dialog follows.
				if (!"TRUE".equals(entity.getBwxqrcode())) {
					storeFinish(getOrderid, imgStr);
				} else {
					xuyaoerweima(getOrderid, imgStr);
				}

			}
		}
	}

	/**
	 * Quality 1 loads the large image and 2 the small one; any other value leaves the bitmap null
	 * before bitmapToString is called. The bitmap is recycled once encoded, since only the string
	 * is used.
	 */
	private String GetImgBitMapStr(String imgPath, int Quality) {
		Bitmap bm = null;
		switch (Quality) {
		case 1:
			bm = ImageUtil.getBigPicture(imgPath);
			break;
		case 2:
			bm = ImageUtil.getSmallPicture(imgPath);
			break;
		}
		String imgStr = ImageUtil.bitmapToString(bm);
		if (bm != null) {
			bm.recycle();
		}
		return imgStr;
	}

	private void doway() {
		new Thread() {
			public void run() {
				try {
					if (entity != null) {
						service.UpdateOrderCallMemo(entity.getOrderid(),
								"已联系");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 获取订单详情
	private void LoadMyOrderInfo() {
		new Thread() {
			public void run() {
				try {
					// The entity is replaced from the worker thread before message 3 asks the UI
					// thread to show it.
					entity = service.LoadMyOrderInfo(getOrderid);
					mHandler.sendEmptyMessage(3);
				} catch (Exception e) {
					mHandler.sendMessage(mHandler.obtainMessage(0, "发生异常"));
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 加载订单照片
	private void LoadOrderImageList() {
		new Thread() {
			public void run() {
				try {
					// Errors here are only logged, so a failed photo load leaves the grid
					// unchanged and shows no message.
					List<SaleOrderImageEntity> list = carCoolService
							.LoadOrderImageList(getOrderid);
					Message msg = new Message();
					msg.obj = list;
					msg.what = 4;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to this screen reloads the order and restarts the refresh timer.
		ReLoad();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the refresh so a pending task cannot send reload messages after the activity is
		// destroyed.
		if (timer != null) {
			timer.cancel(); // 退出计时器
			timer.purge();
			timer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
	}

	private void ShowProgress() {
		progress.setVisibility(View.VISIBLE);
		scroll_layout.setVisibility(View.GONE);
	}

	private void HideProgress() {
		progress.setVisibility(View.GONE);
		scroll_layout.setVisibility(View.VISIBLE);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(OrderDetailDaodianActivity.this,
				BigPhotoActivity.class);
		intent.putExtra("image_index", position);
		intent.putExtra("which", 1);
		// The image list is added only for clicks from the wash photo grid; "which" is always 1.
		if (parent.getId() == R.id.wash_gridview0) {
			intent.putExtra("image_urls", washImgs0);
		}
		startActivity(intent);
	}
}
