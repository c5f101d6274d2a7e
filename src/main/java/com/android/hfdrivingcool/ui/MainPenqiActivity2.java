/*
 * Shows the logged-in user's PenQi orders, fetched on a worker thread from AgentWebServiceUtil and
 * passed to the UI thread through mHandler, which builds an OrderListAdapter over the result. When
 * Global.loginUserId is positive, each onResume and each swipe refresh goes through isLogin: it
 * empties the current rows, shows the progress panel and starts loadOrder, and message 1 or -1
 * later hides the panel and stops the spinner. When Global.bmanager is "TRUE", a two-tab header
 * also appears, and its second tab swaps the order body for a ShifuBean list. getShifuData loads
 * that list once and delivers it as message 111, and tapping a row opens MainPenqiActivity3 for
 * the row's iagentid. Worker threads write aList and shifuBeans, and the handler and click
 * listeners on the UI thread read them.
 */
package com.android.hfdrivingcool.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.adapter.ShifuDaibanAdapter;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.OrderTypeEnum;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity;
import com.android.hfdrivingcool.bean.ShifuBean;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Acts as its own listener for the back, query and add views, for swipe refresh and for order row
 * taps, so the View.OnClickListener and AdapterView.OnItemClickListener callbacks below dispatch
 * on view id.
 */
