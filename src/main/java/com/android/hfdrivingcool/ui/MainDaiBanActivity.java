/*
 * Shows a paged list of DaiBanCheWu orders for the logged-in agent. The orders are fetched on
 * worker threads through AgentWebServiceUtil and handed to the main thread as mHandler message
 * codes. Three filter tabs set orderStatus and opstatus and reload from page 1, the XListView's
 * load-more appends the next page, and a loadCount token lets the handler drop replies from loads
 * that a newer one has replaced. When Global.bmanager is "TRUE", the agent id is sent negated, a
 * second tab lists per-agent counts, and pending rows can be reassigned to an agent from a
 * preloaded list after a confirmation dialog. A Baidu LocationClient writes the position into
 * Global and uploads it on the first fix or after a move of more than 50 metres.
 */
package com.android.hfdrivingcool.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hfdrivingcool.OperateLoginActivity;
import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.adapter.AgentListAdapter;
import com.android.hfdrivingcool.adapter.ShifuDaibanAdapter;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.AdminAgentListEntity;
import com.android.hfdrivingcool.bean.AgentChangeList;
import com.android.hfdrivingcool.bean.OrderTypeEnum;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity2;
import com.android.hfdrivingcool.bean.ShifuBean;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.ui.view.MaterialDialog;
import com.android.hfdrivingcool.ui.view.XListView;
import com.android.hfdrivingcool.ui.view.XListView.IXListViewListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the item-click listener of order_lv, the click listener of the back button and the
 * swipe-refresh listener. order_lv's own pull-refresh is switched off, so swiping is the refresh
 * gesture.
 */
