/*
 * Receives JPush broadcasts, reads the JSON extra payload into order type, order id and action,
 * speaks a prompt through the speech synthesizer, and opens or signals the matching screen.
 * onReceive checks whether any task of this package exists. If one does, it forwards registration,
 * custom-message and notification-arrival broadcasts with isReceive true, and notification taps
 * with false. If none does, it forwards only taps. SwitchActionResult picks the spoken line and a
 * whichtype code, and IntentClass turns that code into an activity launch or a "refreashdata"
 * broadcast. Global.IsDrivingSure is written on new orders and read on paid orders to decide
 * whether to speak.
 */
package com.android.hfdrivingcool.jpush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.hfdrivingcool.MainPagesActivity;
import com.android.hfdrivingcool.WelcomeActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.MessageOPTypeEnum;
import com.android.hfdrivingcool.bean.OrderActionEnum;
import com.android.hfdrivingcool.bean.OrderTypeEnum;
import com.android.hfdrivingcool.ui.AcceptDialogActivity;
import com.android.hfdrivingcool.ui.MsgActivity;
import com.android.hfdrivingcool.ui.OrderDetailDaibanActivity2;
import com.android.hfdrivingcool.ui.OrderDetailDaijiaActivity;
import com.android.hfdrivingcool.ui.OrderDetailPenQiActivity;
import com.android.hfdrivingcool.ui.OrderDetailWeixiuActivity;
import com.android.hfdrivingcool.util.MainUtil;
import com.blankj.utilcode.util.SPUtils;
import com.iflytek.cloud.SpeechSynthesizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class JPushReceiver extends BroadcastReceiver {

    Context context;
    /**
     * Speech engine fetched from MainUtil at the start of every onReceive; each spoken prompt in
     * SwitchActionResult goes through it with MainUtil.mSynListener.
     */
    SpeechSynthesizer mTts;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Fetched before dispatch so that SwitchActionResult has an engine to speak with whichever
        // branch it takes.
        mTts= MainUtil.GetSpeech(context);

        // ActivityName becomes the class name of the most recent task's top activity, or an empty
        // string when there is no task or no top activity; only whichtype 3 in IntentClass reads
        // it.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.isEmpty() ? null : runningTaskInfos.get(0);
        ComponentName componentName=runningTaskInfo == null ? null : runningTaskInfo.topActivity;
        String ActivityName=componentName == null ? "" : componentName.getClassName();
        //获取极光推送JPush发送的附加字段

        if(isRunning(context,getPackageName(context))){
            // Registration, custom-message and notification-arrival broadcasts take the same path
            // with isReceive true, so IntentClass raises the whichtype-specific dialog or screen
            // straight away.
            if(JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())){

                Bundle bundle = intent.getExtras();
                SwitchActionResult(bundle.getString(JPushInterface.EXTRA_EXTRA),ActivityName,context, true,bundle);

            }
            else if(JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())){

                Bundle bundle = intent.getExtras();
                SwitchActionResult(bundle.getString(JPushInterface.EXTRA_EXTRA),ActivityName,context,true,bundle);

            }
            else if(JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())){
                Bundle bundle = intent.getExtras();
                SwitchActionResult(bundle.getString(JPushInterface.EXTRA_EXTRA),ActivityName,context,true,bundle);

            }
            else if(JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())){
                Bundle bundle = intent.getExtras();
                // A tapped notification passes isReceive false, which makes IntentClass open the
                // target class plainly instead of the whichtype-specific screen.
                SwitchActionResult(bundle.getString(JPushInterface.EXTRA_EXTRA),ActivityName,context,false,bundle);

            }
        }else {
            // With no task of this package, only taps are handled, and IntentClass sends them to
            // WelcomeActivity; arrivals are not forwarded here.
            if(JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())){

                Bundle bundle = intent.getExtras();
                SwitchActionResult(bundle.getString(JPushInterface.EXTRA_EXTRA),ActivityName,context,false,bundle);

            }
        }
    }

    /**
     * Looks up this app's own package name through PackageManager and returns an empty string if
     * the lookup fails, so isRunning then matches no task.
     */
    private String getPackageName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }

    }
    /**
     * True when any of up to 100 running tasks has this package as its top or base activity; this
     * tests whether a task exists, not whether it is in the foreground, so a backgrounded app
     * still counts.
     */
    private boolean isRunning(Context context, String pkgName){
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        for(ActivityManager.RunningTaskInfo info : list){
            if(info.topActivity.getPackageName().equals(pkgName) || info.baseActivity.getPackageName().equals(pkgName)){
                return true;
            }
        }
        return false;
    }
    /**
     * Wraps the extra JSON string in brackets so it parses as a one-element array, then reads
     * element 0. ordertype and orderid are required: a missing key throws JSONException, which is
     * caught at the end and only printed, so that push gets no speech and no navigation.
     */
    private void SwitchActionResult(String MessageDataDetail, String ActivityName, Context context, boolean isReceive, Bundle bundle){
        try {
            String AllString = "";
            AllString = "[" + MessageDataDetail + "]";
            Log.i("JPushReceiver", "SwitchActionResult: "+AllString);
            JSONArray msgList = new JSONArray(AllString);
            JSONObject orderInfoJsonObject0 = msgList.getJSONObject(0);
            String ordertype=orderInfoJsonObject0.getString("ordertype");
            String orderid=orderInfoJsonObject0.getString("orderid");
            String actiontype = "";
            // A non-empty action wins; when it is absent or empty, msgtype supplies the code. For
            // example, {"ordertype":"1","orderid":"9","msgtype":"2"} gives actiontype "2".
            if (orderInfoJsonObject0.optString("action").equals("")) {
                actiontype =orderInfoJsonObject0.getString("msgtype");
            } else {
                actiontype =orderInfoJsonObject0.getString("action");
            }
            // Only these three strings travel to IntentClass as extras; the original push bundle
            // is passed alongside for its notification id and alert text.
            Bundle bundle_detail = new Bundle();
            bundle_detail.putString("ordertype", ordertype);
            bundle_detail.putString("orderid", orderid);
            bundle_detail.putString("action", actiontype);
            // Enum indexes are compared as decimal strings, so the payload must carry the plain
            // number; Message pushes use whichtype 4, which broadcasts instead of opening a
            // screen.
            if (ordertype.equals(String.valueOf(MessageOPTypeEnum.Message.getIndex()))){

                IntentClass(context,ActivityName,MainPagesActivity.class,isReceive,bundle_detail,bundle,4);

            }else {
                //新订单
                if (actiontype.equals(String.valueOf(OrderActionEnum.New.getIndex()))) {
                        // Each order type has its own spoken prompt. Only DaiJia clears
                        // Global.IsDrivingSure; every other type, unknown ones included, sets it,
                        // which later controls the paid-order prompt.
                        if (ordertype.equals(String.valueOf(OrderTypeEnum.DaiJia.getIndex()))) {
                            mTts.startSpeaking("您有车酷代驾新订单",MainUtil.mSynListener);
                            Global.IsDrivingSure = false;
                        } else if (ordertype.equals(String.valueOf(OrderTypeEnum.DaiBanCheWu.getIndex()))) {
                            mTts.startSpeaking("您有车酷代办新订单",MainUtil.mSynListener);
                            Global.IsDrivingSure = true;
                        } else if (ordertype.equals(String.valueOf(OrderTypeEnum.PenQi.getIndex()))) {
                            mTts.startSpeaking("您有车酷喷漆新订单",MainUtil.mSynListener);
                            Global.IsDrivingSure = true;
                        } else if (ordertype.equals(String.valueOf(OrderTypeEnum.WeiXiu.getIndex()))) {
                            mTts.startSpeaking("您有车酷维修新订单",MainUtil.mSynListener);
                            Global.IsDrivingSure = true;
                        } else if (ordertype.equals(String.valueOf(OrderTypeEnum.LunTai.getIndex()))) {
                            mTts.startSpeaking("您有车酷轮胎新订单",MainUtil.mSynListener);
                            Global.IsDrivingSure = true;
                        } else {
                            mTts.startSpeaking("您有车酷新订单",MainUtil.mSynListener);
                            Global.IsDrivingSure = true;
                        }

                        try {
                            // The "kaiguan" preference, true when never stored, decides whether
                            // NotificationService is started or stopped; from API 26 a service
                            // started from the background must use startForegroundService.
                            boolean isOpen = SPUtils.getInstance().getBoolean("kaiguan", true);
                            if (isOpen) {
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                    context.startForegroundService(new Intent(context, NotificationService.class));
                                } else {
                                    context.startService(new Intent(context, NotificationService.class));
                                }
                            } else {
                                context.stopService(new Intent(context, NotificationService.class));
                            }

                        } catch (Exception e) {
                            // Failures starting or stopping the service are only printed, so the
                            // accept dialog below still opens.
                            e.printStackTrace();
                        }

                        // whichtype 1 opens AcceptDialogActivity with the order id when isReceive
                        // is true.
                        IntentClass(context, ActivityName, MainPagesActivity.class, isReceive, bundle_detail, bundle, 1);
                //订单取消
                } else if (actiontype.equals(String.valueOf(OrderActionEnum.Close.getIndex()))) {
                        mTts.startSpeaking("客户已经取消订单",MainUtil.mSynListener);
                        // whichtype 2 opens MsgActivity with a cancellation title.
                        IntentClass(context, ActivityName, MsgActivity.class, isReceive, bundle_detail, bundle, 2);
                //订单支付
                } else if (actiontype.equals(String.valueOf(OrderActionEnum.Pay.getIndex()))) {

                        // The paid prompt is spoken only while Global.IsDrivingSure is false, that
                        // is, when the last new order seen was DaiJia; PenQi and WeiXiu never
                        // speak, and any other order type does nothing.
                        if (ordertype.equals(String.valueOf(OrderTypeEnum.DaiJia.getIndex()))) {
                            if (!Global.IsDrivingSure){
                                mTts.startSpeaking("订单已支付",MainUtil.mSynListener);
                            }
                            // whichtype 3 opens the detail screen only when ActivityName equals
                            // one fixed class name.
                            IntentClass(context, ActivityName, OrderDetailDaijiaActivity.class, isReceive, bundle_detail, bundle, 3);
                        } else if (ordertype.equals(String.valueOf(OrderTypeEnum.DaiBanCheWu.getIndex()))) {
                            if (!Global.IsDrivingSure){
                                mTts.startSpeaking("订单已支付",MainUtil.mSynListener);
                            }
                            IntentClass(context, ActivityName, OrderDetailDaibanActivity2.class, isReceive, bundle_detail, bundle, 3);
                        } else if (ordertype.equals(String.valueOf(OrderTypeEnum.PenQi.getIndex()))) {
                            IntentClass(context, ActivityName, OrderDetailPenQiActivity.class, isReceive, bundle_detail, bundle, 3);
                        } else if (ordertype.equals(String.valueOf(OrderTypeEnum.WeiXiu.getIndex()))) {
                            IntentClass(context, ActivityName, OrderDetailWeixiuActivity.class, isReceive, bundle_detail, bundle, 3);
                        }
                //订单改派
                } else if (actiontype.equals(String.valueOf(OrderActionEnum.ChangeAgent.getIndex()))) {
                        mTts.startSpeaking("订单已改派给其他师傅",MainUtil.mSynListener);
                        // A reassigned order returns to MainPagesActivity with the reassignment
                        // title of whichtype 7.
                        IntentClass(context, ActivityName, MainPagesActivity.class, isReceive, bundle_detail, bundle, 7);
                //无动作类型时从通知内容中解析"消息"字段
                } else if (actiontype.equals(String.valueOf(OrderActionEnum.None.getIndex()))) {
                        bundle.get("消息");
                        String s=bundle.toString();
                        bundle.getBundle("消息");
                        String msg="";
                        // The text is cut from the push bundle's toString output. sub starts at
                        // the key, and msg runs from three characters past the key's start up to
                        // the first comma, which assumes a two-character key plus one separator.
                        // For example, with sub "消息=abc, x" the key is at 0 and the comma at 6, so
                        // msg is substring(3,6) = "abc"; with no comma, or no key, indexOf gives
                        // -1 or a small value and msg stays empty.
                        String sub= s.indexOf("消息") < 0 ? "" : s.substring(bundle.toString().indexOf("消息"));
                        if (sub.indexOf(",")<sub.indexOf("消息")+3){
                            msg="";
                        }else {
                            msg=sub.substring(sub.indexOf("消息")+3,sub.indexOf(","));
                        }
                        // A closed order and one taken by another driver go back to
                        // MainPagesActivity with types 6 and 7; any other text, empty included, is
                        // treated as a new order and opens the accept dialog with type 8.
                        if(msg.equals("客户已关闭订单")){
                            mTts.startSpeaking("客户已经取消订单",MainUtil.mSynListener);
                            IntentClass(context, ActivityName, MainPagesActivity.class, isReceive, bundle_detail, bundle, 6);
                        }else if(msg.equals("已被其他师傅接单")){
                            mTts.startSpeaking("订单已被其他师傅接走",MainUtil.mSynListener);
                            IntentClass(context, ActivityName, MainPagesActivity.class, isReceive, bundle_detail, bundle,7);
                        }else {
                            mTts.startSpeaking("您有车酷代驾新订单",MainUtil.mSynListener);
                            IntentClass(context, ActivityName, MainPagesActivity.class, isReceive, bundle_detail, bundle,8);
                        }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Maps whichtype to a destination. With no task of this package, only a tap (isReceive false)
     * opens WelcomeActivity. Otherwise the push notification is cleared and the launch depends on
     * isReceive and whichtype.
     */
    private void IntentClass(Context context, String ActivityName, Class<?> cls, boolean isReceive, Bundle extras, Bundle bundle_all, int whichtype){
        Intent intent = new Intent();
        // NEW_TASK is required because a receiver's context is not an activity, and SINGLE_TOP
        // reuses the target when it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (AcceptDialogActivity.instance != null) {
            // Any showing accept dialog is closed first, so a newer push replaces it rather than
            // stacking on it.
            AcceptDialogActivity.instance.finish();
        }
        if (!isRunning(context, getPackageName(context))){
            if(!isReceive){
                intent.setClass(context, WelcomeActivity.class);
                context.startActivity(intent);
            }
        }else{
            // Clears the notification whose id the push bundle carries; Bundle.getInt yields 0
            // when the key is absent.
            JPushInterface.clearNotificationById(context,bundle_all.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
            if (extras!=null){
                if(isReceive){
                    switch (whichtype){
                        case 1:
                            intent.setClass(context, AcceptDialogActivity.class);
                            intent.putExtra("orderid",extras.getString("orderid"));
                            context.startActivity(intent);
                            break;
                        case 2:
                            intent.setClass(context,cls);
                            intent.putExtra("title","客户已经取消订单");
                            context.startActivity(intent);
                            break;
                        case 3:
                            if (ActivityName.equals("com.android.ui.OrderDetailActivity")) {
                                intent.setClass(context, cls);
                                // Here orderid is sent as a Long, while other cases send the
                                // string; Long.valueOf throws NumberFormatException on a
                                // non-numeric id.
                                intent.putExtra("orderid", Long.valueOf(extras.getString("orderid")));
                                context.startActivity(intent);
                            }
                            break;
                        case 4:
                            // Message pushes raise no screen: the alert text, the whichtype and
                            // the order id go out in a "refreashdata" broadcast for whichever
                            // receiver listens for it.
                            Intent broadintent = new Intent();
                            broadintent.putExtra("title",bundle_all.getString(JPushInterface.EXTRA_ALERT));
                            broadintent.putExtra("which",whichtype);
                            broadintent.putExtra("orderid",extras.getString("orderid"));
                            broadintent.setAction("refreashdata");
                            context.sendBroadcast(broadintent);
                            break;
                        case 5:
                            intent.setClass(context, AcceptDialogActivity.class);
                            intent.putExtra("orderid",extras.getString("orderid"));
                            context.startActivity(intent);
                            break;
                        case 6:
                            intent.setClass(context,cls);
                            intent.putExtra("title","客户已经取消订单");
                            context.startActivity(intent);
                            break;
                        case 7:
                            intent.setClass(context,cls);
                            intent.putExtra("title","订单已被其他师傅接走");
                            context.startActivity(intent);
                            break;
                        case 8:
                            intent.setClass(context, AcceptDialogActivity.class);
                            intent.putExtra("orderid",extras.getString("orderid"));
                            context.startActivity(intent);
                            break;
                    }

                }else{
                    // A tapped notification opens the target class directly, without any of the
                    // order extras.
                    intent.setClass(context,cls);
                    context.startActivity(intent);
                }
            }else{
                intent.setClass(context,cls);
                context.startActivity(intent);
            }
        }
    }
    /**
     * Clears the notification whose id is stored in the given intent's extras.
     */
    private void HideNotification(Context context,Intent intent) {
        Bundle bundle = intent.getExtras();
        int notifyId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        JPushInterface.clearNotificationById(context,notifyId);
    }
    /**
     * True only when the top activity of the most recent task belongs to this package; false when
     * the task list is empty.
     */
    private boolean isRunningForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos.isEmpty()) {
            return false;
        }
        ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
        String currentPackageName = runningTaskInfo.topActivity.getPackageName();
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(getPackageName(context))) {
            return true;
        }
        return false;
    }

}
