/*
 * Shows an after-sales order list for the logged-in user, and for a manager also a second list of
 * technicians reachable through two header tabs. Each resume first checks `Global.loginUserId`;
 * when it is not positive, the app's launch activity is restarted instead of loading anything.
 * Otherwise `initData` binds views and starts two worker threads, one for technicians and one for
 * orders. Each thread stores its result in a field (`shifuBeans` or `list`) and then posts a code
 * to `mHandler`, which fills the matching `ListView` on the main thread. Tapping an order opens
 * its detail, tapping a technician opens `MainBaoyanActivity3` for that agent, and the phone label
 * on a row opens the dialer.
 */
package com.android.hfdrivingcool.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.android.hfdrivingcool.adapter.ShifuDaibanAdapter;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.OrderTypeEnum;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity;
import com.android.hfdrivingcool.bean.ShifuBean;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 售后经理代班
 */
public class MainBaoyanActivity2 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener, AdapterView.OnItemClickListener {
	// 车辆下拉刷新控件
	private SwipeRefreshLayout mSwipeLayout;

	// 业务
	private AgentWebServiceUtil aService;
	/**
	 * Orders for the list. `loadOrderList`'s worker thread replaces this whole reference, and the
	 * handler and `onItemClick` then read it on the main thread.
	 */
	private List<SaleOrderInfoEntity> list;
	/**
	 * Neither paging value is changed in this class, so every load asks for the first page of at
	 * most 100 orders.
	 */
	private int pageSize = 100;
	private int pageIndex = 1;
	private ListView lv_shifu;

	// 界面
	private LinearLayout ll_title;
	private TextView tv_title;
	private TextView title1;
	private TextView title2;
	/**
	 * Written by `getShifuData`'s thread just before it posts message 111, which builds the
	 * technician adapter from it.
	 */
	private List<ShifuBean> shifuBeans;
	private LinearLayout body_layout;

	// 界面
	private LinearLayout orderlist_baoyang_back, nodata_layout;
	private TextView order_baoyang_chexun;

