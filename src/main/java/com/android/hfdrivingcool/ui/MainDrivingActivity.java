/*
 * Implements the driving-service home screen, which lists this agent's new driving orders or, when
 * there are none, the orders the agent can still grab, and keeps uploading the agent's position
 * while it runs. Each resume or pull-to-refresh passes through IsLogin, which either redirects to
 * login or calls initdata to bind views and start background loads. Worker threads fill list,
 * asList and entity and then post numbered messages to mHandler, which updates the views on the
 * main thread. A Baidu LocationClient reports a fix every 30 seconds, and the fix is uploaded and
 * stored when it is the first one, when it has moved more than 50 m, or on every tenth check.
 */
package com.android.hfdrivingcool.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hfdrivingcool.OperateLoginActivity;
import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.adapter.OrderListAdapter;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.AgentEntity;
import com.android.hfdrivingcool.bean.DrivingForAcceptEntity;
import com.android.hfdrivingcool.bean.OrderOPEnum;
import com.android.hfdrivingcool.bean.OrderStatusEnum;
import com.android.hfdrivingcool.bean.OrderTypeEnum;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity;
import com.android.hfdrivingcool.jpush.NotificationService;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.net.CarCoolWebServiceUtil;
import com.android.hfdrivingcool.ui.view.MaterialDialog;
import com.android.hfdrivingcool.util.MainUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.iflytek.cloud.SpeechSynthesizer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 代驾首页
 */
