/*
 * Home tab fragment that shows a banner slideshow, a grid of service entries and two shortcut
 * buttons, each of which opens another activity. onCreateView starts two independent loads. A
 * web-service call fetches banner items, and its callback sizes and fills the slideshow. A
 * background thread fetches the agent record for the logged-in user, copies its service flags into
 * Global and posts message 0. The handler on the UI thread then turns those flags into
 * MainMenuEntity items in mList, the same list object the grid adapter wraps. Taps on the grid or
 * the banner map a type index or a key string to an activity.
 */
package com.android.hfdrivingcool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.hfdrivingcool.adapter.MenuAdapter;
import com.android.hfdrivingcool.base.FragmentBase;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.AgentEntity;
import com.android.hfdrivingcool.bean.BannerBean;
import com.android.hfdrivingcool.bean.MainMenuEntity;
import com.android.hfdrivingcool.bean.OrderTypeEnum;
import com.android.hfdrivingcool.net.CarCoolWebServiceUtil;
import com.android.hfdrivingcool.net.WebUtil;
import com.android.hfdrivingcool.ui.MainBaoyanActivity2;
import com.android.hfdrivingcool.ui.MainDaiBanActivity;
import com.android.hfdrivingcool.ui.MainDrivingActivity;
import com.android.hfdrivingcool.ui.MainJianceActivity;
import com.android.hfdrivingcool.ui.MainPenqiActivity2;
import com.android.hfdrivingcool.ui.MainRepairActivity;
import com.android.hfdrivingcool.ui.MainTyreActivity;
import com.android.hfdrivingcool.ui.MainWashActivity;
import com.android.hfdrivingcool.ui.MipcaActivityCapture;
import com.android.hfdrivingcool.ui.OrderFindActivity;
import com.android.hfdrivingcool.ui.view.AntGridView;
import com.android.hfdrivingcool.ui.view.ImageSlideshow;
import com.android.hfdrivingcool.util.UserUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Fragment1 extends FragmentBase {

    /**
     * These four view fields are filled by the Fragment1_ViewBinding constructor and set back to
     * null by its unbind.
     */
    @BindView(R.id.banner)
    ImageSlideshow imageSlideshow;
    @BindView(R.id.main_gridiew)
    AntGridView main_gridiew;
    @BindView(R.id.main_receivables)
    LinearLayout main_receivables;
    @BindView(R.id.main_saoyisao)
    LinearLayout main_saoyisao;

    /**
     * Built in initData over mList; the handler refreshes it with notifyDataSetChanged after
     * rebuilding that list in place.
     */
    MenuAdapter adapter;
    /**
     * Entries for the grid. This initializer is replaced by a new list in onCreateView before
     * initData hands it to the adapter. After that it is only cleared and refilled, never
     * reassigned, so the adapter keeps seeing the current items.
     */
    private List<MainMenuEntity> mList = new ArrayList<>();
    /**
     * Created in onCreateView; its LoadAgentInfo call runs only on the worker thread started in
     * loadAgentData.
     */
    private CarCoolWebServiceUtil mService;

    @OnClick({R.id.main_receivables, R.id.main_saoyisao})
    public void onClickhome(View v) {
        switch (v.getId()) {
            case R.id.main_receivables:
                startActivity(new Intent(getContext(), MipcaActivityCapture.class));
                break;

            case R.id.main_saoyisao:
                Intent intent1 = new Intent(getContext(), OrderFindActivity.class);
                intent1.putExtra("type", -1);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the display width in pixels from the resources' metrics; initBanner uses it to size
     * the slideshow.
     */
    public int getScreenW(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        return width;
    }

    //初始化图片
    private void initBanner(final ArrayList<BannerBean> result) {

        // The banner keeps a 2.6:1 width-to-height ratio, truncated to int. For a 1080 px wide
        // screen, 1080 / 2.6 = 415.38, so the slideshow gets full width and height 415.
        int w = getScreenW(getContext());
        int h = (int) (w * 1.0 / 2.6);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, h);
        imageSlideshow.setLayoutParams(params);

        // Each item's image file name is appended to the shared host plus a fixed image path; an
        // empty result adds no URLs.
        for (int i = 0; i < result.size(); i++) {
            imageSlideshow.addImageUrl(Global.Host + "image/agenthomepage/l/" + result.get(i).cimgfilename);
        }
        imageSlideshow.setDotSpace(12);
        imageSlideshow.setDotSize(12);
        imageSlideshow.setDelay(3000);
        // The listener indexes the same result list by slide position, so slide order must match
        // list order. Items whose curl is empty do nothing when tapped.
        imageSlideshow.setOnItemClickListener(new ImageSlideshow.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!TextUtils.isEmpty(result.get(position).curl))
                    bannerClick(result.get(position).curl);
            }
        });
        // Called only after every setting and URL has been added, so the slideshow starts with the
        // full configuration.
        imageSlideshow.commit();
    }


    /**
     * Created as a field, so it binds to the looper of the thread that constructs the fragment.
     * That lets the worker in loadAgentData hand its results back for UI work.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only message 0 is ever posted, after loadAgentData has stored the agent's flags in
            // Global and in mEntity. The list is cleared first, so repeated messages do not pile
            // up duplicate entries.
            if (msg.what == 0) {
                mList.clear();
                // Each service gets a grid entry only when its Global flag equals the exact string
                // "TRUE"; null or any other value leaves it out. Grid order follows the order of
                // these checks.
                if (Global.bservicedj != null && Global.bservicedj.equals("TRUE")) {
                    MainMenuEntity entity = new MainMenuEntity();
                    entity.setName("代驾");
                    entity.setType(OrderTypeEnum.DaiJia.getIndex());
                    entity.setImgName(R.drawable.main_driving);
                    mList.add(entity);
                    if (mEntity != null)
                    Global.bservicedj = mEntity.getBservicedj();
                }
                if (Global.bservicedaiban != null && Global.bservicedaiban.equals("TRUE")) {
                    MainMenuEntity entity = new MainMenuEntity();
                    entity.setName("代办");
                    entity.setType(OrderTypeEnum.DaiBanCheWu.getIndex());
                    entity.setImgName(R.drawable.main_daiban);
                    mList.add(entity);
                    if (mEntity != null)
                    Global.bservicedaiban = mEntity.getBservicedaiban();
                }
                if (Global.bservicelt != null && Global.bservicelt.equals("TRUE")) {
                    MainMenuEntity entity = new MainMenuEntity();
                    entity.setName("轮胎");
                    entity.setType(OrderTypeEnum.LunTai.getIndex());
                    entity.setImgName(R.drawable.main_tyre);
                    mList.add(entity);
                    if (mEntity != null)
                    Global.bservicelt = mEntity.getBservicelt();
                }
                if (Global.bservicemr != null && Global.bservicemr.equals("TRUE")) {
                    MainMenuEntity entity = new MainMenuEntity();
                    entity.setName("保养");
                    entity.setType(OrderTypeEnum.MeiRong.getIndex());
                    entity.setImgName(R.drawable.main_meirong);
                    mList.add(entity);
                    if (mEntity != null)
                    Global.bservicemr = mEntity.getBservicemr();
                }
                if (Global.bservicepq != null && Global.bservicepq.equals("TRUE")) {
                    MainMenuEntity entity = new MainMenuEntity();
                    entity.setName("喷漆");
                    entity.setType(OrderTypeEnum.PenQi.getIndex());
                    entity.setImgName(R.drawable.main_pain);
                    mList.add(entity);
                    if (mEntity != null)
                    Global.bservicepq = mEntity.getBservicepq();
                }
                if (Global.bservicejy != null && Global.bservicejy.equals("TRUE")) {
                    MainMenuEntity entity = new MainMenuEntity();
                    entity.setName("到店洗车");
                    entity.setType(OrderTypeEnum.DaoDianXiChe.getIndex());
                    entity.setImgName(R.drawable.main_wash);
                    mList.add(entity);
                    if (mEntity != null)
                    Global.bservicejy = mEntity.getBservicejy();
                }
                // The inspection entry reads its flag from mEntity directly rather than from
                // Global, so it appears only after loadAgentData has stored an entity.
                if (mEntity != null&&mEntity.getBservicejc().equals("TRUE")) {
                    MainMenuEntity entity = new MainMenuEntity();
                    entity.setName("检测");
                    entity.setType(OrderTypeEnum.JianCha.getIndex());
                    entity.setImgName(R.drawable.ichomejiancha);
                    mList.add(entity);
                }
                // Notifying is enough because the adapter holds this same mList instance.
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * The synchronous LoadAgentInfo call runs on a new thread, and its results go back to the UI
     * through mHandler.
     */
    private void loadAgentData() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // The login user id is re-read from UserUtil on every load and stored in
                    // Global before it is used for the query.
                    Global.loginUserId = UserUtil.getLoginUserId(getContext());
                    mEntity = mService.LoadAgentInfo(Global.loginUserId);
                    // Every service flag is copied into Global before posting, so the handler sees
                    // a complete set. If any step throws, the stack trace is printed and no
                    // message is sent, so the grid keeps its previous entries.
                    Global.bmanager = mEntity.getBmanager();
                    Global.bservicedj = mEntity.getBservicedj();
                    Global.bservicelt = mEntity.getBservicelt();
                    Global.bservicedaiban = mEntity.getBservicedaiban();
                    Global.bservicepq = mEntity.getBservicepq();
                    Global.bservicemr = mEntity.getBservicemr();
                    Global.bservicejy = mEntity.getBservicejy();
                    mHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        thread.start();
    }

    /**
     * Wires the grid to mList; a click looks up the tapped entry's type and dispatches it through
     * itemClick. The transparent selector removes the default press highlight.
     */
    private void initData() {
        adapter = new MenuAdapter(getContext(), mList);
        main_gridiew.setSelector(new ColorDrawable(Color.TRANSPARENT));
        main_gridiew.setAdapter(adapter);
        main_gridiew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClick(mList.get(position).getType());
            }
        });
    }

    /**
     * Agent record written by the worker thread and read by the handler; it stays null until the
     * first successful load.
     */
    private AgentEntity mEntity;

    /**
     * Requests banner items from the agent web service with no parameters. The callback parses the
     * JSON array with Gson into BannerBean objects and builds the slideshow.
     */
    private void getBanner() {
        WebUtil.getRespondData("AgentService.asmx", "LoadHomePageADItems", new HashMap<>(), new WebUtil.WebServiceCallBack() {
            @Override
            public void callBack(String result) {
                // The reply can arrive after the fragment has been detached, and in that case the
                // result is dropped.
                if (getContext() == null)
                    return; // 已离开
                ArrayList<BannerBean> list = new Gson().fromJson(result, new TypeToken<List<BannerBean>>() {
                }.getType());
                initBanner(list);
            }

            @Override
            public void onError(String message) {



            }
        });
    }

    /**
     * Maps an OrderTypeEnum index from a grid entry to its activity; an index that matches no
     * branch does nothing.
     */
    private void itemClick(int type) {
        if (type == OrderTypeEnum.DaiJia.getIndex()) {
            Intent intent1 = new Intent();
            intent1.setClass(getContext(), MainDrivingActivity.class);
            startActivity(intent1);
        } else if (type == OrderTypeEnum.DaiBanCheWu.getIndex()) {
            Intent intent2 = new Intent();
            intent2.setClass(getContext(), MainDaiBanActivity.class);
            startActivity(intent2);
        } else if (type == OrderTypeEnum.WeiXiu.getIndex()) {
            Intent intent3 = new Intent();
            intent3.setClass(getContext(), MainRepairActivity.class);
            startActivity(intent3);
        } else if (type == OrderTypeEnum.PenQi.getIndex()) {
            Intent intent4 = new Intent();
            intent4.setClass(getContext(), MainPenqiActivity2.class);
            startActivity(intent4);
        } else if (type == OrderTypeEnum.DaoDianXiChe.getIndex()) {
            Intent intent5 = new Intent();
            intent5.setClass(getContext(), MainWashActivity.class);
            startActivity(intent5);
        } else if (type == OrderTypeEnum.LunTai.getIndex()) {
            Intent intent6 = new Intent();
            intent6.setClass(getContext(), MainTyreActivity.class);
            startActivity(intent6);
        } else if (type == OrderTypeEnum.MeiRong.getIndex()) {
            Intent intent7 = new Intent();
            intent7.setClass(getContext(), MainBaoyanActivity2.class);
            startActivity(intent7);
        } else if (type == OrderTypeEnum.JianCha.getIndex()) {
            Intent intent8 = new Intent();
            intent8.setClass(getContext(), MainJianceActivity.class);
            startActivity(intent8);
        }
    }

    /**
     * Maps a banner's curl key to an activity by exact, case-sensitive match. Both "doBaoYang" and
     * "doMeiRong" open MainBaoyanActivity2, and unknown keys do nothing.
     */
    private void bannerClick(String key) {
        if (key.equals("doDriving")) {
            Intent intent1 = new Intent();
            intent1.setClass(getContext(), MainDrivingActivity.class);
            startActivity(intent1);
        } else if (key.equals("doDaiBan")) {
            Intent intent2 = new Intent();
            intent2.setClass(getContext(), MainDaiBanActivity.class);
            startActivity(intent2);
        } else if (key.equals("doRepair")) {
            Intent intent3 = new Intent();
            intent3.setClass(getContext(), MainRepairActivity.class);
            startActivity(intent3);
        } else if (key.equals("doPenQi")) {
            Intent intent4 = new Intent();
            intent4.setClass(getContext(), MainPenqiActivity2.class);
            startActivity(intent4);
        } else if (key.equals("doWashing")) {
            Intent intent5 = new Intent();
            intent5.setClass(getContext(), MainWashActivity.class);
            startActivity(intent5);
        } else if (key.equals("doTyre")) {
            Intent intent6 = new Intent();
            intent6.setClass(getContext(), MainTyreActivity.class);
            startActivity(intent6);
        } else if (key.equals("doBaoYang")) {
            Intent intent7 = new Intent();
            intent7.setClass(getContext(), MainBaoyanActivity2.class);
            startActivity(intent7);
        } else if (key.equals("doMeiRong")) {
            Intent intent8 = new Intent();
            intent8.setClass(getContext(), MainBaoyanActivity2.class);
            startActivity(intent8);
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Fragment1.
     */
    public static Fragment1 newInstance(String param1, String param2) {
        Fragment1 fragment = new Fragment1();
        // Arguments are stored only when both values are non-null; otherwise the fragment gets no
        // arguments Bundle.
        if ((param1 != null) & (param2 != null)) {
            Bundle args = new Bundle();
            args.putString("param1", param1);
            args.putString("param2", param2);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        // Order matters here. bindButterKnife comes before any injected view is used. mList is
        // replaced before initData gives it to the adapter. loadAgentData starts last, so the
        // adapter already exists when the handler's message arrives.
        final View view = inflater.inflate(R.layout.fragment1, group, false);
        bindButterKnife(view);
        mList = new ArrayList<>();
        mService = new CarCoolWebServiceUtil();
        getBanner();
        initData();
        loadAgentData();
        return view;
    }
}
