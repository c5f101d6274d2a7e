/*
 * Shows the logged-in user's orders of type OrderTypeEnum.JianCha in a paged XListView, with a
 * button that opens JianceAdd1Activity and a back button. onCreate wires the views and then calls
 * isLogin, which either loads page 1 or, when no user id is set, relaunches the app's launch
 * activity. Each load runs the web-service call on a new thread, stores the result in the shared
 * list field and posts message 0 or 1 to mHandler. On the UI thread, mHandler appends the results
 * to mListOrder and refreshes the adapter. A swipe refresh restarts from page 1, and the list's
 * load-more footer requests the next page.
 */
package com.android.hfdrivingcool.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.adapter.OrderAdapter;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.OrderTypeEnum;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.ui.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前登录用户显示的主界面
 * @ClassName: MainJianceActivity
 */
public class MainJianceActivity extends BaseActivity
        implements View.OnClickListener, XListView.IXListViewListener, SwipeRefreshLayout.OnRefreshListener {
    private LinearLayout main_driving_back;
    private OrderAdapter mAdapter;
    private List<SaleOrderInfoEntity> mListOrder;
    private AgentWebServiceUtil mService;
    private TextView tvsubmit;
    private XListView lv_order;
    private LinearLayout progress;
    /**
     * Page number sent to the service, starting at 1; the worker thread reads this field, not its
     * own argument, when it builds the request.
     */
    private int mpageIndex = 1;
    /**
     * Fixed number of orders requested per page.
     */
    private int pageSize = 5;
    private SwipeRefreshLayout swipe_container;//刷新

    /**
     * Handoff slot between the worker thread and mHandler: the thread writes it, and message 0
     * consumes it and sets it back to null.
     */
    private List<SaleOrderInfoEntity> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderlistjiancha);
        findView();
        initData();
        isLogin();
    }

    @Override
    public void init() {

    }

    private void findView() {
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeResources(
                R.color.holo_blue_light, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        lv_order = (XListView) findViewById(R.id.lv_order);
        progress = (LinearLayout) findViewById(R.id.progress);
        tvsubmit = (TextView) findViewById(R.id.tvsubmit);
        tvsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JianceAdd1Activity.startAct(MainJianceActivity.this);
            }
        });
        main_driving_back = (LinearLayout) findViewById(R.id.main_driving_back);
        main_driving_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mService = new AgentWebServiceUtil();
        mListOrder = new ArrayList<SaleOrderInfoEntity>();
        // The list's own pull-down refresh is turned off because the surrounding
        // SwipeRefreshLayout handles refreshing; the footer is left on for paging.
        lv_order.setPullRefreshEnable(false);
        lv_order.setPullLoadEnable(true);
        lv_order.setXListViewListener(this);
    }

    /**
     * 填充主代办界面的listview显示列表的数据源
     */
    private void showAgentData() {
        //刷新停止
        if (swipe_container != null) {
            // Ends the swipe spinner whether the load came from a swipe or from the paging footer.
            swipe_container.setRefreshing(false);
        }
        if (mListOrder != null) {
            int size = mListOrder.size();
            int pagesize = pageSize;
        }
        // The first result creates the adapter around mListOrder; later results pass in the
        // current list, which matters because a refresh replaces mListOrder with a new object.
        if (mAdapter != null) {
            mAdapter.setList(mListOrder);
            mAdapter.notifyDataSetChanged();//列表通知更新
            lv_order.stopLoadMore();
        } else {
            mAdapter = new OrderAdapter(MainJianceActivity.this, mListOrder);
            lv_order.setAdapter(mAdapter);

        }

    }

    /**
     * @param pageIndex （根据条件）获取接口订单列表
     *                  LoadMyOrderList
     */
    private void LoadMyOrderList(final int pageIndex) {
        // The page is stored before the thread starts because run() reads mpageIndex rather than
        // the parameter.
        this.mpageIndex = pageIndex;
        new Thread() {

            @Override
            public void run() {
                try {
                    list = mService.LoadMyOrderListWithOrderType(Global.loginUserId, OrderTypeEnum.JianCha.getIndex(),
                            -1, -1, 0, Global.px, Global.py, pageSize, mpageIndex);

                    // Message 0 means the call returned, even if it returned null or an empty
                    // list; any exception leads to message 1.
                    mHandler.sendEmptyMessage(0);
                } catch (NullPointerException e) {
                    mHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            HideProgress();
            switch (msg.what) {
                case 0:
                    // Only non-empty pages are appended; an empty page still goes through
                    // showAgentData, which stops the spinners.
                    if (list != null && list.size() > 0) {
                        mListOrder.addAll(list);
                        list = null;
                    }
                    showAgentData();
                    break;
                case 1:
                    if (swipe_container != null) {
                        swipe_container.setRefreshing(false);
                    }
                    lv_order.stopLoadMore();
                    break;
            }
        }
    };

    /**
     * 检测系统用户登录数据
     */
    private void isLogin() {
        // A positive id means a user is logged in; 0 or below sends the user back to the launch
        // activity.
        if (Global.loginUserId > 0) {
            ShowProgress();

            mpageIndex = 1;
            // A fresh list makes a refresh replace the shown orders instead of appending page 1
            // again.
            mListOrder = new ArrayList<SaleOrderInfoEntity>();
            LoadMyOrderList(mpageIndex);
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    //execute the task
                    Intent intent = getPackageManager().
                            getLaunchIntentForPackage(getApplication().getPackageName());
                    // CLEAR_TOP removes any activities above an existing instance of the launch
                    // activity in the task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }, 0);
        }
    }

    private void ShowProgress() {
        if (progress != null && lv_order != null) {
            lv_order.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
        }
    }

    private void HideProgress() {
        if (progress != null && lv_order != null) {
            progress.setVisibility(View.GONE);
            lv_order.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        int Id = v.getId();
        if (Id == R.id.title_bt_left) {
            onBackPressed();
        }
    }

    @Override
    public void onRefresh() {
            isLogin();
    }

    @Override
    public void onLoadMore() {
        // isLogin loads page 1, so the first load-more requests page 2, the next page 3, and so
        // on.
        mpageIndex++;
        LoadMyOrderList(mpageIndex);
    }
}
