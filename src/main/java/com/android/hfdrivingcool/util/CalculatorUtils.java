/*
 * Keeps a running trip distance in meters from a stream of location fixes, and adds a leg only
 * when the fix passes a chain of filters. initData must run first, because it sets the starting
 * total and creates both lists; calcTotalDistance called before it fails on null lists. Each fix
 * goes through addPoint (exact-coordinate repeats against recent strings), then checkData
 * (accuracy, speed, minimum move, time gap), then a 42 m/s leg limit, a 1 m minimum leg and an
 * average-speed floor. listTrack holds the last five stored fixes and is shared by these checks,
 * and a rejected fix leaves the total unchanged.
 */
package com.android.hfdrivingcool.util;

import android.util.Log;

import com.android.hfdrivingcool.bean.TrackLocationEntity;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;

public class CalculatorUtils {
    /**
     * Distance so far, seeded by initData and only increased inside calcTotalDistance.
     */
    private  long mTotalDistance;
    private  ArrayList<TrackLocationEntity> listTrack; // 存储的点
    private  ArrayList<String>  listPoint; // 接收到点信息的列表
    private static CalculatorUtils instance=null;

    /**
     * The instance is created lazily on first call, so every caller shares one total and one pair
     * of lists until initData resets them.
     */
    public static CalculatorUtils getInstance(){
        if(instance==null) instance = new CalculatorUtils();
        return  instance;
    }

    /**
     * 获取平均速度
     */
    private float calcAverageSpeed() {
        double totalSpeed = 0f;
        float averageSpeed = 0f;
        // With zero or one stored fix the average stays 0. calcTotalDistance calls this only after
        // appending, when at least two fixes are present. For example, speeds 0.2, 0.4 and 0.6
        // average to 0.4.
        if (listTrack.size() > 1) {
            for (TrackLocationEntity entity : listTrack) {
                totalSpeed += entity.getSpeed();
            }
            averageSpeed = (float) totalSpeed / (float) listTrack.size();
        }
        return averageSpeed;
    }

    /**
     * Resets the total and both histories; 5 and 3 are only initial capacities, while the real
     * caps are enforced in calcTotalDistance and addPoint.
     */
    public  void  initData(long totalDistance){
        mTotalDistance =totalDistance;
        listTrack = new ArrayList<TrackLocationEntity>(5);
        listPoint = new ArrayList<String>(3);
    }

    /**
     * 计算去除舞动点之后的距离
     */
    public long calcTotalDistance(TrackLocationEntity currentLocation) {
        //如果GPS为空，则总距离不变
        if (currentLocation == null) {
            return mTotalDistance;
        }

        //如果该点已在缓存列表中，则总距离不变
        if (!addPoint(currentLocation)) {
            // addPoint has already recorded the coordinates when it returns true, so a fix that
            // checkData then rejects still blocks an identical repeat.
            return mTotalDistance;
        }

        //如果数据校验不通过，则总距离不变
        if (!checkData(currentLocation)) {
            return mTotalDistance;
        }
        //如果已有记录的点，则计算
        if (listTrack.size() > 0) {
            //得到当前记录的最新一个点
            TrackLocationEntity lastPoint = listTrack.get(listTrack.size() - 1);
            //计算并校对新加入的点与上一个点的距离
            float newDistance = (float) calcDistance(lastPoint.getLatitude(), lastPoint.getLongitude(),
                    currentLocation.getLatitude(), currentLocation.getLongitude());
            // A NaN leg is treated as 0 m, which then fails checkDistance, so the fix is stored
            // but adds nothing.
            if (Float.isNaN(newDistance)) {
                Log.v("new_location", String.format("NAN"));
                newDistance = 0f;
            }
            // Whole seconds between fixes, e.g. 2500 ms gives 2; checkData has already dropped
            // gaps under 2000 ms.
            long timeDiff = (currentLocation.getTime() - lastPoint.getTime()) / 1000;
            // Legs faster than 42 m/s are dropped without storing the fix, e.g. 500 m in 10 s is
            // 50 m/s.
            if (timeDiff > 0 && (newDistance / (float) timeDiff) > 42) {
                Log.v("new_location", String.format("速度太快，当前距离：%s, 时间差：%s", newDistance, timeDiff));
                return mTotalDistance;
            }
            // Removes the oldest fix before appending, so at most five are kept and the average
            // speed covers a short recent window.
            if (listTrack.size() >=5) {
                listTrack.remove(0);
            }

            // The fix is stored even if the leg then proves too short or too slow, so the next leg
            // is measured from here.
            listTrack.add(currentLocation);
            //如果新加入的点与上一个点的距离大于一个最小值
            if (checkDistance(newDistance)) {
                //计算记录点的平均速度
                float averageSpeed = calcAverageSpeed();
                // A low average of the reported speeds over the window counts as standing still,
                // and the leg is not added.
                if (averageSpeed < 0.5f) {
                    Log.v("new_location", String.format("GPS平均速度%s", averageSpeed));
                    return mTotalDistance;
                }
                // Compound assignment adds the float leg and truncates the sum to long, e.g. 100 +
                // 2.7 stores 102.
                mTotalDistance += newDistance;
                Log.v("new_location",
                        String.format("新距离：%s：总距离%s", newDistance, mTotalDistance));
            } else {
                Log.v("new_location", String.format("距离太小，不予计算：%s", newDistance));
            }
        }
        return mTotalDistance;
    }

