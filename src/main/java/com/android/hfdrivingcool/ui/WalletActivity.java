/*
 * Shows the logged-in agent's balance. onCreate shows a loading indicator, wires the views and
 * starts a worker thread. That thread stores the fetched balance string in balance_Str and posts
 * 0, or posts -1 on an exception. On the main thread the handler hides the indicator, then either
 * writes the rounded value into both balance views or shows a network-error toast.
 */
package com.android.hfdrivingcool.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 我的钱包
 */
public class WalletActivity extends BaseActivity implements View.OnClickListener {
	private TextView balance, balance2;
	private String balance_Str;
	private AgentWebServiceUtil service;
	private TextView title_tv;
	private Button back_bt;
	private LinearLayout chongzhi_layout, tixian_layout;
	/**
	 * Balance rounded to one decimal, shown in both text views.
	 */
	private double yue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		showLoading("加载中");
		initdata();
		getAgentBalance();
	}

	private void initdata() {
		service = new AgentWebServiceUtil();
		chongzhi_layout = (LinearLayout) findViewById(R.id.chongzhi_layout);
		tixian_layout = (LinearLayout) findViewById(R.id.tixian_layout);
		balance = (TextView) findViewById(R.id.balance);
		balance2 = (TextView) findViewById(R.id.balance2);
		back_bt = (Button) findViewById(R.id.title_bt_left);
		title_tv = (TextView) findViewById(R.id.textView);
		title_tv.setText("我的钱包");
		back_bt.setOnClickListener(this);
		chongzhi_layout.setOnClickListener(this);
		tixian_layout.setOnClickListener(this);
	}

	private void showAgentData() {
		// The string is parsed, formatted to one decimal and parsed again. Example: "7.26" gives
		// 7.26, then "7.3", then 7.3; "5" is shown as 5.0.
		yue = GetFormatDouble(Double.valueOf(balance_Str));
		balance.setText(String.valueOf(yue));
		balance2.setText(String.valueOf(yue));
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs for every message, so the indicator is cleared on failure too.
			hideLoading();
			switch (msg.what) {
			case 0:
				showAgentData();
				break;
			case -1:
				Toast.makeText(WalletActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	private void getAgentBalance() {
		new Thread() {
			public void run() {
				try {
					balance_Str = service.GetAgentData(Global.loginUserId, "GetAgentBalanceSum");
					mHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					mHandler.sendEmptyMessage(-1);
					e.printStackTrace();
				}
			};
		}.start();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.title_bt_left:
			onBackPressed();
			break;

		default:
			break;
		}

	}
	

	private double GetFormatDouble(double d) {
		// Locale.US fixes the decimal separator as '.', so Double.valueOf can read the formatted
		// text back whatever the device locale.
		DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
		return Double.valueOf(df.format(d));
	}

	@Override
	public void init() {
	}
}
