/*
 * Pages through the image URLs passed in the starting intent, with one detail fragment per URL,
 * and shows a "current/total" indicator. The adapter and the page listener both read the same urls
 * list. The page to open first comes from the "image_index" extra, or 0 if that extra is absent.
 */
package com.android.hfdrivingcool.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.base.BaseActivity;

import java.util.ArrayList;

/**
 * 查看大图
 */
public class BigPhotoActivity extends BaseActivity {

	private ViewPager bigphoto_pager;
	private TextView bigphoto_indicator;
	private ArrayList<String> urls;

	@Override
	public void init() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bigphoto);
		urls = getIntent().getStringArrayListExtra("image_urls");
		bigphoto_pager = (ViewPager) findViewById(R.id.bigphoto_pager);
		bigphoto_indicator = (TextView) findViewById(R.id.bigphoto_indicator);
		// A state pager adapter destroys fragments that move far off screen and keeps only their
		// saved state, so the full images are not all held at once.
		bigphoto_pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return ImageDetailFragment.newInstance(urls.get(position));
			}

			@Override
			public int getCount() {
				return urls.size();
			}
		});
		bigphoto_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				bigphoto_indicator.setText((position + 1) + "/" + urls.size());
			}
		});
		// The indicator is set by hand because no page-selected event is reported when the
		// requested index equals the pager's current item. For example, index 2 of 5 URLs shows
		// "3/5".
		int index = getIntent().getIntExtra("image_index", 0);
		bigphoto_pager.setCurrentItem(index);
		bigphoto_indicator.setText((index + 1) + "/" + urls.size());
	}
}
