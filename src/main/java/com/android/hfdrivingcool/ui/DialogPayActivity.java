/*
 * Runs the payment screen for one order: it reads the order id, customer id, full amount and order
 * type from the launching intent, then loads the order details and the usable coupons on
 * background threads. Each worker stores its result in a shared field and posts a numbered message
 * to mHandler, which updates the views on the main thread. Once the order details arrive, a
 * payment detail for the remaining amount is inserted, and a WeChat pay code is then fetched and
 * drawn as a QR image. Picking a coupon recalculates the amount still due, and the cash button
 * submits the coupon and a cash entry and then completes the payment. Payment details need
 * entity's payorderid, so they are only built after message 1 has been handled.
 */
package com.android.hfdrivingcool.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.CouponEntity;
import com.android.hfdrivingcool.bean.OrderTypeEnum;
import com.android.hfdrivingcool.bean.PayDetailEntity;
import com.android.hfdrivingcool.bean.PayTypeEnum;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity;
import com.android.hfdrivingcool.bean.WxPayEntity;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.net.CarCoolWebServiceUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * 支付界面
 */

public class DialogPayActivity extends BaseActivity implements View.OnClickListener {
	private TextView dialog_pay_sum,//加载的总的需要提交的数据
			dialog_pay_item,//订单明细说明
			dialog_pay_needpay;//实际上需要支付的金额
	private LinearLayout dialog_pay_coupon,//添加优惠券
			dialog_pay_wxpay,//添加微信码
			dialog_pay_item_linear;
	private Button dialog_pay_coupon_btn,//选择优惠券按钮
			dialog_pay_btn,//完成选择后 进行下一步
			dialog_xianjin_btn,//选择现金支付 并结束
			dialog_pay_guanbi;//不做操作直接返回上一级页面
	private ImageView dialog_pay_wxpay_img;//显示微信码  也就是二维码

