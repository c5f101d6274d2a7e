/*
 * Shows a customer's position on a Baidu map and plans a driving route to it from the device's
 * current location. onCreate binds the views and calls initMap. initMap places a marker at the
 * coordinates passed in the intent extras, registers this activity for route results and starts
 * periodic location updates. The first usable fix from MyLocationListener centres the map on the
 * device and starts a driving search to the marker. onGetDrivingRouteResult then draws the first
 * returned route and toasts its summed length.
 */
package com.android.hfdrivingcool.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.util.DrivingRouteOverlay;
import com.android.hfdrivingcool.util.MainUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.List;

public class PersonMapActivity extends Activity implements View.OnClickListener, OnGetRoutePlanResultListener{

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Lets only the first usable fix recentre the map and start the route search. Later fixes
     * arrive about every SCAN_SPAN but only move the location dot.
     */
    private boolean isFirstLoc = true;// 是否首次定位
    /**
     * Holds the latest accepted fix. It stays null until one arrives, so the location button does
     * nothing before then.
     */
    private MyLocationData locData = null;
    private ImageView btn_location;
    private LocationClient mLocClient;
    private MyLocationListener myListener;
    /**
     * Holds the customer position read from the intent extras. The route search uses it as the
     * destination, not the start.
     */
    private LatLng mLatlngFrom;
    private LatLng mLatLngLocation;
    private RoutePlanSearch mSearch; // 路线规划模块
    /**
     * Sets the location request interval passed to setScanSpan, in milliseconds.
     */
    private static final int SCAN_SPAN =1000;
    /**
     * Marker icon for the customer position. It is released in onDestroy after the map view is
     * destroyed.
     */
    private BitmapDescriptor bd = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_gcoding);
    private Button back_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personmap);
        TextView title = (TextView) findViewById(R.id.textView);
        title.setText("客户位置");
        btn_location = (ImageView) findViewById(R.id.btn_location);
        btn_location.setOnClickListener(this);
        back_btn = (Button) findViewById(R.id.title_bt_left);
        back_btn.setOnClickListener(this);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false); // 缩放控件
        initMap();
    }

    /**
     * Registers the route listener before starting the location client, because the first fix
     * calls mSearch.drivingSearch and mSearch must exist by then.
     */
    private void initMap() {
        Intent i = getIntent();
        if (i.hasExtra("x") && i.hasExtra("y")) {
            // 按传入的坐标标记客户位置（y 为纬度，x 为经度）
            Bundle b = i.getExtras();
            double latitude = b.getDouble("y");
            double longitude = b.getDouble("x");
            mLatlngFrom = new LatLng(latitude, longitude);
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newMapStatus(new MapStatus.Builder().target(mLatlngFrom)
                            .zoom(16).build());
            mBaiduMap.setMapStatus(u);
            MarkerOptions markerOptions = new MarkerOptions().position(mLatlngFrom)
                    .icon(bd);
            mBaiduMap.addOverlay(markerOptions);
        }
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        // Turns the my-location layer on before any data arrives. From then on each accepted fix
        // moves the dot through setMyLocationData.
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, false, null));
        myListener = new MyLocationListener();
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(SCAN_SPAN);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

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
        // Stops the repeating updates started in initMap before the map view is torn down.
        mLocClient.stop();
        mMapView.onDestroy();
        bd.recycle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_location: // 回到当前位置
                // Recentres the map only if a fix has been accepted; otherwise the tap is ignored.
                if (locData != null && mBaiduMap != null) {
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(
                            locData.latitude, locData.longitude));
                    mBaiduMap.animateMapStatus(u);
                }
                break;
            case R.id.title_bt_left:
                finish();
                break;
        }
    }

     /**
     * 定位相关
     */
    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location == null || mMapView == null) {
                return;
            }
            // Ignores fixes whose type is TypeCriteriaException or whose latitude is exactly 0 or
            // Double.MIN_VALUE. Such fixes neither update the dot nor trigger the search.
            if (location.getLocType() != BDLocation.TypeCriteriaException
                    && location.getLatitude() != 0
                    && location.getLatitude() != Double.MIN_VALUE) {
                locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius()).direction(100)
                        .latitude(location.getLatitude())
                        .direction(100)
                        .longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);
                if (isFirstLoc) {
                    // Keeps the first fix as the route start point.
                    mLatLngLocation = new LatLng(location.getLatitude(), location.getLongitude());;
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .newLatLng(mLatLngLocation);
                    if (mBaiduMap != null) {
                        mBaiduMap.animateMapStatus(u);
                    }
                    // Clears the flag before the search starts, so the next fix, about a second
                    // later, cannot send a second request.
                    isFirstLoc = false;
                    // The route runs from the device location (stNode) to the customer marker
                    // (enNode).
                    PlanNode stNode = PlanNode.withLocation(mLatLngLocation);
                    PlanNode enNode = PlanNode.withLocation(mLatlngFrom);
                    mSearch.drivingSearch((new DrivingRoutePlanOption())
                            .from(stNode).to(enNode));
                }
            }
        }
    }

    /**
     * These route callbacks are required by OnGetRoutePlanResultListener; only driving searches
     * are issued here, so they stay empty.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    /**
     * Handles the reply to the single drivingSearch from MyLocationListener. Only NO_ERROR draws
     * anything; an ambiguous address returns early, and any other error code passes both checks
     * and does nothing.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        if (drivingRouteResult != null) {
            SearchResult.ERRORNO error = drivingRouteResult.error;
        }
        if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            // 起终点地址有歧义
            return;
        }
        if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
            // Passes marker clicks on the map to the route overlay.
            mBaiduMap.setOnMarkerClickListener(overlay);
            // Uses only the first route line in the result; any other routes are ignored.
            overlay.setData(drivingRouteResult.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
            List<DrivingRouteLine.DrivingStep> allStep = drivingRouteResult.getRouteLines().get(0).getAllStep();
            // Adds up MainUtil.calcDistance between each step's entrance and exit. For example,
            // steps of 300 and 450 give 750, which calcDistanceToString formats for the toast.
            double dis = 0;
            for(DrivingRouteLine.DrivingStep dr:allStep){
                LatLng enterLatLng = dr.getEntrance().getLocation();
                LatLng exitLatLng = dr.getExit().getLocation();
                double stepDistance = MainUtil.calcDistance(enterLatLng,exitLatLng);
                dis +=stepDistance;
            }
            Toast.makeText(PersonMapActivity.this, "距离："+MainUtil.calcDistanceToString(dis), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }
}
