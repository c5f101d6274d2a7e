/*
 * Shows the signed-in user's repair orders and lets the user accept a pending one. Each load runs
 * a web-service query on a worker thread, which stores the result in orderList and posts a numeric
 * code to mHandler. mHandler then updates the views on the main thread. onResume loads the list
 * when a user id is set and otherwise restarts the app from its launch activity; pull-to-refresh
 * shows the progress panel and loads again. Tapping a row's status button on a pending order sends
 * an accept request, and its result toast triggers another reload.
 */
package com.android.hfdrivingcool.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.OrderTypeEnum;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class MainRepairActivity extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	private TextView order_repair_chaxun, ordercount_tv;
	private LinearLayout orderlist_repair_back, progress, nodata_layout;
	private OrderListAdapter mAdapter;
	private List<SaleOrderInfoEntity> orderList;
	/**
	 * orderStatus, opStatus and sortType go to the query unchanged next to the repair order type;
	 * nothing in this class changes them.
	 */
	private int orderStatus = -1;
	private int opStatus = 0;
	/**
	 * Every load asks for page 1 with a page size of 100, and pageIndex is not advanced anywhere
	 * here.
	 */
	private int pageSize = 100;
	private int pageIndex = 1;
	private SwipeRefreshLayout swipe_container;
	private ListView order_lv;
	private AgentWebServiceUtil agentService;
	private int sortType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_repair);
		// Must follow setContentView, because findView looks its views up in that layout, and the
		// handler later writes to them when results arrive.
		findView();
	}

	private void findView() {
		// Created before the first onResume, whose loadOrder calls it from a worker thread.
		agentService = new AgentWebServiceUtil();
		orderlist_repair_back = (LinearLayout) findViewById(R.id.orderlist_repair_back);
		orderlist_repair_back.setOnClickListener(this);
		ordercount_tv = (TextView) findViewById(R.id.ordercount_tv);
		nodata_layout = (LinearLayout) findViewById(R.id.nodata_layout);
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipe_container.setOnRefreshListener(this);
		swipe_container.setColorSchemeResources(R.color.holo_blue_light, R.color.holo_green_light,
				R.color.holo_orange_light, R.color.holo_red_light);
		progress = (LinearLayout) findViewById(R.id.progress);

		order_lv = (ListView) findViewById(R.id.order_lv);
		order_repair_chaxun = (TextView) findViewById(R.id.order_repair_chaxun);
		order_repair_chaxun.setOnClickListener(this);
		order_lv.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_repair_chaxun:
			Intent intent = new Intent(MainRepairActivity.this, OrderFindActivity.class);
			// The search screen receives the repair type index under "type", the same index this
			// list queries with.
			intent.putExtra("type", OrderTypeEnum.WeiXiu.getIndex());
			startActivity(intent);
			break;
		case R.id.orderlist_repair_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A positive id counts as logged in; zero or a negative id skips the load.
		if (Global.loginUserId > 0) {
			loadOrder();
		} else {
			// Not logged in: restart the app from its launch activity
			Handler handler = new Handler();
			// With a delay of 0 the runnable is only queued on the main looper, so it runs after
			// onResume has returned.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
					// If the launch activity is already in the task, CLEAR_TOP closes the
					// activities above it instead of stacking another copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}, 0);
		}
	}

	/**
	 * Used by pull-to-refresh: shows the progress panel, then starts the same load as onResume; it
	 * does no login check itself.
	 */
	private void isLogin() {

		ShowProgress();
		loadOrder();
	}

	private void HideProgress() {
		if (progress != null && order_lv != null) {
			progress.setVisibility(View.GONE);
			order_lv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The query runs off the main thread, and views are touched only from mHandler. An exception
	 * posts -1 and leaves orderList as it was.
	 */
	private void loadOrder() {
		new Thread() {
			public void run() {
				try {
					orderList = agentService.LoadMyOrderListWithOrderType(Global.loginUserId,
							OrderTypeEnum.WeiXiu.getIndex(), orderStatus, opStatus, sortType, Global.px, Global.py,
							pageSize, pageIndex);
					mHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					mHandler.sendEmptyMessage(-1);
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Built during activity construction on the main thread, so handleMessage runs on the UI
	 * thread. Codes: 1 = load done, -1 = load failed, 11 = accept succeeded, -11 = accept refused
	 * or failed with text in msg.obj.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				HideProgress();
				if (swipe_container != null) {
					swipe_container.setRefreshing(false);

				}
				// A null or empty result shows the no-data panel and removes the adapter, while
				// the count label keeps its previous number.
				if (orderList != null && orderList.size() > 0) {
					nodata_layout.setVisibility(View.GONE);
					ordercount_tv.setText(orderList.size() + "");
					// A fresh adapter wraps the current list on each successful load.
					mAdapter = new OrderListAdapter(getApplicationContext(), orderList);
					order_lv.setAdapter(mAdapter);
				} else {
					nodata_layout.setVisibility(View.VISIBLE);
					order_lv.setAdapter(null);
				}
				break;
			case -1:
				// Failure only restores the list view and stops the spinner; rows from the last
				// successful load stay visible.
				HideProgress();
				swipe_container.setRefreshing(false);
				break;
			case -11:
				// msg.obj holds either the server's reply text or the network-error text set in
				// jiedan.
				Toast.makeText(MainRepairActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				loadOrder();
				break;
			case 11:
				Toast.makeText(MainRepairActivity.this, "接单成功", Toast.LENGTH_LONG).show();
				loadOrder();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only businessType 1 does anything: it maps to accepting the order.
	 */
	private void doThis(int businessType, long orderid) {
		if (businessType == 1) {
			jiedan(orderid);
		}
	}

	private void jiedan(long orderid) {
		new Thread() {
			public void run() {

				try {
					String ret = agentService.OrderOP_Accept(orderid, Global.loginUserId);
					// An empty reply means accepted, which posts 11 (toast, then reload). Any
					// other reply is shown as the error text through -11, which also reloads.
					if (ret.equals("")) {
						mHandler.sendEmptyMessage(11);
					} else {
						Message msg = new Message();
						msg.what = -11;
						msg.obj = ret;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg2 = new Message();
					msg2.what = -11;
					msg2.obj = "网络异常";
					mHandler.sendMessage(msg2);
					e.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * Holds the list it is given, not a copy; item ids are just positions.
	 */
	public class OrderListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private List<SaleOrderInfoEntity> list;

		public OrderListAdapter(Context context, List<SaleOrderInfoEntity> list) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = null;
			ViewHolder holder = null;
			// Inflates a row once and caches its child views in the tag, so recycled rows skip the
			// findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.ordderlist_repair, null);
				holder.carstyle_tv = (TextView) view.findViewById(R.id.carstyle_tv);
				holder.address_tv = (TextView) view.findViewById(R.id.address_tv);
				holder.date_tv = (TextView) view.findViewById(R.id.date_tv);
				holder.call_tv = (TextView) view.findViewById(R.id.call_tv);
				holder.orderstatus_tv = (TextView) view.findViewById(R.id.orderstatus_tv);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			final SaleOrderInfoEntity item = list.get(position);
			holder.carstyle_tv.setText(item.getCarplate() + "  " + item.getCarinfo());
			String caskfor = "";
			if (!item.getCaskfor().equals("")) {
				caskfor = item.getCaskfor();
			}
			holder.address_tv.setText("维修项目：" + item.getDetailmemo() + "\n要求：" + caskfor);
			// parse(String) reads only the leading yyyy-MM-dd part and ignores trailing text such
			// as a time, so formatting again keeps just the date. A parse failure leaves the date
			// empty.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String date = "";
			if (item.getCreatedate() != null) {
				try {
					date = format.format(format.parse(item.getCreatedate()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			holder.date_tv.setText(date);
			// Listeners are set again on every bind, so a recycled row acts on the item it now
			// shows.
			holder.call_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent perform = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getUsphone()));
					startActivity(perform);
				}
			});
			// A status name equal to 待接单 is shown as the action label 接单; any other name is shown
			// as it is.
			if (item.getCstatusname().equals("待接单")) {
				holder.orderstatus_tv.setText("接单");
			} else {
				holder.orderstatus_tv.setText(item.getCstatusname());
			}
			holder.orderstatus_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The accept request is sent only when getStatus() equals 待接单; otherwise the
					// tap does nothing.
					if (item.getStatus().equals("待接单")) {
						doThis(1, item.getOrderid());
					}

				}
			});
			return view;
		}

		private class ViewHolder {
			TextView carstyle_tv, address_tv, date_tv, call_tv, orderstatus_tv;
		}
	}

	@Override
	public void init() {

	}

	@Override
	public void onRefresh() {
		isLogin();
	}

	private void ShowProgress() {
		if (progress != null && order_lv != null) {
			order_lv.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes orderList, the same list object the adapter was built from.
		if (parent.getId() == R.id.order_lv) {
			Intent intent = new Intent(MainRepairActivity.this, OrderDetailWeixiuActivity.class);
			intent.putExtra("orderid", orderList.get(position).getOrderid());
			startActivity(intent);
		}
	}

}
