/*
 * Shows a paged history of the logged-in user's designated-driving orders, filtered by the "phone"
 * intent extra. Each page is fetched on a background thread into the shared field list. mHandler
 * then appends it to mListOrder on the main thread and pushes it to the adapter through
 * showAgentData. A swipe refresh restarts from page 1 with a fresh list, and a pull-up on the list
 * asks for the next page. If nobody is logged in, the app's launch activity is started instead of
 * loading.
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

public class OrderLishiActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener,
	SwipeRefreshLayout.OnRefreshListener
{
	@Override
	public void init()
	{
	}

	private LinearLayout main_driving_back;
	private AgentWebServiceUtil mService;
	private List<SaleOrderInfoEntity> mListOrder;
	private SwipeRefreshLayout swipe_container;
	private XListView lv_order;
	private OrderAdapter2 mAdapter;
	private List<SaleOrderInfoEntity> list;
	private LinearLayout progress;
	/**
	 * 1-based page number sent to the service; onLoadMore raises it before each fetch and isLogin
	 * resets it to 1.
	 */
	private int mpageIndex = 1;
	private int pageSize = 10;//每页加载数量

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderlistlishi);
		findView();
		initData();
		isLogin();
	}

	private void findView()
	{
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipe_container.setOnRefreshListener(this);
		swipe_container.setColorSchemeResources(R.color.holo_blue_light, R.color.holo_green_light,
			R.color.holo_orange_light, R.color.holo_red_light);

		lv_order = (XListView) findViewById(R.id.lv_order);

		progress = (LinearLayout) findViewById(R.id.progress);

		main_driving_back = (LinearLayout) findViewById(R.id.main_driving_back);
		main_driving_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

	}

	private void initData()
	{
		mService = new AgentWebServiceUtil();
		this.mListOrder = new ArrayList<SaleOrderInfoEntity>();
		// Pull-down refresh is left to swipe_container, which calls onRefresh.
		lv_order.setPullRefreshEnable(false); //启用/禁用 下拉刷新功能
		lv_order.setPullLoadEnable(true);     //启用/禁用 上拉加载功能
		lv_order.setXListViewListener(this);  //设置XListView的下拉 上拉实现的接口的监听类
	}

	private void showAgentData()
	{
		if (swipe_container != null)
		{
			swipe_container.setRefreshing(false);
		}
		// Checks the accumulated list, not the last page: a first page of 7 orders is below
		// pageSize 10, so load-more is turned off.
		if (mListOrder == null || mListOrder.size() < pageSize)
		{
			lv_order.setPullLoadEnable(false);  // 禁用上拉加载
		}
		if (mAdapter != null)
		{
			mAdapter.setList(mListOrder);
			mAdapter.notifyDataSetChanged(); // 通知listView更新数据
			lv_order.stopLoadMore();          // XListView停止加载更多
		}
		else
		{
			// The first successful load creates the adapter; later loads reuse it and also end the
			// load-more footer.
			mAdapter = new OrderAdapter2(this, mListOrder);
			lv_order.setAdapter(mAdapter);
		}
	}

	private void LoadMyOrderList(final int index)
	{
		mpageIndex = index;
		new Thread()
		{

			@Override
			public void run()
			{
				try
				{
					// Runs off the main thread, so the result is left in list and only a message
					// code crosses to the handler.
					list = mService.LoadMyOrderListWithFindChar(Global.loginUserId, OrderTypeEnum.DaiJia.getIndex(), OrderStatusEnum.All.getIndex(), -1, 0, Global.px, Global.py, pageSize, mpageIndex, getIntent().getStringExtra("phone"));// 获得订单列表
					mHandler.sendEmptyMessage(0);
				}
				catch (NullPointerException ne)
				{
					// A NullPointerException is sent as code 1, which ends loading and disables
					// further paging; other exceptions are only printed and send no message.
					mHandler.sendEmptyMessage(1);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 判断登陆
	 */
	private void isLogin()
	{

		if (Global.loginUserId > 0)
		{
			ShowProgress();
			mpageIndex = 1;
			// A new list is made before loading so refresh results replace, rather than append to,
			// the earlier orders.
			mListOrder = new ArrayList<SaleOrderInfoEntity>();
			LoadMyOrderList(mpageIndex);
		}
		else
		{
			Handler handler = new Handler();
			handler.postDelayed(new Runnable()
			{
				public void run()
				{
					// CLEAR_TOP on the launch intent brings back the app's entry activity; this
					// activity is not finished here.
					Intent mStartActivity = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
					mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mStartActivity);
				}
			}, 0);
		}
	}

	private void ShowProgress()
	{
		if (progress != null && lv_order != null)
		{
			lv_order.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
		}
	}

	private void HideProgress()
	{
		if (progress != null && lv_order != null)
		{
			progress.setVisibility(View.GONE);
			lv_order.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage can touch the views; it hides
	 * the progress view for either code.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			HideProgress();
			switch (msg.what)
			{
				case 0:
					if (list != null && list.size() > 0)
					{
						mListOrder.addAll(list);
						// Clearing list after copying keeps a repeated code 0 from appending the
						// same page twice.
						list = null;
					}
					showAgentData(); // 更新数据
					break;

				case 1:
					lv_order.stopLoadMore();          // XListView停止加载更多
					lv_order.setPullLoadEnable(false);
					break;
			}
		}
	};

	@Override
	public void onRefresh()
	{
		isLogin();
	}

	@Override
	public void onLoadMore()
	{
		// Each pull-up asks for the page after the last one requested, e.g. from page 1 to page 2.
		mpageIndex++;
		LoadMyOrderList(mpageIndex);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.title_bt_left:
				onBackPressed();
				break;
			default:
				break;
		}
	}
}
