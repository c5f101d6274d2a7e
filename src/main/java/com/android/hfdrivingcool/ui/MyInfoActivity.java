/*
 * Edits the agent's name, phone, address and granted order types. onCreate fills the text fields
 * from intent extras and loads all order types on a worker thread. The handler turns them into
 * checkboxes, each tagged with its type id and checked when already granted. save reads the fields
 * and checked boxes and sends them on another thread. The handler counts message 2 as success only
 * when the returned string is "0", and message 404 covers an exception from either request.
 */
package com.android.hfdrivingcool.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.OrderTypeBean;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;

import java.util.ArrayList;

/**
 * 我的资料
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener {

	private EditText myinfo_name;
	private EditText myinfo_phone;
	private EditText myinfo_address;
	private LinearLayout myinfo_types;
	private Button myinfo_save;
	private AgentWebServiceUtil aService;
	private ArrayList<OrderTypeBean> types;
	/**
	 * Copied from the views on the main thread before the save thread starts, so that thread reads
	 * these fields and not the views.
	 */
	private String name, phone, address, typelist;
	private String result;

	@Override
	public void init() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);
		aService = new AgentWebServiceUtil();
		((TextView) findViewById(R.id.textView)).setText("我的资料");
		findViewById(R.id.title_bt_left).setOnClickListener(this);
		myinfo_name = (EditText) findViewById(R.id.myinfo_name);
		myinfo_phone = (EditText) findViewById(R.id.myinfo_phone);
		myinfo_address = (EditText) findViewById(R.id.myinfo_address);
		myinfo_types = (LinearLayout) findViewById(R.id.myinfo_types);
		myinfo_save = (Button) findViewById(R.id.myinfo_save);
		myinfo_save.setOnClickListener(this);
		myinfo_name.setText(getIntent().getStringExtra("name"));
		myinfo_phone.setText(getIntent().getStringExtra("phone"));
		myinfo_address.setText(getIntent().getStringExtra("adress"));
		new Thread() {
			public void run() {
				try {
					types = aService.LoadOrderTypes();
					mHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(404);
				}
			};
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bt_left:
			finish();
			break;
		case R.id.myinfo_save:
			save();
			break;
		}
	}

	private void save() {
		name = myinfo_name.getText().toString().trim();
		phone = myinfo_phone.getText().toString().trim();
		address = myinfo_address.getText().toString().trim();
		StringBuilder sb = new StringBuilder();
		// Each child is cast to CheckBox, which holds because only the handler's case 1 adds
		// children here. Checked tags are joined with commas and no trailing separator: tags 2 and
		// 5 give "2,5", and none gives "".
		for (int i = 0; i < myinfo_types.getChildCount(); i++) {
			CheckBox cb = (CheckBox) myinfo_types.getChildAt(i);
			if (cb.isChecked()) {
				sb.append(sb.length() > 0 ? "," : "").append(cb.getTag());
			}
		}
		typelist = sb.toString();
		showLoading("保存中...");
		new Thread() {
			public void run() {
				try {
					// The numeric login id is turned into text by concatenation with an empty
					// string.
					result = aService.UpdateAgent(Global.loginUserId + "", name, phone, address, typelist);
					mHandler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(404);
				}
			};
		}.start();
	}

	/**
	 * Created on the main thread, so every case below runs there and may update views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A null list adds no boxes, and a later save then sends an empty typelist.
				if (types == null) {
					break;
				}
				for (OrderTypeBean item : types) {
					CheckBox cb = new CheckBox(MyInfoActivity.this);
					cb.setText(item.cordername);
					cb.setTag(item.iordertype);
					// Only a bhadgrant value of 1 starts checked; any other value starts
					// unchecked.
					cb.setChecked(item.bhadgrant == 1);
					myinfo_types.addView(cb);
				}
				break;
			case 2:
				hideLoading();
				// Any other result, including null, goes into the failure toast. For example, null
				// shows "保存失败：null".
				if ("0".equals(result)) {
					Toast.makeText(MyInfoActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(MyInfoActivity.this, "保存失败：" + result, Toast.LENGTH_SHORT).show();
				}
				break;
			case 404:
				hideLoading();
				Toast.makeText(MyInfoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
