/*
 * Tracks a designated-driving trip for one order. Each location fix from the Baidu location client
 * adds to a running distance, and that distance is saved for the order in default shared
 * preferences. A fare is requested from the web service each time another whole unit of distance
 * is covered. Worker threads make all service calls and report to mHandler by message code, which
 * updates the screen on the main thread. Ending the drive runs a confirm dialog, then the final
 * fare, then settlement, then opens the payment screen with fare, distance, order and coupon data.
 */
package com.android.hfdrivingcool.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.TrackLocationEntity;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.ui.view.MaterialDialog;
import com.android.hfdrivingcool.util.CalculatorUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

import java.util.Date;

public class OrderCalculatorActivity extends BaseActivity implements View.OnClickListener {

    private TextView mDistanceTextView,mMoneyTextView,title_tv;
    private View mEndDriveTextView;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Distance covered so far, in the unit shown on screen. CalculatorUtils works with a value
     * 1000 times larger, so the distance is multiplied by 1000 going in and divided by 1000 coming
     * out.
     */
    private double mTotalDistance;
    /**
     * Latest fare returned by the service. Message codes 2 and 3 set it, and it is sent on to
     * settlement and to the payment screen.
     */
    private double mDriveCost;
    private LocationClient mLocClient;
    private MyLocationListener myListener;
    private AgentWebServiceUtil mService;
    private Long mOrderId;
    /**
     * Whole-number distance at the last fare request; putDistince compares the current distance
     * against it to decide when to ask again.
     */
    private int mLastTotalDistance;
    /**
     * Interval between periodic location fixes, passed to setScanSpan in milliseconds.
     */
    private static final int SCAN_SPAN = 1000;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_calculator_layout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // findView must run first, because initData, through getDistince, writes to the distance
        // view.
        findView();
        initData();
    }

    private void findView() {
        mDistanceTextView = (TextView)findViewById(R.id.distance_tv);
        mMoneyTextView = (TextView)findViewById(R.id.money_tv);
        mEndDriveTextView = findViewById(R.id.end_drive_tv);
        title_tv=(TextView)findViewById(R.id.textView);
        back_btn=(Button)findViewById(R.id.title_bt_left);
        mMapView = (MapView)findViewById(R.id.bmapView );
    }
    private Button back_btn;
    private void initData() {
        mService = new AgentWebServiceUtil();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            // getLong returns 0 when the key is absent, so mOrderId is non-null whenever extras
            // exist.
            mOrderId = bundle.getLong("id");
            couponId=bundle.getInt("couponId");
            couponSum=bundle.getDouble("couponSum");
            couponName=bundle.getString("couponName");
            // Restores the distance saved for this order, so a restarted screen resumes from that
            // value rather than from zero, and requests the current fare.
            getDistince();
        }
        // Seeds the calculator with the restored distance times 1000, so a stored 3.4 becomes
        // 3400. This runs after getDistince, whose value it needs, and before initLoc, so the
        // first fix is added on top of this base.
        CalculatorUtils.getInstance().initData((long)(mTotalDistance * 1000));
        title_tv.setText("酷代驾");
        mEndDriveTextView.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        initLoc();
    }

    private void initLoc() {
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);
        mBaiduMap.setMyLocationEnabled(true);

        // FOLLOWING mode keeps the map centred on the own-location marker as it moves.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, false, null));

        myListener=new MyLocationListener();
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Requests Baidu's bd09ll coordinates so fixes line up with the map's own coordinate
        // system.
        option.setCoorType("bd09ll");//百度地图格式
        option.setScanSpan(SCAN_SPAN);
        mLocClient.setLocOption(option);
        // start begins periodic fixes every SCAN_SPAN, and requestLocation asks for one at once,
        // so the first point does not wait a full interval.
        mLocClient.start();
        mLocClient.requestLocation();
        
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(
				new MapStatus.Builder().zoom(17).build()); 
		mBaiduMap.setMapStatus(u);
    }
    
    /**
     * For each valid fix, adds the point to the distance first, then moves the marker and the
     * camera to it.
     */
    private class MyLocationListener implements BDLocationListener{
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return;
            TrackLocationEntity point = new TrackLocationEntity();
            
            point = new TrackLocationEntity();
            point.setLatitude(location.getLatitude());
            point.setLongitude(location.getLongitude());
            // Accuracy and speed are fixed values rather than readings from the fix; only the
            // position and the current time come from the device.
            point.setAccuracy(100);
            point.setSpeed(10);
            point.setTime((new Date()).getTime());
            
            
            // Drops fixes with a criteria error or a latitude of 0 or Double.MIN_VALUE before they
            // can change the distance or the map.
            if (location.getLocType() == BDLocation.TypeCriteriaException || location.getLatitude() ==  0 ||location.getLatitude() == Double.MIN_VALUE) {
            		return;
    		}
            onLocationChanged(point);
            
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100).latitude(location.getLatitude())
                    .direction(100).longitude(location.getLongitude()).build();
           
            
            mBaiduMap.setMyLocationData(locData);
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            if (mBaiduMap != null) mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
            
            
        }
    }
    


    /**
     * Main-thread dispatcher for worker results. Code 2 shows an interim fare, 3 stores the final
     * fare and starts settlement, 1 opens the payment screen after settlement succeeds, and 0
     * shows msg.obj as an error toast.
     */
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    mMoneyTextView.setText(msg.obj.toString());
                    mDriveCost = Double.valueOf(msg.obj.toString());
                    break;
                case 1:
                    hideLoading();
                    // Coupon id, sum and name pass through unchanged from the extras that started
                    // this screen.
                    Intent intent = new Intent(OrderCalculatorActivity.this,PayAfterDialogActivity.class);
                    intent.putExtra("mDriveCost", mDriveCost);
                    intent.putExtra("mTotalDistance", mTotalDistance);
                    intent.putExtra("orderid", mOrderId);
                    intent.putExtra("couponId", couponId);
                    intent.putExtra("couponSum", couponSum);
                    intent.putExtra("couponName", couponName);

                    startActivity(intent);
                    // Closes the trip screen once the payment screen has been launched.
                    finish();
                    break;
                case 0:
                	hideLoading();
                    Toast.makeText(OrderCalculatorActivity.this, msg.obj.toString(),Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    mDriveCost = (Double) msg.obj;
                    orderEnd();
                    break;
            }
        }
    };
    /**
     * Turns the calculator's cumulative total into display units. NaN falls back to 0 so the view
     * and the saved value stay numeric. It then saves the distance and may request a new fare.
     */
    private void onLocationChanged(TrackLocationEntity location)
    {
    	mTotalDistance = CalculatorUtils.getInstance().calcTotalDistance(location) / 1000.0;
    	if (Double.isNaN(mTotalDistance)) {
    		mTotalDistance = 0;
    	}
    	// Shows one decimal place, so 4.26 appears as "4.3".
    	mDistanceTextView.setText(String.format("%.1f", mTotalDistance));
    	putDistince();
    }
    /**
     * Asks the service, on a new thread, for the fare at the current distance. isEnd chooses code
     * 3 (settle next) instead of 2 (display only). A negative result or any exception, including a
     * non-numeric reply, posts the same error text with code 0.
     */
    private void calcCost(final boolean isEnd) {
        Thread th = new Thread() {
            @Override
            public void run() {
                try {
                    double result = Double.valueOf(mService.CalcDrivingOrderFee(mOrderId, mTotalDistance, 0));
                    if (result >= 0) {
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = isEnd ? 3 : 2;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.obj = "价格计算出错！";
                        msg.what = 0;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Message msg = new Message();
                    msg.obj = "价格计算出错！";
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                }
            }
        };
        th.start();
    }

    /** 点击结束代驾*/
    private void ShowMateriaDialogOrderOP() {
        // Settlement starts only after the driver confirms. Confirming shows loading and requests
        // the final fare with isEnd set; cancelling just closes the dialog.
        MaterialDialog dialog = new MaterialDialog(this, "您确定已经到达目的地，要结束代驾？", "确定", "取消", new MaterialDialog.OnSureListener() {
            //确定
            @Override
            public void click(MaterialDialog dialog) {
                dialog.dismiss();
                showLoading("正在计算价格，请稍候...");
                calcCost(true);
            }
        }, new MaterialDialog.OnCloseListener() {
            //取消
            @Override
            public void click(MaterialDialog dialog) {
                dialog.dismiss();
            }
        }, R.style.MyDialogStyle);
        dialog.show();
    }

    /**
     * 结算代驾
     */
    private void orderEnd() {
        // This loading indicator stays up until code 1 or code 0 hides it.
        showLoading("正在结算，请稍候...");
        Thread th = new Thread() {
            @Override
            public void run() {
                try {
                    String result = mService.OrderOP_End_Designateddriving(mOrderId, Global.loginUserId, mTotalDistance, mDriveCost);
                    // An empty reply means success and is posted as code 1; any other text is
                    // posted as code 0 and shown as the message. A null reply makes equals throw,
                    // which falls into the catch and posts the generic settlement error.
                    if (result.equals(""))
                    {
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }
                    else
                    {
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = 0;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Message msg = new Message();
                    msg.obj = "结算出错！";
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                }
            }
        };
        th.start();
    }
    private double couponSum;//优惠券金额
    private int couponId;
    private String couponName;
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.end_drive_tv:
                ShowMateriaDialogOrderOP();
                break;
            case R.id.title_bt_left:
                finish();
                break;
        }
    }

    @Override
    public void init() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates when the screen is destroyed, but only if the client was created
        // and has started.
        if (mLocClient != null && mLocClient.isStarted())
            mLocClient.stop();
    }
    
    /**
     * 保存当前里程，每增加一公里重新计算费用
     * 
     * @return 是否保存成功
     */
    private boolean putDistince() {
         // The key is the order id plus a fixed suffix, so each order keeps its own distance.
         if (mOrderId != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putFloat(mOrderId + "_distince", (float) mTotalDistance);
            // Example: with a last value of 3 and a total of 4.2, the difference of 1.2 triggers a
            // fare request and sets the last value to 4. A later 4.9 gives 0.9, so no request; 5.0
            // requests again. Truncating keeps the thresholds on whole numbers.
            if (mTotalDistance - mLastTotalDistance >= 1) {
            	calcCost(false);
            	mLastTotalDistance = (int) mTotalDistance;
			}
            // The editor is committed on every call, whether or not a fare was requested; the
            // method returns the commit result, or false with no order id.
            return editor.commit();
        }
        return false;
    }
    
    /**
     * Reads the saved distance, defaulting to 0, shows it, sets the refetch baseline to its
     * integer part and requests the fare once.
     */
    private void getDistince() {
        if (mOrderId != null) {
        	mTotalDistance = PreferenceManager.getDefaultSharedPreferences(this).getFloat(mOrderId + "_distince", 0);
        }
        else {
        	mTotalDistance = 0;
		}
        mDistanceTextView.setText(String.format("%.1f", mTotalDistance));
        mLastTotalDistance = (int) mTotalDistance;
        calcCost(false);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putLong("mOrderId", mOrderId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Replaces the id that initData read from the intent with the one saved in
        // onSaveInstanceState.
        mOrderId = savedInstanceState.getLong("mOrderId");
        super.onRestoreInstanceState(savedInstanceState);
    }
}
