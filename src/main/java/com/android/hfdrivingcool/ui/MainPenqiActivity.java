/*
 * Shows the logged-in user's orders of type OrderTypeEnum.PenQi, with back, search
 * (OrderFindActivity) and add-order (AddOrderPenQiActivity) buttons; tapping a row opens
 * OrderDetailPenQiActivity. Every onResume and every swipe refresh calls isLogin, which clears the
 * current rows, shows the progress view and starts loadOrder on a new thread. The thread stores
 * the service result in aList and posts 1 or -1 to mHandler. On message 1, mHandler hides the
 * progress view and builds a new OrderListAdapter over aList, or shows the no-data view. When no
 * user id is set, onResume relaunches the app's launch activity instead of loading.
 */
package com.android.hfdrivingcool.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.OrderTypeEnum;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * @ClassName: MainPenqiActivity
 * @Description: 当前登录用户显示的主界面
 */
public class MainPenqiActivity extends BaseActivity
        implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    private LinearLayout orderlist_repair_back;
    private LinearLayout nodata_layout;
    private AgentWebServiceUtil aService;
    private OrderListAdapter mAdapter;
    private ListView order_lv;
    private LinearLayout progress;
    private LinearLayout main_penqi_add;

    private SwipeRefreshLayout swipe_container;//刷新
    private List<SaleOrderInfoEntity> aList;
    /**
     * Status, operation status and sort type are sent unchanged with every request; nothing in
     * this class changes them.
     */
    private int orderStatus = 0;//订单状态
    private int opStatus = -1;//订单操作状态
    /**
     * Because pageIndex stays at 1 and pageSize is 100, only the first 100 orders are ever
     * fetched, so the count label shows at most 100.
     */
    private int pageSize = 100;
    private TextView order_penqi_chaxun;
    private int pageIndex = 1;
    private int sortType = 0;
    private TextView ordercount_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_penqi);// 关联布局文件
        // Loading is left to onResume, which also runs right after creation. Orders are therefore
        // fetched when the screen first opens and again each time it returns to the foreground,
        // for example after adding an order.
        findView();
    }

    @Override
    public void init() {
    }

    /**
     * @Description: 初始化控件
     */
    private void findView() {
        aService = new AgentWebServiceUtil();
        orderlist_repair_back = (LinearLayout) findViewById(R.id.orderlist_repair_back);
        orderlist_repair_back.setOnClickListener(this);
        ordercount_tv = (TextView) findViewById(R.id.ordercount_tv);
        nodata_layout = (LinearLayout) findViewById(R.id.nodata_layout);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeResources(
                R.color.holo_blue_light, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        progress = (LinearLayout) findViewById(R.id.progress);
        main_penqi_add = (LinearLayout) findViewById(R.id.main_penqi_add);
        order_lv = (ListView) findViewById(R.id.order_lv);
        order_penqi_chaxun = (TextView) findViewById(R.id.order_penqi_chaxun);
        order_penqi_chaxun.setOnClickListener(this);
        order_lv.setOnItemClickListener(this);
        main_penqi_add.setOnClickListener(this);
    }

    /**
     * 控件点击事件设置
     */
    @Override
    public void onClick(View v) {
        int Id = v.getId();
        switch (Id) {
            case R.id.orderlist_repair_back:
                finish();
                break;
            case R.id.order_penqi_chaxun:
                Intent orderFindIntent = new Intent(MainPenqiActivity.this, OrderFindActivity.class);//订单查询页面
                // Tells the search screen which order type to look up.
                orderFindIntent.putExtra("type", OrderTypeEnum.PenQi.getIndex());
                startActivity(orderFindIntent);
                break;
            case R.id.main_penqi_add:
                startActivity(new Intent(MainPenqiActivity.this, AddOrderPenQiActivity.class));//订单创建页面
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login is rechecked on every resume; an id of 0 or below means no user is logged in.
        if(Global.loginUserId>0) {
            isLogin();
        }else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    //execute the task
                    Intent intent = getPackageManager().
                            getLaunchIntentForPackage(getApplication().getPackageName());
                    // Brings back the app's launch activity and clears the activities above it in
                    // the task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }, 0);

        }
    }

    /**
     * @Description: 加载订单
     */
    private void loadOrder() {
        new Thread() {

            @Override
            public void run() {
                try {
                    // The result replaces aList outright; mHandler treats a null result the same
                    // as an empty one.
                    aList = aService.LoadMyOrderListWithOrderType(Global.loginUserId, OrderTypeEnum.PenQi.getIndex(),
                            orderStatus, opStatus, sortType, Global.px,
                            Global.py, pageSize, pageIndex);
                    mHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    // Any exception ends in message -1, which only hides the progress views and
                    // the spinner, so the rows cleared by isLogin stay empty.
                    mHandler.sendEmptyMessage(-1);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Created on the main thread, this Handler runs handleMessage there, so the worker thread
     * never touches views directly.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    HideProgress();
                    if (swipe_container != null) {
                        swipe_container.setRefreshing(false);
                    }
                    if (aList != null && aList.size() > 0) {
                        nodata_layout.setVisibility(View.GONE);
                        // The label shows how many rows this request returned, not a server-side
                        // total.
                        ordercount_tv.setText(aList.size()+"");
                        // A new adapter is built for each load instead of reusing the old one. It
                        // keeps a reference to aList, which onItemClick also indexes, so a row
                        // position maps to the same entity.
                        mAdapter = new OrderListAdapter(getApplicationContext(), aList);
                        order_lv.setAdapter(mAdapter);
                    } else {
                        // A null or empty result shows a count of 0 and the no-data view.
                        ordercount_tv.setText("0");
                        nodata_layout.setVisibility(View.VISIBLE);
                    }
                    break;
                case -1:
                    HideProgress();
                    swipe_container.setRefreshing(false);
                    break;
            }
        }
    };

    private void ShowProgress() {
        if (progress != null && order_lv != null) {
            order_lv.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
        }
    }

    private void HideProgress() {
        if (progress != null && order_lv != null) {
            progress.setVisibility(View.GONE);
            order_lv.setVisibility(View.VISIBLE);
        }
    }

    public class OrderListAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<SaleOrderInfoEntity> list;

        public OrderListAdapter(Context context, List<SaleOrderInfoEntity> list) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            final SaleOrderInfoEntity item = list.get(i);
            ViewHolder holder = null;
            // Recycled rows reuse their ViewHolder, so findViewById runs only when a row is first
            // inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.orderlist_penqi, null);
                holder.carstyle_tv = (TextView) convertView.findViewById(R.id.carstyle_tv);
                holder.address_tv = (TextView) convertView.findViewById(R.id.address_tv);
                holder.date_tv = (TextView) convertView.findViewById(R.id.date_tv);
                holder.orderstatus_tv = (TextView) convertView.findViewById(R.id.orderstatus_tv);
                holder.beizhu_tv = (TextView) convertView.findViewById(R.id.beizhu_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.carstyle_tv.setText(item.getCarplate() + "  " + item.getCarinfo());
            holder.address_tv.setText("客户要求：" + item.getCaskfor());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String cDateStr = "";
            if (item.getCreatedate() != null) {
                try {
                    // The text is parsed and re-formatted with the same pattern, which keeps only
                    // date, hour and minute. Parse reads just the leading part that matches, so
                    // trailing text such as seconds is dropped. If parsing fails, the row shows an
                    // empty date.
                    cDateStr = format.format(format.parse(item.getCreatedate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            holder.date_tv.setText(cDateStr);
            holder.orderstatus_tv.setText(item.getCstatusname());

            // The listener is set again on every bind so that a recycled row dials the phone
            // number of the order it now shows. ACTION_DIAL opens the dialer with the number
            // filled in and does not place the call.
            holder.beizhu_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            "android.intent.action.DIAL",
                            Uri.parse("tel:"
                                    + item.getUsphone()));
                    startActivity(intent);
                }
            });
            return convertView;
        }



        private class ViewHolder {
            TextView carstyle_tv;
            TextView address_tv;
            TextView date_tv;
            TextView orderstatus_tv;
            TextView beizhu_tv;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }



    @Override
    public void onRefresh() {
        isLogin();
    }

    private void isLogin() {
        // Clearing the list the current adapter holds and notifying it removes the old rows at
        // once while the new load runs.
        if (aList != null) {
            aList.clear();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
            // The reference is dropped because mHandler creates a new adapter when data arrives.
            mAdapter = null;
            ShowProgress();
            loadOrder();

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.order_lv) {
            Intent it = new Intent(MainPenqiActivity.this, OrderDetailPenQiActivity.class);//订单详情页面
            // The position indexes aList, which is the same list the current adapter displays.
            it.putExtra("orderid", aList.get(position).getOrderid());
            startActivity(it);
        }
    }
}
