/*
 * Shows one repair order, loaded by the id passed in the "orderid" extra, and lets the user call
 * the customer or accept the order. Each resume checks Global.loginUserId. When it is positive,
 * two worker threads fetch the order header into entity and its item list into orderinfo_l, then
 * post codes 1 and 2 to mHandler, which fills the views on the main thread; otherwise the app's
 * launch activity is started. The header's status name sets type, which onClick reads to choose
 * between accepting and completing.
 */
package com.android.hfdrivingcool.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.adapter.OrderListRepairAdapter;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.MyOrderDetailEntity;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.ui.view.AntGridView;

import java.util.List;

/**
 * 汽车维修
 */
public class OrderDetailWeixiuActivity extends BaseActivity implements View.OnClickListener {

	private Button backBtn;
	private TextView title;
	private TextView orderop_tv;
	private LinearLayout orderOP_layout;

	private TextView order_repair_tv, order_detial_carchepai_tv,
			order_detail_repair_date_tv,// 预约时间
			order_detail_repair_carbrand_tv,
			order_detail_washcar_askfor_tv,// 维修项目
			order_detail_repair_beizhu_tv,// 备注
			order_detail_repair_phone_tv;// 预约电话

	private AntGridView order_detail_repair_list;// 维修列表

	/**
	 * Item rows from the latest LoadMyOrderDetail call; replaced on each load, and showList
	 * prepends a blank entry to it.
	 */
	private List<MyOrderDetailEntity> orderinfo_l;

	private AgentWebServiceUtil aService;

	/**
	 * Set in showInfo from the status name; it keeps its previous value (0 at start) when the
	 * status matches none of the three names.
	 */
	private int type = 0;// 0,接单，1,完成，2,已完成

	private long orderId;
	/**
	 * Order header written by worker threads and read on the main thread; null until the first
	 * LoadMyOrderInfo call returns.
	 */
	private SaleOrderInfoEntity entity;
	private LinearLayout conncetusr_layout;
    /**
     * Runs on the main thread and maps codes to UI work: 1 fills the header views, 2 fills the
     * item grid, and 3 and -3 report the accept result, then reload both parts through isLogin.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
			case -3:
				Toast.makeText(OrderDetailWeixiuActivity.this, "接单失败！",
						Toast.LENGTH_LONG).show();
				isLogin();
				break;
			case 1:
				showInfo();	
				break;
			case 2:
				showList();
				break;
			case 3:
				Toast.makeText(OrderDetailWeixiuActivity.this, "接单成功",
						Toast.LENGTH_LONG).show();
				isLogin();
				break;

			default:
				break;
			}
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_weixiu);
		aService = new AgentWebServiceUtil();
		// Defaults to 0 when the extra is absent, and that id is still sent to the service.
		orderId = this.getIntent().getLongExtra("orderid", 0);
		findView();
	}

	/**
	 * Marks the order as contacted on the server from a background thread; failures are only
	 * printed and do not stop the dial.
	 */
	private void doway() {
		new Thread() {
			@Override
			public void run() {

				try {
					aService.UpdateOrderCallMemo(entity.getOrderid(), "已联系");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	private void findView() {
		 
		conncetusr_layout = (LinearLayout) findViewById(R.id.conncetusr_layout);
		conncetusr_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Ignores taps until the header has loaded, since both the server update and the
				// phone number need entity.
				if (entity == null) {
					return;
				}
				doway();
				// ACTION_DIAL opens the dialer with the number filled in and needs no call
				// permission; the user still places the call.
				Intent callIntent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + entity.getUsphone()));
				startActivity(callIntent);

			}
		});
		backBtn = (Button) findViewById(R.id.title_bt_left);
		title = (TextView) findViewById(R.id.textView);

		order_repair_tv = (TextView) findViewById(R.id.order_repair_tv);

		orderop_tv = (TextView) findViewById(R.id.orderop_tv);
		orderOP_layout = (LinearLayout) findViewById(R.id.orderOP_layout);
		// 预约日期
		order_detail_repair_date_tv = (TextView) findViewById(R.id.order_detail_repair_date_tv);
		order_detail_repair_carbrand_tv = (TextView) findViewById(R.id.order_detail_repair_carbrand_tv);
		order_detial_carchepai_tv = (TextView) findViewById(R.id.order_detial_carchepai_tv);
		order_detail_washcar_askfor_tv = (TextView) findViewById(R.id.order_detail_washcar_askfor_tv);
		order_detail_repair_beizhu_tv = (TextView) findViewById(R.id.order_detail_repair_beizhu_tv);
		// 预约电话
		order_detail_repair_phone_tv = (TextView) findViewById(R.id.order_detail_repair_phone_tv);
		order_detail_repair_list = (AntGridView) findViewById(R.id.order_detail_repair_list);

