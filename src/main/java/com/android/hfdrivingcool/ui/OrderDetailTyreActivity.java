/*
 * Shows one service order fetched by its id, lets the operator accept it, finish it or open
 * payment, and keeps the order refreshed. onCreate reads the id and calls ReLoad, which binds
 * views through initdata and starts two background threads whose results return to mHandler as
 * message codes 3 and 201. Taps and the result of another activity start further server calls on
 * new threads, and their replies are posted to the same handler, which hides the progress panel,
 * shows text, speaks a prompt or reloads. A one-shot 60-second timer posts code 1 to reload, and
 * reloading schedules it again, so polling repeats until ShowTextView or onDestroy cancels it.
 */
package com.android.hfdrivingcool.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.adapter.OrderDetailAdapter;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.MyOrderDetailEntity;
import com.android.hfdrivingcool.bean.OrderOPEnum;
import com.android.hfdrivingcool.bean.OrderTypeEnum;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.ui.view.AntGridView;
import com.android.hfdrivingcool.util.MainUtil;
import com.iflytek.cloud.SpeechSynthesizer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("UseSparseArrays")
public class OrderDetailTyreActivity extends BaseActivity implements
		View.OnClickListener {

	private Button back_bt;// 返回按钮
	/**
	 * Order id from the intent extra "orderid"; it is 0 when the extra is absent and is passed
	 * as-is to both load calls.
	 */
	private long getOrderid = 0;// 存储 传递过来的ID
	private SaleOrderInfoEntity entity;// 存储 信息的对象
	private TextView title_tv, carbrand_tv, date_tv, person_tv,
			washcar_address_tv, orderstatus_tv, // 客户电话，联系人，地址，订单状态
			carchepai_tv, orderop_tv, wait_time_tv, phone_tv;// 车牌号码
	private TextView tv_jiesuan;// 结算
	private TextView washcar_time_tv;
	private TextView washcar_askfor_tv;
	private TextView washcar_beizhu_tv;
	private LinearLayout washcar_address;

	private AgentWebServiceUtil service;
	private AntGridView order_type_lv;// 订单内容
	private List<MyOrderDetailEntity> orderinfo_l;

	/**
	 * Set only by onActivityResult from the "AOB" extra; in the handler, 1 and 2 each lead to an
	 * OrderOP call and any other value does nothing.
	 */
	private int orderType;
	private LinearLayout progress;

	/**
	 * Map coordinates copied from the loaded order in ShowTextView and sent to CarAddress when the
	 * address row is tapped; they stay 0 until an order has been shown.
	 */
	private double px;
	private double py;

	/**
	 * One-shot refresh timer; replaced on every initdata call and set to null by CloseTask and
	 * onDestroy.
	 */
	private Timer timer;

	private LinearLayout orderOP_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_tyre);
		// The synthesizer must exist before ReLoad, since handler code 78 and the status switch in
		// ShowTextView speak through it.
		mTts = MainUtil.GetSpeech(this);
		getOrderid = getIntent().getLongExtra("orderid", 0);
		ReLoad();
	}

	@Override
	public void init() {

	}

	private SpeechSynthesizer mTts;

	/**
	 * Runs on every reload, not just once: it makes a fresh service, empty entity and list, looks
	 * the views up again and shows the progress panel until the first handler message hides it.
	 * The pending task is cancelled before a new one is scheduled to fire once after 60000 ms, so
	 * each reload pushes the next refresh a full minute ahead.
	 */
	private void initdata() {
		service = new AgentWebServiceUtil();
		entity = new SaleOrderInfoEntity();
		orderinfo_l = new ArrayList<MyOrderDetailEntity>();
		order_type_lv = (AntGridView) findViewById(R.id.order_type);
		progress = (LinearLayout) findViewById(R.id.progress);
		orderOP_layout = (LinearLayout) findViewById(R.id.orderOP_layout);
		tv_jiesuan = (TextView) findViewById(R.id.tv_jiesuan);

		carbrand_tv = (TextView) findViewById(R.id.carbrand_tv);
		date_tv = (TextView) findViewById(R.id.date_tv);
		person_tv = (TextView) findViewById(R.id.person_tv);
		washcar_address_tv = (TextView) findViewById(R.id.washcar_address_tv);
		orderstatus_tv = (TextView) findViewById(R.id.orderstatus_tv);
		orderop_tv = (TextView) findViewById(R.id.orderop_tv);
		wait_time_tv = (TextView) findViewById(R.id.wait_time_tv);
		phone_tv = (TextView) findViewById(R.id.phone_tv);
		carchepai_tv = (TextView) findViewById(R.id.carchepai_tv);
		back_bt = (Button) findViewById(R.id.title_bt_left);
		title_tv = (TextView) findViewById(R.id.textView);
		washcar_time_tv = (TextView) findViewById(R.id.washcar_time_tv);
		washcar_askfor_tv = (TextView) findViewById(R.id.washcar_askfor_tv);
		washcar_beizhu_tv = (TextView) findViewById(R.id.washcar_beizhu_tv);
		washcar_address = (LinearLayout) findViewById(R.id.washcar_address);

		title_tv.setText("订单详情");
		ShowProgress();

		back_bt.setOnClickListener(this);

		orderOP_layout.setOnClickListener(this);
		washcar_address.setOnClickListener(this);
		if (timer != null && mTimerTask != null) {
			mTimerTask.cancel();
		}
		mTimerTask = new MyTimerTask();
		// A daemon timer thread does not keep the process alive on its own.
		timer = new Timer(true);
		timer.schedule(mTimerTask, 60000);
	}

	/**
	 * Stops polling once the order has left the waiting state; called from the status switch in
	 * ShowTextView.
	 */
	private void CloseTask() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
	}

	private void ShowTextView() {
		if (entity != null) {
			// A null getter result ends the text filling at that view through the caught
			// exception, yet the status switch below still runs.
			try {
				washcar_address_tv.setText(entity.getAddress());
				phone_tv.setText(entity.getUsphone());
				person_tv.setText(entity.getPerson());
				carchepai_tv.setText(entity.getCarinfo().toString());
				carbrand_tv.setText(entity.getCarplate());
				date_tv.setText("下单时间：" + entity.getCreatedate());
				washcar_askfor_tv.setText(entity.getCaskfor());
				washcar_beizhu_tv.setText(entity.getCmemo());
				px = entity.getPx();
				py = entity.getPy();
				// The server may send the literal text "NULL" for a missing estimate; the view
				// then keeps its previous text.
				if (!entity.getCestimatedtime().equals("NULL")) {
					washcar_time_tv.setText(entity.getCestimatedtime());
				}
				tv_jiesuan.setText("¥" + entity.getDaccsum());
			} catch (NullPointerException e) {
				Log.e("OrderDetail", "显示detail时出现空指针");
			}
		}
		if (entity == null) {
			return;
		}
		// Status 0 leaves the labels as laid out and keeps the refresh timer going; 1 and 2 stop
		// polling, hide the waiting time and relabel the action row; other values change nothing.
		switch (entity.getOpstatus()) {
		case 0:
			break;
		case 1:
			CloseTask();
			wait_time_tv.setVisibility(View.GONE);
			orderstatus_tv.setText(entity.getCstatusname());
			orderop_tv.setText("结束换胎");
			mTts.startSpeaking("请在换胎结束后通知客户", MainUtil.mSynListener);
			break;

		case 2:
			CloseTask();
			wait_time_tv.setVisibility(View.GONE);
			orderstatus_tv.setText(entity.getCstatusname());
			// Within status 2 the status text picks the label: a completed order gets a done label
			// with no speech, any other gets an await-payment label and a spoken prompt; both are
			// drawn grey.
			if (entity.getStatus().equals("已完成")) {
				orderop_tv.setText("换胎完成");
			} else {
				orderop_tv.setText("等待付款");
				mTts.startSpeaking("请通知客户付款", MainUtil.mSynListener);
			}
			orderop_tv.setTextColor(Color.rgb(100, 100, 100));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bt_left:
			onBackPressed();
			break;
		// Logs the call on a background thread and opens the dialler with the customer's number
		// without waiting for that update.
		case R.id.conncetusr_layout:
			doway();
			Intent phone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ entity.getUsphone()));
			startActivity(phone);
			break;
		// Moves the order one step by its current status; a tyre order has three steps, the last
		// opening a payment dialog with the order id, customer id and total as maximum, while
		// other types stop after finishing.
		case R.id.orderOP_layout:
			if (entity == null) {
				break;
			}
			if (entity.getOrdertype() == OrderTypeEnum.LunTai) {
				switch (entity.getOpstatus()) {
				case 0:// 接单

					ShowProgress();
					jiedan();
					break;
				case 1:
					mTts.startSpeaking("换胎完成请通知客户", MainUtil.mSynListener);
					finishorder();
					break;
				case 2:
					Intent i = new Intent();
					i.setClass(OrderDetailTyreActivity.this,
							DialogPayActivity.class);
					i.putExtra("orderId", entity.getOrderid());
					i.putExtra("cusId", entity.getCusid());
					i.putExtra("maxpay", entity.getTotalsum());
					i.putExtra("type", OrderTypeEnum.LunTai.getIndex());
					startActivity(i);
					break;
				}
			} else {
				switch (entity.getOpstatus()) {
				case 0:// 接单
					ShowProgress();
					jiedan();
					break;
				case 1:
					mTts.startSpeaking("保养完成请通知客户", MainUtil.mSynListener);
					finishorder();
					break;
				}
			}
			break;
		// Passes the shown address text and the coordinates saved by ShowTextView to the map
		// screen.
		case R.id.washcar_address:
			Intent intent = new Intent(OrderDetailTyreActivity.this,
					CarAddress.class);
			intent.putExtra("address", washcar_address_tv.getText().toString());
			intent.putExtra("px", px);
			intent.putExtra("py", py);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Runs on the main thread and is where background results reach the views; every message first
	 * hides the progress panel, so with two loads in flight the earlier reply hides it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			HideProgress();
			switch (msg.what) {
			case 0:
				Toast.makeText(OrderDetailTyreActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				ReLoad();
				break;
			case 2:
				if (orderType != 0) {
					switch (orderType) {
					// Both codes reach the same end-of-order call, since OrderOP ignores its
					// argument.
					case 1:
						ShowProgress();
						OrderOP(OrderOPEnum.Start);
						break;
					case 2:
						ShowProgress();
						OrderOP(OrderOPEnum.End);
						break;
					}
				}
				break;
			case 3:
				ShowTextView();
				break;

			case 4:

				break;
			// The accept call returned an empty string; only the order data is reloaded, without
			// rebuilding views or restarting the timer.
			case 78:
				mTts.startSpeaking("已接单，请及时到达订单位置", MainUtil.mSynListener);
				LoadMyOrderInfo();
				break;
			// Carries the non-empty reply of the accept call; it is shown and the screen closes.
			case 79:
				Toast.makeText(OrderDetailTyreActivity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				finish();
				break;
			// Only a non-empty detail list is shown; a blank entry is inserted at position 0, so
			// three loaded rows give the adapter four items. An empty or null list leaves the grid
			// as it was.
			case 201:
				if ((orderinfo_l != null) && (orderinfo_l.size() > 0)) {
					order_type_lv.setVisibility(View.VISIBLE);
					orderinfo_l.add(0, new MyOrderDetailEntity());
					order_type_lv.setAdapter(new OrderDetailAdapter(
							orderinfo_l, OrderDetailTyreActivity.this));
				}
				break;
			}
		};
	};

	int i = 0;

	/**
	 * Called from onCreate and on handler code 1, so it is also the timer's refresh step.
	 */
	private void ReLoad() {
		initdata();
		LoadMyOrderInfo();
	}

	/**
	 * Failures are only printed and nothing is posted to the handler.
	 */
	private void doway() {

		new Thread() {

			@Override
			public void run() {
				try {
					service.UpdateOrderCallMemo(entity.getOrderid(), "已联系");
				} catch (Exception e) {

					e.printStackTrace();
				}
			}

		}.start();
	}

	/**
	 * Starts two independent threads, so codes 3 and 201 can arrive in either order. The first
	 * replaces entity and posts 3, or 0 with an error text on failure; the second replaces
	 * orderinfo_l and posts 201, or only prints the failure.
	 */
	private void LoadMyOrderInfo() {
		new Thread() {

			@Override
			public void run() {
				try {
					entity = service.LoadMyOrderInfo(getOrderid);
					mHandler.sendEmptyMessage(3);
				} catch (Exception e) {
					mHandler.sendMessage(mHandler.obtainMessage(0, "发生异常"));

					e.printStackTrace();
				}
			}

		}.start();

		new Thread() {

			@Override
			public void run() {
				try {
					orderinfo_l = service.LoadMyOrderDetail(getOrderid);
					mHandler.sendEmptyMessage(201);
				} catch (Exception e) {

					e.printStackTrace();
				}
			}

		}.start();
	}

	/**
	 * The argument is not used: Start and End both end the order.
	 */
	private void OrderOP(OrderOPEnum oope) {
		finishorder();
	}

	/**
	 * An empty reply counts as success and posts code 1 to reload everything; any other reply is
	 * posted as code 0 and shown as a toast, as is a fixed error text when the call throws.
	 */
	private void finishorder() {

		new Thread() {

			@Override
			public void run() {
				try {
					String mess = service.OrderOP_End(entity.getOrderid(),
							Global.loginUserId);
					if (mess.equals("")) {
						Message msg = new Message();
						msg.obj = mess;
						msg.what = 1;
						mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.obj = mess;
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

	@SuppressLint("UseSparseArrays")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 20 is acted on; the "AOB" extra defaults to 0, which the handler
		// ignores.
		if (resultCode == 20) {
			orderType = data.getIntExtra("AOB", 0);
			mHandler.sendEmptyMessage(2);
		}
	};

	/**
	 * Cancels the refresh timer and task so no further scheduled reload is posted after the screen
	 * is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
	};

	private void ShowProgress() {
		progress.setVisibility(View.VISIBLE);
	}

	private void HideProgress() {
		progress.setVisibility(View.GONE);
	}

	/**
	 * 订单-帮手 确定接单
	 */
	private void jiedan() {
		// An empty reply posts 78 and any other reply posts 79 with that text; an exception is
		// only printed and no message reaches the handler, leaving the progress panel shown by
		// onClick visible.
		new Thread() {

			@Override
			public void run() {
				try {
					String mess = service.OrderOP_Accept(entity.getOrderid(),
							Global.loginUserId);
					if (mess.equals("")) {
						mHandler.sendEmptyMessage(78);
					} else {
						Message msg = new Message();
						msg.obj = mess;
						msg.what = 79;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	/**
	 * Each run posts code 1, which reloads and thereby schedules the next run.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			mHandler.sendEmptyMessage(1);
		}

	}

	/**
	 * Pending refresh task, replaced together with timer in initdata.
	 */
	private MyTimerTask mTimerTask;

}
