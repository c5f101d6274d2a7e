/*
 * Shows one calendar month of wage rows for the user id in Global.loginUserId as a paged list,
 * with a header of per-type group counts and lines for the month's bonus and total order count.
 * Every month change or swipe refresh goes through handler message 0, which resets paging,
 * increments the request counter and starts two background threads: one for a page of wage rows
 * and one for the group summary. The threads post messages 1, 2 or 3 tagged with the counter value
 * they started under. The handler drops any message whose tag no longer matches, so a late answer
 * for an earlier month never reaches the screen. Load-more fetches further pages into the same
 * list.
 */
package com.android.hfdrivingcool.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.adapter.PerformanceAdapter;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.AgentGroupEntity;
import com.android.hfdrivingcool.bean.AgentWageEntity;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.ui.view.XListView;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 业绩
 *
 */
public class PerformanceActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, SwipeRefreshLayout.OnRefreshListener {
    private TextView date_tv;
    private ImageView before_choose, next_choose;
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Month is 1-based (1 to 12), unlike Calendar.MONTH, and is read by the worker threads when
     * they build their date range.
     */
    private int currentMonth, currentYear;
    private AgentWebServiceUtil service;
    private XListView order_lv;
    /**
     * All rows loaded so far for the current month; cleared on each reset and handed to the
     * adapter as its backing list.
     */
    private List<AgentWageEntity> lists;
    private PerformanceAdapter mAdapter;
    /**
     * mpageIndex is the 1-based page to request, pageSize is both the request size and the
     * load-more cut-off, and AllCount is the month's total taken from the first page's response.
     */
    private int mpageIndex = 1, pageSize = 10, AllCount;
    private LinearLayout progress;
    private LinearLayout nodata_layout;
    private Double jiangjin = 0.0;
    private Button back_bt;
    private TextView title_tv, jiangjin_tv, tv_count;
    /**
     * The page most recently returned, before it is appended to lists.
     */
    List<AgentWageEntity> listData;
    View headView;
    List<AgentGroupEntity> group;
    /**
     * Generation counter: incremented on each reset, so messages stamped with an older value in
     * arg1 are ignored.
     */
    private int request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performance);
        Calendar c = Calendar.getInstance();
        currentMonth = c.get(Calendar.MONTH) + 1;
        currentYear = c.get(Calendar.YEAR);
        initview();
        // The header must exist before message 0 is handled, because getHeadView looks up its
        // group container.
        headView = getLayoutInflater().inflate(R.layout.item_headview_tongji, null);
        order_lv.addHeaderView(headView);
        mHandler.sendEmptyMessage(0);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Message 0 is sent without an arg1 tag, so it is exempt; every result message must
            // carry the request value it started under.
            if (msg.what != 0 && msg.arg1 != request)
                return; // 上一个月份或刷新之前的请求
            if (mSwipeLayout != null)
                mSwipeLayout.setRefreshing(false);
            // Runs for every message, including 0; case 0 then shows the progress view again, so
            // it stays up until the first accepted result.
            HideProgress();
            switch (msg.what) {
                case 0:
                    date_tv.setText(currentYear + "年" + currentMonth + "月");
                    jiangjin_tv.setText("");
                    tv_count.setText("");
                    order_lv.setPullRefreshEnable(false);
                    order_lv.setPullLoadEnable(true);
                    mAdapter = null;
                    mpageIndex = 1;
                    lists.clear();
                    // Incremented before both loads start so that they capture the new value.
                    request++;
                    ShowProgress();
                    LoadMyWageList(mpageIndex);
                    getHeadView();
                    break;
                case 1:
                    // Response map keys: 0 is the bonus as Double, 1 is the total count as
                    // Integer, and 2 is the page of rows.
                    HashMap<Integer, Object> map = (HashMap<Integer, Object>) msg.obj;
                    listData = (List<AgentWageEntity>) map.get(2);
                    // Totals come only with the first page; later pages reuse the stored values.
                    if (mpageIndex == 1) {
                        AllCount = (Integer) map.get(1);
                        jiangjin = (Double) map.get(0);
                    }
                    if (jiangjin == 0.0) {
                        jiangjin_tv.setVisibility(View.GONE);
                    } else {
                        // A non-zero bonus is made visible only when the intent carries "daiban"
                        // set to false; otherwise the view keeps whatever visibility it had.
                        if (!getIntent().getBooleanExtra("daiban", true))
                            jiangjin_tv.setVisibility(View.VISIBLE);
                    }
                    jiangjin_tv.setText("本月总奖金：" + String.valueOf(jiangjin));
                    tv_count.setText("本月总单量：" + AllCount);
                    showAgentData();
                    break;
                // Null result or a thrown exception in the list thread: stop the footer spinner
                // and turn load-more off.
                case 2:
                    order_lv.stopLoadMore();
                    order_lv.setPullLoadEnable(false);
                    break;
                case 3:
                    group = (List<AgentGroupEntity>) msg.obj;
                    // An empty or null group list leaves the header as getHeadView cleared it.
                    if (group != null && group.size() > 0) {
                        QMUIFloatLayout group_list = headView.findViewById(R.id.group_list);
                        initTopLayout1(group_list, group);
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void init() {
    }

    private void initview() {

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // 为SwipeRefreshLayout设置刷新事件监听器
        mSwipeLayout.setOnRefreshListener(this);
        // 设置刷新时动画的颜色，可以设置4个
        mSwipeLayout.setColorSchemeResources(R.color.holo_blue_light, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);

        service = new AgentWebServiceUtil();
        lists = new ArrayList<>();
        progress = (LinearLayout) findViewById(R.id.progress);
        date_tv = (TextView) findViewById(R.id.date_tv);
        before_choose = (ImageView) findViewById(R.id.before_choose);
        next_choose = (ImageView) findViewById(R.id.next_choose);
        order_lv = (XListView) findViewById(R.id.order_lv);
        back_bt = (Button) findViewById(R.id.title_bt_left);
        title_tv = (TextView) findViewById(R.id.textView);
        jiangjin_tv = (TextView) findViewById(R.id.jiangjin_tv);
        tv_count = (TextView) findViewById(R.id.tv_count);
        nodata_layout = (LinearLayout) findViewById(R.id.nodata_layout);

        title_tv.setText("我的业绩");

        before_choose.setOnClickListener(this);
        next_choose.setOnClickListener(this);
        // The list's own pull-to-refresh stays off because the SwipeRefreshLayout provides
        // refresh.
        order_lv.setPullRefreshEnable(false);
        order_lv.setPullLoadEnable(true);
        order_lv.setXListViewListener(this);
        back_bt.setOnClickListener(this);
    }

    /****
     * 更新listview
     *
     */
    private void showAgentData() {
        if (listData != null && listData.size() > 0)
            lists.addAll(listData);
        // Compares the accumulated total, not the page just received: a first page of 7 rows turns
        // load-more off, while a second page of 3 rows after 10 leaves 13 and keeps it on.
        if (lists.size() < pageSize) {
            order_lv.stopLoadMore();
            order_lv.setPullLoadEnable(false);
        }
        // After a reset mAdapter is null, so the first page of a month builds a new adapter and
        // later pages refresh it.
        if (mAdapter != null) {
            if (lists.size() == 0)
                nodata_layout.setVisibility(View.VISIBLE);
            else
                nodata_layout.setVisibility(View.GONE);
            mAdapter.setList(lists);
            mAdapter.notifyDataSetChanged();
            order_lv.stopLoadMore();
        } else {
            if (lists.size() == 0)
                nodata_layout.setVisibility(View.VISIBLE);
            else
                nodata_layout.setVisibility(View.GONE);
            mAdapter = new PerformanceAdapter(this, lists);
            order_lv.setAdapter(mAdapter);
        }
    }

    //获取最后一天
    private String GetLastDay(int m) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, currentYear);
        // The 1-based month m used as a 0-based Calendar month points at the following month. Day
        // 1 minus one day is the last day of month m: m = 2 gives March 1 minus a day, so "28" or
        // "29". m = 12 rolls into January of the next year and yields "31".
        c.set(Calendar.MONTH, m);
        c.set(Calendar.DAY_OF_MONTH, 1);//下个月1号
        c.add(Calendar.DAY_OF_MONTH, -1);//减1
        SimpleDateFormat df = new SimpleDateFormat("dd");
        String str = df.format(c.getTime());
        return str;
    }

    /**
     * Clears the float layout, then adds one label per entry; any exception while adding stops the
     * loop and is only printed.
     */
    private void initTopLayout1(QMUIFloatLayout group_list, List<AgentGroupEntity> itemTypeList) {
        group_list.removeAllViews();
        try {
            for (int i = 0; i < itemTypeList.size(); i++) {
                AgentGroupEntity itemType = itemTypeList.get(i);
                addTopLayout1(group_list, itemType);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void addTopLayout1(QMUIFloatLayout group_list, AgentGroupEntity item) {
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_group, null);
        TextView item_group = (TextView) itemView.findViewById(R.id.item_group);
        // Entries with an item type get a count-only label; the rest show op type, count and
        // commission sum.
        if (!TextUtils.isEmpty(item.getCitemtype()))
            item_group.setText(item.getCitemtype() + ":" + item.getIcount() + "单");
        else
            item_group.setText(item.getCoptype() + ":" + item.getIcount() + "单 提成" + item.getDsum() + "元");

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        group_list.addView(itemView, params);

    }

    private void getHeadView() {
        QMUIFloatLayout group_list = headView.findViewById(R.id.group_list);
        // Clearing with an empty list removes the previous month's labels before the new request
        // answers.
        initTopLayout1(group_list, new ArrayList<>());
        final int req = request;
        new Thread() {
            @Override
            public void run() {
                try {
                    // The range runs from day 01 to the month's last day with an unpadded month,
                    // e.g. month 3 gives "<year>-3-01" to "<year>-3-31". A failure here posts
                    // nothing, so the header stays empty.
                    List<AgentGroupEntity> group = service.SearchMyWageGroupData(Global.loginUserId, currentYear + "-" + currentMonth + "-01", currentYear + "-" + currentMonth + "-" + GetLastDay(currentMonth), true);
                    mHandler.obtainMessage(3, req, 0, group).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void LoadMyWageList(final int pageIndex) {
        // Stores the page first because the thread reads the field, not the parameter, when it
        // builds the request.
        mpageIndex = pageIndex;
        final int req = request;
        new Thread() {
            public void run() {
                try {
                    HashMap<Integer, Object> map = service.SearchMyWageData(Global.loginUserId, currentYear + "-" + currentMonth + "-01", currentYear + "-" + currentMonth + "-" + GetLastDay(currentMonth), pageSize, mpageIndex, 0);
                    // Message 1 carries the map; a null map becomes message 2 and ends paging.
                    mHandler.obtainMessage(map == null ? 2 : 1, req, 0, map).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.obtainMessage(2, req, 0).sendToTarget();
                }

            }

            ;
        }.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bt_left:
                onBackPressed();
                break;
            case R.id.before_choose:
                ChooseDate(1);
                break;
            case R.id.next_choose:
                ChooseDate(2);
                break;
            default:
                break;
        }
    }

    /**
     * Flag 1 steps back one month and flag 2 steps forward, wrapping the year at January and
     * December, and both trigger a full reset.
     */
    private void ChooseDate(int flag) {
        switch (flag) {
            case 1:
                if (currentMonth == 1) {
                    currentYear -= 1;
                    currentMonth = 12;
                } else
                    currentMonth -= 1;
                mHandler.sendEmptyMessage(0);
                break;
            case 2:
                if (currentMonth == 12) {
                    currentYear += 1;
                    currentMonth = 1;
                } else
                    currentMonth += 1;
                mHandler.sendEmptyMessage(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Advances the page and fetches it; results are appended in showAgentData, not replaced.
     */
    @Override
    public void onLoadMore() {
        mpageIndex += 1;
        LoadMyWageList(mpageIndex);
    }

    /**
     * Swaps the list for the loading view; HideProgress reverses it on the next handled message.
     */
    private void ShowProgress() {
        progress.setVisibility(View.VISIBLE);
        order_lv.setVisibility(View.GONE);
    }

    private void HideProgress() {
        progress.setVisibility(View.GONE);
        order_lv.setVisibility(View.VISIBLE);
    }
}
