/*
 * Lists the after-sales orders of the agent whose id arrives in the "shifuid" extra, as opened
 * from the technician list. Each resume rebuilds the screen and loads the orders on a worker
 * thread, which stores them in `list` and posts message 1. `mHandler` then shows them on the main
 * thread, or shows an empty-data layout when there are none. A header label opens the same agent's
 * performance screen, and tapping an order opens its detail flagged with "xiaji".
 */
package com.android.hfdrivingcool.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.android.hfdrivingcool.bean.OrderListBean2;
import com.android.hfdrivingcool.bean.OrderTypeEnum;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 售后经理代班
 */
public class MainBaoyanActivity3 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener, AdapterView.OnItemClickListener {
	// 车辆下拉刷新控件
	private SwipeRefreshLayout mSwipeLayout;
	// 业务
	private AgentWebServiceUtil aService;
	private List<OrderListBean2> list;
	/**
	 * Read once in `onCreate` from "shifuid". It is 0 when the extra is absent.
	 */
	private int agentId;
	// 界面
	private LinearLayout orderlist_baoyang_back, nodata_layout;
	private ListView order_lv;
	private OrderListAdapter mAdapter;
	private TextView tv_yeji;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_baoyao3);
		agentId = getIntent().getIntExtra("shifuid", 0);
	}

	/**
	 * Puts the id under "shifuid", the key `onCreate` reads, so callers should start this screen
	 * through this method.
	 */
	public static void startActivity(Context context, int shifuid) {
		Intent intent = new Intent(context, MainBaoyanActivity3.class);
		intent.putExtra("shifuid", shifuid);
		context.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume rebuilds the service, resets `list` and reloads, so returning from a detail
		// screen refreshes the orders.
		initData();
	}

	private void initData() {
		aService = new AgentWebServiceUtil();
		// Empty until the load completes, so `onItemClick`'s size check ignores early taps.
		list = new ArrayList<OrderListBean2>();
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.holo_blue_light, R.color.holo_green_light, R.color.holo_orange_light,R.color.holo_red_light);

		tv_yeji = (TextView) findViewById(R.id.tv_yeji);
		tv_yeji.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the performance screen for the same `agentId` shown here.
				PerformanceActivity2.startActivity(MainBaoyanActivity3.this, agentId);
			}
		});
		
		orderlist_baoyang_back = (LinearLayout) findViewById(R.id.orderlist_baoyang_back);
		orderlist_baoyang_back.setOnClickListener(this);
		
		nodata_layout = (LinearLayout) findViewById(R.id.nodata_layout);
		nodata_layout.setVisibility(View.GONE);		
		order_lv = (ListView) findViewById(R.id.order_lv);
		order_lv.setOnItemClickListener(this);
		loadOrderList();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		// Runs on the main thread because the handler was created there. Every message ends the
		// refresh spinner first.
		public void handleMessage(Message msg) {
			// 关闭
			if (mSwipeLayout != null)
				mSwipeLayout.setRefreshing(false);

			switch (msg.what) {
			case -1:

				break;

			case 13:
				Toast.makeText(MainBaoyanActivity3.this, "清洗已完成", Toast.LENGTH_SHORT).show();
				// Message 13 reloads through `initData` after the toast.
				initData();

				break;

			case 3:
				String errormsg = msg.obj.toString();
				Toast.makeText(MainBaoyanActivity3.this, errormsg, Toast.LENGTH_SHORT).show();

				break;

			case 1:
				// A null or empty result shows the empty-data layout and leaves the previous
				// adapter in place.
				if (list != null && list.size() > 0) {
					nodata_layout.setVisibility(View.GONE);
					mAdapter = new OrderListAdapter(MainBaoyanActivity3.this, list);
					order_lv.setAdapter(mAdapter);
				} else {
					nodata_layout.setVisibility(View.VISIBLE);
				}

				break;
			}
		}
	};

	private void loadOrderList() {
		new Thread() {

			public void run() {
				try {
					// Loads `MeiRong` orders for the agent, with a fixed final argument of 5. The
					// result replaces `list` before message 1 is posted.
					list = aService.LoadOrderListForAssign2(OrderTypeEnum.MeiRong.getIndex(), agentId, 5);
					mHandler.sendEmptyMessage(1);
				} catch (Exception ex) {
					// On failure `list` keeps its previous value and message -1 only stops the
					// spinner.
					mHandler.sendEmptyMessage(-1);
					ex.printStackTrace();
				}
			}

		}.start();
	}

	/**
	 * Pull-to-refresh reruns the full `initData`, not just the load.
	 */
	public void onRefresh() {
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderlist_baoyang_back:
			finish();
			break;

		case R.id.nodata_layout:
			loadOrderList();
			break;

		default:
			break;
		}

	}

	@Override
	public void init() {

	}

	/**
	 * Holds the list reference it is given, and turns null into an empty list.
	 */
	public class OrderListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<OrderListBean2> list;
		private Context context;

		public OrderListAdapter(Context context, List<OrderListBean2> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
			this.context = context;
			if (this.list == null) {
				this.list = new ArrayList<OrderListBean2>();
			}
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

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();

				// Rows use the `orderlist_2` layout, which has no phone label, so this holder
				// caches only four views.
				convertView = inflater.inflate(R.layout.orderlist_2, null);
				holder.carstyle_tv = (TextView) convertView.findViewById(R.id.carstyle_tv);
				holder.address_tv = (TextView) convertView.findViewById(R.id.address_tv);
				holder.date_tv = (TextView) convertView.findViewById(R.id.date_tv);
				holder.orderstatus_tv = (TextView) convertView.findViewById(R.id.orderstatus_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final OrderListBean2 item = list.get(position);

			holder.carstyle_tv.setText(item.ccarplate + "  " + item.ccarinfo);
			holder.address_tv.setText("客户要求：" + item.caskfor);
			// Re-formatting with the same pattern cuts the date to minutes, and a null or
			// unparsable date shows an empty string.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String createTime = "";
			if (item.ddate != null) {
				try {
					Date date = formatter.parse(item.ddate);
					createTime = formatter.format(date);

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			holder.date_tv.setText(createTime);
			holder.orderstatus_tv.setText(item.corderstatus);

			return convertView;
		}

		/**
		 * Replaces the list without notifying the view, so the caller must call
		 * `notifyDataSetChanged`.
		 */
		public void setList(List<OrderListBean2> list) {
			this.list = list;
		}

		private class ViewHolder {
			TextView carstyle_tv;// 车系
			TextView address_tv;
			TextView date_tv;
			TextView orderstatus_tv;
		}
		
		/**
		 * 排期提升
		 */
		private void tisheng(final long orderId1, final long orderId2)
		{

			// Swaps two orders' positions on the server, then reloads from a new thread. Errors
			// are only printed.
			new Thread() {

				public void run() {
					try {

						aService.ExchangeOrderIndex(orderId1, orderId2);

						loadOrderList();
					} catch (Exception ex) {

						ex.printStackTrace();
					}
				}

			}.start();					
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.order_lv:
			// Uses the activity's `list`, which is the one behind the current adapter, and ignores
			// positions outside it.
			if (list.size() > 0) {
				if (position < list.size()) {
					Intent i = new Intent(this, OrderDetailBaoyanActivity.class);
					i.putExtra("orderid", list.get(position).iorderid);
					// "xiaji" is set to true here, while `MainBaoyanActivity2` opens the same
					// detail screen without this extra.
					i.putExtra("xiaji", true);
					startActivity(i);
				}
			}
		}

	}
}
