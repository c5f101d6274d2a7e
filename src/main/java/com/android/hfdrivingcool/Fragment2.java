/*
 * Shows a Baidu map of the user's surroundings with nearby agents and orders as markers, and lets
 * a manager reassign an order to another agent. onCreateView binds the views and sets up the map
 * and location client. Once the map loads, getAgentData runs on a worker thread and posts message
 * 0 to mHandler. That leads to showAgentData and then getOrder, whose message 2 makes showOrder
 * redraw the markers and the order pager. Tapping an order marker opens that order's page, and
 * reassigning goes through the agent list, a reason dialog and ChangeOrderAgent. The lists aList,
 * oList, logList and reasonList are written on worker threads and read on the UI thread only after
 * mHandler receives the matching message.
 */
package com.android.hfdrivingcool;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hfdrivingcool.adapter.AdminLogAdapter;
import com.android.hfdrivingcool.adapter.AgentListAdapter;
import com.android.hfdrivingcool.base.FragmentBase;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.AdminAgentListEntity;
import com.android.hfdrivingcool.bean.AgentChangeList;
import com.android.hfdrivingcool.bean.OperationLogEntity;
import com.android.hfdrivingcool.bean.OrderTypeEnum;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity2;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.ui.WeizhiActivity;
import com.android.hfdrivingcool.util.UserUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Fragment2 extends FragmentBase implements OnClickListener {

	/**
	 * Puts both strings into the arguments bundle under "param1" and "param2" only when neither is
	 * null; otherwise the fragment gets no arguments.
	 */
	public static Fragment2 newInstance(String param1, String param2) {
		Fragment2 fragment2 = new Fragment2();
		if ((param1 != null) & (param2 != null)) {
			Bundle args = new Bundle();
			args.putString("param1", param1);
			args.putString("param2", param2);
			fragment2.setArguments(args);
		}
		return fragment2;
	}
	// 控制地图
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * Last accepted location fix; it stays null until the first valid fix, and until then the
	 * location button does nothing.
	 */
	private MyLocationData locData = null;
	/**
	 * Position of the latest fix, used by showRenyuan as the origin for each agent's distance.
	 */
	private LatLng mLatLng;
	private LocationClient mLocClient;
	/**
	 * Collects every marker bitmap created for agents and orders so that recycleBD can free them.
	 */
	private List<BitmapDescriptor> mListBD = new ArrayList<BitmapDescriptor>();
	/**
	 * Bitmaps of the order markers currently drawn; its size supplies the next marker number in
	 * showOrderImgToMap2.
	 */
	private List<BitmapDescriptor> mMapOrders = new ArrayList<BitmapDescriptor>();
	/**
	 * Interval in milliseconds between location scans, so the client reports a fix every 30
	 * seconds.
	 */
	private static final int SCAN_SPAN = 30000;
	private AgentListAdapter mAdapter;

	/**
	 * Map coordinates of the screen's bottom-left and top-right corners; getAgentData does nothing
	 * until both are set.
	 */
	private LatLng left, right;
	private ImageView btn_location;

	// 搜索附近并显示
	private ListView admin_agent_list, admin_agent_log;
	private List<AdminAgentListEntity> aList;
	private List<SaleOrderInfoEntity2> oList;
	private List<OperationLogEntity> logList;
	private AgentWebServiceUtil aService;
	private LinearLayout ll_driver;
	private ViewPager lvp_driver;
	private DriverPagerAdapter mDriverPagerAdapter;

	// 刷新
	private TextView tvshuaxin;
	// 改派原因
	private List<AgentChangeList> reasonList;
	private Dialog liyouDailog;
	private ArrayAdapter<String> arr_adapter;

	/**
	 * Chooses which agent query getAgentData runs; it starts as DaiJia, and only the refresh
	 * button changes it, to DaiBanCheWu.
	 */
	private OrderTypeEnum type = OrderTypeEnum.DaiJia;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// findView must run before initData and initMap: initData uses btn_location, and the
		// map-loaded callback set up in initMap calls getAgentData, which needs aService.
		View inflate = inflater.inflate(R.layout.fragment2, container, false);
		Global.loginUserId = UserUtil.getLoginUserId(getContext());
		findView(inflate);
		initData();
		initMap(inflate);
		return inflate;
	}

	private void findView(View v) {
		aService = new AgentWebServiceUtil();
		mListBD = new ArrayList<>();
		btn_location = (ImageView) v.findViewById(R.id.btn_location);
		admin_agent_list = (ListView) v.findViewById(R.id.admin_agent_list);
		admin_agent_log = (ListView) v.findViewById(R.id.admin_agent_log);
		ll_driver = (LinearLayout) v.findViewById(R.id.ll_driver);
		lvp_driver = (ViewPager) v.findViewById(R.id.lvp_driver);
		tvshuaxin = (TextView) v.findViewById(R.id.tvshuaxin);
		// Refresh hides all three panels, clears every overlay, switches to the DaiBanCheWu query
		// and reloads. If the map is missing, it returns before changing type.
		tvshuaxin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 隐藏记录查询界面
				admin_agent_log.setVisibility(View.GONE);
				ll_driver.setVisibility(View.GONE);
				admin_agent_list.setVisibility(View.GONE);
				if (mBaiduMap == null) {
					return;
				}
				if (mBaiduMap != null) {
					mBaiduMap.clear();
				}
				type = OrderTypeEnum.DaiBanCheWu;
				Toast.makeText(getContext(), "当前进入代办模块！", Toast.LENGTH_SHORT)
						.show();
				getAgentData();
			}
		});

	}

	private void initData() {
		btn_location.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_location:
			if (locData != null && mBaiduMap != null) {
				LatLng ll = new LatLng(locData.latitude, locData.longitude);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
			break;
		}
	}

	private void initMap(View v) {
		mMapView = (MapView) v.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(false);
		// A non-zero Global.px means an earlier fix was stored, so the map starts there at zoom
		// 16; otherwise only the zoom is set.
		if (Global.px != 0.0) {
			LatLng pt = new LatLng(Global.py, Global.px);
			MapStatus.Builder builder = new MapStatus.Builder();
			builder.target(pt).zoom(16.0f);
			MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(builder
					.build());
			mBaiduMap.setMapStatus(u);
		} else {
			MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(16.0f);
			mBaiduMap.setMapStatus(u);
		}
		// These listeners drive the data flow: map loaded triggers the first agent load, a
		// finished pan recomputes the corners, and marker taps open order pages.
		mBaiduMap.setOnMarkerClickListener(MyMarkerClickListener);
		mBaiduMap.setOnMapLoadedCallback(MyMapLoadedCallback);
		mBaiduMap.setOnMapStatusChangeListener(MyMapStatusChangeListener);
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, false, null));
		mLocClient = new LocationClient(getActivity().getApplicationContext());
		/** 注册定位监听 */
		mLocClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null || mMapView == null) {
					return;
				}
				// Rejects fixes of the criteria-exception type and fixes whose latitude is 0.0 or
				// Double.MIN_VALUE, so bad readings neither move the map nor overwrite Global.px
				// and Global.py.
				if (location.getLocType() != BDLocation.TypeCriteriaException
						&& location.getLatitude() != 0.0
						&& location.getLatitude() != Double.MIN_VALUE) {
					locData = new MyLocationData.Builder()
							.accuracy(location.getRadius()).direction(100)
							.latitude(location.getLatitude()).direction(100)
							.longitude(location.getLongitude()).build();
					double y = location.getLatitude();
					double x = location.getLongitude();
					// Longitude goes to px and latitude to py; initMap reads them back as
					// LatLng(py, px) on the next start.
					Global.px = x;
					Global.py = y;
					mBaiduMap.setMyLocationData(locData);
					mLatLng = new LatLng(location.getLatitude(),
							location.getLongitude());
					// Every accepted fix animates the camera to the user, so with a 30-second scan
					// span the map moves back to the user after each fix.
					MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLng(mLatLng);
					if (mBaiduMap != null) {
						mBaiduMap.animateMapStatus(u);
					}
				}
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// Requests Baidu bd09ll coordinates, the same system the map and the server coordinates
		// are drawn in.
		option.setCoorType("bd09ll");
		option.setScanSpan(SCAN_SPAN);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mLocClient.requestLocation();
		// Applied after the location client starts, this sets the zoom to 17 on top of the earlier
		// status.
		MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
				.zoom(17).build());
		mBaiduMap.setMapStatus(u);
	}

	/**
	 * Projects the display's bottom-left pixel (0, heightPixels) to map coordinates. It uses full
	 * display metrics rather than the map view's size.
	 */
	private LatLng getLeft() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		Point left1 = new Point(0, dm.heightPixels);
		return mMapView.getMap().getProjection().fromScreenLocation(left1);
	}

	/**
	 * Projects the display's top-right pixel (widthPixels, 0) to map coordinates, the other corner
	 * of the query box.
	 */
	private LatLng getRight() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		Point right1 = new Point(dm.widthPixels, 0);
		return mMapView.getMap().getProjection().fromScreenLocation(right1);
	}

	/**
	 * The first agent load happens here because the projection, and therefore the corners, only
	 * becomes usable after the map has loaded.
	 */
	BaiduMap.OnMapLoadedCallback MyMapLoadedCallback = new OnMapLoadedCallback() {

		@Override
		public void onMapLoaded() {
			if (mBaiduMap.getProjection() != null) {
				left = getLeft();
				right = getRight();
			}
			Log.i("Fragment2", "MyMapLoadedCallback: ");
			getAgentData();
		}
	};

	// 屏幕左下角对应经纬度 ，与右上角对应经纬度
	BaiduMap.OnMapStatusChangeListener MyMapStatusChangeListener = new OnMapStatusChangeListener() {

		@Override
		public void onMapStatusChangeFinish(MapStatus resultMap) {
			if (mBaiduMap.getProjection() != null) {
				left = getLeft();
				right = getRight();
			}
			admin_agent_list.setVisibility(View.GONE);
			admin_agent_log.setVisibility(View.GONE);

		}

		@Override
		public void onMapStatusChange(MapStatus arg0) {
			hideDriver();
		}

		@Override
		public void onMapStatusChangeStart(MapStatus arg0) {
			hideDriver();
		}

		@Override
		public void onMapStatusChangeStart(MapStatus arg0, int arg1) {

		}

	};
	/**
	 * Server reply to the last reassignment; the -3 message shows it as a toast.
	 */
	private String gResult;
	private long gaipaiOrder;
	private int gaipaiAgent;
	/**
	 * Reason name chosen in the spinner; it stays null if no selection event has arrived.
	 */
	private String liyou;

	/**
	 * 获取可改派的雇员
	 */
	private void getAgentData() {
		// Without both corners, for example a refresh before the map has loaded, no request is
		// made.
		if (left == null || right == null) {
			return;
		}
		// The reason list is reloaded on every call. DaiJia queries the visible box, while
		// DaiBanCheWu passes zeros for all four coordinates. An exception is only printed and
		// posts no message, so the screen keeps its old data.
		new Thread() {
			public void run() {
				try {
					reasonList = aService.LoadChangeAgentTypeList();
					if (type == OrderTypeEnum.DaiJia) {
						aList = aService.LoadNearByAgentListForAssign(
								Global.loginUserId, left.longitude,
								left.latitude, right.longitude, right.latitude,
								OrderTypeEnum.DaiJia.getIndex());
					} else if (type == OrderTypeEnum.DaiBanCheWu) {
						aList = aService
								.LoadNearByAgentListForAssign(
										Global.loginUserId, 0, 0, 0, 0,
										OrderTypeEnum.DaiBanCheWu.getIndex());
					}
					mHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();

	}

	/**
	 * Builds the marker view for an agent. The photo is loaded only when the file name is
	 * non-empty and not the literal "NULL"; the view is drawn at 75% opacity.
	 */
	@SuppressLint({ "InflateParams", "NewApi" })
	private View getAgentView(AdminAgentListEntity item) {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.overlay_driver, null);
		ImageView img = (ImageView) view.findViewById(R.id.img_driver);
		TextView tv = (TextView) view.findViewById(R.id.tv_name);
		if (!(TextUtils.isEmpty(item.getCimgfilename()) || item
				.getCimgfilename().equals("NULL"))) {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.displayImage(
							Global.Host + "image/agent/s/"
									+ item.getCimgfilename(), img);
			img.setVisibility(View.VISIBLE);
		} else {
			img.setVisibility(View.GONE);
		}
		tv.setText(item.getCagentname());
		view.setAlpha((float) 0.75);
		return view;
	}

	private void showLog() {
		admin_agent_log.setVisibility(View.VISIBLE);
		admin_agent_log.setAdapter(new AdminLogAdapter(getContext(), logList));
	}

	/**
	 * An empty order list hides the pager instead of building it. The offscreen limit equals the
	 * page count, so every order page stays alive, and turning a page closes the log panel.
	 */
	private void initDriverPager() {
		if (oList == null || oList.size() == 0) {
			hideDriver();
			return;
		}
		mDriverPagerAdapter = new DriverPagerAdapter();
		lvp_driver.setAdapter(mDriverPagerAdapter);
		lvp_driver.setPageMargin(getResources().getDimensionPixelSize(
				R.dimen.page_margin));
		lvp_driver.setOffscreenPageLimit(mDriverPagerAdapter.getCount());
		lvp_driver.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				admin_agent_log.setVisibility(View.GONE);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	/**
	 * Builds one page per entry in oList; getItemPosition returns POSITION_NONE, so every page is
	 * rebuilt whenever the data set changes.
	 */
	private class DriverPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return oList == null ? 0 : oList.size();
		}

		@Override
		public boolean isViewFromObject(View paramView, Object paramObject) {
			return paramView == paramObject;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup paramView, final int position) {
			View view = LayoutInflater.from(getContext()).inflate(
					R.layout.view_list, null);
			// The check keeps a stale position from indexing past a shorter list; such a page is
			// added empty.
			if (oList != null && oList.size() > position) {
				final SaleOrderInfoEntity2 entity = oList.get(position);
				TextView nearby_name = (TextView) view
						.findViewById(R.id.nearby_name);
				TextView nearby_phone2 = (TextView) view
						.findViewById(R.id.nearby_phone2);
				TextView nearby_phone_self = (TextView) view
						.findViewById(R.id.nearby_phone);
				TextView shifoulianxi = (TextView) view
						.findViewById(R.id.shifoulianxi);
				Button btn_calldriverself = (Button) view
						.findViewById(R.id.btn_calldriverself);
				Button btnzuobiao = (Button) view
						.findViewById(R.id.btnzuobiao);
				TextView nearby_cons = (TextView) view
						.findViewById(R.id.nearby_askfor);
				TextView mNearByType = (TextView) view
						.findViewById(R.id.nearby_type);
				TextView btn_ruzhi = (TextView) view.findViewById(R.id.btn_ruzhi);
				LinearLayout top_layout = (LinearLayout) view
						.findViewById(R.id.top_layout);
				TextView tv_name_agent = (TextView) view
						.findViewById(R.id.agent_name);
				nearby_name.setText("出发地:" + entity.caddress);
				nearby_phone_self.setText("车牌号码 ：" + entity.ccarplate);
				nearby_phone2.setText("手机号 ：" + entity.ccusphone);
				// If either coordinate is 0.0, the button offers to set coordinates, otherwise to
				// change them. Both cases open WeizhiActivity with the order id as text and the
				// current coordinates.
				if (!(entity.ipy != 0.0 && entity.ipx != 0.0)) {
					btnzuobiao.setText("设置坐标");
					btnzuobiao.setVisibility(View.VISIBLE);
					btnzuobiao.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.shape_100));
				} else {
					btnzuobiao.setVisibility(View.VISIBLE);
					btnzuobiao.setText("修改坐标");
					btnzuobiao.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.shape_103));
				}
				btnzuobiao.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						WeizhiActivity.startAction(getContext(), entity.iorderid
								+ "", entity.ipy, entity.ipx, entity.caddress);

					}
				});
				mNearByType.setText("订单状态:" + entity.cstatus);
				// The reassign button appears only for orders whose status is not "已完成" and only
				// when Global.bmanager is exactly "TRUE".
				if (!entity.cstatus.equals("已完成")) {
					if (Global.bmanager.equals("TRUE")) {
						btn_calldriverself.setVisibility(View.VISIBLE);
						btn_calldriverself.setText("改派");
						btn_calldriverself
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// The button works as a toggle: it always closes the log,
										// then closes the agent list if it is open, or opens it
										// for this order through gaipai.
										if (admin_agent_log != null
												&& admin_agent_log
														.getVisibility() == View.VISIBLE) {
											admin_agent_log
													.setVisibility(View.GONE);
										}
										if (admin_agent_list != null) {
											if (admin_agent_list
													.getVisibility() == View.VISIBLE) {
												admin_agent_list
														.setVisibility(View.GONE);
											} else {
												gaipai(entity.iorderid);
											}
										} else {
											gaipai(entity.iorderid);
										}
									}
								});
					} else {
						btn_calldriverself.setVisibility(View.GONE);
					}
				} else {
					btn_calldriverself.setVisibility(View.GONE);
				}
				// Finds the order's agent in aList. Each non-matching entry hides the label until
				// a match shows it and breaks; for example, a match at index 2 hides it twice and
				// then shows it. With an empty aList the layout's own visibility stays.
				if (aList != null) {
					for (int i = 0; i < aList.size(); i++) {
						if (entity.iagentid == aList.get(i)
								.getIagentid()) {
							tv_name_agent.setVisibility(View.VISIBLE);
							tv_name_agent
									.setText("师傅:"
											+ aList.get(i)
													.getCagentname());
							break;
						}
						tv_name_agent.setVisibility(View.GONE);
					}

				}

				// The call memo counts as absent when it is "NULL" or empty; the request text is
				// also null-checked.
				if (entity.ccallmemo.equals("NULL")	|| entity.ccallmemo.equals("")) {
					shifoulianxi.setVisibility(View.GONE);
				} else {
					shifoulianxi.setVisibility(View.VISIBLE);
					shifoulianxi.setText("客服备注:" + entity.ccallmemo);
				}
				if (entity.caskfor != null) {
					if (entity.caskfor.equals("")) {
						nearby_cons.setVisibility(View.GONE);
					} else {
						nearby_cons.setVisibility(View.VISIBLE);
						nearby_cons.setText("备注要求:" + entity.caskfor);
					}
				} else {
					nearby_cons.setVisibility(View.GONE);
				}

				// Closes the agent list, then either closes an open log or loads the log for this
				// order.
				btn_ruzhi.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (admin_agent_list != null
								&& admin_agent_list.getVisibility() == View.VISIBLE) {
							admin_agent_list.setVisibility(View.GONE);
						}
						if (admin_agent_log != null) {
							if (admin_agent_log.getVisibility() == View.VISIBLE) {
								admin_agent_log.setVisibility(View.GONE);
							} else {
								// The order is read from oList when the button is clicked, so it
								// reflects the list that is current at that moment.
								getLog(oList.get(position).iorderid);
							}
						} else {
							getLog(oList.get(position).iorderid);
						}
					}
				});
			}
			paramView.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Returns true only when the pager was visible and has just been hidden.
	 */
	private Boolean hideDriver() {
		if (ll_driver != null && ll_driver.getVisibility() == View.VISIBLE) {
			ll_driver.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	/**
	 * Clears all overlays first, so orders and agents are redrawn from scratch with orders added
	 * before agents.
	 */
	private void showOrder() {
		if (mBaiduMap == null) {
			return;
		}
		if (mBaiduMap != null) {
			mBaiduMap.clear();
		}
		initDriverPager();
		if (oList != null && oList.size() > 0) {
			showOrderImgToMap2(oList);
		}
		if (aList != null && aList.size() > 0) {
			showRenyuan(aList);
		}
	}

	/**
	 * Opens the pager on the order whose id matches the tapped marker's z-index; the loop does not
	 * stop, so the last match wins.
	 */
	private void showDriver(int icarowid) {
		if (ll_driver == null || lvp_driver.getAdapter() == null
				|| oList == null) {
			return;
		}
		if (ll_driver.getVisibility() == View.GONE) {
			ll_driver.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < oList.size(); i++) {
			if (icarowid == oList.get(i).iorderid) {
				lvp_driver.setCurrentItem(i);
			}
		}
	}

	/**
	 * Messages from a detached fragment are dropped. Codes: 0 agents loaded, 2 orders loaded, 3
	 * reassignment succeeded, 5 log loaded, -3 reassignment refused. -5 has no case, so a null log
	 * shows nothing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null)
				return;
			switch (msg.what) {
			case 0:
				showAgentData();
				break;
			case 2:
				showOrder();
				break;
			case 3:
				hideDriver();
				// Frees the marker bitmaps before getOrder triggers a fresh showOrder, which
				// clears the map and draws new markers.
				recycleBD();
				Toast.makeText(getContext(), "改派成功",Toast.LENGTH_LONG).show();
				getOrder();
				break;
			case LOADMYORDERLOG:
				showLog();
				break;
			case -3:
				Toast.makeText(getContext(), gResult, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * Skips agents with a zero coordinate, stores each agent's distance from the last fix, and
	 * uses the agent id as the marker's z-index.
	 */
	private void showRenyuan(List<AdminAgentListEntity> list) {
		List<OverlayOptions> marker = new ArrayList<OverlayOptions>();
		for (AdminAgentListEntity u : list) {
			if (!(u.getIpy() == 0.0 || u.getIpx() == 0.0)) {
				LatLng help = new LatLng(u.getIpy(), u.getIpx());
				u.setDistance(DistanceUtil.getDistance(mLatLng, help));
				View view = getAgentView(u);
				if (view != null) {
					BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
					mListBD.add(bitmap);
					marker.add(new MarkerOptions().position(help).icon(bitmap)
							.title(u.getCagentname()).zIndex(u.getIagentid()));
				}
			}
		}
		mBaiduMap.addOverlays(marker);
	}

	private final int LOADMYORDERLOG = 5;
	private final int LOADMYORDERLOGERROR = -5;

	/**
	 * Numbers only orders that have both coordinates, in list order. For example, with orders A
	 * (no coordinates), B and C, B gets 1 and C gets 2. The title "dingdan" marks order markers,
	 * and the z-index carries the order id cast to int.
	 */
	private void showOrderImgToMap2(List<SaleOrderInfoEntity2> o) {
		List<OverlayOptions> marker = new ArrayList<OverlayOptions>();
		mMapOrders.clear();
		for (int i = 0; i < o.size(); i++) {
			SaleOrderInfoEntity2 u = o.get(i);
			if (!(u.ipy == 0.0 || u.ipx == 0.0)) {
				LatLng help = new LatLng(u.ipy, u.ipx);
				View view = getOrderView(u, mMapOrders.size() + 1);
				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromView(view);
				mListBD.add(bitmap);
				mMapOrders.add(bitmap);
				marker.add(new MarkerOptions().position(help).icon(bitmap)
						.title("dingdan").zIndex((int) u.iorderid));
			}
		}
		mBaiduMap.addOverlays(marker);
	}

	// 订单地图信息
	private View getOrderView(SaleOrderInfoEntity2 item, int num) {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.item_order_show2, null);
		view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		TextView nums = (TextView) view.findViewById(R.id.admin_num);
		ImageView image1 = (ImageView) view.findViewById(R.id.image1);
		nums.setText(num+"");
		if (item.cexstatus != null) {
			if (item.cexstatus.length() > 0) {
				image1.setImageDrawable(getResources().getDrawable(
						R.drawable.shape_105));
			}
		}
		if (item.iopstatus == 0) {
			image1.setImageDrawable(getResources().getDrawable(
					R.drawable.shape_104));
		}
		if (item.ccallmemo == null || item.ccallmemo.length() == 0) {
			image1.setImageDrawable(getResources().getDrawable(
					R.drawable.shape_104));
		}
		if (item.iopstatus != 0) {
			image1.setImageDrawable(getResources().getDrawable(
					R.drawable.shape_102));
		}

		return view;
	}

	/**
	 * Only markers titled "dingdan" open the pager. Returning true consumes every marker tap,
	 * agent markers included.
	 */
	OnMarkerClickListener MyMarkerClickListener = new OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(Marker marker) {
			if (marker.getTitle().equals("dingdan")) {
				int icarowid = marker.getZIndex();
				showDriver(icarowid);
			}
			return true;
		}

	};

	/**
	 * 获取全部订单
	 */
	private void getOrder() {
		hideDriver();
		new Thread() {
			public void run() {
				try {
					if (Global.bmanager.equals("TRUE")) {
						oList = aService.getdaibanlist(-Global.loginUserId,
								OrderTypeEnum.DaiBanCheWu.getIndex(), 1, -1, 0);
						Log.i("Fragment2", "LoadOrderListForAssign2: ");
					} else {
						Log.i("Fragment2", "LoadOrderListForAssign4: ");
						oList = aService
								.getdaibanlist(Global.loginUserId,
										OrderTypeEnum.DaiBanCheWu.getIndex(), 1,
										-1, 0);
					}
					mHandler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * 异步获取 加载雇员
	 */
	private void showAgentData() {
		if (mBaiduMap == null) {
			return;
		}
		getOrder();
		if (aList == null) {
			return;
		}
		if (aList.size() > 0) {
			mAdapter = new AgentListAdapter(getContext(), aList);
			admin_agent_list.setAdapter(mAdapter);
		}
	}

	/**
	 * 回收BitMap
	 */
	private void recycleBD() {
		if (mListBD != null) {
			for (BitmapDescriptor bd : mListBD) {
				bd.recycle();
			}
		}
	}

	/*********************************** 改派 ************************************/
	/**
	 * 获取记录
	 * 
	 * @param exchargeid
	 */
	private void getLog(final long exchargeid) {
		new Thread() {
			public void run() {
				try {
					logList = new ArrayList<OperationLogEntity>();
					logList = aService.LoadMyOrderOPLog(exchargeid, "");
					if (logList == null) {
						mHandler.sendEmptyMessage(LOADMYORDERLOGERROR);
					} else {
						mHandler.sendEmptyMessage(LOADMYORDERLOG);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();

	}

	/**
	 * 改派
	 */
	private void gaipai(final long orderid) {
		admin_agent_list.setVisibility(View.VISIBLE);
		mAdapter = new com.android.hfdrivingcool.adapter.AgentListAdapter(
				getContext(), aList);
		admin_agent_list.setAdapter(mAdapter);
		admin_agent_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				admin_agent_list.setVisibility(View.GONE);
				gaipaiOrder = orderid;
				gaipaiAgent = aList.get(arg2).getIagentid();
				gaipaiReason(gaipaiOrder, gaipaiAgent);
			}
		});

	}

	/**
	 * 改派原因
	 */
	private void gaipaiReason(final long orderid, final int agent) {
		liyouDailog = new Dialog(getContext(), R.style.Dialog_Fullscreen_NoTitle);
		liyouDailog.setCancelable(true);
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.dailog_liyou, null);
		Spinner spinner = (Spinner) view.findViewById(R.id.gaipai_yuanyin);
		final EditText gaipai_memo = (EditText) view
				.findViewById(R.id.gaipai_memo);
		Button btn = (Button) view.findViewById(R.id.gaipai_btn);
		List<String> list = new ArrayList<String>();
		if (reasonList != null && reasonList.size() > 0) {
			for (int i = 0; i < reasonList.size(); i++) {
				list.add(String.valueOf(reasonList.get(i).getCtypename()));
			}
		}
		arr_adapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_spinner_item, list);
		arr_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(arr_adapter);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				liyou = reasonList.get(arg2).getCtypename();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				gaipai(orderid, agent, liyou, "1");
				liyouDailog.dismiss();
			}
		});
		// Android requires requestWindowFeature to be called before setContentView adds content to
		// the window.
		liyouDailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		liyouDailog.setContentView(view);
		liyouDailog.show();
	}

	/**
	 * 改派请求
	 */
	private void gaipai(final long orderid, final int agent, final String liyou,
			final String type) {
		new Thread() {
			public void run() {
				try {
					gResult = aService
							.ChangeOrderAgent(orderid, Global.loginUserName, agent,liyou,type);
					if (gResult.equals("")) {
						mHandler.sendEmptyMessage(3);
					} else if (gResult.equals(" ")) {
						mHandler.sendEmptyMessage(3);
					} else {
						mHandler.sendEmptyMessage(-3);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Forwards the fragment lifecycle to the MapView, which needs pause, resume and destroy calls
	 * to manage its rendering.
	 */
	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Destroys the map, stops the location client if it is running, and frees the marker
		// bitmaps.
		mMapView.onDestroy();
		super.onDestroy();
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
		recycleBD();
	}

}
