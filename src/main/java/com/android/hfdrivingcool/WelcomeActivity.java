/*
 * Start page that requires agreement once before entry. If the "agree" flag in the "Welcome"
 * preferences is set, it moves on at once; otherwise a HintDialog asks first. Declining closes the
 * page without storing anything, and accepting stores the flag and moves on. goOn() sends a user
 * with a saved login straight to the main pages and everyone else to the login screen.
 */
package com.android.hfdrivingcool;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.ui.view.HintDialog;
import com.android.hfdrivingcool.util.UserUtil;

/**
 * Description:启动页
 */
public class WelcomeActivity extends BaseActivity {

	private SharedPreferences sp;
	private HintDialog hintDialog;

	@Override
	public void init() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		sp = getSharedPreferences("Welcome", MODE_PRIVATE);
		// The default is false, so the dialog appears until the user has accepted once.
		if (sp.getBoolean("agree", false)) {
			goOn();
			return;
		}
		hintDialog = new HintDialog(this);
		hintDialog.setIclick(new HintDialog.Iclick() {
			@Override
			public void leftclick() {
				hintDialog.dismiss();
				finish();
			}

			@Override
			public void rightclick() {
				// commit() writes synchronously, so the flag is stored before goOn leaves this
				// page.
				sp.edit().putBoolean("agree", true).commit();
				hintDialog.dismiss();
				goOn();
			}
		});
		hintDialog.show();
	}

	private void goOn() {
		// A stored id of 0 counts as no saved login.
		int agentId = UserUtil.getLoginUserId(this);
		if (agentId != 0) {
			// Sets the shared login id so later screens can read it without a new login.
			Global.loginUserId = agentId;
			MainPagesActivity.actStart(this);
		} else {
			startActivity(new Intent(this, OperateLoginActivity.class));
		}
		// Closes the start page in both branches so Back does not return to it.
		finish();
	}
}
