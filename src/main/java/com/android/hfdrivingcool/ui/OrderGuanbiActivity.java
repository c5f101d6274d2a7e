/*
 * Lists the logged-in user's closed orders of type DaiJia in a paged XListView, ten per page, with
 * swipe-to-refresh. onCreate builds the views, creates the service and list, then loads page 1
 * through isLogin; when nobody is logged in, isLogin relaunches the app's start activity instead.
 * A worker thread stores each page in the shared field list and posts 0. mHandler, on the main
 * thread, appends that page to mListOrder, clears list and redraws through showAgentData.
 */
package com.android.hfdrivingcool.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.adapter.OrderAdapter2;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.OrderStatusEnum;
import com.android.hfdrivingcool.bean.OrderTypeEnum;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.ui.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class OrderGuanbiActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener, SwipeRefreshLayout.OnRefreshListener {

	 

	private LinearLayout progress;

	private LinearLayout main_driving_back;// 返回

	private XListView lv_order;
	private List<SaleOrderInfoEntity> mListOrder;

	private OrderAdapter2 mAdapter;
	private SwipeRefreshLayout swipe_container;

	private AgentWebServiceUtil mService;

	

	private int mpageIndex = 1;

	/**
	 * Hand-off slot between the worker thread and mHandler; each fetch sets it, and it is cleared
	 * once its rows are appended.
	 */
	private List<SaleOrderInfoEntity> list;
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderlistguanbi);
		findView();
		initData();
		isLogin();
	}

	private void findView() {
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipe_container.setOnRefreshListener(this);
		swipe_container.setColorSchemeResources(R.color.holo_blue_light,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		lv_order = (XListView) findViewById(R.id.lv_order);
		progress = (LinearLayout) findViewById(R.id.progress);
		main_driving_back = (LinearLayout) findViewById(R.id.main_driving_back);
		main_driving_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	private void initData() {
		mService = new AgentWebServiceUtil();
		mListOrder = new ArrayList<SaleOrderInfoEntity>();
		lv_order.setPullRefreshEnable(false);
		lv_order.setPullLoadEnable(true);
		lv_order.setXListViewListener(this);

	}

	private void showAgentData() {
		if (swipe_container != null) {
			swipe_container.setRefreshing(false);
		}
		// Uses the total accumulated rows: 7 rows after page 1 turn load-more off, while 10 leave
		// it on.
		if (mListOrder == null || mListOrder.size() < pageSize) {
			lv_order.setPullLoadEnable(false);
		}
		// setList is needed on later loads because isLogin replaces mListOrder with a new list on
		// every refresh.
		if (mAdapter != null) {
			mAdapter.setList(mListOrder);
			mAdapter.notifyDataSetChanged();
			lv_order.stopLoadMore();
		} else {
			mAdapter = new OrderAdapter2(OrderGuanbiActivity.this, mListOrder);
			lv_order.setAdapter(mAdapter);
		}
	}

	// 加载订单
	private void LoadMyOrderList(int pegeIndex) {
		// Stored in the field so that onLoadMore increments from the page last requested.
		this.mpageIndex = pegeIndex;
		new Thread() {
			@Override
			public void run() {
				try {
		
					// Filters on order type DaiJia and status Close; the thread reads the page
					// number from the field when it runs.
					list = mService.LoadMyOrderListWithOrderType(
							Global.loginUserId, OrderTypeEnum.DaiJia.getIndex(),  OrderStatusEnum.Close.getIndex(),
							-1, 0, Global.px, Global.py, pageSize,
							mpageIndex);
					mHandler.sendEmptyMessage(0);

				} catch (NullPointerException e) {
					mHandler.sendEmptyMessage(1);
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}.start();
	}

	private void isLogin() {
		if (Global.loginUserId > 0) {
			ShowProgress();
			// Resetting the page and list first makes a refresh redraw from page 1 instead of
			// appending to the old rows.
			mpageIndex = 1;
			mListOrder = new ArrayList<SaleOrderInfoEntity>();
			LoadMyOrderList(mpageIndex);
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

					Intent intent = getPackageManager()
							.getLaunchIntentForPackage(
									getApplication().getPackageName());
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}, 0);
		}
	}

	// 用于显示加载动画
	private void ShowProgress() {
		if (progress != null && lv_order != null) {
			lv_order.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
		}
	}

	// 隐藏加载动画
	private void HideProgress() {
		if (progress != null && lv_order != null) {
			progress.setVisibility(View.GONE);
			lv_order.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Only title_bt_left is handled, going back through onBackPressed; other ids are ignored.
		switch (v.getId()) {

		case R.id.title_bt_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void init() {

	}

	/**
	 * 刷新
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every code, so the list becomes visible again after each reply.
			HideProgress();
			switch (msg.what) {
			// 正常加载
			case 0:
				// An empty or null page adds nothing but still redraws, which also stops the
				// refresh spinner.
				if (list != null && list.size() > 0) {
					mListOrder.addAll(list);
					list = null;
				}
				showAgentData();
				break;
			case 1:
				lv_order.stopLoadMore();
				lv_order.setPullLoadEnable(false);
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
	public void onLoadMore() {
		mpageIndex++;
		LoadMyOrderList(mpageIndex);
	}

}
