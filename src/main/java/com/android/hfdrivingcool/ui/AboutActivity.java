/*
 * Shows an about screen with a back button, an update-check button and a version line built from
 * this app's installed versionCode. onCreate wires both buttons to onClick: the back button
 * finishes the activity, and the update button hands the check to UpdateManager.
 */
package com.android.hfdrivingcool.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.util.updater.UpdateManager;

import java.io.IOException;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private Button bt_back, bt_update ;
	private TextView title, versionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, or Android throws when it is
		// called after content was added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_about);

		bt_back = (Button) findViewById(R.id.title_bt_left); // 回退按钮
		bt_back.setOnClickListener(this);

		bt_update = (Button) findViewById(R.id.bt_update); // 功能按钮
		bt_update.setOnClickListener(this);

		title = (TextView) findViewById(R.id.textView); // 标题
		title.setText("关于我们");

		versionText = (TextView) findViewById(R.id.bbh);
		// For a versionCode of 12 this shows "v 12  畅行代驾师傅"; if the package lookup fails it shows
		// "v 0".
		versionText.setText("v " + getVersionCode() + "  畅行代驾师傅");
	}
	
	/**
	 * Looks up this app's own package by name and returns its versionCode, falling back to 0 on
	 * NameNotFoundException.
	 */
	private int getVersionCode()  
    {  
        int versionCode = 0;  
        try  
        {  
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(  
                    this.getPackageName(), 0);  
            versionCode = packageInfo.versionCode;  
        } catch (PackageManager.NameNotFoundException e)  
        {  
            e.printStackTrace();  
        }  
        
        return versionCode; 
    }

	@Override
	public void init() {
	}

	// 按键事件处理
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bt_left:
			finish();
			break;
		case R.id.bt_update: // 检查更新
			try {
				// A missing resource or an IOException is only printed, so on those failures the
				// button does nothing visible.
				UpdateManager updateManager = new UpdateManager(this, "3");
				updateManager.checkUpdate(false);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

}
