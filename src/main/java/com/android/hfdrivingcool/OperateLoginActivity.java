/*
 * Signs an agent in. onCreate wires the phone and password fields and two click targets, and
 * login() checks the input and calls the web service on a worker thread. mHandler then gets the
 * outcome and either saves the user and opens the main pages or shows a message. The worker thread
 * and the handler share the result field. Message 1 means a reply arrived, and 404 means there was
 * no reply or an exception was thrown.
 */
package com.android.hfdrivingcool;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.bean.AddOrderResultEntity;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.util.UserUtil;

/**
 * Description:登录
 */
public class OperateLoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText login_phone;
	private EditText login_password;
	private Button login_btn;
	private TextView login_zhuce;
	private AgentWebServiceUtil aService;
	/**
	 * Written by the worker thread before it posts message 1. mHandler reads it only after that
	 * message arrives.
	 */
	private AddOrderResultEntity result;
	/**
	 * Copied from the inputs in login() so the worker thread can read them without touching the
	 * views.
	 */
	private String phone;
	private String password;

	@Override
	public void init() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// One service helper per activity, used by every login attempt.
		aService = new AgentWebServiceUtil();
		login_phone = (EditText) findViewById(R.id.login_phone);
		login_password = (EditText) findViewById(R.id.login_password);
		login_btn = (Button) findViewById(R.id.login_btn);
		// Both the button and the register text route to onClick, which tells them apart by view
		// id.
		login_btn.setOnClickListener(this);
		login_zhuce = (TextView) findViewById(R.id.login_zhuce);
		login_zhuce.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			login();
			break;
		case R.id.login_zhuce:
			startActivity(new Intent(this, ZhuceActivity.class));
			break;
		}
	}

	private void login() {
		// Only the phone is trimmed. The password is sent exactly as typed, so leading or trailing
		// spaces count.
		phone = login_phone.getText().toString().trim();
		password = login_password.getText().toString();
		// An empty field shows a toast and stops before the loading dialog opens, so no request is
		// made.
		if (phone.equals("")) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		if (password.equals("")) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// mHandler hides this dialog for every message it handles.
		showLoading("登录中...");
		// The network calls run off the UI thread. The outcome goes back through mHandler.
		new Thread() {
			public void run() {
				try {
					result = aService.AgentLogin(phone, password);
					// A null reply is reported the same way as a network failure.
					if (result == null) {
						mHandler.sendEmptyMessage(404);
						return;
					}
					// On success, data holds the agent id as a decimal string; for example "42"
					// becomes 42 for StartWorking. If the parse fails, the catch below sends 404.
					if (result.getErrcode() == 0) {
						aService.StartWorking(Integer.parseInt(result.getData()));
					}
					// Sent for any non-null reply, success or not; the handler decides by errcode.
					mHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(404);
				}
			};
		}.start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Hides the loading dialog first, whichever message arrived.
			hideLoading();
			switch (msg.what) {
			case 1:
				// Parses data again to get the id, stores it as the logged-in user and opens the
				// main pages. finish() removes the login screen so Back does not return to it.
				if (result.getErrcode() == 0) {
					int agentId = Integer.parseInt(result.getData());
					UserUtil.saveLoginUser(OperateLoginActivity.this, agentId);
					MainPagesActivity.actStart(OperateLoginActivity.this);
					finish();
				} else {
					// Shows the error text the service sent with its non-zero errcode.
					Toast.makeText(OperateLoginActivity.this, result.getErrmsg(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 404:
				Toast.makeText(OperateLoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
