/*
 * Shows one chauffeur-driving order to the driver and walks it through its states: accept, arrive,
 * start, meter the fare, take payment, or close it. Each server call runs on a new background
 * thread, stores any result in a field, and posts a numbered message to mHandler, which updates
 * the UI on the main thread. Loading follows one path: LoadMyOrderInfo posts 1, getOrderInfoData
 * fills the views, and getDoneText picks the main button's label from the order's opstatus.
 * Payment chains messages 4, 5 and 3 through pay-detail upload, PayFor and the GetPay operation.
 * Every successful operation ends with message 2, which reloads the order.
 */
package com.android.hfdrivingcool.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.OrderOPEnum;
import com.android.hfdrivingcool.bean.OrderStatusEnum;
import com.android.hfdrivingcool.bean.PayDetailEntity;
import com.android.hfdrivingcool.bean.PayTypeEnum;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity;
import com.android.hfdrivingcool.bean.WxPayEntity;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.net.CarCoolWebServiceUtil;
import com.android.hfdrivingcool.ui.view.MaterialDialog;
import com.android.hfdrivingcool.util.MainUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.iflytek.cloud.SpeechSynthesizer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * 订单详情代驾页面
 *
 */
public class OrderDetailDaijiaActivity extends BaseActivity implements OnClickListener {

    /**
     * Latest order fetched from the server. A background thread replaces it on every reload, and
     * nearly every UI method and click handler reads it, so most of them return early or do
     * nothing while it is still null.
     */
    private SaleOrderInfoEntity mOrderInfo;
    private TextView tv_phone;
    private Button back_btn;
    private LinearLayout progress;
    private Button btn_done, btn_xianjin; // 进入下一步操作的按钮
    private TextView tv_orderstatus,
            tv_phone2,
            tv_coupon,
            tv_cpaymemo,
            tv_person,
            tv_servicetime,
            tv_fromaddress,
            tv_toaddress;
    /**
     * Pay-detail list built by mosaicPayDetail: a coupon entry, plus a WeChat scan entry when the
     * coupon does not cover the total.
     */
    private List<PayDetailEntity> payDetail;
    private List<PayDetailEntity> couponsPayDetail;
    private WxPayEntity wxPay;
    private LinearLayout wx_pay;
    private Button bt_bianji, tvsubmit3;
    /**
     * payDetailEntity and payDetailEntitys hold the single full-amount WeChat scan entry that
     * charu uploads. restPayDetail holds the remainder entry in the coupon case.
     */
    private PayDetailEntity payDetailEntity, restPayDetail;
    private List<PayDetailEntity> payDetailEntitys;
    private AgentWebServiceUtil mService;
    private Button title_bt_right;
    /**
     * Order id read from the launching intent; it is 0 when the extra is missing. LoadMyOrderInfo
     * and the close-order action use it.
     */
    private long orderid;
    private ImageView iv_phone, iv_nearby;
    private ImageView wx_img;
    private SpeechSynthesizer mTts;
    /**
     * Serial id sent with WeChat scan pay entries: getOutTradeNo() followed by the pay order id.
     * charu and mosaicPayDetail both overwrite it.
     */
    private String serialidPayId = "";
    private CarCoolWebServiceUtil carService;

