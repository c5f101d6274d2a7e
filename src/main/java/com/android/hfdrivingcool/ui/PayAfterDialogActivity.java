/*
 * Runs the fare dialog shown when a designated-driving trip ends, taking the order id, fare and
 * distance from the intent. It first loads the order on a background thread; message 3 copies its
 * coupon data and only then builds the views, choosing texts, buttons and a spoken announcement.
 * Every server call runs on its own thread and reports to mHandler by message code, which chains
 * the next step. With a coupon, pay details are inserted (4), payment is completed (5) and the
 * order is confirmed; without one, the order is confirmed directly. The cash button completes
 * payment (2) and then confirms, and a confirmed order sets result 10 and closes the dialog.
 */
package com.android.hfdrivingcool.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.OrderOPEnum;
import com.android.hfdrivingcool.bean.PayDetailEntity;
import com.android.hfdrivingcool.bean.PayTypeEnum;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.net.CarCoolWebServiceUtil;
import com.android.hfdrivingcool.util.MainUtil;
import com.iflytek.cloud.SpeechSynthesizer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 描述：代驾完成行程弹出框
 */
public class PayAfterDialogActivity extends Activity implements View.OnClickListener
{
	private Button xianjinpay_tv; // 现金支付
	private Button kuanxiang_tv;
	Button close_btn;
	LinearLayout dialog_layout;
	TextView gongli_tv;
	TextView price_tv;
	private ImageView wx_img;

