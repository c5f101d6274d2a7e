/*
 * Lets the user edit a designated-driving order. The form is prefilled from intent extras, a date
 * picker changes the order time, and tapping tv5 sends the edited fields to the web service on a
 * worker thread. That worker reports back only through mHandler, with 2 for success and 3 for
 * failure, so all toasts and finish() run on the main thread. xiadanshijian is the order time that
 * gets sent: it starts as the "date" extra and is replaced by each confirmed pick.
 */
package com.android.hfdrivingcool.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.DaijiahexiaoBean2;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.net.CarCoolWebServiceUtil;
import com.android.hfdrivingcool.ui.pickdatetime.DatePickDialog;
import com.android.hfdrivingcool.ui.pickdatetime.OnSureListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 代驾修改
 */
public class DaijiaXiugaiActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Runs on the main thread. The worker thread in jieshu only posts message codes here, and it
	 * sets errormsg before it posts 3.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				// errormsg holds the server's message from a failed update. When it is null or
				// empty, the generic failure text is shown instead.
				if (errormsg != null && errormsg.length() > 0) {
					Toast.makeText(DaijiaXiugaiActivity.this, "" + errormsg, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(DaijiaXiugaiActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				Toast.makeText(DaijiaXiugaiActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				// On success the screen closes; on failure it stays open so the user can try
				// again.
				finish();
				break;
			}
		};
	};
	DaijiahexiaoBean2 bean2;
	private AgentWebServiceUtil mService;
	private TextView title;
	private Button back_bt;
	private EditText et0, et1, et2, et3;
	private TextView tv4, tv5;
	private String xiadanshijian;
	/**
	 * Written by the worker thread and read by mHandler; it starts empty.
	 */
	String errormsg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_daijiaxiugai);
		findView();
	}

	/**
	 * Sends the update off the main thread because the web call blocks. The arguments are, in
	 * order: user id, order id from the "orderid" extra, order time, contact (et3), then et1 and
	 * et2, which were prefilled from "qidian" and "zhongdian". A missing or non-numeric orderid
	 * makes Long.parseLong throw, which the catch reports as failure through message 3.
	 */
	private void jieshu() {
		new Thread() {
			public void run() {
				try {
					String orderid = getIntent().getStringExtra("orderid");
					CarCoolWebServiceUtil mService = new CarCoolWebServiceUtil();
					bean2 = mService.UpdateMyOrderInfo_DesignatedDriving(Global.loginUserId, Long.parseLong(orderid),
							xiadanshijian, et3.getText().toString(), et1.getText().toString(), et2.getText().toString());
					// A null result or a nonzero errcode counts as failure, and only a non-null
					// result can supply an error message.
					if (bean2 != null && bean2.errcode == 0) {
						// 修改成功
						mHandler.sendEmptyMessage(2);
					} else {
						if (bean2 != null) {
							errormsg = bean2.errmsg;
						}
						// 修改失败
						mHandler.sendEmptyMessage(3);
					}

				} catch (Exception e) {
					mHandler.sendEmptyMessage(3);
					e.printStackTrace();
				}
			}
		}.start();

	}

	private void findView() {
		mService = new AgentWebServiceUtil();
		Intent intent = getIntent();
		String phone = intent.getStringExtra("phone");
		String qidian = intent.getStringExtra("qidian");
		String zhongdian = intent.getStringExtra("zhongdian");
		title = (TextView) findViewById(R.id.textView);
		tv5 = (TextView) findViewById(R.id.tv5);
		tv5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				jieshu();
			}
		});
		et0 = (EditText) findViewById(R.id.et0);
		et1 = (EditText) findViewById(R.id.et1);
		et2 = (EditText) findViewById(R.id.et2);
		et3 = (EditText) findViewById(R.id.et3);
		tv4 = (TextView) findViewById(R.id.tv4);
		// lianxi and date are optional. When date is absent, xiadanshijian stays null until a time
		// is picked, so an unchanged form sends null as the order time.
		Intent intent2 = getIntent();
		String lianxi = intent2.getStringExtra("lianxi");
		String date = intent2.getStringExtra("date");
		if (lianxi != null) {
			et3.setText(lianxi);
		}
		if (date != null) {
			tv4.setText(date);
			xiadanshijian = date;
		}
		tv4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirmed pick goes into xiadanshijian and is shown only in a toast; tv4
				// keeps its text.
				showDatePickDialog(1, 2, 4, 8, 16);
			}
		});
		title.setText("订单编辑");
		et0.setText(phone);
		et1.setText(qidian);
		et2.setText(zhongdian);
		back_bt = (Button) findViewById(R.id.title_bt_left);
		back_bt.setOnClickListener(this);
	}

	/**
	 * 选择年月日时分通用方法
	 */
	private void showDatePickDialog(int... types) {
		// 设置当前时间
		Calendar currentCalendar = Calendar.getInstance();
		// 设置开始时间
		Calendar startCalendar = Calendar.getInstance();
		// 设置结束时间
		Calendar endCalendar = Calendar.getInstance();
		// The selectable range runs from now to six years ahead, and now is also the default, so a
		// past time cannot be chosen.
		endCalendar.add(Calendar.YEAR, 6);

		new DatePickDialog.Builder()
				// 设置选择类型
				.setTypes(types)
				// 设置默认日期
				.setCurrentDate(currentCalendar.getTime())
				// 设置开始时间
				.setStartDate(startCalendar.getTime())
				// 设置结束时间
				.setEndDate(endCalendar.getTime()).setOnSureListener(new OnSureListener() {
					@Override
					public void onSure(Date date) {
						// The pick becomes a 24-hour "yyyy-MM-dd HH:mm:ss" string. For example,
						// half past two in the afternoon gives an hour and minute part of "14:30",
						// followed by the seconds.
						SimpleDateFormat sdd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String format = sdd.format(date);
						xiadanshijian = format;
						Toast.makeText(getApplicationContext(), format, Toast.LENGTH_SHORT).show();
					}
				}).show(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bt_left:
			finish();
			break;
		}

	}

}