public class MainDrivingActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    private TextView main_driving_add, tv_order_guanbi, order_driving_chaxun;
    private LinearLayout main_driving_back, nodata_layout, progress;
    private LocationClient mLocationClient;
    private CarCoolWebServiceUtil mservice;
    private AgentEntity entity;
    private AgentWebServiceUtil service;
    private SharedPreferences sp;
    /**
     * list holds the raw server result, while lists is the copy that gets sorted and handed to
     * mAdapter.
     */
    private List<SaleOrderInfoEntity> list, lists;
    private List<DrivingForAcceptEntity> asList;
    private ListView main_driving_order_lv;
    private SwipeRefreshLayout main_driving_swipe_container;
    /**
     * Sent with every order query, so one request asks for page 1 with up to 100 orders and no
     * further pages are fetched.
     */
    private int pageSize = 100;
    private int pageIndex = 1;
    /**
     * Counts the calls to checkLocation since the last forced upload; the location callback
     * uploads once it reaches 10 and resets it inside the upload thread.
     */
    private int fenzhong = 0;

    /**
     * Built once by showAgentData, so the close-order listener is registered only on that first
     * creation; later refreshes only swap its list.
     */
    private OrderListAdapter mAdapter;
    private AccOrderListAdapter aAdapter;

    /**
     * Copied from Global.loginUserId in IsLogin before initdata runs, and passed as the agent id
     * to both order queries.
     */
    private int agentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_driving);
        // Creates the speech synthesizer before any message can reach cases 21 or 402, which call
        // mTts.
        FirstData();
        //定位
        location();
        //停止Jpush服务
        stopService(new Intent(this, NotificationService.class));
    }


    /**
     * 第一次获取合成模块
     */
    private void FirstData() {
        mTts = MainUtil.GetSpeech(this);
    }

    /**
     * 检查GPS开关是否打开
     */
    private void checkGPS() {
        // Only the GPS provider is checked, so network-based location being on does not suppress
        // the dialog.
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!ok) {
            new MaterialDialog(MainDrivingActivity.this, "请打开GPS开关，否则将无法准确计算行驶公里数！", "开启", "稍后",
                    new MaterialDialog.OnSureListener() {
                        @Override
                        public void click(MaterialDialog dialog) {
                            dialog.dismiss();
                            Intent intent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    },
                    new MaterialDialog.OnCloseListener() {

                        @Override
                        public void click(MaterialDialog dialog) {
                            dialog.dismiss();

                        }
                    },
                    R.style.MyDialogStyle).show();
        }
    }

    private SpeechSynthesizer mTts;
    private boolean isFirstLoc;

    private void location() {
        // Set before the client starts so that the first fix always takes the upload branch,
        // whatever is already stored in preferences.
        isFirstLoc = true;
        mLocationClient = new LocationClient(getApplicationContext()); //声明LocationClient类
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                final double latitude = location.getLatitude();
                final double longitude = location.getLongitude();
                // Global.px holds longitude and Global.py latitude; UpdateAgentLocation is passed
                // these globals rather than the local copies.
                Global.px = longitude;
                Global.py = latitude;
                Global.radius = location.getRadius();
                if (isFirstLoc) {
                    //第一次定位
                    new Thread() {
                        public void run() {
                            try {
                                service.UpdateAgentLocation(
                                        Global.loginUserId, Global.px, Global.py);
                                //存储经纬度位置
                                putLocation(longitude, latitude);
                                isFirstLoc = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                } else {
                    //非第一次定位
                    boolean moved = checkLocation(longitude, latitude);//参数(经,纬)
                    if (moved) {
                        new Thread() {
                            public void run() {
                                try {
                                    service.UpdateAgentLocation(
                                            Global.loginUserId, Global.px, Global.py);
                                    //存储经纬度位置
                                    putLocation(longitude, latitude);
                                    isFirstLoc = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                }
                // With a 30-second scan span and one increment per later fix, this forces an
                // upload about every five minutes even when the agent has not moved. It can run in
                // addition to the moved-upload above for the same fix.
                if (fenzhong == 10) {
                    new Thread() {
                        public void run() {
                            try {
                                fenzhong = 0;
                                service.UpdateAgentLocation(
                                        Global.loginUserId, Global.px, Global.py);
                                //存储经纬度位置
                                putLocation(longitude, latitude);
                                isFirstLoc = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开GPS
        // Address lookup is not needed, since only coordinates and radius are read in the
        // callback.
        option.setAddrType("false");
        option.setCoorType("bd09ll"); // 返回百度经纬度坐标
        // Interval in milliseconds: 30000 ms gives one fix every 30 seconds.
        option.setScanSpan(30000);// 设置定位间隔
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式，高精度
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen re-checks login, and that check reloads the orders and
        // restarts the reload timer.
        IsLogin();
    }

    /**
     * 初始化参数
     */
    private void initdata() {
        // The web service helpers are recreated on every call. The location upload threads use
        // service, so they rely on this having run at least once.
        mservice = new CarCoolWebServiceUtil();
        entity = new AgentEntity();
        service = new AgentWebServiceUtil();
        list = new ArrayList<SaleOrderInfoEntity>();
        lists = new ArrayList<SaleOrderInfoEntity>();
        main_driving_swipe_container = (SwipeRefreshLayout) findViewById(R.id.main_driving_swipe_container);
        main_driving_swipe_container.setOnRefreshListener(this);//注册下拉刷新监听
        main_driving_swipe_container.setColorSchemeResources(R.color.holo_blue_light, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);

        progress = (LinearLayout) findViewById(R.id.progress);
        nodata_layout = (LinearLayout) findViewById(R.id.nodata_layout);
        // The empty-state view is hidden here and shown only by message 14, so it stays up until
        // the next resume or refresh calls initdata.
        nodata_layout.setVisibility(View.GONE);
        main_driving_order_lv = (ListView) findViewById(R.id.main_driving_order_lv);
        main_driving_back = (LinearLayout) findViewById(R.id.main_driving_back);
        main_driving_add = (TextView) findViewById(R.id.main_driving_add);
        tv_order_guanbi = (TextView) findViewById(R.id.tv_order_guanbi);
        tv_order_guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainDrivingActivity.this, OrderGuanbiActivity.class);
                startActivity(intent);
            }
        });
        order_driving_chaxun = (TextView) findViewById(R.id.order_driving_chaxun);
        order_driving_chaxun.setOnClickListener(this);
        main_driving_add.setOnClickListener(this);
        main_driving_back.setOnClickListener(this);
        // The progress view stays visible until the first handler message arrives, because
        // handleMessage hides it for every message code.
        ShowProgress();
        LoadMyOrderList();
        getAgentData();
        //打开定时器，一分钟后重新获取订单
        if (timer != null && mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimerTask = new MyTimerTask();
        // A daemon Timer, so its thread does not keep the process alive. schedule with a single
        // delay runs the task once after 60 × 1000 = 60000 ms, not repeatedly; the next reload is
        // set up only when initdata runs again.
        timer = new Timer(true);
        timer.schedule(mTimerTask, 60 * 1000);
    }

    /**
     * Called from onPause and onDestroy so that no timed reload fires while the screen is not in
     * front. Nulling timer lets initdata see later that there is no live timer.
     */
    private void CloseTask() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        CloseTask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CloseTask();
        // Stops location updates only when the activity is destroyed, so positions keep uploading
        // while it is paused.
        mLocationClient.stop();
    }

    /**
     * Runs on the main thread for message 1. The adapter is detached first and then reattached,
     * which makes the ListView rebuild its rows from the newly sorted lists.
     */
    private void showAgentData() {
        main_driving_order_lv.setAdapter(null);

        if (mAdapter != null) {
            //复制订单列表
            CopyList(list);
            //调用排序方法
            AgentComparatorByDistance agentComparatorByDistance = new AgentComparatorByDistance();
            //进行排序
            Collections.sort(lists, agentComparatorByDistance);
            mAdapter.setList(lists);
            main_driving_order_lv.setAdapter(mAdapter);
        } else {
            //复制订单列表
            CopyList(list);
            //调用排序方法
            AgentComparatorByDistance agentComparatorByDistance = new AgentComparatorByDistance();
            //进行排序
            Collections.sort(lists, agentComparatorByDistance);

            mAdapter = new OrderListAdapter(MainDrivingActivity.this, lists);
            mAdapter.setCloseOrderListener(new OrderListAdapter.CloseOrderListener() {
                @Override
                public void guanbi(final long orderid) {
                    // Closing an order needs confirmation; only the confirm button calls guanbi2,
                    // and the cancel button just dismisses the dialog.
                    new MaterialDialog(MainDrivingActivity.this, "确定关闭订单吗", "确定", "取消",
                            new MaterialDialog.OnSureListener() {
                                @Override
                                public void click(MaterialDialog dialog) {
                                    dialog.dismiss();
                                    guanbi2(orderid);
                                }
                            },
                            new MaterialDialog.OnCloseListener() {

                                @Override
                                public void click(MaterialDialog dialog) {
                                    dialog.dismiss();

                                }
                            },
                            R.style.MyDialogStyle).show();

                }
            });
            main_driving_order_lv.setAdapter(mAdapter);
        }
    }

    /**
     * 将订单复制到新的列表
     */
    private void CopyList(List<SaleOrderInfoEntity> list2) {
        // A fresh list is built each time, so sorting never reorders list itself. A null source
        // gives an empty list rather than an error.
        lists = new ArrayList<>();
        if (list2 != null) {
            for (int i = 0; i < list2.size(); i++) {
                int opstatus = list2.get(i).getOpstatus();
                lists.add(list2.get(i));
            }
        }
    }

    private void getAgentData() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Runs off the main thread; message 2 then reads entity on the main thread to
                    // copy the manager flag into Global.
                    entity = mservice.LoadAgentInfo(Global.loginUserId);
                    mHandler.sendEmptyMessage(2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 加载本人订单
     */
    private void LoadMyOrderList() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Asks for new driving orders at the current Global position. The -1 and 0
                    // arguments are passed through to the service unchanged.
                    list = service
                            .LoadMyOrderListWithOrderType(agentId,
                                    OrderTypeEnum.DaiJia.getIndex(), OrderStatusEnum.New.getIndex(), -1, 0,
                                    Global.px, Global.py, pageSize, pageIndex);
                    // When the agent has no new orders, the screen falls back to the grab-able
                    // list, so exactly one of message 1 or the loadCanList result ends this load.
                    if (list == null || list.size() == 0) {
                        loadCanList();
                    } else {
                        mHandler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure, the 401 message still clears the progress view and the refresh
                    // spinner before it shows the network error toast.
                    mHandler.sendEmptyMessage(401);
                }
            }
        }.start();
    }

    /**
     * 加载可被抢单单据
     */
    private void loadCanList() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Fills asList for message 14. A null result is handled there as an empty
                    // list.
                    asList = service
                            .LoadMyOrderListForAccept(agentId,
                                    OrderTypeEnum.DaiJia.getIndex());
                    mHandler.sendEmptyMessage(14);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(401);
                }
            }
        }.start();
    }

    private MyTimerTask mTimerTask;
    private Timer timer;

    /**
     * 定时获取可抢订单
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            //获取订单
            LoadMyOrderList();
        }
    }

    @Override
    public void init() {
        // Called through BaseActivity's init hook. The GPS dialog is only a prompt, and location
        // still starts whatever the user answers.
        checkGPS();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 1 from a launched activity re-runs the login check, which in turn
        // reloads the order list.
        if (resultCode == 1) {
            IsLogin();
        }
    }

    private void IsLogin() {
        // The stored agentId in the User preferences is read only when Global.loginUserId is 0.
        // That covers a process restart that cleared the globals.
        sp = this.getSharedPreferences("User", 0);
        int agentId2 = sp.getInt("agentId", 0);
        if (Global.loginUserId == 0) {
            agentId2 = sp.getInt("agentId", 0);
            // No stored id means the user never logged in, so this screen is closed after starting
            // the login screen.
            if (agentId2 == 0) {
                Intent intent = new Intent(this,
                        OperateLoginActivity.class);
                startActivity(intent);
                Toast.makeText(MainDrivingActivity.this, "请先登录", Toast.LENGTH_LONG)
                        .show();
                finish();
            } else {
                // A stored id but empty globals sends control to showMain after the current
                // message is handled, relaunching the app's entry activity so it can set up the
                // session.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showMain();
                    }
                }, 0);
            }
        } else {
            agentId = Global.loginUserId;
            initdata();
        }
    }

    private void showMain() {
        // Uses the package's launch intent, and FLAG_ACTIVITY_CLEAR_TOP removes activities above
        // an existing instance of that entry screen.
        Intent mStartActivity = getPackageManager()
                .getLaunchIntentForPackage(getApplication().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mStartActivity);
    }

    /**
     * 抢单
     */
    public void qiandang(final int order) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // An empty result string counts as success (message 21). Any other text is
                    // passed along as the failure reason in msg.obj with code 402.
                    String result = service.OrderOP(Long.valueOf(order),
                            Global.loginUserId, OrderOPEnum.Accept);
                    if (result.equals("")) {
                        mHandler.sendEmptyMessage(21);
                    } else {
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = 402;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // A thrown exception sends no message, so the screen shows neither a success
                    // nor a failure prompt for that attempt.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void guanbi2(final long orderid) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Uses the same result rule as qiandang: an empty string means the order was
                    // dropped (55), and other text is shown as a toast (-55).
                    String result = service.DropOrderByAgent(orderid, Global.loginUserId);
                    if (result.equals("")) {
                        mHandler.sendEmptyMessage(55);
                    } else {
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = -55;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_driving_back:
                finish();
                break;
            case R.id.main_driving_add:
                Intent intent = new Intent(this, AddOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.order_driving_chaxun:
                Intent intent2 = new Intent(this, OrderFindActivity.class);//查询任意状态代驾
                intent2.putExtra("type", OrderTypeEnum.DaiJia.getIndex());
                startActivity(intent2);
                break;

            default:
                break;
        }
    }

    /**
     * 显示加载图标
     */
    private void ShowProgress() {
        progress.setVisibility(View.VISIBLE);
        main_driving_order_lv.setVisibility(View.GONE);
    }

    /**
     * 隐藏加载图标
     */
    private void HideProgress() {
        progress.setVisibility(View.GONE);
        main_driving_order_lv.setVisibility(View.VISIBLE);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message code first clears the loading view and the pull-to-refresh spinner, so
            // any finished background call ends the loading state.
            HideProgress();
            if (main_driving_swipe_container != null) {
                main_driving_swipe_container.setRefreshing(false);//更新显示完成，设置下拉显示条消失。
            }
            switch (msg.what) {
                case 2:
                    String name = entity.getAgentname();
                    if (!TextUtils.isEmpty(name)) {
                        name.substring(0, 1);
                    }
                    // Only the manager flag from the loaded agent info is kept, in
                    // Global.bmanager.
                    Global.bmanager = entity.getBmanager();
                    break;
                case 8:
                    IsLogin();
                    break;
                case 1:
                    showAgentData();
                    break;
                case 11:
                    showAgentData();
                    break;
                case 3:
                    Toast.makeText(MainDrivingActivity.this, msg.obj.toString(),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 14:
                    main_driving_order_lv.setAdapter(null);
                    // Both null and empty lists show the no-data view over the now adapter-less
                    // list.
                    if (asList == null || asList.size() == 0) {
                        nodata_layout.setVisibility(View.VISIBLE);

                    } else {
                        // A new AccOrderListAdapter is created on every load whether or not one
                        // exists, so the list is always bound to the latest asList.
                        if (aAdapter != null) {
                            aAdapter = new AccOrderListAdapter(
                                    MainDrivingActivity.this, asList);
                            main_driving_order_lv.setAdapter(aAdapter);
                        } else {
                            aAdapter = new AccOrderListAdapter(
                                    MainDrivingActivity.this, asList);
                            main_driving_order_lv.setAdapter(aAdapter);
                        }
                    }
                    break;
                case -55:
                    Toast.makeText(MainDrivingActivity.this, msg.obj.toString(),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 55:
                    Toast.makeText(MainDrivingActivity.this, "关闭订单成功",
                            Toast.LENGTH_SHORT).show();
                    // After a successful close, the list is reloaded so the closed order
                    // disappears.
                    LoadMyOrderList();
                    break;
                case 21:
                    // Success is announced by speech rather than a toast, then the list is cleared
                    // and reloaded to show the grabbed order among the agent's own orders.
                    mTts.startSpeaking("抢单成功,请及时到达服务地点",
                            MainUtil.mSynListener);
                    main_driving_order_lv.setAdapter(null);
                    LoadMyOrderList();
                    break;
                case 402:
                    mTts.startSpeaking("抢单失败",
                            MainUtil.mSynListener);
                    main_driving_order_lv.setAdapter(null);
                    LoadMyOrderList();
                    break;
                case 401:
                    Toast.makeText(MainDrivingActivity.this, "网络错误",
                            Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * 保存坐标
     *
     * @param mlong 经度
     * @param mlat  纬度
     */

    private boolean putLocation(double mlong, double mlat) {
        // Called from the location worker threads; commit writes synchronously and its boolean is
        // returned. Both values are cast to float because SharedPreferences has no double setter,
        // which keeps about seven significant digits.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat("lastLat", (float) mlong);
        editor.putFloat("lastLng", (float) mlat);
        return editor.commit();
    }

    /**
     * 对比距离，超出50米返回true
     *
     * @param mlong 经度
     * @param mlat  纬度
     */
    public boolean checkLocation(double mlong, double mlat) {
        // Incremented on every call, even when the result is false, so it counts checks rather
        // than moves.
        fenzhong++;
        SharedPreferences mySharePreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        // Before anything is stored, both values default to 0, so the first comparison is against
        // the point at 0,0.
        double lastLat = mySharePreferences.getFloat("lastLat", 0);
        double lastLng = mySharePreferences.getFloat("lastLng", 0);
        LatLng last = new LatLng(mlong, mlat);
        LatLng now = new LatLng(lastLat, lastLng);
        double distance = 0.0;
        //获取两点之间的距离，单位为米
        distance = DistanceUtil.getDistance(last, now);
        // DistanceUtil returns meters, and the check is strict: 50.0 m returns false and 50.1 m
        // returns true.
        if (distance > 50) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // A pull-down goes through the full login check, so a refresh rebuilds the screen state
        // through initdata just as a resume does.
        Log.i("MainDrivingActivity", "onRefresh: 下啦刷新");
        IsLogin();
    }

    /**
     * Lists orders that other agents have not yet taken. Each row offers a grab action that goes
     * through qiandang and the handler's 21/402 messages.
     */
    public class AccOrderListAdapter extends BaseAdapter {
        private Context context;
        private List<DrivingForAcceptEntity> asList;
        private LayoutInflater inflater;

        public AccOrderListAdapter(Context context,
                                   List<DrivingForAcceptEntity> asList) {
            super();
            inflater = LayoutInflater.from(context);
            this.asList = asList;
            this.context = context;
            // Replaces a null list with an empty one so getCount and getView never dereference
            // null. setList does not apply this guard.
            if (this.asList == null) {
                this.asList = new ArrayList<DrivingForAcceptEntity>();
            }

        }

        @Override
        public int getCount() {
            return asList.size();
        }

        @Override
        public Object getItem(int position) {
            return asList.get(position);
        }

        public void setList(List<DrivingForAcceptEntity> list) {
            asList = list;

        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they are not stable across reloads.
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View view, ViewGroup parent) {

            ViewHolder viewHolder = null;
            // Standard view recycling: inflation and findViewById run only for new rows, and
            // recycled rows get their ViewHolder back from the tag.
            if (view == null) {
                view = inflater.inflate(
                        R.layout.orderlist_driving_sub, null);
                viewHolder = new ViewHolder();
                viewHolder.orderlist_driving_type = (TextView) view
                        .findViewById(R.id.orderlist_driving_type);
                viewHolder.orderlist_driving_address = (TextView) view
                        .findViewById(R.id.orderlist_driving_address);
                viewHolder.orderlist_driving_phone = (TextView) view
                        .findViewById(R.id.orderlist_driving_phone);

                viewHolder.orderlist_driving_time = (TextView) view
                        .findViewById(R.id.orderlist_driving_time);
                viewHolder.orderlist_driving_start = (Button) view
                        .findViewById(R.id.orderlist_driving_start);
                viewHolder.orderlist_driving_linear_qiangdang = (LinearLayout) view
                        .findViewById(R.id.orderlist_driving_linear_qiangdang);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            final DrivingForAcceptEntity order = asList.get(position);
            viewHolder.orderlist_driving_type.setText("无优惠");
            viewHolder.orderlist_driving_address.setText("出发地:"
                    + order.getCaddress() + "");
            viewHolder.orderlist_driving_phone.setText("可抢单");
            viewHolder.orderlist_driving_start.setText("立即抢单");

            String ddate = "";
            // The date is parsed and reformatted with the same pattern. An unparsable string logs
            // the exception and leaves the time field empty, and a null date also shows empty.
            SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            if (order.getDdate() != null) {
                try {
                    ddate = form.format(form.parse(order.getDdate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            viewHolder.orderlist_driving_time.setText(ddate + "");
            // Listeners are set on every bind because recycled rows would otherwise still grab the
            // order that was bound there before.
            viewHolder.orderlist_driving_start
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            qiandang(order.getIorderid());

                        }
                    });
            // The row's layout area and the button both start the same grab request for this order
            // id.
            viewHolder.orderlist_driving_linear_qiangdang
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            qiandang(order.getIorderid());

                        }
                    });

            return view;

        }

        private class ViewHolder {
            TextView orderlist_driving_type, orderlist_driving_address,
                    orderlist_driving_phone, orderlist_driving_time;
            Button orderlist_driving_start;
            LinearLayout orderlist_driving_linear_qiangdang;
        }
    }

    /**
     * 按订单状态降序排序
     */
    private class AgentComparatorByDistance implements Comparator {
        /**
         * Orders with a higher opstatus come first. For example, op1 = 1 and op2 = 3 returns 2, so
         * the second order is placed before the first. Equal statuses return 0, so the stable sort
         * keeps their server order.
         */
        public int compare(Object o1, Object o2) {
            SaleOrderInfoEntity entity1 = (SaleOrderInfoEntity) o1;
            SaleOrderInfoEntity entity2 = (SaleOrderInfoEntity) o2;
            int op1 = entity1.getOpstatus();
            int op2 = entity2.getOpstatus();
            if (op1 != op2) {
                return op2 - op1;
            }

            return 0;
        }
    }


}