    /**
     * 校对数据
     */
    private  boolean checkData(TrackLocationEntity currentLocation) {
        //如果GPS精度太差，则不计入
        if (currentLocation.getAccuracy() > 200) {
            Log.v("new_location", "GPS精度:" + currentLocation.getAccuracy());
            return false;
        }

        if (currentLocation.getSpeed()>150) {
            Log.v("new_location", "GPS速度" + currentLocation.getSpeed());
            return false;
        }

        // Movement and timing are compared with the last stored fix only when one exists.
        if (listTrack.size() >= 1) {
            TrackLocationEntity lastPoint = listTrack.get(listTrack.size() - 1);
            double lat = Math.abs(lastPoint.getLatitude() - currentLocation.getLatitude());
            double lon = Math.abs(lastPoint.getLongitude() - currentLocation.getLongitude());
            // A fix counts as not moved only when both coordinate changes are under 0.0005
            // degrees; a larger change in either one passes.
            if (lat < 0.0005 && lon < 0.0005) {
                //不记录数据
                Log.v("new_location", currentLocation.getLatitude() + ":" + currentLocation.getLongitude());
                Log.v("new_location", "移动距离过近");
                return false;
            }


            TrackLocationEntity lastPoint2 = listTrack.get(listTrack.size() - 1);
            try {
                // Time gap in milliseconds; the absolute value is used, so an older fix is judged
                // by the same two-second rule.
                long during = currentLocation.getTime() - lastPoint2.getTime();
                Log.v("new_location", "间隔时间：" + during + "上次：" + lastPoint2.getTime() + "本地：" + currentLocation.getTime());
                if (Math.abs(during) < 2000) {
                    //不记录数据
                    return false;
                }
            } catch (Exception e1) {
                // Any exception while reading the times rejects the fix.
                return false;
            }
        } else {
            // The first fix only seeds the track and returns false, so no distance is added for
            // it.
            listTrack.add(currentLocation);
            return false;
        }
        return true;
    }

    private static boolean checkDistance(float distance) {
        // Legs under 1 m are ignored, and exactly 1 m passes.
        if (distance < 1) {
            return false;
        }
        return true;
    }

    /**
     * 计算球面距离
     *
     * @return 米
     */
    private static double calcDistance(double latitude1, double longitude1,
                                       double latitude2, double longitude2) {
        double ENR = 6366000; // 地球半径，单位m
        // Dividing by about 57.2958 converts degrees to radians.
        double radlat1 = latitude1 / 57.295827908797776;
        double radlng1 = longitude1 / 57.295827908797776;
        double radlat2 = latitude2 / 57.295827908797776;
        double radlng2 = longitude2 / 57.295827908797776;

        double result = Math.sin(radlat1) * Math.sin(radlat2) +
                (Math.cos(radlat1) * Math.cos(radlng1) * Math.cos(radlat2) * Math.cos(radlng2) +
                Math.cos(radlat1) * Math.sin(radlng1) * Math.cos(radlat2) * Math.sin(radlng2));
        result = Math.acos(result) * ENR;


        // Three estimates are built, and only the DistanceUtil value is returned; the other two
        // appear only in the log.
        LatLng ll1 = new LatLng(latitude1, longitude1);
        LatLng ll2 = new LatLng(latitude2, longitude2);
        double result2 = DistanceUtil.getDistance(ll1, ll2);

        double radiana = 0.01745329252;
        double iR = 6370693.5;
        double dx = Math.sin(radiana * latitude1) * Math.sin(radiana * latitude2)
                + Math.cos(radiana * latitude1) * Math.cos(radiana * latitude2) * Math.cos(radiana * longitude1 - radiana * longitude2);
        // Clamping keeps acos within its domain, since rounding can push the cosine just past 1 or
        // -1 and give NaN.
        if (dx > 1) {
            dx = 1;
        } else if (dx < -1) {
            dx = -1;
        }
        double distance2 = iR * Math.acos(dx);

        Log.v("ll", "ll1:" + latitude1 + ":" + longitude1 + "ll2:" + latitude2 + ":" + longitude2);
        Log.v("BDdistance:", result2 + " distance:" + result + " distance2:" + distance2);
        return result2;
    }

    /**
     * 添加新点到集合中
     */
    private  boolean addPoint(TrackLocationEntity location) {
        // 如果该点已在缓存列表中 则不添加
        String point = String.format("%s,%s",
                location.getLatitude(), location.getLongitude());
        // The match is an exact string match of the formatted coordinates, so any difference in
        // the last digit counts as a new point.
        for (String oldpoint : listPoint) {
            if (checkEquals(point, oldpoint)) { // 判断点相等的方法
                Log.v("bd_location", "已存在的缓存列表中的点");
                return false;
            }
        }

        // 如果长度超过3 则移除第一个点
        if (listPoint.size() > 3) {
            listPoint.remove(0);
        }

        // 定位结果添加到集合中
        listPoint.add(point);
        return true;
    }

    /**
     * 判断两个字符序列是否相等
     */
    public boolean checkEquals(CharSequence cs1, CharSequence cs2) {
        // Two nulls count as equal, and null against text does not.
        if (cs1 == null) {
            return cs2 == null;
        }
        return cs1.equals(cs2);
    }
}
