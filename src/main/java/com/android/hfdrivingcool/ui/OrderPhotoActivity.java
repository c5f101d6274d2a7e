/*
 * Shows one order image: the URL from the "image_urls" extra is handed to the shared Universal
 * Image Loader instance, which loads it into the ImageView, and tapping the back image closes the
 * activity.
 */
package com.android.hfdrivingcool.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OrderPhotoActivity extends BaseActivity{
	
	private ImageView orderphoto_img;
	private ImageView back;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderphoto);
		
		// 加载传入数据
		url = (String) this.getIntent().getExtras().get("image_urls");
		
		orderphoto_img = (ImageView) findViewById(R.id.orderphoto_img);
		back = (ImageView) findViewById(R.id.back);
		// 显示订单图片
		ImageLoader.getInstance().displayImage(url, orderphoto_img);
		back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
	}

	/**
	 * Overrides BaseActivity.init with no work; all setup is done in onCreate.
	 */
	@Override
	public void init()
	{
		
	}

}