	private long orderid;
	private double mDriveCost;
	private double mTotalDistance;
	private SaleOrderInfoEntity mOrderInfo; // 订单信息
	private List<PayDetailEntity> payDetail;
	private List<PayDetailEntity> couponsPayDetail;
	private PayDetailEntity restPayDetail;
	/**
	 * Screen width in pixels, read in LoadData before findView sizes the dialog from it.
	 */
	private int nowWidth;
	private AgentWebServiceUtil service; // 订单有关主要操作服务接口；
	private CarCoolWebServiceUtil carService; // 优惠券,,查询,,PayFor操作服务接口；
	private int couponId; // 优惠券id
	private String couponName; // 优惠券名称
	/**
	 * Copied from the loaded order in message 3; above zero it switches the dialog and the confirm
	 * button to the coupon path.
	 */
	private double couponSum; // 优惠券金额
	/**
	 * Set by mosaicPayDetail to the timestamp prefix plus the pay order id and used as the WeChat
	 * entry's serial id.
	 */
	private String serialidPayId = "";
	private SpeechSynthesizer mTts; // 语音合成

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payafter_dialog);
		orderid = this.getIntent().getLongExtra("orderid", 0l);
		mDriveCost = this.getIntent().getDoubleExtra("mDriveCost", 0);
		mTotalDistance = this.getIntent().getDoubleExtra("mTotalDistance", 0);
		mTts = MainUtil.GetSpeech(this);
		// Reset on every opening; only the cash button sets it back to true.
		Global.IsDrivingSure = false;
		LoadData();

	}

	private void LoadData()
	{

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		nowWidth = dm.widthPixels; // 屏幕宽（像素，如：480px）
		service = new AgentWebServiceUtil();
		carService = new CarCoolWebServiceUtil();
		LoadMyOrderInfo();

	}

	private void findView()
	{
		xianjinpay_tv = (Button) findViewById(R.id.xianjinpay_tv);
		kuanxiang_tv = (Button) findViewById(R.id.kuanxiang_tv);
		close_btn = (Button) findViewById(R.id.close_btn);
		gongli_tv = (TextView) findViewById(R.id.gongli_tv);
		wx_img = (ImageView) findViewById(R.id.wx_img);
		price_tv = (TextView) findViewById(R.id.price_tv);
		dialog_layout = (LinearLayout) findViewById(R.id.dialog_layout);

		// Dialog is 95% of the screen width, e.g. 1080 px gives 1026 px.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (nowWidth * 0.95), LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog_layout.setLayoutParams(lp);
		close_btn.setOnClickListener(this);
		xianjinpay_tv.setOnClickListener(this);
		kuanxiang_tv.setOnClickListener(this);

		// Amounts here use mDriveCost from the intent, while mosaicPayDetail uses the order's
		// server sums.
		if (couponSum > 0)
		{
			xianjinpay_tv.setVisibility(View.GONE);
			// Example: a 50 fare with a 20 coupon shows and speaks 30 still owed and shows the
			// WeChat image; a 20 fare with a 30 coupon shows 0 and relabels the button to finish
			// the order.
			if (mDriveCost > couponSum)
			{
				wx_img.setVisibility(View.VISIBLE);
				gongli_tv.setText("客户仍需支付" + String.valueOf(mDriveCost - couponSum) + "元");
				price_tv.setText("行驶总公里数为" + String.valueOf(mTotalDistance) + "公里");
				mTts.startSpeaking("您已到达目的地,仍需支付代驾费用" + (mDriveCost - couponSum) + "元", MainUtil.mSynListener); // 语音合成
				kuanxiang_tv.setText("客服已扫码支付");
			}
			else
			{
				wx_img.setVisibility(View.GONE);
				gongli_tv.setText("客户仍需支付" + String.valueOf(0) + "元");
				price_tv.setText("行驶总公里数为" + String.valueOf(mTotalDistance) + "公里");
				mTts.startSpeaking("您已到达目的地,代驾费用为0元", MainUtil.mSynListener); // 语音合成
				kuanxiang_tv.setText("完成订单");

			}

		}
		else
		{
			wx_img.setVisibility(View.GONE);
			xianjinpay_tv.setVisibility(View.VISIBLE);
			gongli_tv.setText("客户总共该支付" + String.valueOf(mDriveCost) + "元");
			price_tv.setText("行驶总公里数为" + String.valueOf(mTotalDistance) + "公里");
			mTts.startSpeaking("您已到达目的地,代驾费用为" + mDriveCost + "元", MainUtil.mSynListener); // 语音合成

		}

	}

	/**
	 * @描述 加载前订单信息
	 */
	private void LoadMyOrderInfo()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					mOrderInfo = service.LoadMyOrderInfo(orderid); // 获得我的订单信息
					// findView waits for this message because its texts depend on the coupon sum
					// from mOrderInfo.
					mHandler.sendEmptyMessage(3); // 调用加载优惠劵信息并显示线程
				}
				catch (Exception e)
				{
					e.printStackTrace();
					mHandler.sendEmptyMessage(-3);
				}
			}
		}.start();

	}

	/**
	 * @描述 生成以当前时间为基础的订单号前缀
	 */
	public String getOutTradeNo()
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		Date date = new Date();
		// Gives "0" followed by the 14 digits of the current local time down to the second, 15
		// characters in all.
		String key = "0" + format.format(date);

		return key;
	}

	private void mosaicPayDetail()
	{
		payDetail = new ArrayList<PayDetailEntity>();
		couponsPayDetail = new ArrayList<PayDetailEntity>();

		// 优惠券支付
		PayDetailEntity paydetail = new PayDetailEntity();
		paydetail.setPaytype(PayTypeEnum.Coupon);
		paydetail.setSerialid(String.valueOf(mOrderInfo.getIcouponid()));// 优惠券id
		paydetail.setSum(mOrderInfo.getDcouponsum()); // 优惠券金额
		// The coupon entry is always added, even when it covers the whole fare.
		couponsPayDetail.add(paydetail);
		payDetail.addAll(couponsPayDetail); // 添加优惠券键到支付明细

		serialidPayId = this.getOutTradeNo() + mOrderInfo.getPayorderid(); // 插入的支付明细支付订单号

		// Example: an account sum of 80 with a 30 coupon adds a WeChat entry of 50; with a coupon
		// of 80 or more only the coupon entry is sent.
		if ((mOrderInfo.getDaccsum() - mOrderInfo.getDcouponsum()) > 0)
		{

			// 剩余费用>0,就用微信支付
			restPayDetail = new PayDetailEntity();
			restPayDetail.setPaytype(PayTypeEnum.WeiXin);
			restPayDetail.setSum(mOrderInfo.getDaccsum() - mOrderInfo.getDcouponsum());
			restPayDetail.setSerialid(serialidPayId);
			payDetail.add(restPayDetail);
			insertPayDetail();

		}
		else
		{
			insertPayDetail();
		}

	}

	/**
	 * 描述：插入支付明细
	 */
	private void insertPayDetail()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					String message = carService.InsertPayDetail(mOrderInfo.getPayorderid(), payDetail);
					Message msg = new Message();
					// The service reports success as an empty string; any other text is an error
					// message shown by the handler.
					if (message.equals(""))
					{
						msg.what = 4;
						mHandler.sendMessage(msg);
					}
					else
					{
						msg.obj = message;
						msg.what = -4;
						mHandler.sendMessage(msg);
					}
				}
				catch (Exception e)
				{
					// Sent with no obj, so the handler shows the generic network error text.
					mHandler.sendEmptyMessage(401);
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 通知中心支付并完成订单
	private void PayFor()
	{
		new Thread()
		{

			@Override
			public void run()
			{
				try
				{
					// Same call as XianjinPayFor; only the success code differs, 5 here and 2
					// there, and both lead to SureOrder.
					String str = carService.PayFor(mOrderInfo.getPayorderid(), true); // 完成支付
					if (str.equals(""))
					{
						mHandler.sendEmptyMessage(5);
					}
					else
					{
						Message msg = new Message();
						msg.obj = str;
						msg.what = -5;
						mHandler.sendMessage(msg);
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
					mHandler.sendEmptyMessage(-5);
				}
			}
		}.start();
	}

	/**
	 * 描述：现金支付
	 */
	private void XianjinPayFor()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					String str = carService.PayFor(mOrderInfo.getPayorderid(), true); // 完成支付
					if (str.equals(""))
					{
						mHandler.sendEmptyMessage(2); // 完成订单
					}
					else
					{
						Message msg = new Message();
						msg.obj = str;
						msg.what = -5;
						mHandler.sendMessage(msg);
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
					mHandler.sendEmptyMessage(-5);
				}
			}
		}.start();
	}

	/**
	 * @描述 确认费用
	 */
	private void SureOrder()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					String message = service.OrderOP(orderid, Global.loginUserId, OrderOPEnum.GetPay); // 发送完成订单动作给服务器

					// trim lets a whitespace-only reply count as success.
					if (message.trim().equals(""))
					{
						Message msg = new Message();
						msg.obj = "确认成功"; // 通知提示
						msg.what = 0;
						mHandler.sendMessage(msg);
					}
					else
					{
						Message msg = new Message();
						msg.obj = message;
						msg.what = -1;
						mHandler.sendMessage(msg);
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
					// Without obj the toast falls back to the network error text.
					mHandler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}

	/**
	 * Created with the activity on the main thread, so handleMessage may update views and start
	 * the next background step.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Intent intent;
			switch (msg.what)
			{
				case 0: // 确定费用的返回值判断
					Toast.makeText(PayAfterDialogActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					intent = new Intent();
					// Result code 10 tells the caller the order was confirmed.
					setResult(10, intent);
					finish(); // 订单已完成，关闭当前页面
					break;
				case 1:
					intent = new Intent(PayAfterDialogActivity.this, OrderDetailDaijiaActivity.class);
					intent.putExtra("orderid", orderid);
					startActivity(intent);
					finish();
					break;
				case 2: // 现金付款-完成订单返回值判断
					SureOrder();
					break;
				case 3: // 加载前订单信息返回值判断
					couponId = mOrderInfo.getIcouponid();
					couponSum = mOrderInfo.getDcouponsum();
					couponName = mOrderInfo.getCcouponname();
					// Click listeners are attached only here, so the buttons do nothing until the
					// order has loaded.
					findView();
					break;
				case 4: // 支付明细插入成功后通知后台扣费
					PayFor();
					break;
				case 5: // 客服扫码付款-完成订单返回值判断
					SureOrder();
					break;
				case -3: // 加载前订单信息失败
					Toast.makeText(PayAfterDialogActivity.this, "网络异常", Toast.LENGTH_LONG).show();
					// Without order data there is no fare to show, so the dialog closes.
					finish();
					break;
				case -1: // 确定费用、插入支付明细或扣费失败
				case -4:
				case 401:
				case -5:
					// Failures only show a toast; the dialog stays open and its buttons remain
					// active.
					Toast.makeText(PayAfterDialogActivity.this, msg.obj == null ? "网络异常" : msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.close_btn:
				finish();
				break;
			case R.id.kuanxiang_tv:// 根据是否有优惠券选择执行不同操作
				// Coupon orders record pay details and complete payment before confirmation;
				// others confirm at once.
				if (couponSum > 0) // 优惠券支付
				{
					mosaicPayDetail(); // 拼接支付明细

				}
				else
				{
					SureOrder();
				}
				break;
			case R.id.xianjinpay_tv: // 现金支付
				Global.IsDrivingSure = true;
				XianjinPayFor();
				break;
			default:
				break;
		}

	}


}