    /**
     * Created in a field initializer, so it is bound to the main thread's looper and runs every
     * handleMessage on the UI thread, where the worker threads cannot touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every message hides the spinner, including messages that only start another
            // background step, such as 4 and 5.
            hideProgress();

            switch (msg.what) {
                // Code 0 carries a non-empty error string from the server, from orderOP or
                // XianjinPayFor, so obj is never null here.
                case 0:
                    Toast.makeText(
                            OrderDetailDaijiaActivity.this,
                            msg.obj.toString(),
                            Toast.LENGTH_SHORT).show();

                    break;
                // Network or failure codes. 401 and the -5 sent from PayFor's catch block arrive
                // with no obj, so the generic text is shown in that case.
                case -4:
                case -5:
                case 401:
                    Toast.makeText(
                            OrderDetailDaijiaActivity.this,
                            msg.obj == null ? "网络异常" : msg.obj.toString(),
                            Toast.LENGTH_SHORT).show();

                    break;
                // Close-order failure; obj holds the server's message.
                case -55:
                    Toast.makeText(
                            OrderDetailDaijiaActivity.this,
                            msg.obj.toString(),
                            Toast.LENGTH_SHORT).show();

                    break;
                // Closing succeeded, so the activity finishes instead of showing a closed order.
                case 55:
                    Toast.makeText(
                            OrderDetailDaijiaActivity.this,
                            "关闭订单成功",
                            Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                // The order reload finished; render it. It is posted even if the server returned
                // null, and getOrderInfoData then leaves the views as they were.
                case 1:
                    getOrderInfoData();
                    break;
                // 微信二维码获取完成
                case 101:
                    // Records a full-amount WeChat scan payment before the QR code is drawn.
                    charu();
                    if (wxPay != null && wxPay.getData() != null) {
                        wx_pay.setVisibility(View.VISIBLE);
                        wx_img.setVisibility(View.VISIBLE);
                        // Draws the payment URL as a 600×600 QR bitmap; generateBitmap returns
                        // null on empty content or an encoding failure.
                        Bitmap bt = generateBitmap(wxPay.getData(), 600, 600);

                        if (bt != null)
                            wx_img.setImageBitmap(bt);
                    }
                    break;
                case 2:
                    // 操作成功，刷新订单信息
                    LoadMyOrderInfo();
                    // Reference comparison is enough because enum constants are singletons.
                    // Starting the drive also opens the fare meter right away, so the driver does
                    // not have to tap again.
                    if (msg.obj == OrderOPEnum.Start) {
                        calculator();
                    }

                    break;
                // Pay detail uploaded (from mosaicPayDetail); next, mark the payment as made.
                case 4:
                    PayFor();
                    break;
                // PayFor succeeded; advance the order with the GetPay operation, which posts 2 and
                // reloads the order.
                case 5:
                    orderOP(OrderOPEnum.GetPay);
                    break;
                // Cash payment accepted by XianjinPayFor. With a coupon attached, the coupon
                // detail is uploaded first, which goes on through 4 and 5. Without one, it goes
                // straight to GetPay.
                case 3:
                    if (mOrderInfo.getIcouponid() > 0) {
                        mosaicPayDetail();
                    } else {
                        orderOP(OrderOPEnum.GetPay);
                    }

                    break;
                default:
                    break;
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_orderdetail);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The speech engine is fetched again on each resume; getDoneText uses it to read out
        // prompts.
        mTts = MainUtil.GetSpeech(OrderDetailDaijiaActivity.this);

        // Reading the id, binding views and reloading the order in onResume means the order is
        // refreshed every time the driver returns from the calculator, edit or verify screens.
        orderid = getIntent().getLongExtra("orderid", 0);

        findView();
        initData();
    }

    /**
     * Binds the views and attaches the listeners that need the current order: edit, verify and
     * close. The remaining buttons use the activity as their listener in initData.
     */
    private void findView() {
        tv_orderstatus = (TextView) findViewById(R.id.tv_orderstatus);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_phone2 = (TextView) findViewById(R.id.tv_phone2);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        tv_cpaymemo = (TextView) findViewById(R.id.tv_cpaymemo);
        tv_person = (TextView) findViewById(R.id.tv_person);
        tv_servicetime = (TextView) findViewById(R.id.tv_servicetime);
        tv_fromaddress = (TextView) findViewById(R.id.tv_fromaddress);
        tv_toaddress = (TextView) findViewById(R.id.tv_toaddress);
        wx_pay = (LinearLayout) findViewById(R.id.wx_pay);
        tvsubmit3 = (Button) findViewById(R.id.tvsubmit3);
        bt_bianji = (Button) findViewById(R.id.bt_bianji);
        bt_bianji.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first load completes there is no order to pass along, so the tap is
                // ignored.
                if (mOrderInfo == null)
                    return;
                Intent intent = new Intent(OrderDetailDaijiaActivity.this, DaijiaXiugaiActivity.class);
                intent.putExtra("qidian", mOrderInfo.getAddress());
                intent.putExtra("phone", mOrderInfo.getCusname());
                intent.putExtra("zhongdian", mOrderInfo.getAddress1());
                // Numeric ids are sent as strings by appending "", so the receiving screens must
                // read them with getStringExtra.
                intent.putExtra("cusid", mOrderInfo.getCusid() + "");

                intent.putExtra("orderid", mOrderInfo.getOrderid() + "");
                intent.putExtra("juli", mOrderInfo.getImileage() + "");
                intent.putExtra("payid", mOrderInfo.getPayorderid());
                intent.putExtra("date", mOrderInfo.getCreatedate());
                intent.putExtra("lianxi", mOrderInfo.getUsphone());
                startActivity(intent);
            }
        });
        // Opens the verification screen with the customer's contact phone, addresses and ids,
        // again as strings.
        tvsubmit3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOrderInfo == null)
                    return;
                Intent intent = new Intent(OrderDetailDaijiaActivity.this, DaijiaHexiaoActivity.class);
                intent.putExtra("phone", mOrderInfo.getUsphone());
                intent.putExtra("qidian", mOrderInfo.getAddress());
                intent.putExtra("zhongdian", mOrderInfo.getAddress1());
                intent.putExtra("cusid", mOrderInfo.getCusid() + "");
                intent.putExtra("orderid", mOrderInfo.getOrderid() + "");
                startActivity(intent);
            }
        });
        iv_phone = (ImageView) findViewById(R.id.iv_phone);
        iv_nearby = (ImageView) findViewById(R.id.iv_nearby);

        title_bt_right = (Button) findViewById(R.id.title_bt_right);
        title_bt_right.setText("关闭订单");
        title_bt_right.setTextColor(Color.BLACK);
        // Closing asks for confirmation first; only the confirm button calls guanbi2.
        title_bt_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                MaterialDialog md = new MaterialDialog(
                        OrderDetailDaijiaActivity.this, "确定关闭该订单吗", "确定",
                        "取消", new MaterialDialog.OnSureListener() {

                    @Override
                    public void click(MaterialDialog md) {
                        md.dismiss();
                        guanbi2(orderid);

                    }
                }, new MaterialDialog.OnCloseListener() {

                    @Override
                    public void click(MaterialDialog md) {
                        md.dismiss();
                    }
                }, R.style.MyDialogStyle);
                md.show();
            }
        });
        back_btn = (Button) findViewById(R.id.title_bt_left);
        progress = (LinearLayout) findViewById(R.id.progress);

        btn_done = (Button) findViewById(R.id.btn_done);
        btn_xianjin = (Button) findViewById(R.id.btn_xianjin);
        wx_img = (ImageView) findViewById(R.id.wx_img);
    }

    /**
     * Asks the server to drop the order on behalf of the logged-in agent. An empty reply means
     * success (55); any other text is an error shown through -55. Exceptions are only printed, so
     * the spinner and UI stay as they were.
     */
    public void guanbi2(final long orderId) {

        new Thread() {
            @Override
            public void run() {
                try {
                    String ret = mService.DropOrderByAgent(orderId, Global.loginUserId);
                    if (ret.equals(""))
                        mHandler.sendEmptyMessage(55);
                    else {
                        Message msg = new Message();

                        msg.obj = ret;
                        msg.what = -55;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * Creates both web-service helpers before the first load, because every background method
     * dereferences mService or carService.
     */
    private void initData() {
        mService = new AgentWebServiceUtil();
        carService = new CarCoolWebServiceUtil();
        ((TextView) findViewById(R.id.textView)).setText("订单详情");

        iv_phone.setOnClickListener(this);
        iv_nearby.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        btn_done.setOnClickListener(this);
        btn_xianjin.setOnClickListener(this);
        // The main button stays disabled until getDoneText has a loaded order and chooses what it
        // should do.
        btn_done.setEnabled(false);
        LoadMyOrderInfo();
    }

    /**
     * 获取微信二维码
     */
    private void LoadWxPay() {
        // Fetches the WeChat payment URL for this order and posts 101. The long id is cast to int
        // for this call, so ids above Integer.MAX_VALUE would wrap.
        new Thread() {
            @Override
            public void run() {
                try {
                    wxPay = mService.OrderOP_GetOrderPayURLForWeiXin((int) orderid);
                    mHandler.sendEmptyMessage(101);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 初始化订单信息
     */
    private void getOrderInfoData() {
        // Does nothing when the reload returned no order, so the previous contents stay on screen.
        if (mOrderInfo != null) {
            // Green badge only for opstatus 3 (driving in progress); red for every other state.
            if (mOrderInfo.getOpstatus() == 3) {
                tv_orderstatus.setBackgroundResource(R.drawable.btn_green_bg);
            } else {
                tv_orderstatus.setBackgroundResource(R.drawable.btn_red);
            }
            tv_orderstatus.setText(mOrderInfo.getCstatusname());// 订单状态
            tv_phone.setText("手机号码：" + mOrderInfo.getCusname());// 手机号码
            // Tapping the phone number opens that customer's order history.
            tv_phone.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderDetailDaijiaActivity.this, OrderLishiActivity.class);
                    intent.putExtra("phone", mOrderInfo.getCusname());
                    startActivity(intent);
                }
            });
            tv_phone2.setText("联系号码：" + mOrderInfo.getUsphone());// 联系号码
            tv_person.setText("客户名称：" + mOrderInfo.getPerson());// 联系人
            tv_servicetime.setText("下单时间：" + mOrderInfo.getCreatedate());// 下单时间
            tv_fromaddress.setText("出发地：" + mOrderInfo.getAddress());// 起点位置

            // The server may send the literal text "NULL" or an empty string for a missing coupon
            // or pay memo, and either one hides the row.
            if (mOrderInfo.getCcouponname().equals("NULL") || mOrderInfo.getCcouponname().equals("")) {
                tv_coupon.setVisibility(View.GONE);
            } else {
                tv_coupon.setText(mOrderInfo.getCcouponname());
            }
            if (mOrderInfo.getCpaymemo().equals("NULL") || mOrderInfo.getCpaymemo().equals("")) {
                tv_cpaymemo.setVisibility(View.GONE);
            } else {
                tv_cpaymemo.setText("支付方式：" + mOrderInfo.getCpaymemo());
                tv_cpaymemo.setVisibility(View.VISIBLE);
            }

            // The destination row is hidden when there is no destination; getAddress1 must not be
            // null here.
            if (mOrderInfo.getAddress1().equals("")) {
                tv_toaddress.setVisibility(View.GONE);
            } else {
                tv_toaddress.setText("目的地：" + mOrderInfo.getAddress1());// 目的地
            }
            getDoneText();
        }
    }

    /**
     * 根据订单状态,设置按钮可用
     */
    private void getDoneText() {
        // Chooses the main button's label and state, and whether the QR and cash button show. In
        // the first two branches, opstatus 4 is split by status index. The switch below covers the
        // rest, including a status-4 order that is neither New nor Finish.
        int opStatus = mOrderInfo.getOpstatus();
        btn_done.setEnabled(true);
        // Example: opstatus 4, status New, coupon id 7 worth 30 on a 50 total. Since 50 > 30 the
        // QR stays visible for the 20 remainder. A coupon worth 60 would hide the QR and offer
        // "complete order" instead.
        if (opStatus == 4 && mOrderInfo.getStatusindex() == OrderStatusEnum.New) {

            if (mOrderInfo.getIcouponid() > 0) {
                if (mOrderInfo.getTotalsum() > mOrderInfo.getDcouponsum()) {
                    wx_img.setVisibility(View.VISIBLE);
                    btn_xianjin.setVisibility(View.GONE);
                    btn_done.setText("客户已扫码二维码支付");
                    btn_done.setEnabled(true);
                } else {
                    wx_img.setVisibility(View.GONE);
                    btn_xianjin.setVisibility(View.GONE);
                    btn_done.setText("完成订单");
                    btn_done.setEnabled(true);
                }
            } else {
                // With no coupon the full amount is collected by QR, so the URL is fetched now.
                // The cash button is offered as an alternative.
                LoadWxPay();
                btn_done.setText("已用客户端付款");
                btn_done.setEnabled(true);
                btn_xianjin.setVisibility(View.VISIBLE);
            }
        } else if (opStatus == 4 && mOrderInfo.getStatusindex() == OrderStatusEnum.Finish) {
            btn_done.setText("已收到客户款项");
            btn_done.setEnabled(true);
        } else {
            // The labels follow the opstatus sequence 0→5 that done() advances: accept, arrive,
            // start, continue, finished, paid.
            switch (opStatus) {
                case 0:
                    btn_done.setText("接单");
                    break;
                case 1://已接单 |已关闭
                    mOrderInfo.getStatusName();
                    // Opstatus 1 covers both "accepted" and "closed", so the status text decides.
                    // A closed order gets a grey, unclickable button and no voice prompt.
                    if (mOrderInfo.getStatus().equals("已关闭")) {
                        btn_done.setText("订单已关闭");
                        btn_done.setClickable(false);
                        btn_done.setBackgroundColor(0xff646464);
                    } else {
                        // The prompt is spoken on every reload that lands in this state, including
                        // when the activity resumes.
                        mTts.startSpeaking("已接单,请及时到达服务地点", MainUtil.mSynListener);
                        btn_done.setText("到达服务地点");
                    }

                    break;
                case 2:
                    mTts.startSpeaking("请开始代驾", MainUtil.mSynListener);
                    btn_done.setText("开始代驾");
                    break;
                case 3:
                    btn_done.setText("继续代驾");
                    break;
                case 4:
                    btn_done.setText("代驾完成");
                    // A status-4 order that is neither New nor Finish cannot be advanced from
                    // here.
                    btn_done.setEnabled(false);
                    break;
                case 5:
                    btn_done.setText("已支付(" + mOrderInfo.getCpaymemo() + ")");
                    btn_done.setEnabled(false);
                    btn_xianjin.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 控件事件,进行订单完成的下一步操作
     */
    private void done() {
        // Runs the action for the current opstatus. Steps 0–2 need confirmation, then call
        // orderOP; 3 reopens the meter; 4 confirms and then pays.
        if (mOrderInfo != null) {
            switch (mOrderInfo.getOpstatus()) {
                case 0://接单
                    ShowMateriaDialogOrderOP("您确定要接单吗？", OrderOPEnum.Accept);
                    break;
                case 1://到达服务地点
                    ShowMateriaDialogOrderOP("您确定已到达服务地点吗？", OrderOPEnum.Arrived);
                    break;
                case 2://开始代驾
                    ShowMateriaDialogOrderOP("您确定要开始代驾吗？", OrderOPEnum.Start);
                    break;
                case 3://计费
                    calculator();
                    break;
                case 4:
                    MaterialDialog md = new MaterialDialog(OrderDetailDaijiaActivity.this, "您确定确认订单吗", "确定", "取消", new MaterialDialog.OnSureListener() {

                        @Override
                        public void click(MaterialDialog md) {
                            md.dismiss();

                            // This branch tests the coupon amount (dcouponsum), while the
                            // Handler's case 3 tests the coupon id.
                            if (mOrderInfo.getDcouponsum() > 0) {
                                mosaicPayDetail();// 有优惠券拼接上传客户端信息
                            } else {
                                // 无优惠券直接修改客户端状态
                                orderOP(OrderOPEnum.GetPay);
                            }
                        }
                    }, new MaterialDialog.OnCloseListener() {

                        @Override
                        public void click(MaterialDialog md) {
                            md.dismiss();
                        }
                    }, R.style.MyDialogStyle);
                    md.show();

                    break;

                default:
                    break;

            }
        }
    }

    /**
     * 拼接上传客户端枚举值
     */
    private void mosaicPayDetail() {

        // Both lists are rebuilt on each call, so repeated taps do not pile up duplicate entries.
        payDetail = new ArrayList<PayDetailEntity>();
        couponsPayDetail = new ArrayList<PayDetailEntity>();

        // 先添加一个优惠券的支付方式
        PayDetailEntity couponsPayDetailEntity = new PayDetailEntity();
        couponsPayDetailEntity.setPaytype(PayTypeEnum.Coupon);
        // The coupon's id is sent as the entry's serial id, and its amount as the sum.
        couponsPayDetailEntity.setSerialid(String.valueOf(mOrderInfo.getIcouponid()));
        couponsPayDetailEntity.setSum(mOrderInfo.getDcouponsum());
        couponsPayDetail.add(couponsPayDetailEntity);

        payDetail.addAll(couponsPayDetail);

        // getOutTradeNo() returns "0" plus 14 timestamp digits; pay order id 42 is then appended,
        // making a 17-character serial id.
        serialidPayId = getOutTradeNo() + mOrderInfo.getPayorderid();
        // 优惠券不足以抵扣总额时，再添加一种支付方式
        if (mOrderInfo.getTotalsum() - mOrderInfo.getDcouponsum() > 0.0) {

            // Example: total 50, coupon 30. 50 − 30 = 20 > 0, so a WeChat scan entry is added
            // whose sum is daccsum − 30, not totalsum − 30.
            restPayDetail = new PayDetailEntity();
            restPayDetail.setPaytype(PayTypeEnum.WeiXinSaoMa);
            restPayDetail.setSum(mOrderInfo.getDaccsum() - mOrderInfo.getDcouponsum());
            restPayDetail.setSerialid(serialidPayId);
            payDetail.add(restPayDetail);
        }
        // 再进行订单优惠券使用信息的提交
        new Thread() {
            @Override
            public void run() {
                try {
                    // An empty reply posts 4, which continues with PayFor. A text reply is shown
                    // via -4, and an exception via 401.
                    String ret = mService.InsertPayDetail(mOrderInfo.getPayorderid(), payDetail);
                    Message msg = new Message();
                    if (ret.equals("")) {
                        msg.what = 4;
                        mHandler.sendMessage(msg);
                    } else {
                        msg.obj = ret;
                        msg.what = -4;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(401);
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * 直接支付使用客户端微信支付
     */
    private void PayFor() {

        new Thread() {
            @Override
            public void run() {
                try {
                    // The second argument is passed as true. Success posts 5, which goes on to
                    // GetPay, and any failure shows a toast through -5.
                    String ret = mService.PayFor(mOrderInfo.getPayorderid(), true);
                    if (ret.equals(""))
                        mHandler.sendEmptyMessage(5);
                    else {
                        Message msg = new Message();
                        msg.obj = ret;
                        msg.what = -5;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(-5);
                }
            }

        }.start();

    }

    /**
     * 需要第三方支持的支付方式，使用扫码支付的形式，提交到服务器
     */
    private void charu() {
        // Records the whole total as one WeChat scan payment, with no coupon entry.
        payDetailEntity = new PayDetailEntity();
        payDetailEntity.setPaytype(PayTypeEnum.WeiXinSaoMa);
        payDetailEntity.setSum(mOrderInfo.getTotalsum());
        // A fresh serial id is stamped each time the QR code is loaded, so every reload uploads a
        // new entry.
        serialidPayId = getOutTradeNo() + mOrderInfo.getPayorderid();
        payDetailEntity.setSerialid(serialidPayId);

        payDetailEntitys = new ArrayList<PayDetailEntity>();
        payDetailEntitys.add(payDetailEntity);

        // 提交扫码支付明细
        new Thread() {
            @Override
            public void run() {
                try {
                    // The reply is not checked and no message is posted, so this upload neither
                    // reports success nor blocks the QR display.
                    String ret = mService.InsertPayDetail(mOrderInfo.getPayorderid(), payDetailEntitys);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * 重新从服务器获取订单实体信息
     */
    private void LoadMyOrderInfo() {
        // The spinner stays up until the thread posts 1 or 401, since every handled message hides
        // it.
        showProgress();
        new Thread() {
            @Override
            public void run() {
                try {
                    // This field is written on the worker thread and read later on the main
                    // thread, after message 1 is delivered.
                    mOrderInfo = mService.LoadMyOrderInfo(OrderDetailDaijiaActivity.this.orderid);
                    mHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(401);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Builds a time-based prefix from the device locale's clock, down to the second, so two calls
     * within the same second return the same value.
     */
    public String getOutTradeNo() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);
        // The leading "0" makes the result 15 characters long.
        return "0" + key;
    }

    /**
     * 控件点击操作对话框
     *
     * @param msg
     * @param op
     */
    private void ShowMateriaDialogOrderOP(String msg, final OrderOPEnum op) {
        // Shows a confirm/cancel dialog; only confirmation runs the operation.
        MaterialDialog md = new MaterialDialog(OrderDetailDaijiaActivity.this, msg, "确定", "取消", new MaterialDialog.OnSureListener() {
            @Override
            public void click(MaterialDialog md) {
                md.dismiss();
                // A GetPay with a coupon amount above zero goes through the pay-detail upload
                // chain instead of calling orderOP directly.
                if (op == OrderOPEnum.GetPay) {
                    if (mOrderInfo.getDcouponsum() > 0) {
                        mosaicPayDetail();
                    } else {
                        orderOP(op);
                    }
                } else {
                    orderOP(op);
                }
            }
        }, new MaterialDialog.OnCloseListener() {
            @Override
            public void click(MaterialDialog md) {
                md.dismiss();
            }
        }, R.style.MyDialogStyle);
        md.show();
    }

    /**
     * 控件点击操作
     *
     * @param op
     */
    private void orderOP(final OrderOPEnum op) {
        // Sends the operation for the current order as the logged-in user. The reply is trimmed,
        // so whitespace-only text counts as success.
        new Thread() {
            @Override
            public void run() {
                try {
                    String ret = mService.OrderOP(mOrderInfo.getOrderid(), Global.loginUserId, op);
                    // Success sends the operation itself back in msg.obj, so the Handler can open
                    // the meter after Start.
                    if (ret.trim().equals("")) {
                        Message msg = new Message();
                        msg.obj = op;
                        msg.what = 2;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.obj = ret;
                        msg.what = 0;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(401);
                }
            }
        }.start();
    }

    /**
     * 计费页面
     */
    private void calculator() {

        // Opens the fare meter with the order id and coupon details so it can net the coupon off
        // the fare.
        if (mOrderInfo != null) {

            Intent intent = new Intent(this, OrderCalculatorActivity.class);
            intent.putExtra("id", mOrderInfo.getOrderid());
            intent.putExtra("couponId", mOrderInfo.getIcouponid());
            intent.putExtra("couponSum", mOrderInfo.getDcouponsum());
            intent.putExtra("couponName", mOrderInfo.getCcouponname());
            // Request code 10; no onActivityResult override appears in this class, and the reload
            // in onResume refreshes the order instead.
            startActivityForResult(intent, 10);
        }
    }

    // 加载进度控件
    private void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    // 隐藏进度控件
    private void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    /**
     * 电话联系客户
     */
    private void phone() {
        // Opens the dialer with the contact phone already entered; it needs no call permission and
        // does nothing when the number is empty.
        if (mOrderInfo != null && !TextUtils.isEmpty(mOrderInfo.getUsphone())) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mOrderInfo.getUsphone()));
            startActivity(intent);
        }
    }

    // 查看周边空车辆
    private void nearBy() {
        // Passes the order's px/py coordinates to the map screen.
        if (mOrderInfo != null) {
            Intent intent = new Intent(this, PersonMapActivity.class);
            intent.putExtra("x", mOrderInfo.getPx());
            intent.putExtra("y", mOrderInfo.getPy());
            startActivity(intent);
        }
    }

    /**
     * BaseActivity hook; this screen sets itself up in onResume instead.
     */
    @Override
    public void init() {
    }

    @Override
    public void onClick(View v) {
        // Dispatches the buttons registered in initData.
        switch (v.getId()) {

            case R.id.btn_done:
                done();
                break;
            case R.id.btn_xianjin:
                // Sets the global flag before the cash payment thread starts.
                Global.IsDrivingSure = true;
                XianjinPayFor();

                break;

            case R.id.iv_nearby:
                nearBy();
                break;
            case R.id.iv_phone:
                phone();
                break;

            case R.id.title_bt_left:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the loaded order so it survives recreation; onResume still reloads it from the
        // server afterwards.
        outState.putSerializable("mOrderInfo", mOrderInfo);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs before onResume, so the restored order is used only until the reload posted from
        // onResume replaces it.
        mOrderInfo = (SaleOrderInfoEntity) savedInstanceState.getSerializable("mOrderInfo");

        super.onRestoreInstanceState(savedInstanceState);

    }

    // 根据内容生成二维码图片
    private Bitmap generateBitmap(String content, int width, int height) {
        try {
            // Returns null for null or empty content, and the caller then leaves the image
            // unchanged.
            if (content == null || "".equals(content) || content.length() < 1) {
                return null;
            }
            QRCodeWriter writer = new QRCodeWriter();

            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // UTF-8 is set explicitly so non-ASCII URL characters encode the same on every device.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hst);
            // Row-major pixel buffer: 600×600 gives 360000 entries, and the module at x=5, y=2
            // goes to index 2×600+5 = 1205.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Set modules become opaque black and the rest opaque white, so the code scans
                    // on any background.
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }

            }

            // ARGB_8888 matches the 0xAARRGGBB ints written above.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;

        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void XianjinPayFor() {

        // Cash payment goes through the other service helper. An empty reply posts 3, which
        // continues with the coupon upload or GetPay, and a text reply is shown through code 0.
        new Thread() {
            @Override
            public void run() {
                try {
                    String ret = carService.PayFor(mOrderInfo.getPayorderid(), true);
                    if (ret.equals(""))
                        mHandler.sendEmptyMessage(3);
                    else {
                        Message msg = new Message();
                        msg.obj = ret;
                        msg.what = 0;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(401);
                }
            }

        }.start();

    }

}
