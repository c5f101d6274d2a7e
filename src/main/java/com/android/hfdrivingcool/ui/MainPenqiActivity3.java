/*
 * Shows the PenQi orders of the agent whose id arrives in the "shifuid" extra, which
 * MainPenqiActivity2 passes through the static startActivity helper. Each onResume and swipe
 * refresh runs isLogin, which empties the current rows, shows progress and starts loadOrder's
 * worker-thread call to LoadOrderListForAssign2. The result returns to the UI thread as message 1
 * or -1 through mHandler, which binds an OrderListAdapter over aList. Tapping a row opens
 * OrderDetailPenQiActivity with the order id and "xiaji" set to true; tv_yeji opens
 * PerformanceActivity2 for the same agent.
 */
package com.android.hfdrivingcool.ui;

import android.content.Context;
import android.content.Intent;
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
import com.android.hfdrivingcool.bean.OrderListBean2;
import com.android.hfdrivingcool.bean.OrderTypeEnum;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class MainPenqiActivity3 extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    private ListView order_lv;
    private TextView tv_yeji;
    private LinearLayout nodata_layout,progress;

    /**
     * Read once in onCreate and defaults to 0 when the extra is missing. It is passed unchanged to
     * both the order load and PerformanceActivity2.
     */
    private int agentId;

    private LinearLayout orderlist_repair_back;
    private SwipeRefreshLayout swipe_container;
    private AgentWebServiceUtil aService;

    private OrderListAdapter mAdapter;
    private List<OrderListBean2> aList;

    /**
     * Puts the id under "shifuid", the same key onCreate reads back, so the two must stay in step.
     */
    public static void startActivity(Context context,int agentId){
        Intent intent = new Intent(context,MainPenqiActivity3.class);
        intent.putExtra("shifuid",agentId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_penqi3);
        agentId = getIntent().getIntExtra("shifuid",0);

        findView();
    }

    private void findView() {

        // The service must exist before onResume's first load, which is why it is created here
        // during onCreate.
        aService = new AgentWebServiceUtil();

        orderlist_repair_back = (LinearLayout) findViewById(R.id.orderlist_repair_back);
        orderlist_repair_back.setOnClickListener(this);

        nodata_layout = (LinearLayout) findViewById(R.id.nodata_layout);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeResources(R.color.holo_blue_light,
                R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);
        progress = (LinearLayout) findViewById(R.id.progress);

        tv_yeji = (TextView) findViewById(R.id.tv_yeji);
        tv_yeji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PerformanceActivity2.startActivity(MainPenqiActivity3.this,agentId);
            }
        });

        order_lv = (ListView) findViewById(R.id.order_lv);
        order_lv.setOnItemClickListener(this);
    }

    @Override
    public void init() {
    }

    @Override
    public void onClick(View v) {
        // Only the back view routes here; tv_yeji and swipe refresh have their own listeners.
        switch (v.getId()) {
            case R.id.orderlist_repair_back:
                finish();
                break;



            default:
                break;
        }
    }

    /**
     * Reloads on every resume with no login check, so returning from an order's details fetches
     * the list again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isLogin();
    }

    private void loadOrder() {
        // Runs the web call off the UI thread; success stores the list in aList and signals 1, and
        // any exception signals -1 without touching aList.
        new Thread() {
            @Override
            public void run() {
                try {
                    aList = aService.LoadOrderListForAssign2(OrderTypeEnum.PenQi
                            .getIndex(),agentId,5);
                    mHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(-1);
                    e.printStackTrace();
                }
            }
        }.start();

    }

    private void ShowProgress(){
       if(progress!=null&&order_lv!=null) {
           order_lv.setVisibility(View.GONE);
           progress.setVisibility(View.VISIBLE);
       }

    }

    private void HideProgress(){
        if(progress!=null&&order_lv!=null) {
            progress.setVisibility(View.GONE);
            order_lv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created on the main thread at construction, so handleMessage runs on the UI thread. Unlike
     * MainPenqiActivity2 there is no count view, only the list and the no-data panel.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    HideProgress();
                    if (swipe_container != null) {
                        swipe_container.setRefreshing(false);
                    }

                    // An empty or null result shows the no-data panel while the list keeps its
                    // previous adapter, whose list isLogin already emptied, so no old rows show.
                    if (aList != null && aList.size() > 0) {
                        nodata_layout.setVisibility(View.GONE);
                        mAdapter = new OrderListAdapter(getApplicationContext(), aList);
                        order_lv.setAdapter(mAdapter);
                    } else {
                        nodata_layout.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case -1: {
                    // Failure only ends the loading state; the no-data panel keeps its previous
                    // visibility.
                    HideProgress();
                    swipe_container.setRefreshing(false);
                    break;
                }
                default:
                    break;

            }
        }
    };

    /**
     * Wraps the same list object as aList at creation, which lets isLogin's clear and notify empty
     * the visible rows before a reload.
     */
    public class OrderListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<OrderListBean2> list;
        private Context context;

        public OrderListAdapter(Context context, List<OrderListBean2> list) {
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
            return i;
        }

        /**
         * Reuses recycled rows through the ViewHolder kept in the view tag and inflates
         * orderlist_2 only when none is offered. Rows here get no dial listener.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.orderlist_2, null);
                holder.carstyle_tv = (TextView) view
                        .findViewById(R.id.carstyle_tv);
                holder.address_tv = (TextView) view
                        .findViewById(R.id.address_tv);
                holder.date_tv = (TextView) view
                        .findViewById(R.id.date_tv);
                holder.orderstatus_tv = (TextView) view
                        .findViewById(R.id.orderstatus_tv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            OrderListBean2 item = list.get(position);
            holder.carstyle_tv.setText(item.ccarplate + "  " + item.ccarinfo);
            holder.address_tv.setText("客户要求：" + item.caskfor);
            String time = "";
            // Parsing and then re-formatting reduces ddate to "yyyy-MM-dd HH:mm" because trailing
            // text after the pattern is ignored; a parse failure leaves the date blank.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            if (item.ddate != null) {
                try {
                    time = formatter.format(formatter.parse(item.ddate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            holder.date_tv.setText(time);
            holder.orderstatus_tv.setText(item.corderstatus);


            return view;
        }

        private class ViewHolder {
            TextView carstyle_tv, address_tv,orderstatus_tv,date_tv;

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

    /**
     * Clears and notifies before showing progress so no old rows remain visible during the load;
     * nulling mAdapter lets message 1 build a new one.
     */
    private void isLogin() {
        if (aList != null) {
            aList.clear();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        mAdapter = null;
        ShowProgress();
        loadOrder();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes aList, the list the adapter was built from; iorderid goes under
        // "orderid" together with "xiaji" set to true.
        if (parent.getId() == R.id.order_lv) {
            Intent intent = new Intent(this, OrderDetailPenQiActivity.class);
            intent.putExtra("orderid", aList.get(position).iorderid);
            intent.putExtra("xiaji", true);
            startActivity(intent);

        }
    }

}
