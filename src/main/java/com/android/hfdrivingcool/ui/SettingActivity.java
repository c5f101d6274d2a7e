/*
 * Settings screen with a notification switch, logout, and links to the about and feedback pages.
 * The switch state lives in the SPUtils key "kaiguan". findView reads it to choose the icon, and
 * each tap flips it, saves it, and stops NotificationService when it is turned off. Logout goes
 * through a confirmation dialog, then deletes the local user info and opens the login screen.
 */
package com.android.hfdrivingcool.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hfdrivingcool.OperateLoginActivity;
import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.jpush.NotificationService;
import com.android.hfdrivingcool.ui.view.MaterialDialog;
import com.android.hfdrivingcool.util.UserUtil;
import com.blankj.utilcode.util.SPUtils;

public class SettingActivity extends BaseActivity implements
        View.OnClickListener {

	private Button logout,back_bt;
	private TextView title;
	private LinearLayout jianchagengxin,guanyuwomen;
	private UserUtil dataHelper;
	private ImageView iv1;
	/**
	 * In-memory copy of the stored "kaiguan" preference. It is overwritten in findView, which
	 * defaults to true when nothing has been saved.
	 */
	boolean kaiguan = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seeting);
		findView();
	}

	private void findView() {
		dataHelper = new UserUtil();
		iv1 = (ImageView) findViewById(R.id.iv1);
		kaiguan=SPUtils.getInstance().getBoolean("kaiguan", true);
		if(kaiguan){
			iv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_qiandao_kai));
		}else{
			iv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_qiandao_guan));
		}
		title = (TextView) findViewById(R.id.textView);
		iv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saves the new state at once, so the next visit shows it. Turning the switch on
				// does not start the service here; only turning it off stops it.
				kaiguan = !kaiguan;
				SPUtils.getInstance().put("kaiguan", kaiguan);
				if(kaiguan){
					iv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_qiandao_kai));
				}else{
					iv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_qiandao_guan));
					stopService(new Intent(SettingActivity.this, NotificationService.class));
				}
			}
		});
		title.setText("设置");
		logout = (Button) findViewById(R.id.logout);
		back_bt = (Button) findViewById(R.id.title_bt_left);
		back_bt.setOnClickListener(this);
		logout.setOnClickListener(this);
		jianchagengxin =(LinearLayout)findViewById(R.id.jianchagengxin);
		jianchagengxin.setOnClickListener(this);
		guanyuwomen=(LinearLayout)findViewById(R.id.guanyuwomen);
		guanyuwomen.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logout:
			ShowMateriaDialog("确定要退出吗？","确定","取消");
			break;
		case R.id.title_bt_left:
			// The title-bar back button behaves like the system back key.
			onBackPressed();
			break;
			// The jianchagengxin row opens AboutActivity, and the guanyuwomen row below opens
			// FeedbackActivity.
			case R.id.jianchagengxin:
				Intent intent=new Intent();
				intent.setClass(this, AboutActivity.class);
				startActivity(intent);
			break;
			case R.id.guanyuwomen:
				Intent intent1=new Intent();
				intent1.setClass(this, FeedbackActivity.class);
				startActivity(intent1);
			break;
		}
	}

	/**
	 * Clears the stored user info first, then opens the login screen and finishes this screen.
	 */
	private void cleanLoginInfo() {
		dataHelper.deleteLocalUserInfo(getApplicationContext());
		Intent intent = new Intent(this, OperateLoginActivity.class);
		startActivity(intent);
		this.finish();
	}
	
	/**
	 * Only the positive button logs out; the negative button just closes the dialog.
	 */
	private void ShowMateriaDialog(String title, String positive, String negative) {

		MaterialDialog materialDialog = new MaterialDialog(this, title, positive, negative, new MaterialDialog.OnSureListener() {
			@Override
			public void click(MaterialDialog dialog) {
				dialog.dismiss();
				cleanLoginInfo();
			}
		}, new MaterialDialog.OnCloseListener() {
			@Override
			public void click(MaterialDialog dialog) {
				dialog.dismiss();
			}
		},R.style.MyDialogStyle);
		materialDialog.show();
	}
}
