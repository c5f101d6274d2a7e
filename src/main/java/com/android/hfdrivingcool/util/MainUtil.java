/*
 * Small app helpers: an exit confirmation dialog, a preset iFlytek speech synthesizer, distance
 * calculation and formatting, and elapsed-time text. calcDistance returns its own clamped
 * spherical estimate, while CalculatorUtils returns Baidu's DistanceUtil value. mSynListener is a
 * shared static synthesizer listener whose callbacks all do nothing.
 */
package com.android.hfdrivingcool.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.android.hfdrivingcool.net.TypeConvert;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainUtil {

    private static String TAG = "MainUtil";

    public static void exitSys(final Context context) {
        // Only the positive button exits; the negative button has no listener and just closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("退出提示");
        builder.setMessage("您真的要退出吗?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitSysAuto(context);

            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    public static void exitSysAuto(Context context)
    {
        // Ends the whole process at once; the context argument is not used.
        System.exit(0);
    }

    public static SpeechSynthesizer GetSpeech(Context context) {
        // 1.创建语音对象
        SpeechSynthesizer mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(context, null);

        // 2.设置基本属性
        // 设置发音人
        mSpeechSynthesizer.setParameter("voice_name", "xiaoyan");
        // 设置语速
        mSpeechSynthesizer.setParameter("speed", "50");
        // 设置音量
        mSpeechSynthesizer.setParameter("volume", "80");

        // 设置合成方式：在线合成
        mSpeechSynthesizer.setParameter("engine_type", "cloud");
        // The synthesizer is only configured here and not started, so speaking is left to the
        // caller.
        return mSpeechSynthesizer;
    }

    public static String calcDistanceToString(double distance) {
        // Below 1000 the value is truncated to whole meters, e.g. 999.9 gives 999米. Otherwise it
        // is kilometers passed to TypeConvert.round with 2, e.g. 1534 becomes 1.534 before
        // rounding.
        if (distance < 1000) {
            return String.valueOf((int)distance) + "米";
        }  else {
            return String.valueOf(TypeConvert.round(distance / 1000, 2)) + "公里";
        }
    }


    public static double calcDistance(LatLng ll1, LatLng ll2) {

        double latitude1 = ll1.latitude;
        double longitude1 = ll1.longitude;
        double latitude2 = ll2.latitude;
        double longitude2 = ll2.longitude;

        double ENR = 6366000; // 地球半径，单位m
        double radlat1 = latitude1 / 57.295827908797776;
        double radlng1 = longitude1 / 57.295827908797776;
        double radlat2 = latitude2 / 57.295827908797776;
        double radlng2 = longitude2 / 57.295827908797776;

        double result = Math.sin(radlat1) * Math.sin(radlat2) +
                (Math.cos(radlat1) * Math.cos(radlng1) * Math.cos(radlat2) * Math.cos(radlng2) +
                Math.cos(radlat1) * Math.sin(radlng1) * Math.cos(radlat2) * Math.sin(radlng2));
        result = Math.acos(result) * ENR;


        // The first result and this Baidu result only feed the log line below.
        LatLng ll111 = new LatLng(latitude1, longitude1);
        LatLng ll211 = new LatLng(latitude2, longitude2);
        double result2 = DistanceUtil.getDistance(ll111, ll211);

        double radiana = 0.01745329252;
        double iR = 6370693.5;
        double dx = Math.sin(radiana * latitude1) * Math.sin(radiana * latitude2)
                + Math.cos(radiana * latitude1) * Math.cos(radiana * latitude2) * Math.cos(radiana * longitude1 - radiana * longitude2);
        // Clamping keeps acos within its domain, since rounding can push the cosine just past 1 or
        // -1.
        if (dx > 1) {
            dx = 1;
        } else if (dx < -1) {
            dx = -1;
        }
        double distance2 = iR * Math.acos(dx);

        Log.v("ll", "ll1:" + latitude1 + ":" + longitude1 + "ll2:" + latitude2 + ":" + longitude2);
        Log.v("BDdistance:", result2 + " distance:" + result + " distance2:" + distance2);
        // Returns the clamped estimate, which uses a radius of 6370693.5 m.
        return distance2;
    }

    /**
     * 计算耗时  如  用户已等待时间：1 时 15 分
     * @param addtime  创建时间  格式如：yyyy-MM-dd HH:mm:ss
     */
    @SuppressLint("SimpleDateFormat")
    public static String TimeDifference(String addtime) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formatting the current time and parsing it back drops milliseconds, which matches the
        // whole-second precision of addtime.
        String now =format.format(new Date());
        long from = 0;
        long to = 0;
        String myString = "";
        try {
            from = format.parse(now).getTime();
            to = format.parse(addtime).getTime();
            myString = formatDuring(from - to);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return myString;
    }

    public static String formatDuring(long mss) {
        // Example: 4,500,000 ms gives 1 hour and leaves 900,000 ms, which is 15 minutes, so the
        // text shows 1 时 15 分.
        long hours = mss / (1000 * 60 * 60);
        if (hours!=0) {
            mss= mss-(hours * (1000 * 60 * 60));
        }
        long minutes = mss / (1000 * 60);
        int value = (mss < 0L) ? -1 : ((mss == 0L) ? 0 : 1);
        // Under one minute both counts are zero. A future addtime gives negative counts, because
        // integer division truncates toward zero.
        if (minutes!=0 || hours!=0){
            if (hours!=0){
                return "用户已等待时间："+hours + " 时 " + minutes + " 分 " ;
            }
            return "用户已等待时间："+minutes + " 分 ";
        }
        return "用户已等待时间:少于一分钟";
    }


    /**
     * SynthesizerListener合成回调监听。
     */
    public static  SynthesizerListener mSynListener = new SynthesizerListener() {

        // 开始播放
        @Override
        public void onSpeakBegin() {
        }

        // 暂停播放
        @Override
        public void onSpeakPaused() {
        }

        // 会话事件
        @Override
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
        }

        // 缓冲进度回调
        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

        }


        // 恢复播放回调接口
        @Override
        public void onSpeakResumed() {
        }

        // 播报进度回调
        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        // 会话结束回调接口
        @Override
        public void onCompleted(SpeechError error) {
        }

    };
}
