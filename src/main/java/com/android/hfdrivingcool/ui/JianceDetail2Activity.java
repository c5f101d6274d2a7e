/*
 * Lists the inspection items for one customer's car. startAct packs the ids and header texts into
 * an intent. onCreate shows the headers, then loads the items on a worker thread into the items
 * field and posts message 1 on success or 404 on any exception. The handler runs on the main
 * thread: it hides the loading indicator, then shows a toast, shows the empty text, or inflates
 * one row per item into jiance2_list.
 */
package com.android.hfdrivingcool.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.bean.FuwuEntity;
import com.android.hfdrivingcool.net.CarCoolWebServiceUtil;

import java.util.List;

/**
 * 检测项目详情
 */
public class JianceDetail2Activity extends BaseActivity {

	private LinearLayout jiance2_list;
	private TextView jiance2_empty;
	private String cusId;
	private String carplate;
	private List<FuwuEntity> items;

	/**
	 * Only cusId and carplate are read for loading; phone and service are shown as header text.
	 */
	public static void startAct(Context context, String cusId, String carplate, String phone, String service, long orderId) {
		Intent intent = new Intent(context, JianceDetail2Activity.class);
		intent.putExtra("cusId", cusId);
		intent.putExtra("carplate", carplate);
		intent.putExtra("phone", phone);
		intent.putExtra("service", service);
		context.startActivity(intent);
	}

	@Override
	public void init() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiancedetail2);
		((TextView) findViewById(R.id.textView)).setText("检测详情");
		findViewById(R.id.title_bt_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent i = getIntent();
		cusId = i.getStringExtra("cusId");
		carplate = i.getStringExtra("carplate");
		((TextView) findViewById(R.id.jiance2_carplate)).setText(carplate);
		((TextView) findViewById(R.id.jiance2_phone)).setText(i.getStringExtra("phone"));
		((TextView) findViewById(R.id.jiance2_service)).setText(i.getStringExtra("service"));
		jiance2_list = (LinearLayout) findViewById(R.id.jiance2_list);
		jiance2_empty = (TextView) findViewById(R.id.jiance2_empty);
		showLoading("加载中...");
		// The web call blocks, so it runs off the main thread. items is written before the message
		// is sent, and the handler reads it only after that message arrives.
		new Thread() {
			public void run() {
				try {
					items = new CarCoolWebServiceUtil().LoadMyExpenseItem_jiance2(cusId, carplate);
					mHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(404);
				}
			};
		}.start();
	}

	/**
	 * Built during field initialization on the main thread, so the handler is tied to the main
	 * looper and can touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideLoading();
			// On failure the list keeps its current rows and the empty text is left as it was.
			if (msg.what == 404) {
				Toast.makeText(JianceDetail2Activity.this, "网络异常", Toast.LENGTH_SHORT).show();
				return;
			}
			// Clearing first means a repeated delivery does not duplicate rows.
			jiance2_list.removeAllViews();
			// A null list and an empty list both show only the empty text.
			if (items == null || items.size() == 0) {
				jiance2_empty.setVisibility(View.VISIBLE);
				return;
			}
			jiance2_empty.setVisibility(View.GONE);
			for (FuwuEntity bean : items) {
				// Inflated with no parent, so the row's size comes from the layout params passed
				// to addView below.
				View layout = LayoutInflater.from(JianceDetail2Activity.this).inflate(R.layout.item_weixiugd2, null);
				((TextView) layout.findViewById(R.id.tv1)).setText(bean.cexpname);
				((TextView) layout.findViewById(R.id.tv2)).setText(bean.cmemo);
				((TextView) layout.findViewById(R.id.tv3)).setText(bean.csuggest);
				jiance2_list.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
	};
}