	private ListView order_lv;
	/**
	 * Rebuilt on every message 1 rather than updated in place.
	 */
	private OrderListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_baoyao2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The check runs on every resume, so coming back to this screen reloads both lists from
		// the server.
		isLogin();
	}


	private void isLogin() {

		if (Global.loginUserId > 0) {
			initData();
		} else {
			// The restart is posted with delay 0, so it runs on a later turn of the main looper
			// rather than inside `onResume`. `CLEAR_TOP` lets an existing launcher instance take
			// over.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent i = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}

			}, 0);

		}
	}

	/**
	 * 获取师傅代班数据
	 */
	private void getShifuData() {
		new Thread() {

			public void run() {
				try {
					// Runs on a worker thread because it is a blocking service call. It asks for
					// the `MeiRong` order type for the current user, with a fixed final argument
					// of 5.
					shifuBeans = aService.LoadOrderCountOfAgentForAssign(OrderTypeEnum.MeiRong.getIndex(), Global.loginUserId,
							5);
					// On a null or empty result no message is posted, so `lv_shifu` keeps whatever
					// adapter it already had.
					if (shifuBeans == null || shifuBeans.size() == 0) {
						return;
					}

					// `mHandler` was created during field initialisation on the main thread, so
					// message 111 is handled there and the adapter is built on the UI thread.
					mHandler.sendEmptyMessage(111);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		}.start();
		
	}

	/**
	 * Called on every resume and every pull-to-refresh, so views are looked up and listeners set
	 * again each time.
	 */
	private void initData() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		title1 = (TextView) findViewById(R.id.title1);
		title2 = (TextView) findViewById(R.id.title2);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		body_layout = (LinearLayout) findViewById(R.id.body_layout);
		lv_shifu = (ListView) findViewById(R.id.lv_shifu);
		// Manager mode is on only when `Global.bmanager` is exactly "TRUE" (case-sensitive). Any
		// other value, or null, shows the plain title and no tabs.
		if (Global.bmanager != null && Global.bmanager.equals("TRUE")) {
			tv_title.setVisibility(View.INVISIBLE);
			ll_title.setVisibility(View.VISIBLE);
			lv_shifu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 跳转到详情
					MainBaoyanActivity3.startActivity(MainBaoyanActivity2.this, ((ShifuBean) parent.getItemAtPosition(position)).iagentid);

				}
			});

			// `title1` shows the order list and hides the technician list. `title2` does the
			// opposite. Both swap the text colours and the left and right background shapes so the
			// active tab stands out.
			title1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					body_layout.setVisibility(View.VISIBLE);
					lv_shifu.setVisibility(View.GONE);
					title1.setTextColor(Color.WHITE);
					title2.setTextColor(0xFF0033FF);
					title1.setBackground(getResources().getDrawable(R.drawable.shape_daiban_left));
					title2.setBackground(getResources().getDrawable(R.drawable.shape_daiban_right2));
				}
			});
			title2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					body_layout.setVisibility(View.GONE);
					lv_shifu.setVisibility(View.VISIBLE);
					title1.setTextColor(0xFF0033FF);
					title2.setTextColor(Color.WHITE);
					title1.setBackground(getResources().getDrawable(R.drawable.shape_daiban_left2));
					title2.setBackground(getResources().getDrawable(R.drawable.shape_daiban_right));

				}
			});

		} else {
			tv_title.setVisibility(View.VISIBLE);
			ll_title.setVisibility(View.INVISIBLE);

		}
		// The technician load and the order load run on separate threads, so either message (111
		// or 1) may arrive first.
		aService = new AgentWebServiceUtil();
		getShifuData();
		// Starts empty, so a tap on `order_lv` before the load finishes fails the size check in
		// `onItemClick` and does nothing.
		list = new ArrayList<SaleOrderInfoEntity>();
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.holo_blue_light, R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);

		orderlist_baoyang_back = (LinearLayout) findViewById(R.id.orderlist_baoyang_back);
		orderlist_baoyang_back.setOnClickListener(this);

		nodata_layout = (LinearLayout) findViewById(R.id.nodata_layout);
		nodata_layout.setVisibility(View.GONE);

		order_lv = (ListView) findViewById(R.id.order_lv);

		order_baoyang_chexun = (TextView) findViewById(R.id.order_baoyang_chexun);
		order_baoyang_chexun.setOnClickListener(this);
		order_lv.setOnItemClickListener(this);
		loadOrderList();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		// Every message stops the refresh spinner, including -1, so a failed order load still ends
		// a pull-to-refresh.
		public void handleMessage(Message msg) {
			// 关闭
			if (mSwipeLayout != null)
				mSwipeLayout.setRefreshing(false);

			switch (msg.what) {
			case -1:
				break;

			case 111:
				ShifuDaibanAdapter adapter = new ShifuDaibanAdapter(MainBaoyanActivity2.this, shifuBeans);
				lv_shifu.setAdapter(adapter);
				break;

			case 13:
				Toast.makeText(MainBaoyanActivity2.this, "清洗已完成", Toast.LENGTH_SHORT).show();
				// Reruns the full login check, which rebuilds the screen and reloads both lists.
				isLogin();
				break;

			case 3:

				// Expects the message's `obj` to carry the error text.
				String errormsg = msg.obj.toString();
				Toast.makeText(MainBaoyanActivity2.this, errormsg, Toast.LENGTH_SHORT).show();

				break;

			case 1:

				// A null or empty result shows the empty-data layout and leaves the previous
				// adapter on `order_lv`.
				if (list != null && list.size() > 0) {
					
					nodata_layout.setVisibility(View.GONE);
					mAdapter = new OrderListAdapter(MainBaoyanActivity2.this, list);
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
					int loginuserid;
					// A manager's id is sent negated: for `loginUserId` 42 the call gets -42, and
					// a non-manager sends 42.
					if (Global.bmanager != null && Global.bmanager.equals("TRUE")) {
						loginuserid = -Global.loginUserId;
					} else {
						loginuserid = Global.loginUserId;
					}
					// Also sends 0, -1 and 0, the stored coordinates `Global.px` and `Global.py`,
					// and the fixed paging values.
					list = aService.LoadMyOrderListWithOrderType(loginuserid, OrderTypeEnum.MeiRong.getIndex(), 0, -1, 0, Global.px,
							Global.py, pageSize, pageIndex);
					mHandler.sendEmptyMessage(1);
				} catch (Exception ex) {
					// On failure `list` is not reassigned and message -1 only stops the spinner,
					// so the rows on screen stay as they were.
					mHandler.sendEmptyMessage(-1);
					ex.printStackTrace();
				}
			}

		}.start();
	}

	/**
	 * Pull-to-refresh goes through the login check and then the whole of `initData`.
	 */
	public void onRefresh() {

		isLogin();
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
		case R.id.order_baoyang_chexun:
			Intent intent = new Intent(this, OrderFindActivity.class);
			// The search screen receives the `MeiRong` order-type index under the key "type".
			intent.putExtra("type", OrderTypeEnum.MeiRong.getIndex());
			startActivity(intent);

			break;
		default:
			break;
		}

	}

	@Override
	public void init() {

	}

	/**
	 * Holds the list reference it is given, the same object as the activity's `list` at creation.
	 * A null list becomes an empty one, so `getCount` returns 0 instead of throwing.
	 */
	public class OrderListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<SaleOrderInfoEntity> list;
		private Context context;

		public OrderListAdapter(Context context, List<SaleOrderInfoEntity> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
			this.context = context;
			if (this.list == null) {
				this.list = new ArrayList<SaleOrderInfoEntity>();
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
			// Row ids are the positions themselves.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view. Its `TextView`s are
			// cached in a `ViewHolder` stored as the tag and reused on later calls.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.orderlist_penqi, null);
				holder.carstyle_tv = (TextView) convertView.findViewById(R.id.carstyle_tv);
				holder.address_tv = (TextView) convertView.findViewById(R.id.address_tv);
				holder.date_tv = (TextView) convertView.findViewById(R.id.date_tv);
				holder.orderstatus_tv = (TextView) convertView.findViewById(R.id.orderstatus_tv);
				holder.beizhu_tv = (TextView) convertView.findViewById(R.id.beizhu_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final SaleOrderInfoEntity item = list.get(position);

			holder.carstyle_tv.setText(item.getCarplate() + "  " + item.getCarinfo());
			holder.address_tv.setText("客户要求：" + item.getCaskfor());
			// Parsing and re-formatting with the same pattern keeps only year to minute, so a
			// value with trailing seconds loses them. An unparsable or null date shows an empty
			// string.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String createTime = "";
			if (item.getCreatedate() != null) {
				try {
					Date date = formatter.parse(item.getCreatedate());
					createTime = formatter.format(date);

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			holder.date_tv.setText(createTime);
			holder.orderstatus_tv.setText(item.getCstatusname());
			holder.beizhu_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Opens the dialer with the order's `getUsphone()` number filled in. It does
					// not place the call.
					Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + item.getUsphone()));  
	                startActivity(phoneIntent);
				}
			});

			return convertView;
		}

		/**
		 * Replaces the list without calling `notifyDataSetChanged`, so the caller must refresh the
		 * view.
		 */
		public void setList(List<SaleOrderInfoEntity> list) {
			this.list = list;
		}

		private class ViewHolder {
			TextView carstyle_tv;// 车系
			TextView address_tv;
			TextView date_tv;
			TextView orderstatus_tv;
			TextView xiugai;// 修改
			TextView tisheng;// 提升排期
			TextView time_tv;
			TextView beizhu_tv;// 电话
		}

		/**
		 * 排期提升
		 */
		private void tisheng(final long orderId1, final long orderId2) {

			// Asks the server to swap the positions of the two orders, then reloads the order list
			// from a new thread. Errors are only printed.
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
			// Reads the activity's `list`, which is the list behind the current adapter. The
			// bounds check ignores taps while it is empty.
			if (list != null && list.size() > 0) {
				if (position < list.size()) {
					Intent i = new Intent(this, OrderDetailBaoyanActivity.class);
					// The detail screen gets the order id under "orderid".
					i.putExtra("orderid", list.get(position).getOrderid());
					startActivity(i);
				}
			}
		}

	}

}