		title.setText("订单详情");

		backBtn.setOnClickListener(this);
		orderOP_layout.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the order after returning from the dialer or another
		// screen.
		isLogin();
	}

	private void isLogin() {
		if (Global.loginUserId > 0) {
			loadOrderInfo();
			loadOrderList();
		} else {
			// Posting with zero delay runs the relaunch after the current call returns; CLEAR_TOP
			// brings the launch activity forward and removes activities above it if it is already
			// in the task.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = getPackageManager()
							.getLaunchIntentForPackage(getApplication()
									.getPackageName());
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}, 0);
		}
	}

	private void loadOrderInfo() {
		new Thread() {
			@Override
			public void run() {
				try {
					// If this throws, no message is sent and the views keep their previous
					// contents.
					entity = aService.LoadMyOrderInfo(orderId);
					mHandler.sendEmptyMessage(1);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		}.start();
	}

	// 加载维修列表
	private void loadOrderList() {

		new Thread() {
			@Override
			public void run() {
				try {
					orderinfo_l = aService.LoadMyOrderDetail(orderId);
					mHandler.sendEmptyMessage(2);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		}.start();
	}

	private void showInfo() {
		 
		order_repair_tv.setText(entity.getCstatusname());
		order_detail_repair_date_tv.setText(entity.getCreatedate());
		order_detail_repair_carbrand_tv.setText(entity.getCarplate());
		order_detial_carchepai_tv.setText(entity.getCarinfo() + "  ");
		order_detail_washcar_askfor_tv.setText(entity.getCaskfor());
		order_detail_repair_beizhu_tv.setText(entity.getCmemo());

		order_detail_repair_phone_tv.setText(entity.getUsphone());
		// Example: a status of "维修中" labels the button "完成" and sets type 1, so the next tap calls
		// wancheng.
		if (entity.getCstatusname().equals("待接单")) {
			orderop_tv.setText("接单");
			type = 0;
		} else if (entity.getCstatusname().equals("维修中")) {
			orderop_tv.setText("完成");
			type = 1;
		} else if (entity.getCstatusname().equals("已完成")) {
			orderop_tv.setText("已完成");
			type = 2;
		}

	}

	/**
	 * 显示维修列表，首项为空条目
	 */
	private void showList() {

		// Empty or missing results leave the grid's visibility and adapter unchanged.
		if (orderinfo_l != null && orderinfo_l.size() > 0) {
			order_detail_repair_list.setVisibility(View.VISIBLE);
			// Each load replaces orderinfo_l, so every refresh has exactly one blank entry at the
			// front; three fetched items become four rows.
			orderinfo_l.add(0, new MyOrderDetailEntity());
			order_detail_repair_list.setAdapter(new OrderListRepairAdapter(
					orderinfo_l, OrderDetailWeixiuActivity.this));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void init() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bt_left:
			finish();
			break;
		case R.id.orderOP_layout:
			// A tap does nothing when type is 2 or any other value.
			if (type == 0) {
				jiedan();
			} else if (type == 1) {
				wancheng();
			}
			break;
		default:

			break;
		}
	}

	private void jiedan() {
		new Thread() {
			@Override
			public void run() {
				String str;
				try {
					// An empty reply string means success and posts 3; any other string is sent
					// with -3 as the failure text.
					str = aService.OrderOP_Accept(new Long(entity.getOrderid()),
							Global.loginUserId);
					if (str.equals("")) {
						mHandler.sendEmptyMessage(3);
					} else {
						Message msg = new Message();
						msg.obj = str;
						msg.what = -3;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	private void wancheng() {
		new Thread() {
			@Override
			public void run() {
				String str ;
				try {
					// On success the header is fetched again on this thread, and message 1 redraws
					// it with the new status.
					str = aService.OrderOP_End(entity.getOrderid(),
							Global.loginUserId);
					if (str.equals("")) {
						entity = aService.LoadMyOrderInfo(orderId);
						Message msg = new Message();
						msg.obj = str;
						msg.what = 1;
						mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.obj = str;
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

}
