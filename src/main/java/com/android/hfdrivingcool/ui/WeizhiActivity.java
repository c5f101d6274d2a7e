/*
 * Lets the user pick an order's map position and edit its address, then saves both. onCreate
 * centres the map on the passed coordinates, or on the global current position when lat is 0. Each
 * map tap replaces mLatLng and redraws the single marker through showPoint. Save sends longitude,
 * latitude and the trimmed address on a worker thread. The handler treats an empty result as
 * success and shows any other text.
 */
package com.android.hfdrivingcool.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * 设置订单坐标
 */
public class WeizhiActivity extends BaseActivity implements View.OnClickListener, BaiduMap.OnMapClickListener {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private EditText weizhi_address;
	private Button weizhi_save;
	/**
	 * Always holds the point that save will send; each tap replaces it.
	 */
	private LatLng mLatLng;
	private String orderId;
	private String address;
	private String result;
	private BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);

	/**
	 * Passing lat as 0 marks the order as having no coordinate yet.
	 */
	public static void startAction(Context context, String orderId, double lat, double lng, String address) {
		Intent intent = new Intent(context, WeizhiActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("lat", lat);
		intent.putExtra("lng", lng);
		intent.putExtra("address", address);
		context.startActivity(intent);
	}

	@Override
	public void init() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weizhi);
		((TextView) findViewById(R.id.textView)).setText("订单坐标");
		findViewById(R.id.title_bt_left).setOnClickListener(this);
		weizhi_address = (EditText) findViewById(R.id.weizhi_address);
		weizhi_save = (Button) findViewById(R.id.weizhi_save);
		weizhi_save.setOnClickListener(this);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(false);
		Intent i = getIntent();
		orderId = i.getStringExtra("orderId");
		weizhi_address.setText(i.getStringExtra("address"));
		double lat = i.getDoubleExtra("lat", 0);
		// 订单未设置坐标时从当前位置开始
		mLatLng = lat != 0 ? new LatLng(lat, i.getDoubleExtra("lng", 0)) : new LatLng(Global.py, Global.px);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(mLatLng).zoom(16).build()));
		mBaiduMap.setOnMapClickListener(this);
		showPoint();
	}

	private void showPoint() {
		// Clearing first leaves this activity's marker as the only overlay on the map.
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions().position(mLatLng).icon(bd));
	}

	@Override
	public void onMapClick(LatLng latLng) {
		mLatLng = latLng;
		showPoint();
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		// Returning false reports the POI tap as not handled by this listener.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bt_left:
			finish();
			break;
		case R.id.weizhi_save:
			// The address is read on the main thread before the worker thread starts.
			address = weizhi_address.getText().toString().trim();
			showLoading("保存中...");
			new Thread() {
				public void run() {
					try {
						// Longitude goes before latitude, each as Java's default double text. For
						// example, 117.2 becomes "117.2".
						result = new AgentWebServiceUtil().UpdateOrderEstimatedtimeAndAddress2(orderId,
								mLatLng.longitude + "", mLatLng.latitude + "", address);
						// A null result is routed to the network-error toast, so the handler can
						// call result.equals without a null check.
						mHandler.sendEmptyMessage(result != null ? 1 : 404);
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(404);
					}
				};
			}.start();
			break;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideLoading();
			if (msg.what == 404) {
				Toast.makeText(WeizhiActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else if (result.equals("")) {
				Toast.makeText(WeizhiActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(WeizhiActivity.this, result, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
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
		// Recycled after the map view is destroyed, once no marker draws it.
		bd.recycle();
	}
}