	private long orderId;
	private int cusId;
	/**
	 * Order type, compared with OrderTypeEnum indices; it is -1 when the intent carries none.
	 */
	private int type;
	/**
	 * Full order amount from the intent; it is never changed here and every coupon calculation
	 * starts from it.
	 */
	private double maxpay;
	/**
	 * Amount still due after the chosen coupon, rounded to two decimals and never below 0; it
	 * decides between scanning, cash and direct payment.
	 */
	private double needPay;
	/**
	 * Written by the loadWxPayImg worker and read by message 3.
	 */
	private WxPayEntity wxPay;
	/**
	 * After message 2 its first element is the "不选择优惠券" placeholder, which setCoupon relies on at
	 * index 0.
	 */
	private List<CouponEntity> mcouponList;//用于接收平台优惠券列表
	private CarCoolWebServiceUtil mService;
	private AgentWebServiceUtil aService;
	/**
	 * Order loaded by loadOrderInfo; its payorderid keys every detail, check and pay call, and it
	 * stays null until message 1.
	 */
	private SaleOrderInfoEntity entity;
	/**
	 * payDetail is the full list sent to InsertPayDetail; couponsPayDetail holds only the coupon
	 * entry. Both are rebuilt on every submission.
	 */
	private List<PayDetailEntity> couponsPayDetail, payDetail;
	/**
	 * Entry for the part not covered by a coupon, either WeChat scan or cash.
	 */
	private PayDetailEntity restPayDetail;
	private Dialog couponDialog;
	private ListView listview;
	/**
	 * Coupon currently ticked in the dialog; null means no coupon was chosen.
	 */
	private CouponEntity selItem;
	/**
	 * Payment serial built from getOutTradeNo plus the payorderid.
	 */
	private String serialidPayId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置界面的显示
		setContentView(R.layout.dialog_pay);
		// 创建接口服务并读取传入的订单参数
		mService = new CarCoolWebServiceUtil();
		aService = new AgentWebServiceUtil();
		// Missing extras fall back to 0, or to -1 for type.
		orderId = getIntent().getLongExtra("orderId", 0L);
		cusId = getIntent().getIntExtra("cusId", 0);
		maxpay = getIntent().getDoubleExtra("maxpay", 0);
		type = getIntent().getIntExtra("type", -1);
		// No coupon is applied at start, so the full amount is due.
		needPay = maxpay;
		findView();
	}

	/**
	 * 找到以下的以下的布局，之后方便使用
	 */
	private void findView() {
		dialog_pay_sum = (TextView) findViewById(R.id.dialog_pay_sum);
		dialog_pay_needpay = (TextView) findViewById(R.id.dialog_pay_needpay);
		dialog_pay_item = (TextView) findViewById(R.id.dialog_pay_item);
		dialog_pay_coupon = (LinearLayout) findViewById(R.id.dialog_pay_coupon);
		dialog_pay_wxpay = (LinearLayout) findViewById(R.id.dialog_pay_wxpay);
		dialog_pay_item_linear = (LinearLayout) findViewById(R.id.dialog_pay_item_linear);
		dialog_pay_coupon_btn = (Button) findViewById(R.id.dialog_pay_coupon_btn);
		dialog_pay_btn = (Button) findViewById(R.id.dialog_pay_btn);
		dialog_xianjin_btn = (Button) findViewById(R.id.dialog_xianjin_btn);
		dialog_pay_wxpay_img = (ImageView) findViewById(R.id.dialog_pay_wxpay_img);
		dialog_pay_guanbi = (Button) findViewById(R.id.dialog_pay_guanbi);
		// 到店洗车订单显示现金支付按钮
		if (type == OrderTypeEnum.DaoDianXiChe.getIndex()) {
			dialog_xianjin_btn.setVisibility(View.VISIBLE);
			dialog_xianjin_btn.setOnClickListener(this);
		}
		// 对以下按钮设置点击的监听，进而进行操作
		dialog_pay_guanbi.setOnClickListener(this);
		dialog_pay_coupon.setOnClickListener(this);
		dialog_pay_wxpay.setOnClickListener(this);
		dialog_pay_coupon_btn.setOnClickListener(this);
		dialog_pay_btn.setOnClickListener(this);
		dialog_pay_item_linear.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so coming back to the screen reloads both lists, and message 1
		// drops any coupon choice.
		super.onResume();
		// 页面获取焦点后刷新信息，重新加载了信息
		loadInfo();
	}

	@Override
	public void init() {

	}

	/**
	 * 用于加载订单详情和优惠卷
	 */
	private void loadInfo() {
		// The two loads run on separate threads, so messages 1 and 2 can arrive in either order.
		loadOrderInfo();
		loadMyCoupon();
	}

	/**
	 * 加载用户的订单的信息
	 */
	private void loadOrderInfo() {
		// 新建一个线程用于访问
		new Thread() {
			@Override
			public void run() {
				try {
					// 将接收到的订单信息存放起来
					entity = aService.LoadMyOrderInfo(orderId);
					// 发出一条信息
					mHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 加载用户的优惠卷的列表
	 */
	private void loadMyCoupon() {
		// 新建线程和执行线程
		new Thread() {
			@Override
			public void run() {
				try {
					// 将接收到的优惠卷存放起来
					mcouponList = mService.LoadMyCouponListForOrder(cusId, Global.loginUserId, type, maxpay);
					// 发送一条信息
					mHandler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 加载微信的二维码图片
	 */
	private void loadWxPayImg() {
		// 新建线程和执行线程
		new Thread() {
			@Override
			public void run() {
				try {
					// Message 3 turns the returned data into the QR image.
					wxPay = aService.OrderOP_GetOrderPayURLForWeiXin(orderId);
					mHandler.sendEmptyMessage(3);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 计算所需费用
	 */
	private void getSum() {
		// 对选中的需要加载
		if (selItem != null) {
			// Example: with maxpay 50 and a coupon worth 12.5, needPay is 37.5, the QR area is
			// shown and the button reads "已扫码支付"; with a coupon worth 60, needPay would be -10, so
			// it is set to 0, the QR is hidden and the button reads "核销优惠券".
			if (selItem.getCouponid() > 0) {
				// 将当前的支付数目减去选中的优惠卷的数目
				needPay = maxpay - selItem.getSum();
				// Half-up rounding to two places removes double noise, so a result like 37.699999…
				// is shown as 37.7.
				needPay = new BigDecimal(needPay).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();//四舍五入,保留两位小数

				dialog_pay_coupon_btn.setText(selItem.getCouponname());
				if (needPay > 0) {
					dialog_pay_wxpay.setVisibility(View.VISIBLE);
					dialog_pay_needpay.setText("" + needPay);
					dialog_pay_btn.setText(("已扫码支付" ));
				} else {
					needPay = 0;
					dialog_pay_needpay.setText("0");
					dialog_pay_wxpay.setVisibility(View.GONE);
					dialog_pay_btn.setText(("核销优惠券"));
				}
				// Submits the coupon entry and any remainder for this order.
				mosaicPayDetail();
			} else {
				// A chosen item whose couponid is not positive is treated the same as no coupon.
				calPayDetail();
			}
		} else {
			calPayDetail();
		}

	}

	/**
	 * Asks the server to recompute the order's details and then sends message 1 whether or not the
	 * call succeeded, so the screen returns to the full amount and weixinMingxi rebuilds the
	 * WeChat entry.
	 */
	private void calPayDetail() {
		new Thread() {
			@Override
			public void run() {
				try {
					mService.calPayDetail(entity.getPayorderid());
				} catch (Exception e) {
				}
				// 不用优惠券：按订单金额重新生成支付明细
				mHandler.sendEmptyMessage(1);
			}
		}.start();
	}

	//定义减法运算的精确度，double的运算有时精确度不高
	public static double sub(double f_value, double s_value) {
		// Both doubles are turned into exact BigDecimal values, subtracted, and the difference is
		// converted back to double.
		BigDecimal bd1 = new BigDecimal(f_value);
		BigDecimal bd2 = new BigDecimal(s_value);
		return bd1.subtract(bd2).doubleValue();
	}

	/**
	 * Builds the no-coupon details: if anything is due, one WeChat scan entry for the whole
	 * needPay is inserted, which leads to message 4 and the QR; if nothing is due, the payment is
	 * completed at once.
	 */
	private void weixinMingxi() {
		payDetail = new ArrayList<PayDetailEntity>();
		couponsPayDetail = new ArrayList<PayDetailEntity>();
		// 如果金额仍然大于0
		if (needPay > 0) {
			restPayDetail = null;
			// 加载支付的编号
			serialidPayId = getOutTradeNo() + entity.getPayorderid();
			// 创建新的支付详情实体类
			restPayDetail = new PayDetailEntity();
			// 设置支付方式为微信扫码
			restPayDetail.setPaytype(PayTypeEnum.WeiXinSaoMa);
			// 设置支付总金额
			restPayDetail.setSum(needPay);
			// 设置相应的序列号
			restPayDetail.setSerialid(serialidPayId);
			// 将实体类添加进入交易的过程中
			payDetail.add(restPayDetail);
			// 插入该过程的详情
			insertPayDetail(false);
		} else {
			// 结束支付，等待处理
			payfor();
		}

	}

	/**
	 * 镶嵌支付过程的详情
	 */
	private void mosaicPayDetail() {
		// 新建支付详情的列表
		payDetail = new ArrayList<PayDetailEntity>();
		// 新建优惠卷的支付详情列表
		couponsPayDetail = new ArrayList<PayDetailEntity>();
		// 如果选中的优惠卷不空的情况下
		if (selItem != null) {
			// 新建一个实体类
			PayDetailEntity entity = new PayDetailEntity();
			// 设置支付的总金额
			entity.setSum(selItem.getSum());
			// 设置当前支付方式为优惠卷支付
			entity.setPaytype(PayTypeEnum.Coupon);
			// 设置序列号
			entity.setSerialid(String.valueOf(selItem.getCouponid()));
			// 将数据添加至优惠卷的支付列表中
			couponsPayDetail.add(entity);
			// 将支付过程的数据放入到集合中
			payDetail.addAll(couponsPayDetail);
		}
		// 如果则需要支付的数目仍然大于0
		if (this.needPay > 0) {
			// 清零
			restPayDetail = null;
			// 生成支付流水号
			serialidPayId = getOutTradeNo() + this.entity.getPayorderid();
			// 新建实体类对象
			restPayDetail = new PayDetailEntity();
			// 设置支付方式为微信扫码支付
			restPayDetail.setPaytype(PayTypeEnum.WeiXinSaoMa);
			// 设置支付的总金额
			restPayDetail.setSum(this.needPay);
			// 设置支付的序列号
			restPayDetail.setSerialid(serialidPayId);
			// 将信息压入到支付详情列表中
			payDetail.add(restPayDetail);
		}
		// 插入支付的过程进行处理
		insertPayDetail(false);
	}

	/**
	 * 插入支付详情
	 *
	 * @param isfinish 成功后是否直接完成支付
	 */
	private void insertPayDetail(final boolean isfinish) {
		//加载
		showLoading("加载中...");
		//新建一个线程
		new Thread() {
			@Override
			public void run() {
				// An empty result means the server accepted the details, and CheckPayOrder is
				// called before replying. isfinish picks message 14, which pays immediately on the
				// cash path, or message 4, which fetches the QR.
				try {
					// 调用接口方法将信息进行上传
					String result = mService.InsertPayDetail(entity.getPayorderid(), payDetail);
					// 如果返回结果为空
					if (result.equals("")) {
						// 检验支付的订单
						mService.CheckPayOrder(entity.getPayorderid());
					}
					// 设置返回信息的结果
					Message m = new Message();
					// 如果为空
					if (result.equals("")) {
						// 需要直接完成支付
						if (isfinish) {
							// 设置返回码
							m.what = 14;
							// 发送消息
							mHandler.sendMessage(m);
						} else {
							// 设置返回码
							m.what = 4;
							// 发送消息
							mHandler.sendMessage(m);
						}
					} else {
						// 设置异常消息碼
						m.obj = result;
						// A non-empty result is the server's own text, shown as a toast by message
						// -4.
						m.what = -4;
						// 发送信息
						mHandler.sendMessage(m);
					}
				} catch (Exception e) {
					// The handler has no case for 401, so only hideLoading runs.
					mHandler.sendEmptyMessage(401);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 获取以当前时间生成的订单流水号前缀
	 */
	public String getOutTradeNo() {
		// The timestamp has second resolution, so two serials made in the same second for the same
		// order are equal; the result is "0", then 14 digits, and the caller appends the
		// payorderid.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.getDefault());
		return "0" + format.format(new Date());
	}

	/**
	 * 生成二维码
	 */
	private Bitmap generateBitmap(String data, int width, int height) {
		// Returns null for null or empty data and when encoding fails, so callers must check
		// before using the bitmap.
		try {
			// 如果加载的数据为空或者数据的长度为0则直接返回
			if (null == data || "".equals(data) || data.length() < 1) {
				return null;
			}
			// 生成二维码配置信息
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			// 设置字符集编码类型
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 创建二维码的结构
			BitMatrix matrix = new QRCodeWriter().encode(data,
					BarcodeFormat.QR_CODE, width, height, hst);
			// 生成二维码图片数据
			int[] pixels = new int[width * height];
			// 二维码设置背景颜色
			for (int y = 0; y < height; y++) {
				// Pixels are stored row by row: with width 600, the module at x=5, y=2 goes to
				// index 2*600+5 = 1205.
				for (int x = 0; x < width; x++) {
					if (matrix.get(x, y)) {
						// Set modules become opaque black and all others opaque white.
						pixels[y * width + x] = 0xff000000;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}
				}
			}
			// 创建位图
			Bitmap bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			// 像素点来生成二维码数据
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			// 返回编码的二维码图片
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Hides the loading indicator for every message, including those whose work never
			// showed it.
			hideLoading();
			switch (msg.what) {
				//返回加载的结果成功，将加载的结果在相应的模块进行显示
				case 1://订单详情加载完成，按订单金额重新计算，优惠券需重新选择
					// A reloaded order always starts over at the full amount with no coupon, even
					// if one was chosen before.
					needPay = maxpay;
					selItem = null;
					dialog_pay_sum.setText(maxpay + "");
					dialog_pay_needpay.setText(maxpay + "");
					dialog_pay_btn.setText("确认支付");
					// The coupon button text is only reset here if message 2 has already filled
					// the list.
					if (mcouponList != null && mcouponList.size() > 0) {
						dialog_pay_coupon_btn.setText("选择优惠券");
					}
					dialog_pay_item.setText(entity.getcDetailmemo());
					// Orders whose memo mentions "信用卡" hide both cash payment and coupon choice.
					if (entity.getcDetailmemo().contains("信用卡")) {
						dialog_xianjin_btn.setVisibility(View.GONE);
						dialog_pay_coupon.setVisibility(View.GONE);
					}
					// Needs entity, which is why building the details waits for this message.
					weixinMingxi();
					break;
				case 2://优惠卷列表信息加载
					if (mcouponList != null && mcouponList.size() > 0) {
						dialog_pay_coupon.setVisibility(View.VISIBLE);

						// A placeholder ticked by default is put first so the user can choose no
						// coupon; the server list follows it.
						List<CouponEntity> list = new ArrayList<CouponEntity>();
						CouponEntity entity = new CouponEntity();
						entity.setCouponname("不选择优惠券");
						entity.setIsselect(true);
						list.add(entity);
						list.addAll(mcouponList);
						mcouponList = list;
					} else {
						// With no coupons the row stays visible but is not clickable, and its
						// button only shows that none are available.
						dialog_pay_coupon.setVisibility(View.VISIBLE);
						dialog_pay_coupon.setClickable(false);
						dialog_pay_coupon_btn.setText(("暂无优惠券"));
					}
					break;
				case 3:
					// Clears any earlier QR first, so old data is not left on screen when the new
					// data is missing.
					dialog_pay_wxpay_img.setImageBitmap(null);
					if (wxPay != null && null != wxPay.getData()) {
						dialog_pay_wxpay.setVisibility(View.VISIBLE);
						// Draws the code at 600 by 600 pixels.
						Bitmap bitMap = generateBitmap(wxPay.getData(), 600, 600);
						if (bitMap != null) {
							dialog_pay_wxpay_img.setImageBitmap(bitMap);
						}
					}
					break;
				case 4:
					//显示需要扫码的
					if (needPay > 0) {
						loadWxPayImg();
					}
					break;
				case 5:
					// The toast text depends on the order type; for any other type the screen
					// stays open.
					if (type == OrderTypeEnum.DaoDianXiChe.getIndex()) {
						Toast.makeText(DialogPayActivity.this, "订单已完成!", Toast.LENGTH_LONG).show();
						finish();
					} else if (type == OrderTypeEnum.PenQi.getIndex()) {
						Toast.makeText(DialogPayActivity.this, "核销成功!", Toast.LENGTH_LONG).show();
						finish();
					} else if (type == OrderTypeEnum.MeiRong.getIndex()) {
						Toast.makeText(DialogPayActivity.this, "已收现金!", Toast.LENGTH_LONG).show();
						finish();
					} else if (type == OrderTypeEnum.LunTai.getIndex()) {
						Toast.makeText(DialogPayActivity.this, "已收现金!", Toast.LENGTH_LONG).show();
						finish();
					}
					break;
				// Sent after the cash path's details were accepted.
				case 14:
					payfor();
					break;
				case -5:
					Toast.makeText(DialogPayActivity.this, "网络异常!", Toast.LENGTH_LONG).show();
					break;
				case -4:
					// msg.obj holds the server's message from insertPayDetail.
					Toast.makeText(DialogPayActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.dialog_pay_btn://进行当前界面的选择后可以进行下一步
				gotoPay();
				break;
			case R.id.dialog_pay_coupon_btn://进入显示对话框选择优惠卷的界面
				// The list has at least the placeholder once message 2 has found coupons.
				if (mcouponList != null && mcouponList.size() > 0) {
					showCouponDialog();
				} else {
					Toast.makeText(DialogPayActivity.this, "暂无可用优惠券!", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.dialog_pay_guanbi://不选择直接返回
				finish();
				break;
			// Clicks on the detail row are caught but do nothing.
			case R.id.dialog_pay_item_linear:
				break;
			case R.id.dialog_xianjin_btn://服务现场直接将填写和选择的数据进行上传，之后将本身的页面进行销毁
				finishPay();
				break;
		}
	}

	/**
	 * 显示优惠卷的对话框
	 */
	private void showCouponDialog() {
		couponDialog = new Dialog(DialogPayActivity.this, R.style.Dialog_Fullscreen_NoTitle);
		View main_view = LayoutInflater.from(DialogPayActivity.this).inflate(R.layout.dialog_coupon_list, null);
		listview = (ListView) main_view.findViewById(R.id.listview);
		// The adapter works on the shared mcouponList, so ticks change the same items that
		// setCoupon updates.
		listview.setAdapter(new CouponAdapter(DialogPayActivity.this, mcouponList));
		Button btn = (Button) main_view.findViewById(R.id.dialog_coupon_queding);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The amount due and the payment details are only recalculated when the confirm
				// button is pressed.
				getSum();
				couponDialog.dismiss();
			}
		});
		couponDialog.setContentView(main_view);
		couponDialog.show();
	}

	/**
	 * 设置优惠卷的信息
	 */
	private void setCoupon() {
		// 如果有选中的优惠卷，那么查询当前选中的优惠卷的ID和当前的序列号进行匹配，匹配完成后设置该选中
		// 否则就设置默认的选中
		if (selItem == null) {
			// With no selection, the placeholder at index 0 is marked selected.
			mcouponList.get(0).setIsselect(true);
		} else {
			// Clears every flag, ticks the item with the matching couponid, then rebinds the
			// adapter so the checkboxes redraw.
			for (int i = 0; i < mcouponList.size(); i++) {
				mcouponList.get(i).setIsselect(false);
				if (selItem.getCouponid() == mcouponList.get(i).getCouponid()) {
					mcouponList.get(i).setIsselect(true);
				}
			}
			listview.setAdapter(new CouponAdapter(DialogPayActivity.this, mcouponList));
		}
	}

	/**
	 * 仍需扫码支付时结束当前界面，否则直接完成支付
	 */
	private void gotoPay() {
		// When money is still due, the WeChat detail was already inserted, so the screen just
		// closes; otherwise the coupon covers everything and payment is completed here.
		if (needPay > 0) {
			finish();
		} else {
			payfor();
		}
	}

	//用于服务现场新建支付交易详情，并提交，最后完成支付，当前页面结束
	private void finishPay() {
		// Works like mosaicPayDetail, except that the remainder is recorded as Cash and
		// insertPayDetail(true) goes on to payfor through message 14.
		payDetail = new ArrayList<PayDetailEntity>();
		couponsPayDetail = new ArrayList<PayDetailEntity>();

		if (selItem != null) {
			PayDetailEntity entity = new PayDetailEntity();
			entity.setSum(selItem.getSum());
			entity.setPaytype(PayTypeEnum.Coupon);
			entity.setSerialid(String.valueOf(selItem.getCouponid()));
			couponsPayDetail.add(entity);
			payDetail.addAll(couponsPayDetail);
		}

		if (needPay > 0) {
			restPayDetail = null;
			// Same serial format as the WeChat entry: "0", a timestamp, then the payorderid.
			serialidPayId = getOutTradeNo() + this.entity.getPayorderid();

			restPayDetail = new PayDetailEntity();
			restPayDetail.setPaytype(PayTypeEnum.Cash);
			restPayDetail.setSum(needPay);
			restPayDetail.setSerialid(serialidPayId);
			payDetail.add(restPayDetail);
		}
		insertPayDetail(true);
	}

	/**
	 * 支付业务逻辑处理
	 */
	private void payfor() {
		new Thread() {
			@Override
			public void run() {
				try {
					String result = mService.PayFor(
							entity.getPayorderid(),true);
					//返回为空表示支付成功
					if (result.equals("") || result.equals(" ")) {
						mHandler.sendEmptyMessage(5);
					} else {
						//有错误信息就发送异常消息
						mHandler.sendEmptyMessage(-5);
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}

	/**
	 * Binds the coupon list to checkbox rows; its own mcouponList field hides the activity's field
	 * of the same name.
	 */
	private class CouponAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<CouponEntity> mcouponList;

		private CouponAdapter(Context context, List<CouponEntity> list) {
			inflater = LayoutInflater.from(context);
			this.mcouponList = list;
		}

		@Override
		public int getCount() {
			return mcouponList.size();
		}

		@Override
		public Object getItem(int position) {
			return mcouponList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses the recycled row and its cached holder so findViewById runs once per row
			// view.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_coupon, null);
				holder = new ViewHolder();
				holder.list_item_coupon_linear = (LinearLayout) convertView.findViewById(R.id.list_item_coupon_linear);
				holder.list_item_coupon_name = (TextView) convertView.findViewById(R.id.list_item_coupon_name);
				holder.list_item_coupon_checkbox = (CheckBox) convertView.findViewById(R.id.list_item_coupon_checkbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final CouponEntity item = mcouponList.get(position);
			// The checkbox is redrawn from the item's isselect flag, not from the old state of the
			// recycled row.
			if (item.isIsselect()) {
				holder.list_item_coupon_checkbox.setChecked(true);
			} else {
				holder.list_item_coupon_checkbox.setChecked(false);
			}
			holder.list_item_coupon_name.setText(item.getCouponname());
			final ViewHolder holder1 = holder;
			// The listener is set again on every bind with the current item, so a recycled row
			// acts on the coupon it now shows.
			holder.list_item_coupon_linear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unticking clears the selection and ticking selects this item; setCoupon then
					// brings every item's flag in line with selItem.
					if (holder1.list_item_coupon_checkbox.isChecked()) {
						holder1.list_item_coupon_checkbox.setChecked(false);
						selItem = null;
					} else {
						holder1.list_item_coupon_checkbox.setChecked(true);
						selItem = item;
					}

					setCoupon();
				}
			});
			return convertView;

		}

		private class ViewHolder {
			LinearLayout list_item_coupon_linear;
			TextView list_item_coupon_name;
			CheckBox list_item_coupon_checkbox;
		}
	}

}
