/*
 * Lists the logged-in user's evaluations ten at a time in an XListView where only pull-up loading
 * is enabled. LoadDataThread fetches the page given by pageIndex off the main thread. It posts 0
 * with the list, 1 for a null result, or 2 for an exception to mHandler. The handler appends
 * results and calls showData. The isLoad flag marks a reply as belonging to a load-more, which
 * onLoadEnd then finishes and, on failure, undoes by stepping pageIndex back.
 */
package com.android.hfdrivingcool.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.adapter.MyEvaluationAdapter;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.EvaluationEntity;
import com.android.hfdrivingcool.net.CarCoolWebServiceUtil;
import com.android.hfdrivingcool.ui.view.XListView;

import java.util.ArrayList;
import java.util.List;

/** 评价列表 **/
public class MyEvaluationActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {

	private CarCoolWebServiceUtil mService;
	private TextView title_tv;
	private Button back_btn;
	private MyEvaluationAdapter mAdapter;
	private XListView xlistview;
	private List<EvaluationEntity> mListEvaluation;
	private boolean isLoad = false ;
	private boolean isRefresh = false ;
	private int pageSize = 10;
	private int pageIndex = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_evaluation);
		mService = new CarCoolWebServiceUtil();
		title_tv = (TextView) findViewById(R.id.textView);
		title_tv.setText("我的评价");
		back_btn = (Button) findViewById(R.id.title_bt_left);
		back_btn.setOnClickListener(this);
		xlistview = (XListView) findViewById(R.id.xlistview);
		xlistview.setPullRefreshEnable(false);
		xlistview.setPullLoadEnable(true);
		xlistview.setXListViewListener(this);
		mListEvaluation = new ArrayList<EvaluationEntity>();
		showLoading("加载中");
		new LoadDataThread().start();
	}
	
	private void showData(){
		// Each full page adds exactly pageSize items, so a total other than pageSize * pageIndex
		// means the last page was short and load-more is turned off; e.g. page 2 returning 4 gives
		// 14 instead of 20.
		if (mListEvaluation.size() != pageSize * pageIndex) {
			xlistview.setPullLoadEnable(false);
		}if (isLoad) {
			onLoadEnd(true);
			mAdapter.notifyDataSetChanged();
		}else {
			mAdapter = new MyEvaluationAdapter(this, mListEvaluation);
			xlistview.setAdapter(mAdapter);
		}
	}
	
	@Override
	public void init() {
		
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The loading dialog is hidden for every reply, whether first load or load-more.
			hideLoading();
			switch (msg.what) {
			case 0:
				mListEvaluation.addAll((List<EvaluationEntity>) msg.obj);
				showData();
				break;
			case 1:
				if (isLoad) {
					onLoadEnd(false);
					Toast.makeText(MyEvaluationActivity.this, "暂无评价",Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MyEvaluationActivity.this, "暂无评价",Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				if (isLoad) {
					onLoadEnd(false);
					Toast.makeText(MyEvaluationActivity.this, "网络异常",Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MyEvaluationActivity.this, "网络异常",Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bt_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Incremented before the thread starts, since the thread reads pageIndex when it runs; a
		// failure rolls it back in onLoadEnd.
		pageIndex++;
		isLoad = true ;
		new LoadDataThread().start();
	}
	
	private void onLoadEnd(boolean success) {
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
		isLoad = false;
		if (!success) {
			// Stepping back means the next pull-up requests the same page again.
			pageIndex--;
		}
	}
	
	class LoadDataThread extends Thread{
		@Override
		public void run() {
			try {
				List<EvaluationEntity> list = mService.SearchAgentValuation(Global.loginUserId, pageSize, pageIndex, true);
				if (list == null) {
					mHandler.sendEmptyMessage(1);
				}else {
					mHandler.obtainMessage(0, list).sendToTarget();
				}
				
			} catch (Exception e) {
				mHandler.sendEmptyMessage(2);
				e.printStackTrace();
			}
			
			super.run();
		}
	}
	
}
