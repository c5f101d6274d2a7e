/*
 * Lists the logged-in user's work orders of the MeiRong order type and opens a detail screen for
 * the order that is tapped. Every onResume and every pull-to-refresh goes through isLogin: with a
 * positive Global.loginUserId it rebuilds the service and the views and starts loadOrderList, and
 * otherwise it relaunches the app's launch activity. loadOrderList fetches on a worker thread and
 * posts message 1. mHandler then stops the refresh spinner and either sets a new OrderListAdapter
 * or shows the no-data layout. The inner adapter renders each order row, and tapping a row's note
 * dials the customer.
 */
package com.android.hfdrivingcool.ui;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.OrderTypeEnum;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 工单信息列表
 */
@Deprecated
public class MainBaoyanActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, AdapterView.OnItemClickListener {

    private AgentWebServiceUtil aService;
    private SwipeRefreshLayout mSwipeLayout;
    private LinearLayout orderlist_baoyang_back, nodata_layout;
    private TextView order_baoyang_chexun;
    private ListView order_lv;

    /**
     * Replaced by the worker thread with the service result; read on the main thread by message 1
     * and by onItemClick.
     */
    private List<SaleOrderInfoEntity> list;
    /**
     * Page settings never change here, so each load asks for the first page of at most 100 orders.
     */
    private int pageSize = 100;
    private int pageIndex = 1;

