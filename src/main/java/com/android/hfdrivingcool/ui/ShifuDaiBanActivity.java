/*
 * Lists the New-status DaiBanCheWu orders fetched for the agent id passed in the "shifuid" extra,
 * and lets the user reassign an order to another agent. When a user is logged in, onCreate wires
 * the views and starts two worker threads: one fills gaipaiList and reasonList, the other fills
 * list and posts message 1 to mHandler. The handler runs on the main thread, stops the swipe
 * spinner and copies list into lists, which the adapter shows. Reassignment goes from a row's
 * gaipai button to showAgentDialog, then to the gaipai confirmation, then to a web call whose
 * gResult is turned into message 14 or -14, and 14 reloads the list.
 */
package com.android.hfdrivingcool.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.adapter.AgentListAdapter;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.AdminAgentListEntity;
import com.android.hfdrivingcool.bean.AgentChangeList;
import com.android.hfdrivingcool.bean.OrderStatusEnum;
import com.android.hfdrivingcool.bean.OrderTypeEnum;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.ui.view.MaterialDialog;
import com.android.hfdrivingcool.util.MainUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 师傅代办订单
 */
public class ShifuDaiBanActivity extends BaseActivity implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener{
    private TextView order_daiban_chexun;
    private LinearLayout orderlist_daiban_back;
    private Dialog listDialog;
    private ListView order_lv;

    private LinearLayout nodata_layout;

    /**
     * 组件
     */
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Used for the agent list, the change reasons and the reassignment call, while service serves
     * the order list.
     */
    private AgentWebServiceUtil aService;
    private int agentId;
    /**
     * Sent with every order request and never changed here, so each load asks for page 1 with a
     * size of 100.
     */
    private int pageSize = 100;
    private int pageIndex = 1;

