/*
 * Shows the details of one order whose id arrives in the launching intent's "orderid" extra. On
 * each resume with a logged-in user, it rebuilds its view references and starts two background
 * threads: one loads the order header and one loads the order's item list. Each thread posts a
 * message code to mHandler, which fills the text views (code 3) or the grid (code 201) on the main
 * thread. If no user is logged in, it relaunches the app's launcher activity instead. The contact
 * view records an "已联系" memo for the order in the background and opens the phone dialer.
 */
package com.android.hfdrivingcool.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.adapter.OrderDetailAdapter;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.MyOrderDetailEntity;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.ui.view.AntGridView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class OrderDetailBaoyanActivity extends BaseActivity implements View.OnClickListener {

	private Button back_bt;

	private TextView title_tv;

	private ScrollView scroll_layout;

	private TextView conncetusr_layout;

	private LinearLayout progress;

	private TextView tv_jiesuan;

	private AgentWebServiceUtil service;

	/**
	 * Set from the intent extra and passed to both loads; 0 when the extra is absent.
	 */
	private long getOrderid = 0;

	/**
	 * Replaced by the header thread's result, which may be null; read by the handler and by the
	 * contact click.
	 */
	private SaleOrderInfoEntity entity;

	private List<MyOrderDetailEntity> orderinfo_l;

	private AntGridView order_type_lv;

	private TextView carbrand_tv, date_tv, phone_tv, person_tv, carchepai_tv,
			washcar_address_tv, washcar_beizhu_tv, washcar_askfor_tv;

	/**
	 * Runs on the main thread, so it is the only place worker results reach the views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message code, including -1, so the first reply to arrive reveals the
			// content even while the other load is still pending.
			HideProgress();
			switch (msg.what) {
			case 201:

				// A null or empty item list leaves the grid's visibility and adapter untouched.
				if (orderinfo_l != null && orderinfo_l.size() > 0) {
					order_type_lv.setVisibility(View.VISIBLE);

					// 加一个无效Entity 做头
					orderinfo_l.add(0, new MyOrderDetailEntity());
					// The adapter receives one more entry than the service returned; for example,
					// 3 items become 4 entries.
					order_type_lv.setAdapter(new OrderDetailAdapter(
							orderinfo_l, OrderDetailBaoyanActivity.this));
				}
				break;

			case 3:

				if (entity != null) {
					// A NullPointerException here is ignored, so views set before the failing call
					// show new text and later ones keep their old text.
					try {
						washcar_address_tv.setText(entity.getAddress());
						phone_tv.setText(entity.getUsphone());
						person_tv.setText(entity.getPerson());
						carchepai_tv.setText(entity.getCarinfo());
						carbrand_tv.setText(entity.getCarplate());
						date_tv.setText("下单时间：" + entity.getCreatedate());
						washcar_askfor_tv.setText(entity.getCaskfor());
						washcar_beizhu_tv.setText(entity.getCmemo());
						// Java string concatenation turns a null sum into the text "¥null".
						tv_jiesuan.setText("¥" + entity.getDaccsum());
					} catch (NullPointerException e) {

					}
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order_detail_baoyan);
		getOrderid = this.getIntent().getLongExtra("orderid", 0);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to this screen re-creates the lists and fetches
		// both parts again.
		if (Global.loginUserId > 0) {
			ReLoad();
		} else {
			// A zero delay still defers the relaunch until after onResume returns; CLEAR_TOP
			// removes activities above the launcher target.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent launcherIntent = getPackageManager()
							.getLaunchIntentForPackage(
									getApplication().getPackageName());
					launcherIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(launcherIntent);

				}
			}, 0);
		}
	}

	@Override
	public void init() {
	}

	/**
	 * Must run before LoadMyOrderInfo, because the service and the views the handler uses are
	 * created here.
	 */
	private void initdata() {
		service = new AgentWebServiceUtil();
		entity = new SaleOrderInfoEntity();

		orderinfo_l = new ArrayList<MyOrderDetailEntity>();

		order_type_lv = (AntGridView) findViewById(R.id.order_type);

		progress = (LinearLayout) findViewById(R.id.progress);
		scroll_layout = (ScrollView) findViewById(R.id.scroll_layout);
		conncetusr_layout = (TextView) findViewById(R.id.conncetusr_layout);
		tv_jiesuan = (TextView) findViewById(R.id.tv_jiesuan);

		carbrand_tv = (TextView) findViewById(R.id.carbrand_tv);
		date_tv = (TextView) findViewById(R.id.date_tv);
		person_tv = (TextView) findViewById(R.id.person_tv);
		washcar_address_tv = (TextView) findViewById(R.id.washcar_address_tv);
		phone_tv = (TextView) findViewById(R.id.phone_tv);
		carchepai_tv = (TextView) findViewById(R.id.carchepai_tv);

		back_bt = (Button) findViewById(R.id.title_bt_left);
		title_tv = (TextView) findViewById(R.id.textView);

		washcar_askfor_tv = (TextView) findViewById(R.id.washcar_askfor_tv);
		washcar_beizhu_tv = (TextView) findViewById(R.id.washcar_beizhu_tv);

		title_tv.setText("订单详情");

		// The scroll view stays hidden until mHandler handles its first message.
		ShowProgress();

		back_bt.setOnClickListener(this);
		conncetusr_layout.setOnClickListener(this);
		/**
		 * 按 xiaji 标志隐藏联系客户
		 */
		if (this.getIntent().getBooleanExtra("xiaji", false)) {
			conncetusr_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * The memo update runs off the main thread, and any failure is only printed. The dialer opens
	 * whatever the result.
	 */
	private void doway() {

		new Thread() {
			@Override
			public void run() {
				try {
					service.UpdateOrderCallMemo(entity.getOrderid(), "已联系");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bt_left:
			onBackPressed();
			break;
		case R.id.conncetusr_layout:

			// Guards against a null header result from the service.
			if (entity == null) {
				break;
			}
			doway();
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri
					.parse("tel:" + entity.getUsphone()));
			startActivity(dialIntent);
			break;
		default:
			break;
		}
	}

	private void ReLoad() {
		initdata();
		LoadMyOrderInfo();
	}

	/**
	 * The two threads run at the same time, so messages 3 and 201 can arrive in either order.
	 */
	private void LoadMyOrderInfo() {
		new Thread() {
			@Override
			public void run() {
				try {
					entity = service.LoadMyOrderInfo(getOrderid);
					mHandler.sendEmptyMessage(3);
				} catch (Exception e) {
					// A failed header load sends -1, which only hides the progress view; a failed
					// item load sends nothing.
					mHandler.sendEmptyMessage(-1);
					e.printStackTrace();
				}
			}
		}.start();
		// 订单项目
		new Thread() {
			@Override
			public void run() {
				try {

					orderinfo_l = service.LoadMyOrderDetail(getOrderid);

					mHandler.sendEmptyMessage(201);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 用于进入加载动画
	private void ShowProgress() {
		progress.setVisibility(View.VISIBLE);
		scroll_layout.setVisibility(View.GONE);
	}

	// 用于加载完成隐藏加载动画，
	private void HideProgress() {
		progress.setVisibility(View.GONE);
		scroll_layout.setVisibility(View.VISIBLE);
	}
}
