/*
 * Shows the memo log of one order and lets the logged-in user add a memo. The order id comes from
 * the "orderid" extra, or -1 if absent. onCreate binds the views, creates the service, then checks
 * login: with no logged-in user it relaunches the app's launch activity, otherwise it loads the
 * log. Service calls run on worker threads and report to mHandler by message code. A successful
 * add clears the input and reloads the list, and a loaded list is drawn into floatlayout1.
 */
package com.android.hfdrivingcool.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.OperationLogEntity;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderDaibanBeizhuActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout main_driving_back;
	private TextView tv_submit;
	private EditText et1;
	private LinearLayout floatlayout1;
	private AgentWebServiceUtil mService;
	private List<OperationLogEntity> logList;
	/**
	 * The id travels under "orderid", the key that every later lookup in this screen reads.
	 */
	public static void actStart(Context context, long id) {
		Intent intent = new Intent(context, OrderDaibanBeizhuActivity.class);
		intent.putExtra("orderid", id);
		context.startActivity(intent);
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_daiban_beizhu);
		findView();
		initData();
		// Must come after initData, because loading the log uses mService.
		isLogin();
	}

	/**
	 * Codes: 4 means the add succeeded, -4 the add failed, 5 the list in logList is ready, -5 the
	 * list came back null. Exceptions in worker threads send no message, so the screen stays as it
	 * was.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case -4:
				Toast.makeText(OrderDaibanBeizhuActivity.this, "添加备注失败", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				et1.setText("");
				Toast.makeText(OrderDaibanBeizhuActivity.this, "添加备注成功", Toast.LENGTH_SHORT).show();
				// Reloads the log so the new memo appears.
				getLog(getIntent().getLongExtra("orderid", -1));
				break;
			case 5:
				initTopLayout1(floatlayout1, logList);
				break;
			case -5:
				Toast.makeText(OrderDaibanBeizhuActivity.this, "网络超时", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void findView(){
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty input gets a prompt instead of a request; text made only of spaces still
				// counts as non-empty.
				if(et1.getText().toString().length()>0){
					AgentOrderOP_AddMemo(getIntent().getLongExtra("orderid", -1));
				}else{
					Toast.makeText(OrderDaibanBeizhuActivity.this, "请输入备注", Toast.LENGTH_SHORT).show();
				}
			}
		});
		et1 = (EditText) findViewById(R.id.et1);
		floatlayout1 = (LinearLayout) findViewById(R.id.floatlayout1);
		main_driving_back = (LinearLayout) findViewById(R.id.main_driving_back);
		main_driving_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initTopLayout1(LinearLayout layout,
			List<OperationLogEntity> morelist) {
		// Clears the old rows so a reload replaces the list rather than appending to it. An
		// exception while adding rows stops there and keeps the rows already added.
		layout.removeAllViews();
		try {
			for (int i = 0; i < morelist.size(); i++) {
				OperationLogEntity enti = morelist.get(i);
				addTopLayout1(layout, enti);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void addTopLayout1(LinearLayout layout, OperationLogEntity enti) {
		// The row is inflated with no parent, so explicit layout params are given when it is
		// added.
		View item = LayoutInflater.from(this).inflate(R.layout.item_daibanbeizhu,null);
		TextView tv1 = (TextView) item.findViewById(R.id.tv1);
		TextView tv2 = (TextView) item.findViewById(R.id.tv2);
		tv1.setText("备注时间：" + enti.getDdate());
		tv2.setText(enti.getCmemo());
		layout.addView(item, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	private void initData() {
		mService = new AgentWebServiceUtil();
	}
	private void getLog(final long id) {
		Thread th = new Thread() {
			@Override
			public void run() {
				try {
					// logList is replaced by the service result on this thread and read on the
					// main thread after code 5.
					logList = new ArrayList<OperationLogEntity>();
					logList = mService.LoadMyOrderOPLog(id, "备忘");
					Log.i("OrderDaibanBeizhuActivity", "run: "+(logList != null ? logList.size() : "null"));
					if (logList != null) {
						mHandler.sendEmptyMessage(5);
					} else {
						mHandler.sendEmptyMessage(-5);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		th.start();
	}
	private void AgentOrderOP_AddMemo(final long id){
		Thread th = new Thread(){
			@Override
			public void run() {
				try {
					// The input text is read on this worker thread. Only the exact reply "success"
					// counts; null or any other reply posts -4.
					String r = mService.AgentOrderOP_AddMemo(id,Global.loginUserId,et1.getText().toString());
					if (r != null && r.equals("success")) {
						mHandler.sendEmptyMessage(4);
					} else {
						mHandler.sendEmptyMessage(-4);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		
		th.start();
	}
	private void isLogin() {
		// A user id of 0 or less counts as not logged in. The launch intent with CLEAR_TOP returns
		// to the app's entry screen, and posting it with no delay runs it after the current
		// main-thread work finishes.
		if (Global.loginUserId <= 0) {
			Handler handle = new Handler();
			handle.postDelayed(new Runnable() {
				public void run() {
					Intent LaunchIntent = getPackageManager()
							.getLaunchIntentForPackage(
									getApplication().getPackageName());
					LaunchIntent
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(LaunchIntent);
				}
			}, 0);
		}else{
			getLog(getIntent().getLongExtra("orderid", -1));
		}
	}
	public void onClick(View view) {
		switch (view.getId()) {

		// Only the title back-button id is handled; any other id is ignored.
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
}