public class MainDaiBanActivity extends BaseActivity implements
		OnItemClickListener, OnClickListener, OnRefreshListener {

	private XListView order_lv;
	/**
	 * Created on the first case-1 handler message; until then order_lv has no adapter and shows
	 * its empty view.
	 */
	private OrderListAdapter mAdapter;
	private AgentWebServiceUtil service;
	private AgentWebServiceUtil aService;
	/**
	 * Holds every page received so far. It is cleared when a page-1 reply arrives, extended by
	 * later pages, and only touched on the main thread inside mHandler.
	 */
	private List<SaleOrderInfoEntity2> lists;
	/**
	 * Copied from Global.loginUserId in onCreate only when that id is positive; otherwise it stays
	 * 0.
	 */
	private int agentId;
	private LinearLayout orderlist_daiban_back;
	private TextView order_daiban_chexun;
	private LinearLayout nodata_layout;
	private LinearLayout progress;
	private LinearLayout ll_empty;
	private SwipeRefreshLayout mSwipeLayout;
	private int pageSize = 20;
	/**
	 * 1-based page number. Filter changes and Reload reset it to 1, and load-more increments it.
	 * The worker thread reads it when it builds the request, and the handler reads it again when
	 * the reply lands.
	 */
	private int pageIndex = 1;
	/**
	 * The list the adapter actually displays and onItemClick indexes. It is rebuilt from lists on
	 * each case-1 message, so both always see the same object.
	 */
	private List<SaleOrderInfoEntity2> lists2 = new ArrayList<SaleOrderInfoEntity2>();
	private Timer timer;
	private MyTimerTask mTimerTask;
	/**
	 * A broadcast with this action runs Reload through refreshReceiver; FirstData registers the
	 * receiver and onDestroy unregisters it.
	 */
	private String REFREASHDATA = "refreashdata";
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Reload();
		}
	};
	/**
	 * Agents offered in the reassign dialog, filled by loadAgentList on a worker thread;
	 * showAgentDialog does nothing while this is null or empty.
	 */
	private List<AdminAgentListEntity> gaipaiList;
	private Dialog listDialog;
	private AgentListAdapter gaipaiAdapter;
	private SharedPreferences sp;
	private LinearLayout body_layout;
	private ListView lv_shifu;
	private List<ShifuBean> shifuBeans;
	private TextView title1;
	private TextView title2;
	private LinearLayout ll_title;
	private TextView tv_title;
	/**
	 * Written by both loadAgentList and getAgentList, whichever thread finishes last. Only the
	 * first entry's type name is ever passed on to a reassignment.
	 */
	private List<AgentChangeList> reasonList;
	String StreetAddress;
	private LocationClient mLocationClient;
	/**
	 * Set by location() and cleared by handler case 101 after a successful upload, so the first
	 * fix is uploaded whatever the stored distance.
	 */
	private boolean isFirstLoc;// 是否首次定位
	public BDLocationListener myListener = new MyLocationListenner();

	private LinearLayout ll_sx1, ll_sx2, ll_sx3;
	private TextView tv_sx1, tv_sx2, tv_sx3;

	/**
	 * Binds the three filter tabs to setShaixuan with indices 0, 1 and 2.
	 */
	private void shaixuanfindview() {
		ll_sx1 = (LinearLayout) findViewById(R.id.ll_sx1);
		ll_sx2 = (LinearLayout) findViewById(R.id.ll_sx2);
		ll_sx3 = (LinearLayout) findViewById(R.id.ll_sx3);

		tv_sx1 = (TextView) findViewById(R.id.tv_sx1);
		tv_sx2 = (TextView) findViewById(R.id.tv_sx2);
		tv_sx3 = (TextView) findViewById(R.id.tv_sx3);

		ll_sx1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setShaixuan(0);
			}
		});

		ll_sx2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setShaixuan(1);
			}
		});

		ll_sx3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setShaixuan(2);
			}
		});
	}

	/**
	 * Filter pair sent to getdaibanlist. orderStatus also drives row styling in the adapter and
	 * the completed-order toast in onItemClick; the defaults match tab 0.
	 */
	private int opstatus = 0;
	private int orderStatus = 1;

	/**
	 * Greys all three tabs, then darkens the chosen one and sets the filter: type 0 gives
	 * orderStatus 1 with opstatus 0, type 1 gives 5 with -1, and type 2 gives 4 with -1. For
	 * example, tapping the third tab requests orderStatus 4, opstatus -1, page 1. Any other type
	 * keeps the previous filter but still greys every tab and reloads.
	 */
	private void setShaixuan(int type) {
		tv_sx1.setTextColor(0xff999999);
		tv_sx2.setTextColor(0xff999999);
		tv_sx3.setTextColor(0xff999999);

		if (type == 0) {
			opstatus = 0;
			orderStatus = 1;
			tv_sx1.setTextColor(0xff333333);
		} else if (type == 1) {
			opstatus = -1;
			orderStatus = 5;
			tv_sx2.setTextColor(0xff333333);
		} else if (type == 2) {
			opstatus = -1;
			orderStatus = 4;
			tv_sx3.setTextColor(0xff333333);
		}

		// Page 1 makes the reply replace lists instead of being appended to it.
		pageIndex = 1;
		LoadMyOrderList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_orderlist_daibai);
		// Runs before the login check, so the receiver that onDestroy unregisters is always
		// registered.
		FirstData();
		shaixuanfindview();
		// With no positive login id, no views are bound and no list is loaded; IsLogin in onResume
		// redirects when the id is exactly 0. A positive saved agentId still starts location, but
		// the listener then only stops the client.
		if (Global.loginUserId > 0) {
			location();
			agentId = Global.loginUserId;
			initdata();
			getAgentList();
			initTitle();
		} else {
			sp = getSharedPreferences("User", Context.MODE_PRIVATE);
			if (sp.getInt("agentId", 0) > 0) {
				location();
			}
		}
	}
	
	/**
	 * Fetches the per-agent order counts for the second tab. It posts 111 only for a non-empty
	 * result, so a null or empty reply leaves lv_shifu without an adapter.
	 */
	private void getShifuData() {
		Thread mThread = new Thread() {

			@Override
			public void run() {
				try {
					shifuBeans = aService.LoadOrderCountOfAgentForAssign(
							OrderTypeEnum.DaiBanCheWu.getIndex(),
							Global.loginUserId, 5);
					if (shifuBeans == null) {
						return;
					}
					if (shifuBeans.size() == 0) {
						return;
					}
					mHandler.sendEmptyMessage(111);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		mThread.start();
	}

	/**
	 * In bmanager mode the single title is hidden and a two-tab header is shown. title1 shows
	 * body_layout and hides lv_shifu, title2 does the reverse, and each tab swaps its text colour
	 * and drawable with the other.
	 */
	private void initTitle() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		lv_shifu = (ListView) findViewById(R.id.lv_shifu);
		title1 = (TextView) findViewById(R.id.title1);
		title2 = (TextView) findViewById(R.id.title2);
		// The match is case-sensitive; any value other than exactly "TRUE" takes the plain-title
		// branch.
		if (Global.bmanager != null && Global.bmanager.equals("TRUE")) {
			tv_title.setVisibility(View.INVISIBLE);
			ll_title.setVisibility(View.VISIBLE);
			lv_shifu.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// shifuBeans is the same list that case 111 gave to the adapter, so the
					// clicked position indexes the row that was drawn.
					ShifuDaiBanActivity.startActivity(MainDaiBanActivity.this,
							shifuBeans.get(position).iagentid);
				}
			});
			getShifuData();
			title1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					body_layout.setVisibility(View.VISIBLE);
					lv_shifu.setVisibility(View.GONE);
					title1.setTextColor(Color.WHITE);
					title2.setTextColor(0xFF0033FF);
					title1.setBackground(getResources()
							.getDrawable(R.drawable.shape_daiban_left));
					title2.setBackground(getResources()
							.getDrawable(R.drawable.shape_daiban_right2));
				}
			});
			title2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					body_layout.setVisibility(View.GONE);
					lv_shifu.setVisibility(View.VISIBLE);
					title1.setTextColor(0xFF0033FF);
					title2.setTextColor(Color.WHITE);
					title1.setBackground(getResources()
							.getDrawable(R.drawable.shape_daiban_left2));
					title2.setBackground(getResources()
							.getDrawable(R.drawable.shape_daiban_right));
				}
			});
		} else {
			tv_title.setVisibility(View.VISIBLE);
			ll_title.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so a logout elsewhere closes this screen when the user comes
		// back to it.
		IsLogin();
	}

	private void FirstData() {
		// 定义接收器的过滤器
		IntentFilter filterback = new IntentFilter();
		filterback.addAction(REFREASHDATA);
		registerReceiver(refreshReceiver, filterback);
		aService = new AgentWebServiceUtil();
	}

	/**
	 * Views must be found before ShowProgress and setShaixuan(0), because that call starts the
	 * first load and the handler then touches order_lv, nodata_layout and mSwipeLayout.
	 */
	private void initdata() {
		gaipaiList = new ArrayList<AdminAgentListEntity>();
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.holo_blue_light,
				R.color.holo_green_light,
				R.color.holo_orange_light,
				R.color.holo_red_light);
		service = new AgentWebServiceUtil();
		lists = new ArrayList<SaleOrderInfoEntity2>();
		body_layout = (LinearLayout) findViewById(R.id.body_layout);
		progress = (LinearLayout) findViewById(R.id.progress);
		order_daiban_chexun = (TextView) findViewById(R.id.order_daiban_chexun);
		order_daiban_chexun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainDaiBanActivity.this,
						OrderFindActivity.class);
				intent.putExtra("type", OrderTypeEnum.DaiBanCheWu.getIndex());
				startActivity(intent);
			}
		});
		nodata_layout = (LinearLayout) findViewById(R.id.nodata_layout);
		nodata_layout.setVisibility(View.GONE);
		orderlist_daiban_back = (LinearLayout) findViewById(R.id.orderlist_daiban_back);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		order_lv = (XListView) findViewById(R.id.order_lv);
		order_lv.setOnItemClickListener(this);
		order_lv.setPullRefreshEnable(false);
		order_lv.setPullLoadEnable(true);
		order_lv.setEmptyView(ll_empty);
		order_lv.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				Reload();
			}

			@Override
			public void onLoadMore() {
				// Incremented before the load, so the reply is appended (pageIndex is not 1 when
				// the handler sees it).
				pageIndex++;
				LoadMyOrderList();
			}
		});
		orderlist_daiban_back.setOnClickListener(this);
		ShowProgress();
		// Starts the first load: tab 0, page 1.
		setShaixuan(0);
		loadAgentList();
		// Cancels any earlier task, then schedules a single run 60 000 ms later on a daemon Timer.
		// The task posts message 1 without a list, so the handler only rebinds existing data.
		// CloseTask in onPause stops it, and onResume does not schedule it again.
		if (timer != null && mTimerTask != null) {
			mTimerTask.cancel();
		}
		mTimerTask = new MyTimerTask();
		timer = new Timer(true);
		timer.schedule(mTimerTask, 1000 * 60);
	}

	/**
	 * Loads the nearby agents (passing zero coordinates) and the reassign reasons without posting
	 * any message, so the dialog uses whatever has arrived by the time a row is clicked.
	 */
	private void loadAgentList() {
		new Thread() {

			@Override
			public void run() {
				try {
					gaipaiList = aService.LoadNearByAgentListForAssign(
							Global.loginUserId, 0.0, 0.0, 0.0, 0.0,
							OrderTypeEnum.DaiBanCheWu.getIndex());
					reasonList = aService.LoadChangeAgentTypeList();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}.start();
	}

	/**
	 * Shows the progress view in place of the list until the next handler message, because every
	 * message runs HideProgress.
	 */
	private void Reload() {
		pageIndex = 1;
		ShowProgress();
		LoadMyOrderList();
	}

	/**
	 * When called a second time (onPause, then onDestroy), timer is already null and cancelling
	 * the task again has no further effect.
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

	@Override
	protected void onPause() {
		super.onPause();
		CloseTask();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
		CloseTask();
	}

	@Override
	public void init() {

	}

	private int loadCount;	// the newest order list load: the handler drops the replies of older ones

	private void LoadMyOrderList() {
		// Each call takes a fresh token, which travels back in arg1. For example, load-more starts
		// load 3 and a tab tap then starts load 4; when load 3's reply arrives, arg1 3 differs
		// from loadCount 4 and the reply is dropped. Exceptions post -1 with no token, which only
		// stops load-more.
		final int load = ++loadCount;
		Thread mThread = new Thread() {

			@Override
			public void run() {
				try {
					int tempagentid = agentId;
					if (Global.bmanager != null
							&& Global.bmanager.equals("TRUE")) {
						// In bmanager mode the id is sent negated, so agent 57 requests with -57.
						tempagentid = -agentId;
					}
					List<SaleOrderInfoEntity2> list = service.getdaibanlist(
							tempagentid,
							OrderTypeEnum.DaiBanCheWu.getIndex(),
							orderStatus, opstatus, 0,
							Global.px, Global.py, pageSize, pageIndex);
					// A non-null list goes out as code 1 and a null reply as 1111; both carry the
					// token.
					if (list != null) {
						mHandler.obtainMessage(1, load, 0, list).sendToTarget();
					} else {
						mHandler.obtainMessage(1111, load, 0).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(-1);
				}
			}

		};
		mThread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderlist_daiban_back:

			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Stores both values as floats and commits synchronously, returning the commit result. The
	 * float keeps only about seven significant digits of each coordinate.
	 */
	private boolean putLocation(double lat, double lng) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat("washlastLat", (float) lat);
		editor.putFloat("washlastLng", (float) lng);
		if (editor.commit())
			return true;

		return false;
	}

	/**
	 * Measures the distance from the stored point to the new one and returns true only above 50
	 * metres. With nothing stored, the default point is 0,0, so almost any real fix counts as
	 * moved.
	 */
	public boolean checkLocation(double lat, double lng) {

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);

		double lastLat = settings.getFloat("washlastLat", 0f);
		double lastLng = settings.getFloat("washlastLng", 0f);

		LatLng curPoint = new LatLng(lat, lng);
		LatLng lastPoint = new LatLng(lastLat, lastLng);
		double juli = DistanceUtil.getDistance(curPoint,
				lastPoint);
		if (juli > 50) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sets Global.px to longitude and Global.py to latitude, along with the radius and the street.
	 * On the first fix or after a move, and only when logged in, it uploads on a worker thread and
	 * posts 101. Every path stops the client, so each location() call yields one fix even though
	 * the scan span is 30 s.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			latitude_p = location.getLatitude();
			longitude_p = location.getLongitude();

			Global.px = longitude_p;
			Global.py = latitude_p;
			Global.radius = location.getRadius();
			StreetAddress = location.getStreet();
			if (checkLocation(longitude_p, latitude_p) || isFirstLoc) {
				if (Global.loginUserId > 0) {
					Thread mThread = new Thread() {

						@Override
						public void run() {
							try {
								service.UpdateAgentLocationAndAddress(
										Global.loginUserId, longitude_p,
										latitude_p, StreetAddress);
								mHandler.sendEmptyMessage(101);
							} catch (Exception e) {

								e.printStackTrace();
							}

						}

					};
					mThread.start();
				} else {
					mLocationClient.stop();
					return;
				}
			}

			if (mLocationClient != null) {
				mLocationClient.stop();
			}
		}
	}

	@Override
	public void onRefresh() {
		Reload();
	}

	public class OrderListAdapter extends BaseAdapter {

		private List<SaleOrderInfoEntity2> list;
		private LayoutInflater inflater;
		private Context context;

		/**
		 * A null list is replaced by an empty one, so getCount never sees null.
		 */
		public OrderListAdapter(Context context,
				List<SaleOrderInfoEntity2> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
			this.context = context;
			if (this.list == null) {
				this.list = new ArrayList<SaleOrderInfoEntity2>();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.orderlist_daibai2, null);
				holder = new ViewHolder();
				holder.address_tv = (TextView) convertView
						.findViewById(R.id.address_tv);

				holder.iv_cuidan = (ImageView) convertView
						.findViewById(R.id.iv_cuidan);
				holder.iv_chaoshi_yuqi = (ImageView) convertView
						.findViewById(R.id.iv_chaoshi_yuqi);
				holder.ivloc = (ImageView) convertView.findViewById(R.id.ivloc);
				holder.carstyle_tv = (TextView) convertView
						.findViewById(R.id.carstyle_tv);
				holder.orderstatus_tv = (TextView) convertView
						.findViewById(R.id.orderstatus_tv);
				holder.date_tv = (TextView) convertView
						.findViewById(R.id.date_tv);

				holder.beizhu_tv = (TextView) convertView
						.findViewById(R.id.beizhu_tv);
				holder.gaipai = (TextView) convertView
						.findViewById(R.id.gaipai);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
				holder.llloc = (LinearLayout) convertView
						.findViewById(R.id.llloc);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final SaleOrderInfoEntity2 item = list.get(position);

			// The date is parsed and re-formatted with the same pattern, which keeps only up to
			// the minutes; text that cannot be parsed shows blank.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String date = "";

			if (item.ddate != null) {
				try {
					date = format.format(format.parse(item.ddate));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			holder.date_tv.setText(date);

			// The located icon needs both coordinates nonzero; a single zero coordinate shows the
			// other icon.
			if (item.ipy != 0 && item.ipx != 0) {
				holder.ivloc.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.icloc1234));
			} else {
				holder.ivloc.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.icloc123));
			}

			holder.llloc.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					WeizhiActivity.startAction(context, item.iorderid + "",
							item.ipy, item.ipx, item.caddress);
				}
			});

			// iv_cuidan is shown only when bfirstdo is exactly "TRUE".
			if (item.bfirstdo != null && item.bfirstdo.equals("TRUE")) {
				holder.iv_cuidan.setVisibility(View.VISIBLE);
			} else {
				holder.iv_cuidan.setVisibility(View.GONE);
			}

			// The gaipai button is shown only under tab 0 (orderStatus 1) and in bmanager mode. It
			// reads the activity's current orderStatus, so rows follow the filter at draw time.
			if (orderStatus == 1) {
				if (Global.bmanager != null
						&& Global.bmanager.equals("TRUE")) {
					holder.gaipai.setVisibility(View.VISIBLE);
				} else {
					holder.gaipai.setVisibility(View.GONE);
				}
			} else {
				holder.gaipai.setVisibility(View.GONE);
			}

			// The status label is hidden for orderStatus 1, blue for 5 and grey for 4.
			if (orderStatus == 1) {
				holder.orderstatus_tv.setVisibility(View.GONE);
				holder.orderstatus_tv.setBackground(getResources().getDrawable(
						R.drawable.shape_daiban_bt0));
			} else if (orderStatus == 5) {
				holder.orderstatus_tv.setTextColor(0xff2573FD);
				holder.orderstatus_tv.setVisibility(View.VISIBLE);
				holder.orderstatus_tv.setBackground(getResources().getDrawable(
						R.drawable.shape_daiban_bt0));
			} else if (orderStatus == 4) {
				holder.orderstatus_tv.setTextColor(0xff999999);
				holder.orderstatus_tv.setVisibility(View.VISIBLE);
				holder.orderstatus_tv.setBackground(getResources().getDrawable(
						R.drawable.shape_daiban_bt00));
			}

			try {
				holder.carstyle_tv.setText(item.ccarplate);
				holder.tv_name.setText(item.cdetailmemo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.address_tv.setText(item.caddress);
			holder.orderstatus_tv.setText(item.cstatusname);
			// Null or empty cexstatus hides the icon. Otherwise the background is picked by one of
			// two exact strings, and any other text shows the icon with the background it already
			// had.
			if (item.cexstatus == null || !(item.cexstatus.length() > 0)) {
				holder.iv_chaoshi_yuqi.setVisibility(View.GONE);
			} else {
				holder.iv_chaoshi_yuqi.setVisibility(View.VISIBLE);
				if (item.cexstatus.equals("超时")) {
					holder.iv_chaoshi_yuqi.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.ic_daibanchaoshi));
				} else if (item.cexstatus.equals("逾期")) {
					holder.iv_chaoshi_yuqi.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.ic_daibanyuqi));
				}
			}

			// An 11-character number keeps its first 3 and last 4 characters with four asterisks
			// between them, so "12345678901" becomes "123****8901". Other lengths are shown
			// unchanged, and a null number's exception is swallowed.
			String phone = item.ccusphone;
			try {
				if (item.ccusphone.length() == 11) {
					phone = item.ccusphone.substring(0, 3) + "****"
							+ item.ccusphone.substring(7);
				}
			} catch (Exception e) {

			}

			holder.beizhu_tv.setText(phone);
			holder.gaipai.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showAgentDialog(item.iorderid);
				}
			});
			return convertView;
		}

		/**
		 * Only swaps the reference; the caller must call notifyDataSetChanged.
		 */
		public void setList(List<SaleOrderInfoEntity2> lists2) {
			this.list = lists2;
		}

		private class ViewHolder {
			TextView address_tv, date_tv, carstyle_tv, gaipai, orderstatus_tv,
					beizhu_tv, tv_name;
			LinearLayout llloc;
			ImageView iv_cuidan, iv_chaoshi_yuqi, ivloc, iv1;
		}
	}

	/**
	 * Positions are one ahead of lists2, so position 1 opens lists2 entry 0. Under the orderStatus
	 * 4 filter a toast is shown instead of the detail screen.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.order_lv:
			if (lists2 != null) {
				if (lists2.size() > position - 1) {
					if (orderStatus == 4) {
						Toast.makeText(this, "该订单已完成", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(this,
								OrderDetailDaibanActivity2.class);
						intent.putExtra("orderid",
								lists2.get(position - 1).iorderid);
						startActivity(intent);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the Timer thread; posting to mHandler moves the work onto the main thread.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(1);
		}
	}

	private double latitude_p = 0;
	private double longitude_p = 0;
	private String gResult;

	/**
	 * Builds a new client on each call with GPS on, bd09ll coordinates, a 30 s scan span and
	 * high-accuracy mode, and sets isFirstLoc so the first fix is uploaded.
	 */
	@SuppressLint("ShowToast")
	private void location() {
		isFirstLoc = true;
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setAddrType("all");
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(30000);
		option.setLocationMode(LocationMode.Hight_Accuracy);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/**
	 * Created on the main thread, so it runs there. Every message, including 101 from location and
	 * 1 from the timer, first hides the progress view and ends the swipe refresh. The codes are:
	 * 101 location saved, 14 and -14 reassign result, 1 list page or timer tick, 111 per-agent
	 * counts, 1111 null list, -1 load failure.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			HideProgress();
			if (mSwipeLayout != null) {
				mSwipeLayout.setRefreshing(false);
			}
			switch (msg.what) {
			case 101:
				putLocation(longitude_p, latitude_p);
				isFirstLoc = false;
				break;
			case -14:
				Toast.makeText(MainDaiBanActivity.this, gResult,
						Toast.LENGTH_SHORT).show();
				break;
			case 14:
				// Code 14 is posted for "" or a single space; only "" gets the fixed success text,
				// while the space shows gResult itself. Both then reload page 1.
				if ("".equals(gResult)) {
					Toast.makeText(MainDaiBanActivity.this, "改派成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MainDaiBanActivity.this, gResult,
							Toast.LENGTH_SHORT).show();
				}
				Reload();
				break;
			case 1:
				// A null obj comes from the timer, so it skips the token check and only rebinds
				// the data already in lists.
				if (msg.obj != null) {
					if (msg.arg1 != loadCount) {
						break;
					}
					@SuppressWarnings("unchecked")
					List<SaleOrderInfoEntity2> list = (List<SaleOrderInfoEntity2>) msg.obj;
					// pageIndex is read when the reply is handled, not when the request was sent.
					if (pageIndex == 1) {
						lists.clear();
						lists.addAll(list);
					} else {
						lists.addAll(list);
					}
				}
				if (mSwipeLayout != null) {
					mSwipeLayout.setRefreshing(false);
				}
				int size = 0;
				if (lists != null) {
					size = lists.size();
				} else {
					size = 0;
				}

				if (!(size < pageSize)) {
				}
				// nodata_layout is shown alongside order_lv's own empty view ll_empty.
				if (lists.size() == 0) {
					nodata_layout.setVisibility(View.VISIBLE);
				} else {
					nodata_layout.setVisibility(View.GONE);
				}

				lists2.clear();
				lists2.addAll(lists);
				if (mAdapter != null) {
					mAdapter.setList(lists2);
					mAdapter.notifyDataSetChanged();
					// stopLoadMore runs only in this branch; the first bind creates the adapter
					// without calling it.
					order_lv.stopLoadMore();
				} else {
					mAdapter = new OrderListAdapter(MainDaiBanActivity.this,
							lists2);
					order_lv.setAdapter(mAdapter);
				}
				break;
			case 111:
				ShifuDaibanAdapter adapter = new ShifuDaibanAdapter(
						MainDaiBanActivity.this, shifuBeans);
				lv_shifu.setAdapter(adapter);
				break;
			case 1111:
				if (msg.arg1 != loadCount) {
					break;
				}
				if (mAdapter != null) {
					// Only a page-1 null reply clears the shown rows; for a later page the rows
					// stay and only load-more stops.
					if (pageIndex == 1) {
						lists2.clear();
						mAdapter.setList(lists2);
						mAdapter.notifyDataSetChanged();
					}
				}
				order_lv.stopLoadMore();
				break;
			case -1:
				order_lv.stopLoadMore();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reloads only reasonList, running alongside loadAgentList.
	 */
	private void getAgentList() {
		new Thread() {

			@Override
			public void run() {
				try {
					reasonList = aService.LoadChangeAgentTypeList();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

	/**
	 * Picking an agent dismisses the dialog and moves on to the confirmation, passing the first
	 * reason's type name or "" when there are no reasons.
	 */
	private void showAgentDialog(final long orderId) {
		if (gaipaiList == null) {
			return;
		}
		if (gaipaiList.size() == 0) {
			return;
		}
		listDialog = new Dialog(this, R.style.Dialog_Fullscreen_NoTitle);
		View view = LayoutInflater.from(MainDaiBanActivity.this).inflate(
				R.layout.dialog_agent_list, null);
		ListView listview = (ListView) view.findViewById(R.id.listview);
		gaipaiAdapter = new AgentListAdapter(this, gaipaiList);
		listview.setAdapter(gaipaiAdapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					final int position, long id) {
				if (reasonList != null) {
					if (reasonList.size() > 0) {
						listDialog.dismiss();
						gaipai(orderId, gaipaiList.get(position).getIagentid(),reasonList.get(0).getCtypename(), "", gaipaiList.get(position).getCagentname());
					} else {
						gaipai(orderId, gaipaiList.get(position).getIagentid(),"", "", gaipaiList.get(position).getCagentname());
						listDialog.dismiss();
					}
				} else {
					gaipai(orderId, gaipaiList.get(position).getIagentid(),"", "", gaipaiList.get(position).getCagentname());
					listDialog.dismiss();
				}
			}
		});
		listDialog.setContentView(view);
		listDialog.show();
	}

	/**
	 * Asks for confirmation, then calls ChangeOrderAgent on a worker thread. The result is stored
	 * in the shared gResult, which the handler reads. A blank result posts 14 and any other text
	 * posts -14; an exception, including a null result, posts nothing.
	 */
	private void gaipai(final long mOrderId,final int mAgentId,final String typeName,final String bz, String agentName) {
		new MaterialDialog(MainDaiBanActivity.this, "是否将订单改派给" + agentName,
				"确定", "取消", new MaterialDialog.OnSureListener() {

					@Override
					public void click(final MaterialDialog dialog) {
						dialog.dismiss();
						Thread mThread = new Thread() {

							@Override
							public void run() {
								try {
									gResult = aService.ChangeOrderAgent(mOrderId, mAgentId, typeName,
											bz);
									if (gResult.equals("")) {
										mHandler.sendEmptyMessage(14);
									} else {
										if (gResult.equals(" ")) {
											mHandler.sendEmptyMessage(14);
										} else {
											mHandler.sendEmptyMessage(-14);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

						};
						mThread.start();
					}
				}, new MaterialDialog.OnCloseListener() {

					@Override
					public void click(MaterialDialog dialog) {
						dialog.dismiss();
					}
				}, R.style.MyDialogStyle).show();
	}

	/**
	 * Does nothing until initdata has bound both views, as when the user is not logged in.
	 */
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

	/**
	 * Only an id of exactly 0 redirects to the login screen.
	 */
	private void IsLogin() {
		if (Global.loginUserId == 0) {
			Intent intent = new Intent(MainDaiBanActivity.this,
					OperateLoginActivity.class);
			startActivity(intent);
			Toast.makeText(MainDaiBanActivity.this, "请先登录", Toast.LENGTH_LONG)
					.show();
			finish();
		}
	}
}
