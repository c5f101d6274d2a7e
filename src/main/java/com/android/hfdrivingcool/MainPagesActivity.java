/*
 * Hosts the four main tab fragments and keeps the agent's location current. A Baidu LocationClient
 * delivers a fix about every 60 seconds. Each fix updates Global.px and Global.py and starts a
 * reverse geocode whose result fills the address label. The position is uploaded on the first fix,
 * when checkLocation finds it more than 50 from the last saved point, or on every tenth check. A
 * double back press asks the server for the agent's work status, then exits, asks to confirm
 * ending work, or warns of pending orders. On resume, the agent's service flags are loaded into
 * Global.
 */
package com.android.hfdrivingcool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;

import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.ShangjiaBean;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.net.WebUtil;
import com.android.hfdrivingcool.ui.view.MaterialDialog;
import com.android.hfdrivingcool.util.MainUtil;
import com.android.hfdrivingcool.util.updater.UpdateManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jpeng.jptabbar.JPTabBar;
import com.jpeng.jptabbar.OnTabSelectListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class MainPagesActivity extends BaseActivity implements OnGetGeoCoderResultListener {
    @BindView(R.id.tabbar)
    JPTabBar jpTabBar;
    @BindString(R.string.tab1)
    String tab1;
    @BindString(R.string.tab2)
    String tab2;
    @BindString(R.string.tab3)
    String tab3;
    @BindString(R.string.tab4)
    String tab4;
    @BindView(R.id.main_address)
    TextView main_address;
    @BindView(R.id.main_address_chongxin)
    ImageView main_address_chongxin;
    private AgentWebServiceUtil service;
    private String userid;
    /**
     * 四个页面
     */
    Fragment1 fragment1 = Fragment1.newInstance(null, null);
    Fragment2 fragment2 = Fragment2.newInstance(null, null);
    Fragment3 fragment3 = Fragment3.newInstance(null, null);
    Fragment4 fragment4 = Fragment4.newInstance(null, null);
    /**
     * Starts at 0, so the first back press is always treated as a first press.
     */
    private long exitTime = 0;
    /**
     * Runs on the main thread and turns the status codes posted by GetAgentWorkStatus into UI
     * actions: 1 exits, 2 opens the end-work confirmation, and 3 shows a pending-orders toast.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    MainUtil.exitSysAuto(MainPagesActivity.this); // 退出系统
                    break;
                case 2:
                    ShowMateriaDialog("确定下班吗？", "确定", "取消");
                    break;
                case 3:
                    Toast.makeText(MainPagesActivity.this, "您有未处理的订单！", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        };
    };

    public static void actStart(Context context) {
        context.startActivity(new Intent(context, MainPagesActivity.class));
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down half counts, so one press is not seen twice. Returning true keeps the
        // default back handling from finishing the activity. Example: a press at 10000 ms shows
        // the toast and stores 10000; another at 11500 ms is within 2000 ms and queries the work
        // status.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000)  //System.currentTimeMillis()无论何时调用，肯定大于2000
            {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // exitTime is left unchanged, so further presses in the same window query again.
                GetAgentWorkStatus();
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    // 获取司机的下班状态
    private void GetAgentWorkStatus() {
        new Thread() {
            public void run() {
                try {
                    // The web call runs on this worker thread. Status 0 exits directly, 1 asks for
                    // confirmation, and 2 warns of open orders. Any other value, or an exception,
                    // does nothing, so that back press has no visible effect.
                    switch (service.GetAgentWorkStatus(Global.loginUserId)) {
                        case 0:
                            mHandler.sendEmptyMessage(1);
                            break;
                        case 1:
                            mHandler.sendEmptyMessage(2);
                            break;
                        case 2:
                            mHandler.sendEmptyMessage(3);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    // 下班
    private void EndWorking() {
        new Thread() {
            public void run() {
                try {
                    // exitSysAuto only runs if EndWorking returns without throwing, so a failed
                    // request leaves the app open.
                    service.EndWorking(Global.loginUserId);
                    MainUtil.exitSysAuto(MainPagesActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    // 确认下班
    private void ShowMateriaDialog(String message, String sureName, String cancel) {
        // Confirming ends work through EndWorking and closes the dialog; cancelling only closes
        // it.
        final MaterialDialog mMaterialDialog = new MaterialDialog(this, message, sureName,
                cancel, new MaterialDialog.OnSureListener() {

            @Override
            public void click(MaterialDialog dialog) {
                EndWorking();
                dialog.dismiss();
            }
        }, new MaterialDialog.OnCloseListener() {

            @Override
            public void click(MaterialDialog dialog) {
                dialog.dismiss();
            }
        }, R.style.MyDialogStyle);

        mMaterialDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the fragment transaction and before main_address_chongxin
        // is used.
        setContentView(R.layout.activity_main);
        tranToFragment(fragment1);
        // service is created before location starts, because the location listener and the refresh
        // button upload through it.
        service = new AgentWebServiceUtil();

        main_address_chongxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updataAddress();
            }
        });
        versionUpdate();    // 版本更新
        initTab();
        // Location starts last. The first fix is uploaded unconditionally, because location sets
        // isFirstLoc.
        location();
    }
    /**
     * 版本更新
     */
    private void versionUpdate() {
        // Update-check failures are printed and ignored so they do not stop start-up.
        try {
            UpdateManager um = new UpdateManager(this, "3");
            um.checkUpdate(true);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    /**
     * Counts calls to checkLocation. The location listener forces an upload when it reaches 10,
     * and the upload thread resets it.
     */
    private int fenzhong=0;
    private boolean isFirstLoc;
    /**
     * Increments fenzhong as a side effect, then compares the new point with the pair saved by
     * putLocation. It returns true when DistanceUtil gives more than 50. Before anything is saved,
     * both stored values read as 0. In the listener it is skipped while isFirstLoc is true,
     * because of the short-circuit.
     */
    public boolean checkLocation(double lng1, double lat1) {
        fenzhong++;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        double lat = sp.getFloat("lastLat", 0);
        double lng = sp.getFloat("lastLng", 0);
        if(DistanceUtil.getDistance(new LatLng(lng1, lat1), new LatLng(lat, lng)) > 50)
        return true;
        return false;
    }
    private void updataAddress() {
        // The toast shows before the upload starts and regardless of whether it succeeds.
        Toast.makeText(this,"已更新位置",Toast.LENGTH_LONG).show();
        new Thread() {
            public void run() {
                try {
                    // Sends the latest fix held in Global. On success it saves the point and
                    // clears isFirstLoc; on an exception nothing is saved.
                    service.UpdateAgentLocation(Global.loginUserId, Global.px, Global.py);
                    putLocation(Global.px, Global.py);
                    isFirstLoc = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    /**
     * Saves the point passed in under lastLat and lastLng, in that argument order, as floats. A
     * value near 117 keeps only about five decimal places. commit writes synchronously, which the
     * callers can afford because they run on worker threads.
     */
    private boolean putLocation(double x, double y) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat("lastLat", (float) x);
        editor.putFloat("lastLng", (float) y);
        return editor.commit();
    }
    // 定位
    private void location() {
        // 定位
        isFirstLoc = true;
        mLocationClient = new LocationClient(getApplicationContext());
        // 声明LocationClient类
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                //Receive Location
                final double y = location.getLatitude();
                // x holds longitude and y latitude, matching how Global.px and Global.py are
                // filled and how ptCenter is built below.
                final double x = location.getLongitude();
                Global.px = x;
                Global.py = y;
                Global.radius = location.getRadius();
                // 反地理编码
                LatLng ptCenter = new LatLng(Global.py, Global.px);

                // 创建地理编码检索实例
                mSearch = GeoCoder.newInstance();
                mSearch.setOnGetGeoCodeResultListener(MainPagesActivity.this);
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));

                // isFirstLoc is checked first, so checkLocation and its counter are skipped until
                // a first upload has succeeded.
                if (isFirstLoc || checkLocation(x, y)) {
                    new Thread() {
                        public void run() {
                            try {
                                service.UpdateAgentLocation(Global.loginUserId, Global.px, Global.py);
                                putLocation(x, y);
                                isFirstLoc = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
                // With a fix every 60 seconds, this forces an upload about every tenth check even
                // without movement. It can run on the same fix as the upload above.
                if(fenzhong==10) {
                new Thread() {
                    public void run() {
                        try {
                        // The reset happens on the worker thread before the upload, so it takes
                        // effect even when the upload throws.
                        fenzhong=0;
                            service.UpdateAgentLocation(Global.loginUserId, Global.px, Global.py);
                            putLocation(x, y);
                            isFirstLoc = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();}
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); //打开GPS
        option.setAddrType("false");
        // Coordinates come in the bd09ll system, the one the Baidu map and search classes here
        // work in.
        option.setCoorType("bd09ll");
        // Requests a fix every 60000 ms, which sets the timing of the tenth-check upload.
        option.setScanSpan(60000);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        mLocationClient.setLocOption(option); //配置之前创建好的option
        mLocationClient.start(); //开启定位
    }
    private GeoCoder mSearch = null;
    private LocationClient mLocationClient;
    public void LoadAgentInfo() {
        HashMap<String, String> map = new HashMap<String, String>();
        // userid comes from onResume, which only calls this when it is non-empty.
        map.put("agentId", userid);
        WebUtil.getRespondData("AgentService.asmx", "LoadAgentInfo", map, new WebUtil.WebServiceCallBack() {
            @Override
            public void callBack(String result) {
                Gson gson = new Gson();
                // The response is a JSON array of ShangjiaBean, and only its first entry is used.
                List<ShangjiaBean> agentList = gson.fromJson(result, new TypeToken<List<ShangjiaBean>>() {
                }.getType());
                if (agentList.size() > 0) {
                    ShangjiaBean shangjiaBean = agentList.get(0);
                    if (shangjiaBean != null) {
                        // The service flags are copied into Global for other screens. An empty
                        // list or an onError call leaves the previous values.
                        Global.bmanager = shangjiaBean.bmanager;
                        Global.bservicedj = shangjiaBean.bservicedj;
                        Global.bservicelt = shangjiaBean.bservicelt;
                        Global.bservicedaiban = shangjiaBean.bservicedaiban;
                        Global.bservicepq = shangjiaBean.bservicepq;
                        Global.bservicemr = shangjiaBean.bservicemr;
                        Global.bservicejy = shangjiaBean.bservicejy;

                    }

                }
            }

            @Override
            public void onError(String msg) {
            }

        });

    }

    @Override
     protected void onResume() {
        super.onResume();
        // Read on every resume so a changed login is picked up before LoadAgentInfo runs.
        userid = SPUtils.getInstance().getString("userid");
        if (!TextUtils.isEmpty(userid)) {
            LoadAgentInfo();
        }

    }

    private void initTab() {
        // Titles and both icon sets are listed in tab order, which must match the indexes in
        // onTabSelect.
        jpTabBar.setTitles(tab1, tab2, tab3, tab4)
                .setNormalIcons(R.drawable.tab_home0, R.drawable.tab_map0, R.drawable.tab_order0, R.drawable.tab_user0)
                .setSelectedIcons(R.drawable.tab_home1, R.drawable.tab_map1, R.drawable.tab_order1, R.drawable.tab_user1)
                .generate();

        jpTabBar.setTabListener(new OnTabSelectListener() {
            @Override
            public boolean onInterruptSelect(int i) {
                // Returning false lets every tab selection go through.
                return false;
            }

            @Override
            public void onTabSelect(int i) {
                // Index 0 to 3 selects fragment1 to fragment4; other indexes are ignored.
                switch (i) {
                    case 0:
                        tranToFragment(fragment1);
                        break;
                    case 1:
                        tranToFragment(fragment2);
                        break;
                    case 2:
                        tranToFragment(fragment3);
                        break;
                    case 3:
                        tranToFragment(fragment4);
                        break;
                }
            }
        });

    }

    /*
     * 反地理编码
     * @see com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
     * #onGetReverseGeoCodeResult(com.baidu.mapapi.search.geocode.
     * ReverseGeoCodeResult)
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // On success the address is stored in CarApplication and shown with the current-location
        // prefix. A null or failed result shows a toast, which can repeat on each fix.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            String strInfo1 = result.getAddress();
            CarApplication.setAddress("当前位置:" + strInfo1);
            main_address.setText("当前位置:" + strInfo1);
        } else {
            Toast.makeText(this, "抱歉，定位失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult arg0) {
    }

}