    private OrderListAdapter mAdapter;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mSwipeLayout != null) {
                mSwipeLayout.setRefreshing(false);
            }
            switch (msg.what) {
                case -1:// 工单连接异常
                    break;
                case 13://清洗完成刷新
                    Toast.makeText(MainBaoyanActivity.this, "清洗已完成", Toast.LENGTH_SHORT).show();
                    isLogin();
                    break;
                case 1: // 显示工单信息
                    if (list != null && list.size() > 0) {
                        nodata_layout.setVisibility(View.GONE);
                        mAdapter = new OrderListAdapter(MainBaoyanActivity.this, list);
                        order_lv.setAdapter(mAdapter);
                    } else {
                        nodata_layout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    // Message 3 needs a non-null obj, whose text becomes the toast.
                    Toast.makeText(MainBaoyanActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and the first load are set up from onResume through isLogin rather than here.
        setContentView(R.layout.activity_main_baoyao);

    }

    @Override
    protected void onResume() {
        super.onResume();
        isLogin();
    }

    private void isLogin() {
        // Any id above 0 counts as logged in.
        if (Global.loginUserId > 0) {
            initData();
        } else {
            Handler handler = new Handler();
            // Posted with zero delay, so the relaunch runs after the current callback returns.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }, 0);
        }

    }

    /**
     * Runs on every resume and every refresh, so the service, the listeners and an empty list are
     * recreated before each load.
     */
    private void initData() {
        aService = new AgentWebServiceUtil();

        list = new ArrayList<>();

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.holo_blue_light, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);

        orderlist_baoyang_back = (LinearLayout) findViewById(R.id.orderlist_baoyang_back);
        orderlist_baoyang_back.setOnClickListener(this);

        nodata_layout = (LinearLayout) findViewById(R.id.nodata_layout);
        nodata_layout.setVisibility(View.GONE);

        order_lv = (ListView) findViewById(R.id.order_lv);

        order_baoyang_chexun = (TextView) findViewById(R.id.order_baoyang_chexun);
        order_baoyang_chexun.setOnClickListener(this);

        order_lv.setOnItemClickListener(this);

        loadOrderList();
    }

    private void loadOrderList() {
        new Thread() {
            public void run() {
                try {
                    // 主管理账户以负的用户编号查询所管理的工单列表
                    int loginuserid = (Global.bmanager != null && Global.bmanager.equals("TRUE")) ? (-Global.loginUserId) : Global.loginUserId;

                    // After the order type, the fixed arguments 0, -1 and 0 are passed, then the
                    // stored Global.px/py coordinates and the fixed page size and index.
                    list = aService.LoadMyOrderListWithOrderType(loginuserid,
                            OrderTypeEnum.MeiRong.getIndex(),
                            0, -1, 0,
                            Global.px, Global.py, pageSize, pageIndex);
                    // Sent even when the service returns null; message 1 then shows the no-data
                    // layout.
                    mHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(-1);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onRefresh() {
        isLogin();
    }

    @Override
    public void init() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.orderlist_baoyang_back://返回
                finish();
                break;
            case R.id.order_baoyang_chexun://查询
                Intent intent = new Intent(this, OrderFindActivity.class);
                intent.putExtra("type", OrderTypeEnum.MeiRong.getIndex());
                startActivity(intent);
                break;
            case R.id.nodata_layout:
                loadOrderList();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.order_lv:
                // Checks the position against the current list, because the list may have been
                // replaced by a shorter result since the rows were drawn.
                if (list.size() > 0 && position < list.size()) {
                    Intent i1 = new Intent(this, OrderDetailBaoyanActivity.class);
                    // The detail screen receives the order id under the "orderid" key.
                    i1.putExtra("orderid", list.get(position).getOrderid());
                    startActivity(i1);
                }
                break;
        }
    }

    public class OrderListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<SaleOrderInfoEntity> list;
        private Context context;

        /**
         * A null list is replaced by an empty one so that getCount returns 0.
         */
        public OrderListAdapter(Context context, List<SaleOrderInfoEntity> list) {
            inflater = LayoutInflater.from(context);
            this.list = list;
            this.context = context;
            if (this.list == null) {
                this.list = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder;
            // The row's views are looked up once and cached in a holder on the tag; recycled rows
            // reuse that holder.
            if (convertView == null) {
                viewholder = new ViewHolder();
                convertView = inflater.inflate(R.layout.orderlist_penqi, null);

                viewholder.carstyle_tv = (TextView) convertView.findViewById(R.id.carstyle_tv);
                viewholder.address_tv = (TextView) convertView.findViewById(R.id.address_tv);

                viewholder.date_tv = (TextView) convertView.findViewById(R.id.date_tv);
                viewholder.orderstatus_tv = (TextView) convertView.findViewById(R.id.orderstatus_tv);
                viewholder.beizhu_tv = (TextView) convertView.findViewById(R.id.beizhu_tv);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            final SaleOrderInfoEntity order = list.get(position);

            viewholder.carstyle_tv.setText(order.getCarplate() + "  " + order.getCarinfo());

            viewholder.address_tv.setText("客户要求：" + order.getCaskfor());

            // date
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            String cdate = "";
            if (order.getCreatedate() != null) {
                try {
                    Date d = format.parse(order.getCreatedate());
                    cdate = format.format(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            viewholder.date_tv.setText(cdate);

            viewholder.orderstatus_tv.setText(order.getCstatusname());

            // The listener is set again on every bind, so a recycled row dials the number of the
            // order it currently shows.
            viewholder.beizhu_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 拨打客户电话
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + order.getUsphone()));

                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Only swaps the reference; the ListView redraws only after notifyDataSetChanged.
         */
        public void setList(List<SaleOrderInfoEntity> list) {
            this.list = list;
        }

        /**
         * Asks the service to swap the positions of the two orders, then reloads on the same
         * worker thread, which posts message 1 again.
         */
        private void tisheng(final long orderId1, final long orderId2) {
            new Thread() {
                public void run() {
                    try {
                        aService.ExchangeOrderIndex(orderId1, orderId2);
                        loadOrderList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }

        private class ViewHolder {
            // 车牌、车型、 地址、时间 状态 提升 修改订单
            TextView carstyle_tv, address_tv, time_tv, orderstatus_tv, date_tv, beizhu_tv, tisheng, xiugai;
        }
    }

}
