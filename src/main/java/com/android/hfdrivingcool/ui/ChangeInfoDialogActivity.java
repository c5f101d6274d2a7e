/*
 * Dialog screen that edits an order's delivery address and time: the address arrives prefilled
 * from the intent, the date comes from a DatePicker, and one of two mutually exclusive checkboxes
 * picks a fixed morning or afternoon hour. Submitting builds the time string and sends it with the
 * order id on a worker thread, and mHandler shows the outcome, closing the screen only when the
 * reply is an empty string.
 */
package com.android.hfdrivingcool.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;

public class ChangeInfoDialogActivity extends Activity implements View.OnClickListener{
    private EditText  changeinfo_edit;  	
	private DatePicker datePicker1;      //年月日
	private CheckBox changeinfo_shangwu,changeinfo_xiawu;	//上午、下午
	private Button changeinfo_btn;
	private ImageView changeInfo_black;
	private AgentWebServiceUtil aService;
	private String address;
	private String time;
	/**
	 * Read from the "orderId" extra, 0 when absent.
	 */
	private long orderId;
	/**
	 * Reply written by the worker thread and read in mHandler: null means failure, empty means
	 * success, and any other text is shown as the message.
	 */
	private String result;
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				Toast.makeText(ChangeInfoDialogActivity.this, "修改信息失败 ！", Toast.LENGTH_LONG).show();
				break;
			case 1:      //成功
				if(result.equals("")){
					Toast.makeText(ChangeInfoDialogActivity.this, "修改成功！", Toast.LENGTH_LONG).show();
					finish();
				}else{
					// A non-empty reply leaves the dialog open so the user can change the input
					// and retry.
					Toast.makeText(ChangeInfoDialogActivity.this, result, Toast.LENGTH_LONG).show();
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
		setContentView(R.layout.dialog_changeinfo);
		aService=new AgentWebServiceUtil();
		address=getIntent().getStringExtra("address");
		time=getIntent().getStringExtra("time");
		orderId=getIntent().getLongExtra("orderId", 0);
		findView();
	}
	private void findView() {
		changeinfo_edit=(EditText) findViewById(R.id.changeinfo_edit);
		datePicker1=(DatePicker) findViewById(R.id.datePicker1);
		changeinfo_shangwu=(CheckBox) findViewById(R.id.changeinfo_shangwu);
		changeinfo_xiawu=(CheckBox) findViewById(R.id.changeinfo_xiawu);
		changeinfo_btn=(Button) findViewById(R.id.changeinfo_btn);
		changeInfo_black = (ImageView) findViewById(R.id.changeInfo_black);
		changeInfo_black.setOnClickListener(this);
		// Checking one box unchecks the other, so at most one is set, though both may be
		// unchecked.
		changeinfo_shangwu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					changeinfo_xiawu.setChecked(false);
				}
				
			}
		});
		changeinfo_xiawu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					changeinfo_shangwu.setChecked(false);
				}
			}
		});
		changeinfo_btn.setOnClickListener(this);
		if(address!=null){
			changeinfo_edit.setText(address);
		}
		if(time!=null){
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changeInfo_black :
			finish();
			break;
		case R.id.changeinfo_btn :
			changeInfo();
			break;
		}
		
	}
	/**修改送达地址和时间*/
	private void changeInfo() {
		address=changeinfo_edit.getText().toString();
		// DatePicker months are 0-based, hence +1, and nothing is zero-padded, so month index 2
		// and day 5 give "<year>-3-5 08:00:00".
		int month=datePicker1.getMonth()+1;
		if(changeinfo_shangwu.isChecked()){
			time=datePicker1.getYear()+"-"+month+"-"+
		datePicker1.getDayOfMonth()+" "+"08:00:00";
		}else if(changeinfo_xiawu.isChecked()){
			time=datePicker1.getYear()+"-"+month+"-"+
		datePicker1.getDayOfMonth()+" "+"12:00:00";
		}else{
			// With neither box checked, nothing is sent.
			Toast.makeText(this, "请选择上午还是下午", Toast.LENGTH_LONG).show();
			return;
		}
		
		new Thread() {
			public void run() {
				try {
					result=aService.UpdateOrderEstimatedtimeAndAddress(orderId, time, "", address);
					if(result!=null){
						 mHandler.sendEmptyMessage(1);
					}else{
						mHandler.sendEmptyMessage(-1);
					}
				} catch (Exception e) {
					// An exception is only printed, so no toast appears and the dialog stays open.
					e.printStackTrace();
				}
			};
		}.start();
		
	}
}
