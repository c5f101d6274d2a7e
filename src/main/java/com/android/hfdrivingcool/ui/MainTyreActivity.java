/*
 * Shows the signed-in user's tyre orders, sorted by opstatus, with pull-to-refresh and a link to
 * order search. On each resume, IsLogin checks the global user id and a stored agent id. It then
 * sends the user to login, restarts the app, or binds the views and loads. A worker thread
 * replaces lists with the server result and posts 1 or -1 to mHandler. mHandler hides the progress
 * panel and, on success, sorts the list and binds an adapter that shares that same list object.
 * Rows open the order detail screen or the phone dialer.
 */
package com.android.hfdrivingcool.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.android.hfdrivingcool.OperateLoginActivity;
import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.OrderTypeEnum;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainTyreActivity extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
	/**
	 * These views stay null until initdata runs, which is why the progress helpers check for null.
	 */
	private LinearLayout orderlist_tyre_back, nodata_layout, progress, main_wash_add;
	private TextView order_tyre_chexun;
	private SharedPreferences sp;
	private List<SaleOrderInfoEntity> lists;
	private int count_order;
	private AgentWebServiceUtil aService;
	private OrderListAdapter mAdapter;
	private ListView order_lv;

	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Query filters passed unchanged with the tyre order type; page 1 of size 100 is always
	 * requested.
	 */
	private int orderStatus = 0;
	private int opStatus = -1;
	private int pageSize = 100;
	private int pageIndex = 1;
	private int sortType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tyre);
		// Only the service is created here; views are bound in initdata on each resume that finds
		// a logged-in user.
		aService = new AgentWebServiceUtil();
	}

	/**
	 * Runs on every logged-in resume, so returning to this screen rebinds views and reloads. lists
	 * starts empty until the worker replaces it.
	 */
	private void initdata() {

		lists = new ArrayList<SaleOrderInfoEntity>();
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.holo_blue_light, R.color.holo_green_light,
				R.color.holo_orange_light, R.color.holo_red_light);
		orderlist_tyre_back = (LinearLayout) findViewById(R.id.orderlist_tyre_back);
		order_tyre_chexun = (TextView) findViewById(R.id.order_tyre_chexun);
		main_wash_add = (LinearLayout) findViewById(R.id.main_wash_add);
		nodata_layout = (LinearLayout) findViewById(R.id.nodata_layout);
		progress = (LinearLayout) findViewById(R.id.progress);
		order_lv = (ListView) findViewById(R.id.order_lv);
		order_lv.setOnItemClickListener(this);
		orderlist_tyre_back.setOnClickListener(this);
		order_tyre_chexun.setOnClickListener(this);
		loadOrderList();

	}

	private void loadOrderList() {
		new Thread() {
			public void run() {
				try {
					// The server result replaces lists and may be null. An exception posts -1
					// without logging.
					lists = aService.LoadMyOrderListWithOrderType(Global.loginUserId, OrderTypeEnum.LunTai.getIndex(),
							orderStatus, opStatus, sortType, Global.px, Global.py, pageSize, pageIndex);
					mHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					mHandler.sendEmptyMessage(-1);
				}
			};
		}.start();
	}

	/**
	 * Runs on the main thread. Every message first hides the progress panel and stops the refresh
	 * spinner, whatever its code. Only code 1 changes the list content; -1 leaves the old rows.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			HideProgress();
			if (mSwipeLayout != null) {
				mSwipeLayout.setRefreshing(false);
			}
			switch (msg.what) {
			case 1:

				if (lists != null && lists.size() > 0) {
					showAgentData();
				} else {
					// Both a null and an empty result show the no-data panel.
					if (lists == null) {
						nodata_layout.setVisibility(View.VISIBLE);
					} else if (lists.size() == 0) {
						nodata_layout.setVisibility(View.VISIBLE);
					} else {
						nodata_layout.setVisibility(View.GONE);
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Sorts lists in place, then binds a new adapter holding that same object. A later
	 * lists.clear() in Reload therefore empties the visible rows too.
	 */
	@SuppressWarnings("unchecked")
	private void showAgentData() {
		mAdapter = null;

		AgentComparatorByDistance comparatorByDistance = new AgentComparatorByDistance();
		Collections.sort(lists, comparatorByDistance);

		if (lists.size() == 0) {
			nodata_layout.setVisibility(View.VISIBLE);
		} else {
			nodata_layout.setVisibility(View.GONE);
		}
		mAdapter = new OrderListAdapter(MainTyreActivity.this, lists);
		order_lv.setAdapter(mAdapter);
	}

	@Override
	public void init() {

	}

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
			if (convertView == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.orderlist_penqi, null);
				holder.carstyle_tv = (TextView) view.findViewById(R.id.carstyle_tv);
				holder.address_tv = (TextView) view.findViewById(R.id.address_tv);
				holder.date_tv = (TextView) view.findViewById(R.id.date_tv);
				holder.orderstatus_tv = (TextView) view.findViewById(R.id.orderstatus_tv);
				holder.beizhu_tv = (TextView) view.findViewById(R.id.beizhu_tv);
				holder.penqi_linear = (LinearLayout) view.findViewById(R.id.penqi_linear);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			final SaleOrderInfoEntity item = list.get(position);
			holder.carstyle_tv.setText(item.getCarplate() + "  " + item.getCarinfo());

			// Unlike the repair list, only the service-item text is shown; there is no
			// requirements line.
			holder.address_tv.setText("服务项目：" + item.getcDetailmemo());

			// parse reads the leading yyyy-MM-dd and ignores any time after it, so the output is
			// just the date. A parse failure leaves it empty.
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
			// Tapping the row's container opens the tyre order detail for this item's orderid.
			holder.penqi_linear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainTyreActivity.this, OrderDetailTyreActivity.class);
					intent.putExtra("orderid", item.getOrderid());
					startActivity(intent);
				}
			});
			holder.orderstatus_tv.setText(item.getCstatusname());
			holder.beizhu_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ACTION_DIAL opens the dialer with the user's phone filled in; it does not
					// place the call.
					Intent perform = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getUsphone()));
					startActivity(perform);
				}
			});
			return view;
		}

		private class ViewHolder {
			TextView carstyle_tv, address_tv, date_tv, orderstatus_tv, beizhu_tv;
			LinearLayout penqi_linear;
		}
	}

	// Orders with a higher opstatus come first
	@SuppressWarnings("rawtypes")
	private class AgentComparatorByDistance implements Comparator {

		/**
		 * Higher opstatus sorts first. Example: o1 with 1 and o2 with 3 returns 3 - 1 = 2, so o1
		 * goes after o2. Equal values return 0, and because Collections.sort is stable, ties keep
		 * the server's order.
		 */
		@Override
		public int compare(Object o1, Object o2) {
			SaleOrderInfoEntity p1 = (SaleOrderInfoEntity) o1;
			SaleOrderInfoEntity p2 = (SaleOrderInfoEntity) o2;
			if (p1.getOpstatus() != p2.getOpstatus())
				return p2.getOpstatus() - p1.getOpstatus();
			return 0;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderlist_tyre_back:
			finish();
			break;
		case R.id.order_tyre_chexun:
			Intent intent = new Intent(MainTyreActivity.this, OrderFindActivity.class);
			intent.putExtra("type", OrderTypeEnum.LunTai.getIndex());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (view.getId()) {
		case R.id.order_lv:
			// The bounds check covers a position past the current list, for example after Reload
			// has cleared it.
			if (lists != null && lists.size() > position) {
				Intent intent = new Intent(MainTyreActivity.this, OrderDetailTyreActivity.class);
				intent.putExtra("orderid", lists.get(position).getOrderid());
				startActivity(intent);
			}
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		IsLogin();
	}

	private void IsLogin() {
		// The agent id read from the "User" preferences decides what happens when the in-memory
		// user id is 0.
		sp = getSharedPreferences("User", MODE_PRIVATE);
		int agentId = sp.getInt("agentId", 0);
		if (Global.loginUserId == 0) {
			sp.getInt("agentId", 0);
			// With no stored agent, the app opens the login screen and finishes so this screen is
			// not left in the back stack.
			if (agentId == 0) {

				Intent intent = new Intent(MainTyreActivity.this, OperateLoginActivity.class);
				startActivity(intent);
				Toast.makeText(MainTyreActivity.this, "请先登录", Toast.LENGTH_LONG).show();
				finish();
			} else {
				// A stored agent exists but the session is gone: restart the app from its launch activity
				Handler handler = new Handler();
				// With a stored agent but no session, the app restarts from its launch activity
				// once onResume has returned; CLEAR_TOP closes the activities above an existing
				// launch activity.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				}, 0);
			}
		} else {
			// A logged-in user gets views bound and a load started.
			initdata();
		}
	}

	@Override
	public void onRefresh() {
		Reload();
	}

	/**
	 * Clears the shared list and notifies the adapter so the rows vanish at once, then drops the
	 * adapter and starts a load. The progress panel shown last is hidden by mHandler when the
	 * result arrives.
	 */
	private void Reload() {
		if (lists != null) {
			lists.clear();
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		mAdapter = null;
		loadOrderList();
		ShowProgress();
	}

	private void ShowProgress() {
		if (progress != null && order_lv != null) {
			order_lv.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
		}
	}

	private void HideProgress() {
		if (progress != null && order_lv != null) {
			progress.setVisibility(View.GONE);
			order_lv.setVisibility(View.VISIBLE);
		}
	}

}
