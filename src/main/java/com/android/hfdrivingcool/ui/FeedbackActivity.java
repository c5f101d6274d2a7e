/*
 * Lets the user send a feedback text and phone number to a web service, or open the dialer with
 * the hotline number shown on screen. A submit click reads both fields on the UI thread, then runs
 * the service call on a new background thread. The result comes back to mHandler as a message
 * code: 0 for success, 1 for an exception, 2 for empty input. Because the Handler is created with
 * the activity on the main thread, its toasts and field clearing run on the UI thread.
 */
package com.android.hfdrivingcool.ui;

import android.content.Intent;
import android.net.Uri;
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
import com.android.hfdrivingcool.net.CarCoolWebServiceUtil;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener{
	TextView tv_service_tel_400;
	
	
	CarCoolWebServiceUtil service;
	int usrid;
	Button submit_btn;
	
	EditText content;
	EditText phone;
	String contentStr;
	String phoneStr;
private Button back_bt;
private TextView title_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		findView();
		
	}

	@Override
	public void init() {
		
	}

	private void findView()
	{
		// Created before any listener is attached, so a submit click always finds a service
		// instance.
		service=new CarCoolWebServiceUtil();
		back_bt = (Button) this.findViewById(R.id.title_bt_left);
		tv_service_tel_400=(TextView) findViewById(R.id.tv_service_tel_400);
		submit_btn=(Button) findViewById(R.id.submit);
		
		content=(EditText) findViewById(R.id.feedcontent);
		phone=(EditText) findViewById(R.id.feedphone);
		title_tv=(TextView) findViewById(R.id.textView);
		
		title_tv.setText("意见反馈");
		
		tv_service_tel_400.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		back_bt.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_service_tel_400:
			// ACTION_DIAL only opens the dialer with the number prefilled from the view's current
			// text; the user still has to place the call.
			Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+tv_service_tel_400.getText().toString()));
			startActivity(intent);
			break;
		case R.id.submit:
			
			// Copied into fields on the UI thread so the background thread below reads plain
			// strings instead of touching the EditText views.
			contentStr=content.getText().toString();
			phoneStr=phone.getText().toString();
			
			// Code 2 is sent only when both fields are empty; if either one has text, the request
			// is sent.
			if (contentStr.equals("")&&phoneStr.equals("")) {
				mHandler.sendEmptyMessage(2);
			}else {
				new Thread()
				{
					public void run() {
						try {
							// Sends the logged-in user id from Global. Any return value is
							// ignored, so any call that does not throw is reported as success.
							service.AddCustomerSuggestion(Global.loginUserId, contentStr, phoneStr);
							
							mHandler.sendEmptyMessage(0);
							
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(1);
						}
						
					}
				}.start();
			}
			break;
			case R.id.title_bt_left:
				onBackPressed();
				break;

		default:
			break;
		}
		
	}
	private Handler mHandler=new Handler(){
		// Code 0 also clears both inputs so the same text is not sent twice; any other code leaves
		// the inputs unchanged.
		public void handleMessage(Message msg) {
			if (msg.what==0) {
				Toast.makeText(FeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
				content.setText("");
				phone.setText("");
			}else if (msg.what==1) {
				Toast.makeText(FeedbackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
			}else if (msg.what==2) {
				Toast.makeText(FeedbackActivity.this, "提交的信息不能为空", Toast.LENGTH_SHORT).show();
			}
		};
	};
}
