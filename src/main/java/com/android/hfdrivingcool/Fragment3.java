/*
 * Order list tab that pages through all of the logged-in user's orders, ten per page. isLogin
 * starts a fresh load from page 1, and onLoadMore asks for the next page. Each load runs on a
 * worker thread and posts its outcome to mHandler, tagged with the request counter. The handler
 * ignores replies with an older tag, appends accepted pages to mListOrder and refreshes the
 * adapter through showAgentData. The host must be MainPagesActivity, whose loading indicator is
 * shown and hidden around loads.
 */
package com.android.hfdrivingcool;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.hfdrivingcool.adapter.OrderAdapter;
import com.android.hfdrivingcool.base.FragmentBase;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.OrderStatusEnum;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.ui.view.XListView;
import com.android.hfdrivingcool.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

public class Fragment3 extends FragmentBase implements View.OnClickListener,
        XListView.IXListViewListener, SwipeRefreshLayout.OnRefreshListener {

    private LinearLayout main_driving_back;
    private XListView lv_order;
    private OrderAdapter mAdapter;
    private LinearLayout progress;
    private List<SaleOrderInfoEntity> mListOrder;
    private AgentWebServiceUtil mService;
    /**
     * 1-based page number; isLogin resets it to 1 and onLoadMore increments it.
     */
    private int mpageIndex = 1;
    private int pageSize = 10;
    /**
     * Generation counter that only isLogin increments. A reply whose arg1 differs from it belongs
     * to a superseded load and is dropped.
     */
    private int request;
    private SwipeRefreshLayout swipe_container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment3, group, false);
        findView(view);
        initData();
        isLogin();
        return view;
    }

    private void findView(View view) {
        swipe_container = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeResources(R.color.holo_blue_light, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        lv_order = (XListView) view.findViewById(R.id.lv_order);

        progress = (LinearLayout) view.findViewById(R.id.progress);

        main_driving_back = (LinearLayout) view.findViewById(R.id.main_driving_back);
        //判断是子页面和tab页面

        String para = getActivity().getIntent().getStringExtra("para");
        if (!TextUtils.isEmpty(para)) {
            if (para.equals("是子页面不是tab页面")) {
                main_driving_back.setVisibility(View.VISIBLE);
                main_driving_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
            }
        }
    }

    private void initData() {
        mService = new AgentWebServiceUtil();
        mListOrder = new ArrayList<>();
        // The list's own pull-to-refresh is off, and refreshing comes from swipe_container
        // instead. Load-more stays on until a short page or a NullPointerException reply turns it
        // off.
        lv_order.setPullRefreshEnable(false);
        lv_order.setPullLoadEnable(true);
        lv_order.setXListViewListener(this);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after the fragment has been detached are dropped as well.
            if (getActivity() == null || msg.arg1 != request)
                return; // 已离开或已刷新
            ((MainPagesActivity) getActivity()).hideLoading();
            switch (msg.what) {
                case 0:
                    // A null or empty page adds nothing but still refreshes the view.
                    list = (List<SaleOrderInfoEntity>) msg.obj;

                    if (list != null && list.size() > 0) {
                        mListOrder.addAll(list);
                        list = null;
                    }

                    showAgentData();

                    break;
                // Sent when the service call throws NullPointerException. It is treated as the end
                // of the data, so load-more is switched off.
                case 1:
                    lv_order.stopLoadMore();
                    lv_order.setPullLoadEnable(false);
                    break;
                // Any other failure only stops the refresh and load-more indicators; load-more
                // stays enabled, so the user can pull again.
                case -1:
                    swipe_container.setRefreshing(false);
                    lv_order.stopLoadMore();
                    break;
            }
        }

    };

    private List<SaleOrderInfoEntity> list;


    private void showAgentData() {
        if (swipe_container != null)
            swipe_container.setRefreshing(false);
        // Compares the total loaded count, not the last page, with pageSize. After a first page of
        // 7, 7 < 10 turns load-more off. After two full pages (20 items) it stays on even if the
        // next page comes back empty.
        if (mListOrder == null || mListOrder.size() < pageSize) {
            lv_order.setPullLoadEnable(false);
        }
        if (mAdapter != null) {
            mAdapter.setList(mListOrder);
            mAdapter.notifyDataSetChanged();
            lv_order.stopLoadMore();
        } else {
            // The first call creates the adapter. Later calls hand it the current list, which
            // isLogin may have replaced with a new one.
            mAdapter = new OrderAdapter(getContext(),
                    mListOrder);
            lv_order.setAdapter(mAdapter);
        }

    }

    /**
     * The worker reads the mpageIndex field rather than the argument. It also captures the current
     * request value in req so the reply can be matched.
     */
    private void LoadMyOrderList(int pageIndex) {
        this.mpageIndex = pageIndex;
        final int req = request;
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    Global.loginUserId = UserUtil.getLoginUserId(getContext());
                    List<SaleOrderInfoEntity> list = mService.LoadMyOrderList(Global.loginUserId, OrderStatusEnum.All, pageSize, mpageIndex);
                    // arg1 carries the request tag and obj carries the page, which may be null.
                    mHandler.obtainMessage(0, req, 0, list).sendToTarget();
                } catch (NullPointerException e) {
                    mHandler.obtainMessage(1, req, 0).sendToTarget();
                } catch (Exception e) {
                    mHandler.obtainMessage(-1, req, 0).sendToTarget();
                    e.printStackTrace();
                }
            }
        };

        thread.start();
    }

    private void isLogin() {
        ((MainPagesActivity) getActivity()).showLoading();
        mpageIndex = 1;
        mListOrder = new ArrayList<>();
        request++;
        lv_order.setPullLoadEnable(true);
        LoadMyOrderList(mpageIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bt_left:
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Fragment3.
     */
    public static Fragment3 newInstance(String param1, String param2) {
        Fragment3 fragment = new Fragment3();
        // Arguments are attached only when both strings are non-null.
        if ((param1 != null) & (param2 != null)) {
            Bundle args = new Bundle();
            args.putString("param1", param1);
            args.putString("param2", param2);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onRefresh() {
        isLogin();
    }

    @Override
    public void onLoadMore() {
        mpageIndex += 1;
        LoadMyOrderList(mpageIndex);
    }
}
