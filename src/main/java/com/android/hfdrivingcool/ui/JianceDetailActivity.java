/*
 * Shows one inspection work order, picked by the "orderId" extra that startAct puts on the intent.
 * onCreate binds the views and creates the two web-service helpers, then starts two worker
 * threads. getdata loads the order fields, the item rows, the order images and, for coupon
 * payments, the coupon; getAgentData loads the agent for the logged-in user. Each thread stores
 * its result in a field and posts a message code to mHandler, which runs on the main thread and
 * copies that field into the views. Tapping the details row opens JianceDetail2Activity with the
 * loaded order and the current tv91 text.
 */
package com.android.hfdrivingcool.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.AgentEntity;
import com.android.hfdrivingcool.bean.JcCouponBean;
import com.android.hfdrivingcool.bean.JcPayDetailBean;
import com.android.hfdrivingcool.bean.JianceXiangmuBean;
import com.android.hfdrivingcool.bean.PayTypeEnum;
import com.android.hfdrivingcool.bean.SaleOrderImageEntity;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity2;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.net.CarCoolWebServiceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class JianceDetailActivity extends BaseActivity {
    private LinearLayout main_driving_back;

    /**
     * Read from the "orderId" extra in onCreate, falling back to 0 when the extra is absent, and
     * passed unchanged to every load in getdata.
     */
    private long orderId;
    private SaleOrderInfoEntity2 entity;// 服务工单信息
    private AgentWebServiceUtil aService;
    private CarCoolWebServiceUtil carCoolService;

    /**
     * Assigned only when the pay detail's type equals the Coupon index; read by message 1111 to
     * fill tv91.
     */
    JcCouponBean couponbean;
    List<SaleOrderImageEntity> saleImageEntityList;
    private LinearLayout floatlayout1;
    private TextView tvjianyi1;
    private TextView tvjianyi2;
    private TextView tv90; // 本单服务人员
    private TextView tv91; // 服务项目
    private TextView tv100; // 客户手机号
    private TextView tv101; // 车牌号
    private TextView tv102; // 车型
    private TextView tvjiancetupian;
    private LinearLayout lljiancetupian;
    private ImageView photo1;
    private ImageView photo2;
    private ImageView photo3;

    private String photoStr1 = "检测图片";

    /**
     * Written by the worker thread in getdata and read on the main thread when message 11 arrives.
     */
    private List<JianceXiangmuBean> xiangmuBeans;
    private LinearLayout llxiangqing;

    /**
     * Agent record for Global.loginUserId, not for the order; its name goes into tv90 on message
     * 0.
     */
    AgentEntity mEntity;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -11:
                    break;
                case 0:
                    if (mEntity != null) {
                        tv90.setText(mEntity.getAgentname());
                    }
                    break;
                case 11:
                    if (xiangmuBeans != null && xiangmuBeans.size() > 0) {
                        initTopLayout1(floatlayout1, xiangmuBeans);
                    }
                    break;
                case 1:
                    // tv102 being non-null means findView has run, and tv100 and tv101 are bound
                    // in that same pass.
                    if (entity != null && tv102 != null) {
                        tv100.setText(entity.ccusphone);
                        tv101.setText(entity.ccarplate);
                        tv102.setText(entity.ccarinfo);
                        // The advice label and its text are shown or hidden together; a null or
                        // empty caskfor hides both.
                        if (entity.caskfor != null && entity.caskfor.length() > 0) {
                            tvjianyi2.setText(entity.caskfor);
                            tvjianyi1.setVisibility(View.VISIBLE);
                            tvjianyi2.setVisibility(View.VISIBLE);
                        } else {
                            tvjianyi1.setVisibility(View.GONE);
                            tvjianyi2.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 111:
                    // A null or empty list returns early, leaving the image header and image strip
                    // as the layout defines them.
                    if (saleImageEntityList == null || saleImageEntityList.size() <= 0) {
                        return;
                    }
                    if (saleImageEntityList == null) {
                        return;
                    }
                    if (saleImageEntityList.size() > 0) {
                        tvjiancetupian.setVisibility(View.VISIBLE);
                        lljiancetupian.setVisibility(View.VISIBLE);
                    } else {
                        tvjiancetupian.setVisibility(View.GONE);
                        lljiancetupian.setVisibility(View.GONE);
                    }
                    // At most three images are shown, one per ImageView; with five images, entries
                    // 3 and 4 are skipped. Each URL is Global.Host plus a fixed path and the
                    // image's file name.
                    for (int s = 0; s < saleImageEntityList.size(); s++) {
                        if (s == 0) {
                            // Final so that the click listener below can capture the URL and open
                            // it in OrderPhotoActivity.
                            final String PhotoUrl1 = Global.Host + "/image/order/l/"
                                    + saleImageEntityList.get(0).getImgfilename();
                            setimgurl(photo1, PhotoUrl1);
                            photo1.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(JianceDetailActivity.this, OrderPhotoActivity.class);

                                    // Each photo opens on its own, so both index and which are 1
                                    // and image_urls carries a single URL string.
                                    intent.putExtra("image_index", 1);
                                    intent.putExtra("which", 1);

                                    intent.putExtra("image_urls", PhotoUrl1);
                                    startActivity(intent);

                                }
                            });
                        } else if (s == 1) {
                            final String PhotoUrl2 = Global.Host + "/image/order/l/"
                                    + saleImageEntityList.get(1).getImgfilename();
                            setimgurl(photo2, PhotoUrl2);
                            photo2.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(JianceDetailActivity.this, OrderPhotoActivity.class);

                                    intent.putExtra("image_index", 1);
                                    intent.putExtra("which", 1);

                                    intent.putExtra("image_urls", PhotoUrl2);
                                    startActivity(intent);

                                }
                            });
                        } else if (s == 2) {
                            final String PhotoUrl3 = Global.Host + "/image/order/l/"
                                    + saleImageEntityList.get(2).getImgfilename();
                            setimgurl(photo3, PhotoUrl3);
                            photo3.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(JianceDetailActivity.this, OrderPhotoActivity.class);

                                    intent.putExtra("image_index", 1);
                                    intent.putExtra("which", 1);

                                    intent.putExtra("image_urls", PhotoUrl3);
                                    startActivity(intent);

                                }
                            });
                        }
                    }
                    break;
                case 1111:
                    if (tv91 != null) {
                        // getdata posts 1111 only after checking couponbean for null, so the
                        // coupon name is read here without a further check.
                        tv91.setText(couponbean.ccouponname);
                    }

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Runs the loads in sequence on one worker thread and posts each result as soon as it arrives,
     * so the screen fills in step by step. A null result posts -11 and the thread moves on to the
     * next load; an exception skips every remaining load and posts -11.
     */
    private void getdata() {
        new Thread() {
            public void run() {
                try {

                    entity = aService.LoadMyOrderInfo2(orderId);
                    if (entity != null) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessage(-11);
                    }
                    xiangmuBeans = aService.LoadMyOrderDetail2(orderId);
                    if (xiangmuBeans != null) {
                        mHandler.sendEmptyMessage(11);
                    } else {
                        mHandler.sendEmptyMessage(-11);
                    }
                    // 工单图片
                    saleImageEntityList = carCoolService.LoadOrderImageList(orderId);
                    if (saleImageEntityList != null) {
                        mHandler.sendEmptyMessage(111);
                    } else {
                        mHandler.sendEmptyMessage(-11);
                    }

                    // The pay lookup is keyed on the order's ipayorderid, so it relies on entity
                    // loaded at the top of this thread.
                    JcPayDetailBean bean = carCoolService.LoadPayDetail("" + entity.ipayorderid);
                    if (bean != null) {
                        // Only coupon payments fetch a coupon, looked up by the pay detail's
                        // cserialid.
                        if (bean.ipaytypeid == PayTypeEnum.Coupon.getIndex()) {

                            couponbean = carCoolService.LoadCouponInfo("" + bean.cserialid);
                        }

                        if (couponbean != null) {
                            mHandler.sendEmptyMessage(1111);
                        }

                    }

                } catch (Exception e) {
                    mHandler.sendEmptyMessage(-11);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Entry point for other screens; stores the id under the "orderId" key that onCreate reads
     * back.
     */
    public static void startAct(Context ct, long orderid) {

        Intent intent = new Intent(ct, JianceDetailActivity.class);
        intent.putExtra("orderId", orderid);

        ct.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiancedetail1);
        orderId = getIntent().getLongExtra("orderId", 0);
        // findView must run before the loads so the handler has views to fill, and initData must
        // run before getdata and getAgentData because both threads use the service fields.
        findView();
        initData();
        getdata();
        getAgentData();
    }

    /**
     * Posts 0 even when the agent lookup returns null; the handler then leaves tv90 unchanged.
     * Exceptions are only printed and post no message.
     */
    private void getAgentData() {
        new Thread() {
            public void run() {
                try {
                    // 获取本单服务人员
                    mEntity = carCoolService.LoadAgentInfo(Global.loginUserId);
                    mHandler.sendEmptyMessage(0);

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }.start();
    }

    private void LoadPayDetail() {
        new Thread() {
            public void run() {
            }
        }.start();
    }

    private void findView() {
        llxiangqing = (LinearLayout) findViewById(R.id.llxiangqing);
        llxiangqing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // entity is set by getdata, so a tap before the order loads does nothing; tv91 is
                // passed as it reads at tap time, which message 1111 alone sets.
                if (entity != null) {
                    JianceDetail2Activity.startAct(JianceDetailActivity.this, entity.icusid + "", entity.ccarplate,
                            entity.ccusphone,
                            tv91.getText().toString(), entity.iorderid);
                }

            }
        });
        floatlayout1 = (LinearLayout) findViewById(R.id.floatlayout1);
        tvjianyi1 = (TextView) findViewById(R.id.tvjianyi1);
        tvjianyi2 = (TextView) findViewById(R.id.tvjianyi2);
        tv90 = (TextView) findViewById(R.id.tv90);
        tv91 = (TextView) findViewById(R.id.tv91);
        tv100 = (TextView) findViewById(R.id.tv100);
        tv101 = (TextView) findViewById(R.id.tv101);
        tv102 = (TextView) findViewById(R.id.tv102);
        tvjiancetupian = (TextView) findViewById(R.id.tvjiancetupian);
        lljiancetupian = (LinearLayout) findViewById(R.id.lljiancetupian);
        photo1 = (ImageView) findViewById(R.id.photo1);
        photo2 = (ImageView) findViewById(R.id.photo2);
        photo3 = (ImageView) findViewById(R.id.photo3);
        main_driving_back = (LinearLayout) findViewById(R.id.main_driving_back);
        main_driving_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JianceDetailActivity.this.onBackPressed();
            }
        });

    }

    private void initData() {

        aService = new AgentWebServiceUtil();
        carCoolService = new CarCoolWebServiceUtil();
    }

    /**
     * Crops the image to fill the view, and Universal Image Loader fetches and displays the URL
     * asynchronously.
     */
    private void setimgurl(ImageView imageview, String url) {

        imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(url, imageview);
    }



    /**
     * Clears old rows first so that a repeated message 11 does not duplicate them; an exception
     * stops the loop and keeps the rows already added.
     */
    private void initTopLayout1(LinearLayout llayout, List<JianceXiangmuBean> Beans) {
        llayout.removeAllViews();
        try {
            for (int i = 0; i < Beans.size(); i++) {
                addTopLayout1(llayout, Beans.get(i), Beans, i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates one full-width row per item, showing the service item, the memo and the suggestion
     * in that order.
     */
    private void addTopLayout1(LinearLayout llayout, final JianceXiangmuBean bean, final List<JianceXiangmuBean> Beans,
                               int index) {
        View layout = LayoutInflater.from(this).inflate(R.layout.item_weixiugd2, null);
        TextView tv1 = (TextView) layout.findViewById(R.id.tv1);
        TextView tv2 = (TextView) layout.findViewById(R.id.tv2);
        TextView tv3 = (TextView) layout.findViewById(R.id.tv3);
        tv1.setText(bean.cserviceitem);
        tv2.setText(bean.cmemo);
        tv3.setText(bean.csuggest);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        llayout.addView(layout, lp);
    }

    @Override
    public void init() {

    }

}
