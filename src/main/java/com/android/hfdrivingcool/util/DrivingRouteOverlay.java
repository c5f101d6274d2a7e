/*
 * Draws one driving route on a BaiduMap and fits the view to it. setData must run first: it stores
 * the route and builds mPoints as the start, the way points of each step in order, then the end.
 * addToMap adds a start marker, an end marker and a polyline through mPoints, keeping each
 * returned overlay in mOverlayList. zoomToSpan frames all of mPoints, and as a marker-click
 * listener the class centres the map on any marker it added.
 */
package com.android.hfdrivingcool.util;

import android.graphics.Color;

import com.android.hfdrivingcool.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上显示驾车路线
 */
public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {

    private BaiduMap mBaiduMap;
    private DrivingRouteLine mRouteLine;
    private List<LatLng> mPoints = new ArrayList<LatLng>();
    private List<Overlay> mOverlayList = new ArrayList<Overlay>();

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        this.mBaiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine line) {
        this.mRouteLine = line;
        // Cleared first, so a second setData replaces the route instead of extending it.
        mPoints.clear();
        mPoints.add(line.getStarting().getLocation());
        for (DrivingRouteLine.DrivingStep step : line.getAllStep()) {
            mPoints.addAll(step.getWayPoints());
        }
        mPoints.add(line.getTerminal().getLocation());
    }

    public void addToMap() {
        mOverlayList.add(mBaiduMap.addOverlay(new MarkerOptions()
                .position(mRouteLine.getStarting().getLocation())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)).title("起点")));
        mOverlayList.add(mBaiduMap.addOverlay(new MarkerOptions()
                .position(mRouteLine.getTerminal().getLocation())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)).title("终点")));
        // Alpha 178 of 255 makes the line about 70% opaque.
        mOverlayList.add(mBaiduMap.addOverlay(new PolylineOptions().points(mPoints).width(10).color(Color.argb(178, 0, 78, 255))));
    }

    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : mPoints) {
            builder.include(point);
        }
        // newLatLngBounds chooses centre and zoom so that the box around every point fits the map.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers this overlay did not add give false, leaving them to other handling.
        if (mOverlayList.contains(marker)) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()));
            return true;
        }
        return false;
    }
}