public class MainPenqiActivity2 extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    private ListView order_lv, lv_shifu;
    private TextView ordercount_tv,title1,title2;
    private LinearLayout orderlist_repair_back, nodata_layout,progress,ll_title,body_layout;
    private LinearLayout main_penqi_add;
    private TextView order_penqi_chaxun;
    private TextView tv_title;

    private AgentWebServiceUtil aService;
    private List<SaleOrderInfoEntity> aList;
    private OrderListAdapter mAdapter;
    private SwipeRefreshLayout swipe_container;

    /**
     * orderStatus, opStatus, sortType, pageSize and pageIndex go unchanged into
     * LoadMyOrderListWithOrderType, and nothing here changes them, so each load asks for page 1
     * with page size 100.
     */
    private int orderStatus = 0;
    private int opStatus =  -1;
    //页面大小
    private int pageSize = 100;
    // 要加载第几页
    private int pageIndex = 1;
    private int sortType = 0 ;

    /**
     * Set only by getShifuData's worker thread, and it stays null if that call fails. Rows become
     * clickable only after message 111 sets an adapter, which happens only when this list is
     * non-empty.
     */
    private List<ShifuBean> shifuBeans;


    /**
     * No data is loaded here, because onResume runs right after onCreate and starts the first
     * load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_penqi2);
        findView();
    }

    /**
     * The manager branch is wired before the shared views, and getShifuData starts from here, so
     * the shifu list is fetched once per activity creation rather than on every resume.
     */
    private void findView() {
        aService = new AgentWebServiceUtil();

        // 显示,师傅的list
        tv_title = (TextView) findViewById(R.id.tv_title);
        title1 = (TextView) findViewById(R.id.title1);
        title2 = (TextView) findViewById(R.id.title2);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        body_layout = (LinearLayout) findViewById(R.id.body_layout);
        lv_shifu = (ListView) findViewById(R.id.lv_shifu);

        // 掌柜或管理
        if (Global.bmanager != null && Global.bmanager.equals("TRUE")) {
            tv_title.setVisibility(View.INVISIBLE);
            ll_title.setVisibility(View.VISIBLE);
            //点击师傅列表，切换到他的list
            lv_shifu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes shifuBeans directly, which matches the rows because message
                    // 111 builds the ShifuDaibanAdapter from this same list.
                    MainPenqiActivity3.startActivity(MainPenqiActivity2.this, shifuBeans.get(position).iagentid);
                }
            });

            getShifuData();

            // First tab: shows the order body, hides the shifu list and gives this tab the
            // selected look (white text, _left background) while title2 gets blue text and
            // _right2.
            title1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    body_layout.setVisibility(View.VISIBLE);
                    lv_shifu.setVisibility(View.GONE);

                    title1.setTextColor(0xffffffff);
                    title2.setTextColor(0xff0033ff);

                    title1.setBackground(getResources().getDrawable(R.drawable.shape_daiban_left));
                    title2.setBackground(getResources().getDrawable(R.drawable.shape_daiban_right2));
                }
            });
            // Second tab mirrors the first: hides the order body, shows the shifu list and swaps
            // the two tabs' colors and backgrounds.
            title2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    body_layout.setVisibility(View.GONE);
                    lv_shifu.setVisibility(View.VISIBLE);

                    title1.setTextColor(0xff0033ff);
                    title2.setTextColor(0xffffffff);

                    title1.setBackground(getResources().getDrawable(R.drawable.shape_daiban_left2));
                    title2.setBackground(getResources().getDrawable(R.drawable.shape_daiban_right));

                }
            });

        }else {
            // INVISIBLE rather than GONE keeps the tab header's space in the layout while only
            // tv_title shows.
            tv_title.setVisibility(View.VISIBLE);
            ll_title.setVisibility(View.INVISIBLE);
        }

        orderlist_repair_back = (LinearLayout) findViewById(R.id.orderlist_repair_back);
        orderlist_repair_back.setOnClickListener(this);
        ordercount_tv = (TextView) findViewById(R.id.ordercount_tv);
        nodata_layout = (LinearLayout) findViewById(R.id.nodata_layout);
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeResources(R.color.holo_blue_light,
                R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);
        progress = (LinearLayout) findViewById(R.id.progress);
        main_penqi_add = (LinearLayout) findViewById(R.id.main_penqi_add);
        order_lv = (ListView) findViewById(R.id.order_lv);
        order_penqi_chaxun = (TextView) findViewById(R.id.order_penqi_chaxun);
        order_penqi_chaxun.setOnClickListener(this);
        order_lv.setOnItemClickListener(this);
        main_penqi_add.setOnClickListener(this);
    }

    @Override
    public void init() {
    }

    @Override
    public void onClick(View v) {
        // The query view opens OrderFindActivity with the PenQi index under "type"; the add view
        // opens AddOrderPenQiActivity with no extras.
        switch (v.getId()) {
            case R.id.orderlist_repair_back:
                finish();
                break;
            case R.id.order_penqi_chaxun:
                Intent intent = new Intent(this, OrderFindActivity.class);
                intent.putExtra("type", OrderTypeEnum.PenQi.getIndex());
                startActivity(intent);
                break;
            case R.id.main_penqi_add:
                intent = new Intent(this, AddOrderPenQiActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means the list is fetched again after returning from the add,
        // search or detail screens.
        if (Global.loginUserId > 0) {
            isLogin();
        } else {
            // With no logged-in user, the app's own launch intent is started with
            // FLAG_ACTIVITY_CLEAR_TOP. The zero-delay post runs this after onResume has returned,
            // on the next pass of the main looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = getPackageManager()
                            .getLaunchIntentForPackage(getApplication().getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }, 0);
        }
    }

    private void loadOrder() {
        // The web service call runs off the UI thread; it stores its result in aList and then
        // signals 1. Any exception signals -1 and leaves aList as isLogin left it.
        new Thread() {
            @Override
            public void run() {
                try {
                    aList = aService.LoadMyOrderListWithOrderType(Global.loginUserId,
                            OrderTypeEnum.PenQi.getIndex(), orderStatus, opStatus, sortType, Global.px,
                            Global.py, pageSize, pageIndex);
                    mHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(-1);
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Both views are null-checked so these helpers do nothing if called before findView has bound
     * them.
     */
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
     * Created with the no-argument constructor during activity construction on the main thread, so
     * handleMessage runs on the UI thread and may touch views. It handles 1 and -1 for orders and
     * 111 for the shifu list.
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

                    // For example, 3 orders set the count to "3" and attach a new adapter. A null
                    // or empty result sets "0" and shows the no-data panel while the list keeps
                    // its previous adapter, whose list isLogin already emptied, so no old rows
                    // show.
                    if (aList != null && aList.size() > 0) {
                        nodata_layout.setVisibility(View.GONE);
                        ordercount_tv.setText(aList.size() + "");
                        mAdapter = new OrderListAdapter(getApplicationContext(), aList);
                        order_lv.setAdapter(mAdapter);
                    } else {
                        ordercount_tv.setText("0");
                        nodata_layout.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                // A failed load only clears the loading state; the count and the no-data panel
                // keep their previous values.
                case -1: {
                    HideProgress();
                    swipe_container.setRefreshing(false);
                    break;
                }
                case 111:{
                    // Reached only after getShifuData saw a non-null, non-empty shifuBeans, so the
                    // shifu list has rows to show.
                    ShifuDaibanAdapter adapter = new ShifuDaibanAdapter(MainPenqiActivity2.this,shifuBeans);
                    lv_shifu.setAdapter(adapter);

                }
                default:
                    break;

            }
        }
    };

    /**
     * Holds the list reference it was given, which is the same object as aList at creation. This
     * is why isLogin's aList.clear() followed by notifyDataSetChanged empties the visible rows.
     */
    public class OrderListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<SaleOrderInfoEntity> list;
        private Context context;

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
            return i;
        }

        /**
         * Inflates orderlist_penqi only when no recycled row is offered, and caches its TextViews
         * in a ViewHolder stored as the view tag so recycled rows skip findViewById.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.orderlist_penqi, null);
                holder.carstyle_tv = (TextView) view
                        .findViewById(R.id.carstyle_tv);
                holder.address_tv = (TextView) view
                        .findViewById(R.id.address_tv);
                holder.date_tv = (TextView) view
                        .findViewById(R.id.date_tv);
                holder.orderstatus_tv = (TextView) view
                        .findViewById(R.id.orderstatus_tv);
                holder.beizhu_tv = (TextView) view
                        .findViewById(R.id.beizhu_tv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final SaleOrderInfoEntity item = list.get(position);
            holder.carstyle_tv.setText(item.getCarplate() + "  " + item.getCarinfo());
            holder.address_tv.setText("客户要求：" + item.getCaskfor());
            String time = "";
            // Parsing and then re-formatting with the same pattern normalizes the date text: parse
            // reads from the start of the string and ignores any trailing characters, such as
            // seconds, so they drop out. If parsing fails, time stays empty and the date view is
            // blank.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            if (item.getCreatedate() != null) {
                try {
                    time = formatter.format(formatter.parse(item.getCreatedate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            holder.date_tv.setText(time);
            holder.orderstatus_tv.setText(item.getCstatusname());
            // The listener is set again on every bind, so a recycled row dials its current item's
            // getUsphone. ACTION_DIAL opens the dialer with the number filled in and does not
            // place the call.
            holder.beizhu_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent= new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getUsphone()));
                    startActivity(intent);
                }
            });

            return view;
        }

        private class ViewHolder {
            TextView carstyle_tv,address_tv, orderstatus_tv,date_tv,beizhu_tv;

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
     * Reloads the orders: clearing aList and notifying the old adapter empties the rows before the
     * progress panel appears, and nulling mAdapter leaves message 1 to create a fresh adapter from
     * the new list.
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
        // position indexes aList, which matches the rows because the adapter wraps that same list;
        // the order id goes to OrderDetailPenQiActivity under "orderid".
        if (parent.getId() == R.id.order_lv) {
            Intent intent = new Intent(this, OrderDetailPenQiActivity.class);
            intent.putExtra("orderid", aList.get(position).getOrderid());
            startActivity(intent);

        }
    }

    //===================师傅list

    private void getShifuData(){

        // A null or empty result returns without a message, so the shifu list never gets an
        // adapter. Exceptions are only printed.
        new Thread(){
            @Override
            public void run() {
                try {
                    Log.i("MainPenqiActivity2", "run: "+Global.loginUserId);
                    // 老板id
                    shifuBeans = aService.LoadOrderCountOfAgentForAssign(OrderTypeEnum.PenQi
                                                   .getIndex(),Global.loginUserId,5);
                    if(shifuBeans==null){
                        return;
                    }

                    if (shifuBeans.size()==0){
                        return ;
                    }

                    mHandler.sendEmptyMessage(111);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }.start();


    }

}
