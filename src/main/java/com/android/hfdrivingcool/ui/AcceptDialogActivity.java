/*
 * Shows a dialog-sized screen for one incoming order, named by the "orderid" string extra, and
 * lets the driver accept it, close it or dial the customer. Worker threads call
 * AgentWebServiceUtil and report back through mHandler using what codes. Code 2 follows the order
 * load and fills the labels. Code 1 follows an accept that returned an empty string, and opens the
 * detail screen for the order type. Code 0 carries any other accept result, which is shown as a
 * toast before closing. Each button, and onStop, stops NotificationService.
 */
package com.android.hfdrivingcool.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.OrderOPEnum;
import com.android.hfdrivingcool.bean.OrderTypeEnum;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity;
import com.android.hfdrivingcool.jpush.NotificationService;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.util.MainUtil;
import com.iflytek.cloud.SpeechSynthesizer;

public class AcceptDialogActivity extends Activity implements View.OnClickListener {
	ImageView accept_btn, call_iv;
	Button close_btn;
	TextView address_from_tv, address_to_tv, username_tv;
	LinearLayout dialog_layout;
	public static AcceptDialogActivity instance;
	private int nowWidth;
	private SpeechSynthesizer mTts;

	private AgentWebServiceUtil service;
	private String orderid;
	private SaleOrderInfoEntity pushEntity;
	
	/**
	 * Bound to the main thread's looper, so the worker threads only post messages here and every
	 * view change happens in handleMessage.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(AcceptDialogActivity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
				finish();
				break;
			case 1:
				// With no order info held, the dialog just closes; an order type outside the four
				// below neither navigates nor finishes.
				if (pushEntity == null) {
					finish();
				} else if (pushEntity.getOrdertype() == OrderTypeEnum.DaiJia) {
					// Only driving orders get the spoken confirmation before their detail screen
					// opens.
					mTts.startSpeaking("已接单,请及时到达服务地点", MainUtil.mSynListener);
					Intent intent=new Intent(AcceptDialogActivity.this,OrderDetailDaijiaActivity.class);
					intent.putExtra("orderid", Long.valueOf(orderid));
					startActivity(intent);
					AcceptDialogActivity.this.finish();
				}else if(pushEntity.getOrdertype() == OrderTypeEnum.DaiBanCheWu){
					Intent intent = new Intent(AcceptDialogActivity.this,OrderDetailDaibanActivity2.class);
					intent.putExtra("orderid", Long.valueOf(orderid));
					startActivity(intent);
					AcceptDialogActivity.this.finish();
				}else if(pushEntity.getOrdertype() == OrderTypeEnum.PenQi){
					Intent intent = new Intent(AcceptDialogActivity.this,OrderDetailPenQiActivity.class);
					intent.putExtra("orderid", Long.valueOf(orderid));
					startActivity(intent);
					AcceptDialogActivity.this.finish();
				}else if(pushEntity.getOrdertype() == OrderTypeEnum.WeiXiu){
					Intent intent = new Intent(AcceptDialogActivity.this,OrderDetailWeixiuActivity.class);
					intent.putExtra("orderid", Long.valueOf(orderid));
					startActivity(intent);
					AcceptDialogActivity.this.finish();
				}
				break;
			case 2:
				if(pushEntity!=null){
					if (pushEntity.getOrdertype() == OrderTypeEnum.DaiJia) {
						// A driving order with agentid 1 shows only the start address, using
						// "代驾订单" when that address is empty, and hides the destination. Other
						// driving orders show both addresses.
						if(pushEntity.getAgentid()==1){
							if (pushEntity.getAddress().equals("")) {
								address_from_tv.setText("代驾订单");
							}else{
								address_from_tv.setText(pushEntity.getAddress());
							}
							address_to_tv.setVisibility(View.GONE);
							// Every branch uses the same rule: show the person's name, or the
							// phone number when the name is an empty string.
							if(!pushEntity.getPerson().equals("")){
								username_tv.setText(pushEntity.getPerson());
							}else{
								username_tv.setText(pushEntity.getUsphone());
							}
						}else{
							address_from_tv.setText(pushEntity.getAddress());
							address_to_tv.setText(pushEntity.getAddress1());
							if(!pushEntity.getPerson().equals("")){
								username_tv.setText(pushEntity.getPerson());
							}else{
								username_tv.setText(pushEntity.getUsphone());
							}
						}
					}else if(pushEntity.getOrdertype() == OrderTypeEnum.DaiBanCheWu){
						// Vehicle-service orders reuse the two address labels for the plate number
						// and the order memo.
						address_from_tv.setText(pushEntity.getCarplate());//车牌号码
						address_to_tv.setText(pushEntity.getcDetailmemo());//订单信息
						if(!pushEntity.getPerson().equals("")){
							username_tv.setText(pushEntity.getPerson());
						}else{
							username_tv.setText(pushEntity.getUsphone());
						}
					}else if(pushEntity.getOrdertype() == OrderTypeEnum.PenQi){
						address_from_tv.setText(pushEntity.getCarplate());
						address_to_tv.setVisibility(View.GONE);
						if(!pushEntity.getPerson().equals("")){
							username_tv.setText(pushEntity.getPerson());
						}else{
							username_tv.setText(pushEntity.getUsphone());
						}
					}else if(pushEntity.getOrdertype() == OrderTypeEnum.WeiXiu){
						address_from_tv.setText(pushEntity.getCarplate());
						address_to_tv.setVisibility(View.GONE);
						if(!pushEntity.getPerson().equals("")){
							username_tv.setText(pushEntity.getPerson());
						}else{
							username_tv.setText(pushEntity.getUsphone());
						}
					}else{
						// Any other order type is shown the same way as PenQi and WeiXiu orders.
						address_from_tv.setText(pushEntity.getCarplate());
						address_to_tv.setVisibility(View.GONE);
						if(!pushEntity.getPerson().equals("")){
							username_tv.setText(pushEntity.getPerson());
						}else{
							username_tv.setText(pushEntity.getUsphone());
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accept_dialog);

		// The static field keeps the latest created dialog reachable through getInstance.
		instance = this;
		// LoadData must come before findView because findView sizes the dialog from nowWidth.
		// Message 2 is handled on the main thread only after onCreate returns, so the views are
		// found by then even though the load thread starts first.
		LoadData();
		findView();
	}

	/**
	 * Returns the most recently created dialog. If none exists, it returns a plain new object that
	 * Android did not start through an Intent.
	 */
	public static AcceptDialogActivity getInstance() {
		if (instance == null) {
			instance = new AcceptDialogActivity();
		}
		return instance;
	}

