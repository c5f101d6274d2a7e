/*
 * Shows a simple message screen whose title text comes from the "title" intent extra; only the
 * confirm view closes it.
 */
package com.android.hfdrivingcool.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.hfdrivingcool.R;

public class MsgActivity extends Activity implements View.OnClickListener {

	private TextView tv_title,tv_sure;
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msgdialog_layout);
		title = getIntent().getStringExtra("title");
		tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText(title);
		tv_title.setOnClickListener(this);
		tv_sure = (TextView) findViewById(R.id.sure_tv);
		tv_sure.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// The title view is also registered as a listener, but only sure_tv has a case, so tapping
		// the title does nothing.
		switch (v.getId()) {
		case R.id.sure_tv:
			finish();
			break;
		}
	}
}
