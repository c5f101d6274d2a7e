/*
 * Searches the logged-in user's orders by the text typed in the search box and shows the matches
 * in a paged XListView, 15 per page. Each text change or refresh starts a fresh list at page 1 and
 * bumps the request counter, while load-more asks for the next page under the same counter. Worker
 * threads tag their reply with that counter in arg1, and mHandler drops any reply whose tag no
 * longer matches. Only the latest search therefore appends rows to mListOrder and redraws through
 * showAgentData.
 */
package com.android.hfdrivingcool.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.adapter.OrderAdapter;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.ui.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class OrderFindActivity extends BaseActivity implements XListView.IXListViewListener,
		SwipeRefreshLayout.OnRefreshListener {
	private OrderAdapter mAdapter;
	private LinearLayout progress;
	private List<SaleOrderInfoEntity> mListOrder;
    private int pageSize = 15;
    private int mpageIndex = 1;
	private AgentWebServiceUtil aService;
	private SwipeRefreshLayout swipe_container;
	private LinearLayout order_find_back;
	private XListView order_find_list;
	private EditText order_find_edit;
	/**
	 * Order type read from the launching intent's extras and passed to every search call.
	 */
	private int type;
	private String findStr;
	/**
	 * Search generation counter; it is increased only when a page-1 search starts.
	 */
	private int request;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Example: typing "a" then "ab" quickly sets request to 1, then 2; the reply tagged 1
			// is dropped here, before the progress view is touched.
			if (msg.arg1 != request)
				return; // 已有新的搜索
			HideProgress();
			switch (msg.what) {
			case 0:
				// Rows are appended, so page 2 adds to page 1; a new search has already swapped in
				// an empty list.
				mListOrder.addAll((List<SaleOrderInfoEntity>) msg.obj);
				showAgentData();
				break;
			case 1:
				showAgentData();
				// Code 1 comes from a NullPointerException in the worker, such as a null result
				// list, and ends paging by switching load-more off.
				order_find_list.stopLoadMore();
				order_find_list.setPullLoadEnable(false);
				break;
			case -1:
				swipe_container.setRefreshing(false);
				order_find_list.stopLoadMore();
				break;

			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_find);
		aService = new AgentWebServiceUtil();
		// getExtras() must return non-null here, so the starting intent has to carry an extras
		// bundle.
		type = getIntent().getExtras().getInt("type", 0);
		mListOrder = new ArrayList<SaleOrderInfoEntity>();
		findView();
	}

	private void findView() {
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipe_container.setOnRefreshListener(this);
		swipe_container.setColorSchemeResources(R.color.holo_blue_light,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		// 订单返回
		order_find_back = (LinearLayout) findViewById(R.id.order_find_back);
		order_find_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		order_find_edit=(EditText) findViewById(R.id.order_find_edit);

		progress = (LinearLayout) findViewById(R.id.progress);
		order_find_list = (XListView) findViewById(R.id.order_find_list);
		order_find_edit.addTextChangedListener(new TextWatcher() {
		     
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				 
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				 
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Kept in findStr so that refresh and load-more repeat the same query.
				findStr= s.toString();
				mpageIndex = 1;
				mListOrder= new ArrayList<SaleOrderInfoEntity>();
				findOrder(s.toString(),mpageIndex);
			}
		});

		order_find_list.setPullRefreshEnable(false);
		order_find_list.setPullLoadEnable(true);
		order_find_list.setXListViewListener(this);

	}

	/**
	 * 用于显示加载动画
	 */
	private void ShowProgress() {
		if (progress != null && order_find_list != null) {
			order_find_list.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏加载动画
	 */
	private void HideProgress() {
		if (progress != null && order_find_list != null) {
			progress.setVisibility(View.GONE);
			order_find_list.setVisibility(View.VISIBLE);
		}
	}

	// 按关键字搜索订单
	private void findOrder(final String str,final int mpageIndex) {
		// Only page 1 starts a new generation and re-enables load-more, which showAgentData or
		// code 1 may have turned off.
		if (mpageIndex == 1) {
			request++;
			order_find_list.setPullLoadEnable(true);
		}
		// Captured as final so the thread reports the generation that was current when it started,
		// not when it finishes.
		final int req = request;
		new Thread() {
			@Override
			public void run() {
				try {
				List<SaleOrderInfoEntity> rows = new ArrayList<SaleOrderInfoEntity>();
				List<SaleOrderInfoEntity> list = aService.LoadMyOrderListWithFindChar(
				Global.loginUserId, type,-1,-1, 0,
				Global.px, Global.py, pageSize, mpageIndex,str);
				// addAll throws NullPointerException when the service returns null, which sends
				// code 1.
				rows.addAll(list);
				mHandler.obtainMessage(0, req, 0, rows).sendToTarget();
				} catch (NullPointerException nullEx) {
					mHandler.obtainMessage(1, req, 0).sendToTarget();
				} catch (Exception ex) {
					mHandler.obtainMessage(-1, req, 0).sendToTarget();
					ex.printStackTrace();
				}
			}
		}.start();
	}

	private void showAgentData() {
		if (swipe_container != null) {
			swipe_container.setRefreshing(false);
		}
		// Compares the accumulated row count, not the last page: 9 rows after page 1 disable
		// load-more, while 15 keep it on.
		if (mListOrder == null || mListOrder.size() < pageSize) {
			order_find_list.setPullLoadEnable(false);
		}
		// The first result creates the adapter. Later results pass it the current list, because
		// searches replace mListOrder with a new object.
		if (mAdapter != null) {
			mAdapter.setList(mListOrder);
			mAdapter.notifyDataSetChanged();
			order_find_list.stopLoadMore();
		} else {
			mAdapter = new OrderAdapter(OrderFindActivity.this, mListOrder);
			order_find_list.setAdapter(mAdapter);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Global.loginUserId > 0) {
			isLogin();
		}
	}

	private void isLogin() {

		ShowProgress();
		initData();
		mpageIndex = 1;
		mListOrder = new ArrayList<SaleOrderInfoEntity>();
		// findStr is null until the user types, and that value is passed on as the search text.
		findOrder(findStr,mpageIndex);
	}

	@Override
	public void onRefresh() {
		isLogin();
	}

	@Override
	public void onLoadMore() {
		// The page number is passed as a final parameter, so the thread keeps the value it was
		// started with.
		mpageIndex++;
		findOrder(findStr,mpageIndex);
	}

	@Override
	public void init() {

	}

	private void initData() {

	}

}