	private void LoadData() {
		mTts = MainUtil.GetSpeech(this);
		// 获取屏幕宽度
		DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		nowWidth = dMetrics.widthPixels;

		service = new AgentWebServiceUtil();
		// The id stays a string here and is parsed with Long.valueOf wherever a service call or
		// detail screen needs it.
		orderid=getIntent().getStringExtra("orderid");

		LoadMyOrderInfo();
	}

	private void findView() {
		username_tv = (TextView) findViewById(R.id.username_tv);

		close_btn = (Button) findViewById(R.id.close_btn);
		accept_btn = (ImageView) findViewById(R.id.accept_btn);

		call_iv = (ImageView) findViewById(R.id.call_iv);

		address_from_tv = (TextView) findViewById(R.id.address_from_tv);
		address_to_tv = (TextView) findViewById(R.id.address_to_tv);

		dialog_layout = (LinearLayout) findViewById(R.id.dialog_layout);

		// 设置布局元素大小
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				(int) (nowWidth * 0.95), LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog_layout.setLayoutParams(layoutParams);

		// 注册监听
		accept_btn.setOnClickListener(this);
		close_btn.setOnClickListener(this);
		call_iv.setOnClickListener(this);
	}
	
	/**
	 * Sends the operation for this order on behalf of Global.loginUserId. An empty result counts
	 * as success (code 1), and any other text is the message for code 0. An exception is only
	 * printed and sends nothing, so the dialog stays open.
	 */
	private void orderOPForDiaog(final OrderOPEnum orderopType){
		new Thread() {
			@Override
			public void run() {
				try {
					String result=service.OrderOP(Long.valueOf(orderid),Global.loginUserId,orderopType);
					if(result.equals("")){
						mHandler.sendEmptyMessage(1);
					}else{
						Message msg=new Message();
						msg.obj=result;
						msg.what=0;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void LoadMyOrderInfo() {
		new Thread() {
			@Override
			public void run() {
				try {
					pushEntity=new SaleOrderInfoEntity();
					// If the service call throws, pushEntity keeps the empty entity from the line
					// above and no message 2 is sent.
					pushEntity = service.LoadMyOrderInfo(Long.valueOf(orderid));
					
					mHandler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the foreground in any way also stops the notification service, not just the
		// buttons.
		stopService(new Intent(this, NotificationService.class));
	}

	@Override
	public void onClick(View v) {
		Intent i = null;
		switch (v.getId()) {
		case R.id.close_btn:
			stopService(new Intent(this, NotificationService.class));
			finish();
			break;
		case R.id.accept_btn:
			// 接收订单
			stopService(new Intent(this, NotificationService.class));
			orderOPForDiaog(OrderOPEnum.Accept);
			
			break;
		case R.id.call_iv:
			stopService(new Intent(this, NotificationService.class));
			// Without order info there is no phone number to dial, so the click only stops the
			// service.
			if (pushEntity == null) {
				break;
			}
			// 拨打下单用户电话
			i = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+ pushEntity.getUsphone()));
			startActivity(i);

			break;

		default:
			break;
		}
	}
}