    private OrderListAdapter mAdapter;
    /**
     * Rows the adapter displays; the adapter holds this same reference, so clearing or refilling
     * it changes what is shown after notifyDataSetChanged.
     */
    private List<SaleOrderInfoEntity> lists;
    /**
     * Latest fetch result, written on the worker thread and read by showAgentData only after
     * message 1 arrives.
     */
    private List<SaleOrderInfoEntity> list;
    private AgentWebServiceUtil service;
    private AgentListAdapter gaipaiAdapter;
    /**
     * Starts as an empty list in initdata, so showAgentDialog returns early until the worker
     * thread has replaced it with a non-empty result.
     */
    private List<AdminAgentListEntity> gaipaiList;
    /**
     * Written by the reassignment thread and read by the handler to choose and word the toast.
     */
    private String gResult;
    /**
     * Only the first entry's type name is ever sent as the reason.
     */
    private List<AgentChangeList> reasonList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daibanshifu);
        aService = new AgentWebServiceUtil();
        // With no logged-in user nothing is wired or loaded, leaving only the bare layout.
        if (Global.loginUserId > 0) {
            // Defaults to 0 when the extra is missing; the static startActivity helper below sets
            // it.
            agentId = getIntent().getIntExtra("shifuid", 0);
            initdata();
            loadAgentList();
            LoadMyOrderList();
        }
    }

    private void initdata() {
        gaipaiList = new ArrayList<AdminAgentListEntity>();

        mSwipeLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.holo_blue_light,
                R.color.holo_green_light,
                R.color.holo_orange_light,
                R.color.holo_red_light);

        service = new AgentWebServiceUtil();
        list = new ArrayList<SaleOrderInfoEntity>();
        lists = new ArrayList<SaleOrderInfoEntity>();
        nodata_layout = (LinearLayout) findViewById(R.id.nodata_layout);
        // Hidden until the first result decides whether the list is empty.
        nodata_layout.setVisibility(View.GONE);
        orderlist_daiban_back = (LinearLayout) findViewById(R.id.orderlist_daiban_back);
        orderlist_daiban_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        order_daiban_chexun = (TextView) findViewById(R.id.order_daiban_chexun);
        order_lv = (ListView) findViewById(R.id.order_lv);
        order_lv.setOnItemClickListener(this);
        order_daiban_chexun.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ShifuDaiBanActivity.this, OrderFindActivity.class);
                // Opens the search screen limited to the same order type as this list.
                intent.putExtra("type", OrderTypeEnum.DaiBanCheWu.getIndex());
                startActivity(intent);
            }
        });

    }

    // 加载网络数据
    private void loadAgentList() {
        new Thread() {
            public void run() {
                try {
                    // The results are assigned straight to the fields without a handler message,
                    // so the dialog sees whatever has arrived when a button is tapped. If the
                    // first call throws, gaipaiList keeps its empty list and the reasons are not
                    // fetched. If the second call throws, reasonList stays null.
                    gaipaiList = aService.LoadNearByAgentListForAssign(
                            Global.loginUserId, 0, 0,
                            0, 0, OrderTypeEnum.DaiBanCheWu.getIndex());
                    reasonList = aService.LoadChangeAgentTypeList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Clears the rows and notifies before dropping the adapter, so the list view empties at once
     * while the new fetch runs. showAgentData then builds a fresh adapter and attaches it.
     */
    private void Reload() {
        if (lists != null)
            lists.clear();
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
        mAdapter = null;
        LoadMyOrderList();
    }

    private void showAgentData() {
        // lists is replaced only when the fetch returned rows; a null or empty result leaves it as
        // it was. After Reload it is empty, so an empty result shows the no-data layout.
        if (list != null && list.size() > 0) {
            lists.clear();
            lists.addAll(list);
        }
        if (lists.size() == 0) {
            nodata_layout.setVisibility(View.VISIBLE);
        } else {
            nodata_layout.setVisibility(View.GONE);
        }
        // setList re-points the adapter at lists, which it normally already holds.
        if (mAdapter != null) {
            mAdapter.setList(lists);
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new OrderListAdapter(ShifuDaiBanActivity.this, lists);
            order_lv.setAdapter(mAdapter);
        }
    }

    private void LoadMyOrderList() {
        new Thread() {
            public void run() {
                try {
                    // Only the fetch result is passed back; on an exception message -1 goes out,
                    // and the handler just stops the spinner.
                    list = service.LoadMyOrderListWithOrderType(agentId,
                            OrderTypeEnum.DaiBanCheWu.getIndex(),
                            OrderStatusEnum.New.getIndex(), -1, 0, 0, 0,
                            pageSize, pageIndex);
                    mHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(-1);
                }
            }
        }.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (parent.getId() == R.id.order_lv) {
            // Guards against a tap whose position no longer exists after lists was cleared by
            // Reload.
            if (lists == null || lists.size() <= position)
                return;
            Intent intent = new Intent(this, OrderDetailDaibanActivity2.class);
            intent.putExtra("orderid", lists.get(position).getOrderid());
            startActivity(intent);
        }

    }

    /**
     * Binds each order to a reusable row and attaches the reassign action for that row's order.
     */
    public class OrderListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<SaleOrderInfoEntity> list;
        private Context context;

        public void setList(List<SaleOrderInfoEntity> list) {
            this.list = list;
        }

        private class ViewHolder {
            TextView address_tv;
            TextView carstyle_tv;
            TextView date_tv;
            TextView beizhu_tv;
            TextView orderstatus_tv;
            TextView time_tv;
            TextView gaipai, tv_name;
            ImageView iv1, iv_cuidan;
        }

        public OrderListAdapter(Context context, List<SaleOrderInfoEntity> list) {
            this.inflater = LayoutInflater.from(context);
            this.list = list;
            this.context = context;
            // A null list becomes empty, so getCount returns 0 instead of failing.
            if (this.list == null)
                this.list = new ArrayList<SaleOrderInfoEntity>();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // The position doubles as the id; nothing here reads it.
            return arg0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder holder = null;
            // A row is inflated and its views looked up only once, then cached in the tag. beizhu
            // and orderstatus are hidden here and never shown again, so recycled rows keep them
            // hidden too.
            if (convertView == null) {
                convertView = inflater
                        .inflate(R.layout.orderlist_daibai, null);
                holder = new ViewHolder();
                holder.address_tv = (TextView) convertView.findViewById(R.id.address_tv);
                holder.iv_cuidan = (ImageView) convertView.findViewById(R.id.iv_cuidan);
                holder.beizhu_tv = (TextView) convertView.findViewById(R.id.beizhu_tv);
                holder.carstyle_tv = (TextView) convertView.findViewById(R.id.carstyle_tv);
                holder.orderstatus_tv = (TextView) convertView.findViewById(R.id.orderstatus_tv);
                holder.beizhu_tv.setVisibility(View.GONE);
                holder.orderstatus_tv.setVisibility(View.GONE);
                holder.date_tv = (TextView) convertView.findViewById(R.id.date_tv);

                holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
                holder.gaipai = (TextView) convertView.findViewById(R.id.gaipai);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            // Reset because a recycled row may carry GONE from an earlier order whose opstatus was
            // not 0.
            holder.time_tv.setVisibility(View.VISIBLE);
            final SaleOrderInfoEntity item = list.get(position);
            String date = "";
            // Parsing then formatting rewrites createdate as "yyyy-MM-dd HH:mm". A value that also
            // carries seconds loses them, since parse ignores trailing text. A value that cannot
            // be parsed leaves date empty, so the date view is blank.
            SimpleDateFormat sbf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            if (item.getCreatedate() != null) {
                try {
                    date = sbf.format(sbf.parse(item.getCreatedate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // The match is exact and case-sensitive; INVISIBLE keeps the icon's space so the row
            // layout does not shift.
            if (item.getBfirstdo() != null && item.getBfirstdo().equals("TRUE")) {
                holder.iv_cuidan.setVisibility(View.VISIBLE);
            } else {
                holder.iv_cuidan.setVisibility(View.INVISIBLE);
            }
            holder.date_tv.setText(date);

            // Elapsed time is shown only for opstatus 0.
            if (item.getOpstatus() == 0) {
                holder.time_tv.setText(MainUtil.TimeDifference(item.getCreatedate()));
            }else {
                holder.time_tv.setVisibility(View.GONE);
            }
            try {
                holder.carstyle_tv.setText(item.getCarplate());
                holder.tv_name.setText(item.getCagentname());
                if(!"NULL".equals(item.getCimgfilename()) && !TextUtils.isEmpty(item.getCimgfilename())){
                    ImageLoader.getInstance().displayImage(Global.Host+"image/agent/l/"+item.getCimgfilename(), holder.iv1);
                }else {
                    ImageLoader.getInstance().displayImage("drawable://"+R.drawable.shifuhead, holder.iv1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.address_tv.setText(item.getAddress());

            // The reassign button is shown for opstatus 0 and 1 and hidden for 2 and 3. Any other
            // value leaves whatever visibility the recycled row already had.
            switch (item.getOpstatus()) {
            case 0:
                holder.gaipai.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.gaipai.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.gaipai.setVisibility(View.GONE);
                break;
            case 3:
                holder.gaipai.setVisibility(View.GONE);
                break;

            default:
                break;
            }
            // Set again on every bind so a recycled row reassigns the order it now shows; item is
            // final so the listener captures it.
            holder.gaipai.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    showAgentDialog(item.getOrderid());
                }
            });
            return convertView;
        }
    }

    /**
     * Callers pass the agent id that onCreate reads back from "shifuid".
     */
    public static void startActivity(Context context, int id) {
        Intent intent = new Intent(context, ShifuDaiBanActivity.class);
        intent.putExtra("shifuid", id);
        context.startActivity(intent);
    }
    

    @Override
    public void init() {
        
    }

    /**
     * Built during construction on the main thread, so handleMessage runs there and may touch
     * views filled by the worker threads.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Runs for every message, so the pull-to-refresh spinner also stops on a failed load.
            if (mSwipeLayout != null)
                mSwipeLayout.setRefreshing(false);
            switch (msg.what) {
            case 1:
                showAgentData();
                break;
            case -14:
                // The server's non-empty reply is shown as is, and the list is not reloaded.
                Toast.makeText(ShifuDaiBanActivity.this, gResult, Toast.LENGTH_SHORT).show();
                break;
            case 14:
                // An empty reply gets the success toast. A single-space reply also arrives here
                // and is shown as is. Both reload the list to reflect the new assignment.
                if ("".equals(gResult)) {
                    Toast.makeText(ShifuDaiBanActivity.this, "改派成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ShifuDaiBanActivity.this, gResult, Toast.LENGTH_SHORT).show();
                }
                Reload();
                break;
            default:
                break;
            }
        };
    };
    private void showAgentDialog(final long orderId) {
        // Does nothing until the agent list has loaded with at least one entry.
        if (gaipaiList == null) {
            return;
        }
        if (gaipaiList.size() == 0) {
            return;
        }
        listDialog = new Dialog(ShifuDaiBanActivity.this,
                R.style.Dialog_Fullscreen_NoTitle);
        View view = LayoutInflater.from(ShifuDaiBanActivity.this).inflate(
                R.layout.dialog_agent_list, null);
        ListView listview = (ListView) view.findViewById(R.id.listview);

        gaipaiAdapter = new AgentListAdapter(ShifuDaiBanActivity.this, gaipaiList);
        listview.setAdapter(gaipaiAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                // The reason is the first loaded change type, or empty when none loaded; the memo
                // is always empty. Both branches close the picker before the confirmation opens.
                if (reasonList == null || reasonList.size() <= 0) {
                    gaipai(orderId, gaipaiList.get(arg2).getIagentid(), "", "", gaipaiList.get(arg2).getCagentname());
                    listDialog.dismiss();
                } else {
                    listDialog.dismiss();
                    gaipai(orderId, gaipaiList.get(arg2).getIagentid(), reasonList.get(0).getCtypename(), "", gaipaiList.get(arg2).getCagentname());
                }
            }
        });
        listDialog.setContentView(view);
        listDialog.show();
    }
    
 // 提示框
    @SuppressLint("InflateParams")
    private void gaipai(final long orderId, final int agentId, final String typeName, final String memo, String agentName) {
        // The confirmation names the chosen agent; only the sure button starts the network call,
        // off the main thread.
        new MaterialDialog(ShifuDaiBanActivity.this, "是否将订单改派给" + agentName, "确定", "取消", 
                new MaterialDialog.OnSureListener() {
                    @Override
                    public void click(MaterialDialog dialog) {
                        dialog.dismiss();
                        new Thread(){
                            public void run() {
                                try {
                                    // A reply of "" or " " counts as success (message 14), and
                                    // anything else goes to -14. An exception sends no message, so
                                    // the list is not reloaded.
                                    gResult = aService.ChangeOrderAgent(orderId, agentId, typeName, memo);
                                    if (gResult.equals("")) {
                                        mHandler.sendEmptyMessage(14);
                                    } else {
                                        if (gResult.equals(" ")) {
                                            mHandler.sendEmptyMessage(14);
                                        } else {
                                            mHandler.sendEmptyMessage(-14);
                                        }
                                        
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            };
                        }.start();
                    }
                }, new MaterialDialog.OnCloseListener() {
                    @Override
                    public void click(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                }, R.style.MyDialogStyle).show();;
    }

    /**
     * A swipe reloads from page 1; the spinner is stopped by the handler when the fetch reports
     * back.
     */
    @Override
    public void onRefresh() {
        Reload();
    }
}
