/*
 * Shows a vehicle's address text and, when both coordinate extras are present, centres a map on
 * that point with a marker. The map view's pause, resume and destroy calls follow the activity's
 * own, and the marker bitmap in bd is recycled last.
 */
package com.android.hfdrivingcool.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.base.BaseActivity;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * 车辆位置
 */
public class CarAddress extends BaseActivity {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * Loaded once for each activity instance, used for the single marker and recycled in
	 * onDestroy.
	 */
	private BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);

	@Override
	public void init() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caraddress);
		((TextView) findViewById(R.id.textView)).setText("车辆位置");
		findViewById(R.id.title_bt_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent i = getIntent();
		((TextView) findViewById(R.id.caraddress_address)).setText(i.getStringExtra("address"));
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(false);
		// Both extras must be present. Otherwise the map keeps its default view and gets no
		// marker, while the address text is still shown.
		if (i.hasExtra("px") && i.hasExtra("py")) {
			// py 为纬度，px 为经度
			LatLng point = new LatLng(i.getDoubleExtra("py", 0), i.getDoubleExtra("px", 0));
			// The camera is moved to the point at zoom 16 before the marker is added at that same
			// point.
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(16).build()));
			mBaiduMap.addOverlay(new MarkerOptions().position(point).icon(bd));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The map view has its own lifecycle calls, which must track the activity's.
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		// Recycled only after the map view is destroyed, so no overlay still draws it.
		bd.recycle();
	}
}
