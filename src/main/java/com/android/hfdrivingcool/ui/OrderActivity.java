/*
 * Displays all of the logged-in user's orders, ten per page, in an XListView inside a
 * SwipeRefreshLayout. A swipe or the initial login check resets to page 1 with a new list and
 * bumps the request counter; pull-up loading fetches the next page. Each fetch runs on a worker
 * thread and posts its result tagged with the counter value. mHandler discards replies from older
 * generations before appending rows and refreshing the adapter.
 */
package com.android.hfdrivingcool.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.adapter.OrderAdapter;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.OrderStatusEnum;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.ui.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener
,SwipeRefreshLayout.OnRefreshListener{

	private XListView lv_order;
	private LinearLayout progress,main_driving_back;
	private AgentWebServiceUtil mService ;
	private List<SaleOrderInfoEntity> list ;
	private List<SaleOrderInfoEntity> mListOrder;
	private OrderAdapter mAdapter;
	private SwipeRefreshLayout swipe_container;
	private int mpageIndex = 1 ;
	private int pageSize = 10 ;
	/**
	 * Generation counter: incremented on each reset so that replies from fetches started earlier
	 * can be recognised and ignored.
	 */
	private int request;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderlist);
		findView();
		initData();
		isLogin();
	}
	
	private void findView(){
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipe_container.setOnRefreshListener(this);
		swipe_container.setColorSchemeResources(R.color.holo_blue_light,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		lv_order = (XListView) findViewById(R.id.lv_order);
		progress = (LinearLayout) findViewById(R.id.progress);
		main_driving_back = (LinearLayout) findViewById(R.id.main_driving_back);
		String para = getIntent().getStringExtra("para");
		if (!TextUtils.isEmpty(para) && para.equals("是子页面不是tab页面")) {
			main_driving_back.setVisibility(View.VISIBLE);
			main_driving_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					OrderActivity.this.finish();
				}
			});
		}
	}
	
	private void initData(){
		mService = new AgentWebServiceUtil();
		mListOrder = new ArrayList<SaleOrderInfoEntity>();
		lv_order.setPullRefreshEnable(false);//不添加下拉刷新功能
		lv_order.setPullLoadEnable(true);//添加上拉加载功能
		lv_order.setXListViewListener(this);//初始化上拉下拉监听
		
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Drops stale replies; e.g. a page-2 fetch started while request was 1 is ignored if a
			// refresh has since raised it to 2, so old rows never land in the new list.
			if (msg.arg1 != request)
				return; // 已刷新
			HideProgress();
			switch (msg.what) {
			case 0: // 有数据
				list = (List<SaleOrderInfoEntity>) msg.obj;
				if (list != null && list.size() > 0) {
					mListOrder.addAll(list);
					list = null;
				}
				showAgentData();
				break;
			case 1: // 没有数据,停止刷新
				lv_order.stopLoadMore();
				// A NullPointerException during the fetch is treated as the end of the data and
				// disables further pull-up loading.
				lv_order.setPullLoadEnable(false);
				break;
			case -1: // 网络异常,停止刷新
				swipe_container.setRefreshing(false);
				lv_order.stopLoadMore();
				break;
			default:
				break;
			}
		};
	};
	private void showAgentData(){
		if (swipe_container != null) {
			swipe_container.setRefreshing(false);
		}
		// Compares the accumulated total, not the last page: a first page of 7 hides load-more,
		// but 10 followed by 4 gives 14 and leaves it enabled.
		if (mListOrder == null || mListOrder.size() < pageSize) {
			// 隐藏加载数据的滑动栏
			lv_order.setPullLoadEnable(false);
		}
		if (mAdapter != null) {
			// setList is needed because a refresh replaces mListOrder with a new list object that
			// the existing adapter does not hold.
			mAdapter.setList(mListOrder);
			mAdapter.notifyDataSetChanged();
			// 停止加载数据的滑动栏
			lv_order.stopLoadMore();
		}else{
			mAdapter = new OrderAdapter(this, mListOrder);
			lv_order.setAdapter(mAdapter);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bt_left:
			this.onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void init() {
		
	}
	
	/** 加载指定页数据 **/
	private void LoadMyOrderList(int pageIndex){
		this.mpageIndex = pageIndex ;
		// Captures the generation at call time so the reply carries it even if request changes
		// before the thread finishes.
		final int req = request;
		new Thread(){
			@Override
			public void run() {
				try {
					// Reads the mpageIndex field when the thread runs, not the parameter passed
					// in.
					List<SaleOrderInfoEntity> list = mService.LoadMyOrderList(Global.loginUserId, OrderStatusEnum.All, pageSize, mpageIndex);
					mHandler.obtainMessage(0, req, 0, list).sendToTarget();
				} catch (NullPointerException e) {
					mHandler.obtainMessage(1, req, 0).sendToTarget();
				} catch (Exception e) {
					mHandler.obtainMessage(-1, req, 0).sendToTarget();
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	private void isLogin(){
		if(Global.loginUserId > 0){ // 登录了
			ShowProgress();
			mpageIndex = 1;
			mListOrder = new ArrayList<SaleOrderInfoEntity>();
			// Must follow the list reset and precede the fetch so that only this fetch's reply
			// matches.
			request++;
			lv_order.setPullLoadEnable(true);
			LoadMyOrderList(mpageIndex);
		}else{// 没有登录
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent tIntent = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
					tIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(tIntent);
				}
			}, 0);
		}
	}
	
	private void ShowProgress(){
		if (progress != null && lv_order != null) {
			lv_order.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
		}
	}
	private void HideProgress(){
		if (progress != null && lv_order != null) {
			progress.setVisibility(View.GONE);
			lv_order.setVisibility(View.VISIBLE);
		}
	}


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
