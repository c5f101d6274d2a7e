/*
 * Base for the app's activities. setContentView also binds ButterKnife views and then calls
 * init(), so subclasses can set up views in init knowing the layout and bound fields exist. One
 * lazily created ProgressDialog is shared by the show and hide helpers, and tranToFragment swaps a
 * fragment into main_container.
 */
package com.android.hfdrivingcool.base;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.android.hfdrivingcool.R;

import butterknife.ButterKnife;

public class BaseActivity extends FragmentActivity {

	private ProgressDialog progressDialog;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Binding must follow super.setContentView, since the annotated views exist only after the
		// layout is inflated.
		ButterKnife.bind(this);
		// init runs inside setContentView. A subclass that calls setContentView in onCreate
		// therefore runs init before the rest of onCreate, such as the findViewById calls in the
		// login screen.
		init();
	}

	public void init() {
	}

	public void showLoading() {
		showLoading("加载中...");
	}

	public void showLoading(String msg) {
		// Created on first use and reused afterwards; only the message changes per call.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(msg);
		// Every showLoading resets this to cancelable, so the Back key can close the dialog.
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	public void hideLoading() {
		// Does nothing if the dialog was never created or is already closed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected void showDialogLoading(String msg) {
		showLoading(msg);
		// Applied after showLoading, so this dialog cannot be cancelled until hidden. The next
		// plain showLoading makes it cancelable again.
		progressDialog.setCancelable(false);
	}

	protected void hideProgressDialog() {
		hideLoading();
	}

	protected void tranToFragment(Fragment fragment) {
		// replace removes any fragment already in main_container, so the layout must contain that
		// id.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
	}
}
