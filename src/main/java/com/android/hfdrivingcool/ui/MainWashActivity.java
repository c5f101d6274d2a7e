/*
 * Shows the logged-in user's new in-store car wash orders in a pull-to-refresh list. On every
 * resume and every pull, isLogin either relaunches the app's launch activity or runs initData,
 * which binds the views and calls loadOrderList. That fetch runs on a background thread, writes
 * the shared list field and posts 1 or -1 to mHandler. The handler stops the spinner and then
 * either builds a new OrderListAdapter or shows the no-data view. Taps open the add, search or
 * detail screens.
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

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.OrderStatusEnum;
import com.android.hfdrivingcool.bean.OrderTypeEnum;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class MainWashActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener,AdapterView.OnItemClickListener{
	private SwipeRefreshLayout mSwipeLayout;
	private LinearLayout orderlist_repair_back,main_wash_add,nodata_layout;
	private ListView order_lv;
	private AgentWebServiceUtil aService;
	private List<SaleOrderInfoEntity> list;
	private OrderListAdapter mAdapter;
	private TextView order_daodian_chexun;
	/**
	 * Fixed at 100 and page 1; nothing here changes them, so one request covers the whole list.
	 */
	private int pageSize = 100 ;
	private int pageIndex = 1 ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_daodian);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isLogin();
	}
	
	/**
	 * A loginUserId of 0 or below counts as logged out. Posting with a 0 delay still defers the
	 * relaunch until the current callback returns.
	 */
	private void isLogin() {
		if(Global.loginUserId > 0){ // 登录了
			initData();
		}else{// 没有登录
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent tIntent = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
					// If the launch activity is already in this task, CLEAR_TOP closes the
					// activities above it, this one included.
					tIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(tIntent);
				}
			}, 0);
		}
	}
	/**
	 * Runs on each resume and each refresh, so every reload also recreates the service and list
	 * and re-binds the listeners.
	 */
	private void initData() {
		aService = new AgentWebServiceUtil();
		list = new ArrayList<SaleOrderInfoEntity>();
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.holo_blue_light,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		orderlist_repair_back = (LinearLayout) findViewById(R.id.orderlist_repair_back);
		orderlist_repair_back.setOnClickListener(this);
		nodata_layout = (LinearLayout) findViewById(R.id.nodata_layout);
		nodata_layout.setVisibility(View.GONE);
		order_lv = (ListView) findViewById(R.id.order_lv);
		order_daodian_chexun = (TextView) findViewById(R.id.order_daodian_chexun);
		main_wash_add = (LinearLayout) findViewById(R.id.main_wash_add);
		main_wash_add.setOnClickListener(this);
		order_daodian_chexun.setOnClickListener(this);
		order_lv.setOnItemClickListener(this);
		loadOrderList();
	}

	private void loadOrderList() {
		new Thread() {
			public void run() {
				try {
					// Runs on the worker thread and replaces the activity's list field directly;
					// the handler reads it only after message 1 arrives.
					list = aService.LoadMyOrderListWithOrderType(Global.loginUserId,
							OrderTypeEnum.DaoDianXiChe.getIndex(), OrderStatusEnum.New.getIndex(), 0, 0,
							Global.px,Global.py,pageSize, pageIndex);
					mHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					// On any exception the handler only stops the spinner, so rows from the last
					// successful load stay visible.
					mHandler.sendEmptyMessage(-1);
					e.printStackTrace();
				}
			};
		}.start();
	}

	@Override
	public void init() {
		
	}
	/**
	 * Created in a field initializer on the main thread, so handleMessage runs on the UI thread
	 * and may touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (mSwipeLayout != null) {
				mSwipeLayout.setRefreshing(false);
			}
			switch (msg.what) {
			case 1:
				// A null or empty result shows the no-data view; the adapter is not replaced in
				// that case.
				if (list != null && list.size() > 0) {
					nodata_layout.setVisibility(View.GONE);
					mAdapter = new OrderListAdapter(MainWashActivity.this, list);
					order_lv.setAdapter(mAdapter);
				} else {
					nodata_layout.setVisibility(View.VISIBLE);
				}
				break;
			case -1:
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onRefresh() {
		isLogin();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.nodata_layout://没有数据点击刷新
			loadOrderList();
			break;
		case R.id.orderlist_repair_back:
			finish();
			break;
		case R.id.main_wash_add:
			startActivity(new Intent(this, AddOrderWashActivity.class));
			break;
		case R.id.order_daodian_chexun:
			Intent findIntent = new Intent(this, OrderFindActivity.class);
			findIntent.putExtra("type", OrderTypeEnum.DaoDianXiChe.getIndex());
			startActivity(findIntent);
			break;
			
		default:
			break;
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.order_lv:
			// Guards against a tap landing after a later load has replaced list with a shorter or
			// null one.
			if (list != null && list.size() > 0 && position < list.size()) {
				Intent detailIntent = new Intent(this, OrderDetailDaodianActivity.class);
				detailIntent.putExtra("orderid", list.get(position).getOrderid());
				startActivity(detailIntent);
			}
			break;

		default:
			break;
		}
	}

	/** 订单列表适配器 **/
	public class OrderListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<SaleOrderInfoEntity> list;
		private Context context;

		/**
		 * Holds the caller's list by reference and swaps null for an empty list, so getCount and
		 * getItem never see null.
		 */
		public OrderListAdapter(Context context, List<SaleOrderInfoEntity> list) {
			this.inflater = LayoutInflater.from(context);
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

		public void setList(List<SaleOrderInfoEntity> list) {
			this.list = list;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row's five TextViews are looked up once when it is inflated and cached in its tag;
			// recycled rows reuse them.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.list_order_store, null);
				holder = new ViewHolder();
				holder.address_tv = (TextView) convertView
						.findViewById(R.id.address_tv);
				holder.carstyle_tv = (TextView) convertView
						.findViewById(R.id.carstyle_tv);
				holder.orderstatus_tv = (TextView) convertView
						.findViewById(R.id.orderstatus_tv);
				holder.date_tv = (TextView) convertView.findViewById(R.id.date_tv);
				holder.beizhu_tv = (TextView) convertView
						.findViewById(R.id.beizhu_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SaleOrderInfoEntity entity = list.get(position);

			String status = entity.getCstatusname();
			// Two status names are swapped for display: "待派单" shows as "待接单" and "已派单" as "已接单";
			// other names show unchanged.
			if (status.equals("待派单")) {
				status = "待接单";
			} else if (status.equals("已派单")) {
				status = "已接单";
			}
			holder.orderstatus_tv.setText(status);
			// Every row shows the same fixed note.
			holder.beizhu_tv.setText("洗车完成");
			holder.carstyle_tv
					.setText(entity.getCarplate().toString());
			// address_tv carries the car info; visibility is set in both branches because a
			// recycled row keeps the previous row's state.
			if(entity.getCarinfo().equals("")){
				holder.address_tv.setVisibility(View.GONE);
			}else{
				holder.address_tv.setText(entity.getCarinfo());
				holder.address_tv.setVisibility(View.VISIBLE);
				}
			
			// date_tv shows the detail memo and is hidden when the memo is null or empty.
			if (entity.getDetailmemo()!= null && !entity.getDetailmemo().equals("")) {
				holder.date_tv.setText(entity.getDetailmemo());
				holder.date_tv.setVisibility(View.VISIBLE);
			} else {
				holder.date_tv.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView address_tv, carstyle_tv, orderstatus_tv, date_tv,beizhu_tv;
		}
	}
	
}
