/*
 * Shows the logged-in agent's profile page as a fragment. Each time it resumes, it loads the agent
 * record from the web service on a background thread. getAgentData writes mEntity and posts to
 * mHandler, whose handleMessage hides the host's loading indicator and, on success, calls
 * showAgentData on the main thread. The click handlers open related screens; the profile and
 * performance screens take extras from mEntity, so they depend on a load having finished. The host
 * activity must be MainPagesActivity, since the loading calls cast to it.
 */
package com.android.hfdrivingcool;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hfdrivingcool.base.FragmentBase;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.AgentEntity;
import com.android.hfdrivingcool.net.CarCoolWebServiceUtil;
import com.android.hfdrivingcool.ui.MyEvaluationActivity;
import com.android.hfdrivingcool.ui.MyInfoActivity;
import com.android.hfdrivingcool.ui.OrderActivity;
import com.android.hfdrivingcool.ui.PerformanceActivity;
import com.android.hfdrivingcool.ui.SettingActivity;
import com.android.hfdrivingcool.ui.WalletActivity;
import com.android.hfdrivingcool.ui.WuziGuanliActivity;
import com.android.hfdrivingcool.util.UserUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A simple {@link Fragment} subclass.
 */
public class Fragment4 extends FragmentBase implements View.OnClickListener{
    private LinearLayout personal_setting;
    private LinearLayout ll_wz;
    private LinearLayout wallect_layout;
    private LinearLayout pj_layout;
    private LinearLayout ll_ziliao;
    private LinearLayout ll_kefu;
    private LinearLayout ll_yeji;
    private LinearLayout rl_order;
    private TextView tv_agentName;
    private TextView goodcount_tv;
    private TextView ordercount_tv;
    private TextView personal_type;
    private ImageView personal_img;
    private TextView tv1;
    private TextView tv3;
    View view;
    private CarCoolWebServiceUtil mService;
    private AgentEntity mEntity;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The load can finish after the fragment is detached; with no activity there is
            // nothing to hide or render, so the message is dropped.
            if (getActivity() == null)
                return;
            ((MainPagesActivity) getActivity()).hideLoading();
            if (msg.what == 0) {
                showAgentData();
            }
        };
    };

    public Fragment4() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view= inflater.inflate(R.layout.activity_personal,container,false);

        // Refreshes the shared user ID before onResume calls getAgentData, which reads
        // Global.loginUserId.
        Global.loginUserId = UserUtil.getLoginUserId(getContext());
        // findView must run first, because initData attaches listeners to the views it looks up.
        findView();
        initData();
        // ll_wz has no case in onClick, so it gets its own listener here.
        ll_wz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), WuziGuanliActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made in screens opened from this page appear when
        // the user returns.
        getAgentData();
    }

    private void findView() {
        personal_setting = view.findViewById(R.id.personal_setting);
        ll_wz = view.findViewById(R.id.ll_wz);
        wallect_layout = view.findViewById(R.id.wallect_layout);
        pj_layout = view.findViewById(R.id.pj_layout);
        ll_ziliao = view.findViewById(R.id.ll_ziliao);
        ll_kefu = view.findViewById(R.id.ll_kefu);
        ll_yeji = view.findViewById(R.id.ll_yeji);
        rl_order = view.findViewById(R.id.rl_order);
        tv_agentName = view.findViewById(R.id.tv_agentName);
        tv1 = (TextView) view.findViewById(R.id.tv1);
        tv3 = (TextView) view.findViewById(R.id.tv3);
        ordercount_tv =(TextView) view.findViewById(R.id.ordercount_tv);
        goodcount_tv =(TextView) view.findViewById(R.id.goodcount_tv);
        personal_type = view.findViewById(R.id.personal_type);
        personal_img = view.findViewById(R.id.personal_img);
    }

    private void initData() {
        mService = new CarCoolWebServiceUtil();
        personal_setting.setOnClickListener(this);
        wallect_layout.setOnClickListener(this);
        pj_layout.setOnClickListener(this);
        rl_order.setOnClickListener(this);
        ll_ziliao.setOnClickListener(this);
        ll_kefu.setOnClickListener(this);
        ll_yeji.setOnClickListener(this);
}
    /**
     * Runs on the main thread after a successful load and returns early until mEntity is set. For
     * example, name N with code A07 shows "N    工号:A07"; an empty or null code shows the name
     * alone.
     */
    private void showAgentData() {
        if (mEntity == null) {
            return;
        }
        if (mEntity.getAgentcode() != null && !mEntity.getAgentcode().equals("")) {
            tv_agentName.setText(mEntity.getAgentname() + "    工号:" + mEntity.getAgentcode());
        } else {
            tv_agentName.setText(mEntity.getAgentname());
        }

        // The two delivery counts are only written when present; otherwise the labels keep their
        // layout text.
        if (mEntity.getIdeliverycount_checked()!=null)
            tv1.setText(mEntity.getIdeliverycount_checked()+"");
        if (mEntity.getIdeliverycount_uncheck() != null)
            tv3.setText(mEntity.getIdeliverycount_uncheck()+"");

        ordercount_tv.setText(String.valueOf(mEntity.getServicecount()));
        goodcount_tv.setText(String.valueOf(mEntity.getGoodevalcount()));

        if (mEntity.getImgfilename() != null && mEntity.getImgfilename().length() > 0) {
            // The photo URL is Global.Host, then the fixed path image/agent/l/, then the file
            // name. With no file name the view keeps its current image.
            ImageLoader.getInstance().displayImage(Global.Host + "image/agent/l/" + mEntity.getImgfilename(), personal_img);
        }

        // Starts from the fixed label and appends each service whose flag is exactly the text
        // TRUE, in this order. With daiban and pq set, the result is the label followed by 代办 and
        // 喷漆, each preceded by two spaces.
        String type = "已开通代驾";
        if (mEntity.getBservicedaiban().equals("TRUE")) {
            type += "  代办";
        }
        if (mEntity.getBservicelt().equals("TRUE")) {
            type += "  轮胎";
        }
        if (mEntity.getBservicejy().equals("TRUE")) {
            type += "  到店洗车";
        }
        if (mEntity.getBservicewx().equals("TRUE")) {
            type += "  维修";
        }
        if (mEntity.getBservicepq().equals("TRUE")) {
            type += "  喷漆";
        }
        personal_type.setText(type);
    }

    /**
     * Shows the host's loading indicator, then fetches the agent record off the main thread, since
     * the web call blocks.
     */
    private void getAgentData() {
        ((MainPagesActivity) getActivity()).showLoading("加载中");
        new Thread() {
            public void run() {
                try {
                    // mEntity is assigned here on the worker thread and read on the main thread
                    // once message 0 arrives. If LoadAgentInfo throws, the previous value stays.
                    mEntity = mService.LoadAgentInfo(Global.loginUserId);
                    mHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    // Message -1 only hides the loading indicator; nothing is redrawn.
                    mHandler.sendEmptyMessage(-1);
                    e.printStackTrace();
                }
            };
        }.start();
    }

    /*******个人中心页点击跳转事件*********/
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            /*****个人设置***********/
            case R.id.personal_setting:
                intent = new Intent();
                intent.setClass(getContext(), SettingActivity.class);
                startActivity(intent);
                break;
            /*******客服*************/
            case R.id.ll_kefu:
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-0000-0000"));
                startActivity(intent);
                break;
            /*******业绩*************/
            case R.id.ll_yeji:
                intent = new Intent(getContext(), PerformanceActivity.class);
                // The daiban extra is only added once the record is loaded. Comparing from the
                // constant side makes a null flag come out false.
                if (mEntity != null) {
                    intent.putExtra("daiban", "TRUE".equals(mEntity.getBservicedaiban()));
                }
                startActivity(intent);
                break;
            /*****钱包***********/
            case R.id.wallect_layout:
                intent = new Intent();
                intent.setClass(getContext(), WalletActivity.class);
                startActivity(intent);
                break;
            /*****资料***********/
            case R.id.ll_ziliao:
                // The profile screen needs the loaded name, phone and address, so a tap before the
                // first load finishes does nothing.
                if (mEntity == null) {
                    break;
                }
               intent = new Intent(getContext(), MyInfoActivity.class);
                intent.putExtra("name",mEntity.getAgentfullname());
                intent.putExtra("phone",mEntity.getPhone());
                intent.putExtra("adress",mEntity.getAddress());
                startActivity(intent);
                break;
            /*****评价***********/
            case R.id.pj_layout:
                intent = new Intent();
                intent.setClass(getContext(), MyEvaluationActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_order:
                intent = new Intent(getContext(), OrderActivity.class);
                // Passes a fixed text under para, worded as a note that the order list is opened
                // as a sub-page and not as a tab.
                intent.putExtra("para", "是子页面不是tab页面");
                startActivity(intent);
                break;

        }
    }
    public static Fragment4 newInstance(String param1, String param2) {
        Fragment4 fragment = new Fragment4();
        // Arguments are only stored when both parameters are non-null; MainPagesActivity passes
        // null for both, so its instance has no arguments.
        if(param1!=null&param2!=null){
            Bundle args = new Bundle();
            args.putString("param1", param1);
            args.putString("param2", param2);
            fragment.setArguments(args);}
        return fragment;
    }
}
