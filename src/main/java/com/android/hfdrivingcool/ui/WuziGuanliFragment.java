/*
 * Shows a paged, pull-to-refresh list of material records, fetched from AgentWebServiceUtil with
 * the status string "1" for the logged-in user. A swipe refresh or onResume resets mpageIndex to
 * 1, and LoadMyOrderList runs the call on a new thread. The thread posts the result back through
 * mHandler, tagged with the request generation. handleMessage drops any reply whose tag no longer
 * matches request; otherwise it merges the page through showData, or stops the refresh and
 * load-more indicators on failure. mList backs the adapter, and mOneList only holds the latest
 * page between the handler and showData.
 */
package com.android.hfdrivingcool.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.adapter.WuziguanliAdapter;
import com.android.hfdrivingcool.base.FragmentBase;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.WuziguanliEntity;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.ui.view.XListView;

import java.util.ArrayList;

/**
 * A simple fragment subclass.
 * Use the {@link WuziGuanliFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WuziGuanliFragment extends FragmentBase implements View.OnClickListener {

    View view;
    SwipeRefreshLayout swipe_container;
    /**
     * This is the backing list shared with the adapter. It is changed only from handleMessage, so
     * only on the handler's thread.
     */
    ArrayList<WuziguanliEntity> mList = new ArrayList<WuziguanliEntity>();
    /**
     * Staging buffer for the most recently fetched page. showData empties it after merging.
     */
    ArrayList<WuziguanliEntity> mOneList = new ArrayList<WuziguanliEntity>();
    XListView lv;
    WuziguanliAdapter mAdapter;
    private AgentWebServiceUtil mService;
    /**
     * pageSize sets the number of items per request. It is also the threshold showData uses to
     * decide whether more pages can exist.
     */
    private int pageSize = 10;
    private int mpageIndex = 1;
    /**
     * Generation counter, raised on each first-page load. Each reply carries the value it was
     * started with in arg1.
     */
    private int request;

    public WuziGuanliFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (view == null) {
            // The inflated view is kept if the fragment's view is recreated, but initView still
            // runs every time, building a new adapter over the same mList.
            view = inflater.inflate(R.layout.fragment_wuziguanli, container, false);
        }
        initView();
        initData();
        return view;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message nMsg) {
            // Example: a load-more reply tagged 2 that is still in flight when a refresh raises
            // request to 3 is ignored here, so stale rows are never appended.
            if (getActivity() == null || nMsg.arg1 != request)
                return; // 已离开或已刷新
            ((WuziGuanliActivity) getActivity()).hideLoading();
            switch (nMsg.what) {
                case 0:
                    // A null payload leaves mOneList as it was; showData then decides from its
                    // current size.
                    if (nMsg.obj != null) {
                        mOneList.clear();
                        mOneList.addAll((ArrayList<WuziguanliEntity>) nMsg.obj);
                    }
                    showData();
                    break;
                case 1: //请求网络数据失败
                    // On failure, both indicators stop and load-more is turned off until a swipe
                    // refresh re-enables it.
                    swipe_container.setRefreshing(false);
                    lv.stopLoadMore();
                    lv.setPullLoadEnable(false);
                    break;
            }
        }
    };

    private void showData() {
        if (swipe_container != null)
            swipe_container.setRefreshing(false);
        // An empty page disables load-more and returns without touching mList or the adapter.
        if (mOneList.size() == 0) {
            lv.setPullLoadEnable(false);
            return;
        } else {
            // Only the first page can reveal the end early. For example, 7 items with pageSize 10
            // disables load-more, while a short later page leaves it on until an empty page
            // arrives.
            if (mpageIndex == 1 && mOneList.size() < pageSize) {
                lv.setPullLoadEnable(false);
            }
        }

        // Page 1 replaces the list contents; later pages are appended.
        if (mpageIndex == 1)
            mList.clear();
        if (mOneList.size() > 0) {
            mList.addAll(mOneList);
            mAdapter.notifyDataSetChanged();
            lv.stopLoadMore();
            mOneList.clear();
        }
    }

    private void initView() {
        mAdapter = new WuziguanliAdapter(getContext(),mList);


        swipe_container = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                mpageIndex = 1;
                // Swipe refresh re-enables load-more, which an earlier short, empty or failed load
                // may have turned off.
                lv.setPullLoadEnable(true);
                LoadMyOrderList();
            }
        });
        swipe_container.setColorSchemeResources(R.color.holo_blue_light,
                R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);
        lv = (XListView) view.findViewById(R.id.lv);
        // XListView's own pull-to-refresh is disabled, so the SwipeRefreshLayout above is the
        // refresh gesture.
        lv.setPullRefreshEnable(false);
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                mpageIndex = 1;
                LoadMyOrderList();
            }

            @Override
            public void onLoadMore() {
                // The index is advanced before the request starts and is not rolled back if the
                // call fails.
                mpageIndex++;
                LoadMyOrderList();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        lv.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from the first page. This also raises request, so replies from
        // earlier loads are discarded.
        mpageIndex = 1;
        LoadMyOrderList();
    }

    private void initData() {
        mService = new AgentWebServiceUtil();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 加载我的订单列表
     */
    private void LoadMyOrderList() {
        ((WuziGuanliActivity) getActivity()).showLoading();
        // Only a first-page load starts a new generation. Load-more keeps the current tag, so its
        // reply is accepted unless a refresh happens meanwhile.
        if (mpageIndex == 1)
            request++;
        final int req = request;
        new Thread() {
            public void run() {
                try {
                    // The thread reads mpageIndex when it runs, not when the load was requested.
                    // Global.loginUserId selects the user, and "1" is this tab's status argument.
                    ArrayList<WuziguanliEntity> temps = (ArrayList<WuziguanliEntity>) mService.LoadMyDeliveryOrderList(Global.loginUserId, "1",
                            pageSize, mpageIndex);
                    mHandler.obtainMessage(0, req, 0, temps).sendToTarget();
                } catch (NullPointerException e) {
                    // Any exception, null dereference included, reports failure with the same tag;
                    // only the general branch prints the trace.
                    mHandler.obtainMessage(1, req, 0).sendToTarget();
                } catch (Exception e) {
                    mHandler.obtainMessage(1, req, 0).sendToTarget();
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     *
     * @return A new instance of fragment WuziGuanliFragment.
     */
    public static WuziGuanliFragment newInstance(String param1, String param2) {
        WuziGuanliFragment fragment = new WuziGuanliFragment();
        // The bundle is attached only when both parameters are non-null. The single & evaluates
        // both checks, which gives the same result as && for these plain null tests.
        if (param1 != null & param2 != null) {
            Bundle args = new Bundle();
            args.putString("param1",param1);
            args.putString("param2",param2);
            fragment.setArguments(args);
        }
        return fragment;
    }
}
