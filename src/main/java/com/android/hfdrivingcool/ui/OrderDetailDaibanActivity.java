/*
 * Shows one order, loaded by the id passed in the launching intent, and lets the agent accept it,
 * complete it, hand it to another agent, call the customer and attach photos to six fixed slots.
 * Each web-service call runs on its own thread and reports back by sending an integer code to
 * mHandler, which updates the views on the main thread; entity, saleImageEntityList and gResult
 * are the state those threads share with it. ReLoad runs from onCreate, onResume and the 60-second
 * timer, and it rebuilds services and view bindings before fetching the order again. Order info
 * triggers ShowTextView, which then fetches the image list and fills the photo slots. A new photo
 * goes from GetPhoto through onActivityResult, then gets a time watermark, is compressed, is
 * uploaded, and ends in a fresh image-list load.
 */
package com.android.hfdrivingcool.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hfdrivingcool.CarApplication;
import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.adapter.AgentListAdapter;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.AdminAgentListEntity;
import com.android.hfdrivingcool.bean.AgentChangeList;
import com.android.hfdrivingcool.bean.OrderTypeEnum;
import com.android.hfdrivingcool.bean.SaleOrderImageEntity;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity;
import com.android.hfdrivingcool.luban.CompressionPredicate;
import com.android.hfdrivingcool.luban.Luban;
import com.android.hfdrivingcool.luban.OnCompressListener;
import com.android.hfdrivingcool.luban.OnRenameListener;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.net.CarCoolWebServiceUtil;
import com.android.hfdrivingcool.ui.view.MaterialDialog;
import com.android.hfdrivingcool.ui.view.MaterialListDialog;
import com.android.hfdrivingcool.util.ImageUtil;
import com.android.hfdrivingcool.util.MainUtil;
import com.iflytek.cloud.SpeechSynthesizer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each photo slot from 1 to 6 is tied to one image-type label, and the same label must be used in
 * onActivityResult when uploading and in handler case 4 when displaying. A label that differs
 * between those two places leaves an uploaded photo out of every slot.
 */
@Deprecated
@SuppressLint("UseSparseArrays")
public class OrderDetailDaibanActivity extends BaseActivity implements View.OnClickListener {
    private SpeechSynthesizer mTts;
    /**
     * Comes from the "orderid" extra and is 0 when that extra is missing; order info, the image
     * list and uploads all use it.
     */
    private long getOrderid = 0;
    // 洗车单基本信息定义

    private TextView wait_time_tv, washcar_time_tv,
            phone_tv, person_tv,
            washcar_address_tv, carbrand_tv, orderstatus_tv,
            date_tv, orderop_tv, washcar_askfor_tv,
            washcar_beizhu_tv, title_tv, yewu_tv;
    /**
     * Sent after an upload finishes; the handler then shows a toast and reloads the image list.
     */
    public static final int PUTPHOTO = 909;
    private Button back_bt;
    private LinearLayout washcar_address;
    private LinearLayout conncetusr_layout, orderOP_layout, progress;
    // 图片相关变量的定义
    private ScrollView scroll_layout;
    private ImageView photo1, photo2, photo3, photo4, photo5, photo6;
    /**
     * Album request codes are 800 plus the slot number, so slot 4 uses 804; onActivityResult maps
     * each code back to its slot label.
     */
    public static final int SELECT_PIC_BY_ALBUM_PHOTO11 = 801;
    public static final int SELECT_PIC_BY_ALBUM_PHOTO12 = 802;
    public static final int SELECT_PIC_BY_ALBUM_PHOTO13 = 803;
    public static final int SELECT_PIC_BY_ALBUM_PHOTO14 = 804;
    public static final int SELECT_PIC_BY_ALBUM_PHOTO15 = 805;
    public static final int SELECT_PIC_BY_ALBUM_PHOTO16 = 806;
    /**
     * Camera request codes are 700 plus the slot number, so slot 4 uses 704; the photo itself is
     * read back from CAMERA_PATH.
     */
    public static final int SELECT_PIC_BY_CAMERA_PHOTO1 = 701;
    public static final int SELECT_PIC_BY_CAMERA_PHOTO2 = 702;
    public static final int SELECT_PIC_BY_CAMERA_PHOTO3 = 703;
    public static final int SELECT_PIC_BY_CAMERA_PHOTO4 = 704;
    public static final int SELECT_PIC_BY_CAMERA_PHOTO5 = 705;
    public static final int SELECT_PIC_BY_CAMERA_PHOTO6 = 706;
    // 图片链接的定义
    private String PhotoUrl1 = "", PhotoUrl2 = "", PhotoUrl3 = "",
            PhotoUrl4 = "", PhotoUrl5 = "", PhotoUrl6 = "";
    /**
     * GetPhoto sets this just before it starts the camera, and onActivityResult reads it; it holds
     * only the file for the latest camera request.
     */
    public String CAMERA_PATH = "";
    /**
     * Appended to the external storage root to form the folder where camera shots are saved.
     */
    public String DICM_PATH = "/carcoolapp/ta/";
    private CarCoolWebServiceUtil carCoolService;
    private MediaPlayer player;
    /**
     * Every result from a worker thread comes back here as a message code, so all view changes
     * happen on the main thread. Codes: 0 toast, 1 reload, 2 finish order, 3 show order info, 4
     * fill photo slots, 14/-14 reassignment result, 78/79 accept result, PUTPHOTO upload done.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Every code hides the spinner, including the ones sent by background refreshes and by
            // GetAgentWorkStatus.
            HideProgress();
            switch (msg.what) {
                // Fills each slot from the list that LoadOrderImageList last stored. The entries
                // are read in order, so a later entry with the same label overwrites an earlier
                // one, and an entry whose label matches no slot is skipped. Filling a PhotoUrl
                // field also turns that slot's click from "pick a photo" into "view the photo".
                case 4:
                    if (saleImageEntityList != null) {
                        for (int i = 0; i < saleImageEntityList.size(); i++) {
                            if (saleImageEntityList.get(i).getImgtype().equals("行驶证")) {
                                PhotoUrl1 = Global.Host + "/image/order/l/"
                                        + saleImageEntityList.get(i).getImgfilename();
                                photo1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                ImageLoader.getInstance().displayImage(PhotoUrl1, photo1);
                            } else if (saleImageEntityList.get(i).getImgtype().equals("合格证照片")) {
                                PhotoUrl2 = Global.Host + "/image/order/l/"
                                        + saleImageEntityList.get(i).getImgfilename();
                                photo2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                ImageLoader.getInstance().displayImage(PhotoUrl2, photo2);
                            } else if (saleImageEntityList.get(i).getImgtype().equals("不合格工单照片")) {
                                PhotoUrl3 = Global.Host + "/image/order/l/"
                                        + saleImageEntityList.get(i).getImgfilename();
                                photo3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                ImageLoader.getInstance().displayImage(PhotoUrl3, photo3);
                            } else if (saleImageEntityList.get(i).getImgtype().equals("取车前公里数")) {
                                PhotoUrl4 = Global.Host + "/image/order/l/"
                                        + saleImageEntityList.get(i).getImgfilename();
                                photo4.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                ImageLoader.getInstance().displayImage(PhotoUrl4, photo4);
                            } else if (saleImageEntityList.get(i).getImgtype().equals("车辆照片")) {
                                PhotoUrl5 = Global.Host + "/image/order/l/"
                                        + saleImageEntityList.get(i).getImgfilename();
                                photo5.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                ImageLoader.getInstance().displayImage(PhotoUrl5, photo5);
                            } else if (saleImageEntityList.get(i).getImgtype().equals("还车后公里数")) {
                                PhotoUrl6 = Global.Host + "/image/order/l/"
                                        + saleImageEntityList.get(i).getImgfilename();
                                photo6.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                ImageLoader.getInstance().displayImage(PhotoUrl6, photo6);
                            }
                        }
                    }
                    break;
                // Accept succeeded, so the status is spoken and the order info is fetched again to
                // show the new status.
                case 78:
                    mTts.startSpeaking("已接单", MainUtil.mSynListener);
                    LoadMyOrderInfo();
                    break;
                // The server refused to accept; its text is shown and the screen closes.
                case 79:
                    Toast.makeText(OrderDetailDaibanActivity.this, msg.obj.toString(),
                            Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case 0:
                    Toast.makeText(OrderDetailDaibanActivity.this, msg.obj.toString(),
                            Toast.LENGTH_SHORT).show();
                    break;
                case PUTPHOTO:
                    Toast.makeText(OrderDetailDaibanActivity.this, "上传成功！",
                            Toast.LENGTH_SHORT).show();
                    LoadOrderImageList();
                    break;
                // Sent by the timer, by a successful finishorder and by failed uploads; it
                // rebuilds everything through ReLoad.
                case 1:
                    ReLoad();
                    break;
                case 3:
                    ShowTextView();
                    break;
                // Reassignment failed; gResult holds the server text that gaipai stored before
                // sending this code.
                case -14:
                    Toast.makeText(OrderDetailDaibanActivity.this, gResult, Toast.LENGTH_SHORT).show();
                    break;
                // gaipai sends 14 for both "" and a single space. Only "" shows the fixed success
                // text; the single-space case shows gResult as it is.
                case 14:
                    if ("".equals(gResult)) {
                        Toast.makeText(OrderDetailDaibanActivity.this, "改派成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(OrderDetailDaibanActivity.this, gResult, Toast.LENGTH_SHORT).show();
                    }
                    ReLoad();
                    break;
                // Posted from onActivityResult when another screen returns result code 20, so
                // finishing the order runs on the main thread's turn.
                case 2:
                    finishorder();
                    break;
            }
        }
    };
    /**
     * Together with timer it drives the auto refresh; initdata replaces both on every ReLoad.
     */
    private MyTimerTask mTimerTask;
    private Timer timer;
    /**
     * Written by the reassignment thread before it sends 14 or -14, and read by the handler for
     * those codes.
     */
    private String gResult;
    /**
     * Agents offered for reassignment. It is emptied in initdata and refilled by loadAgentList's
     * thread.
     */
    private List<AdminAgentListEntity> gaipaiList;

    private List<SaleOrderImageEntity> saleImageEntityList;// 照片链接列表属性
    /**
     * Replaced by LoadMyOrderInfo's thread and reset to an empty object by each ReLoad;
     * ShowTextView and the click handlers read it.
     */
    private SaleOrderInfoEntity entity;
    private AgentWebServiceUtil service;
    private LinearLayout change_layout, ll_gaipai;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_daiban);
        mTts = MainUtil.GetSpeech(this);
        // With no extra the id is 0, and every later load asks the server for order 0.
        getOrderid = getIntent().getLongExtra("orderid", 0);
        // onResume also calls ReLoad, so on first start the whole load runs twice.
        ReLoad();
    }

    private List<AgentChangeList> reasonList;

    /**
     * Uses zero for all four coordinates and this order type's index. Both lists are set only when
     * the thread finishes, so the reassign dialog shows nothing until then. On an exception
     * gaipaiList stays empty and reasonList keeps its earlier value.
     */
    private void loadAgentList() {
        new Thread() {
            public void run() {
                try {
                    gaipaiList = service.LoadNearByAgentListForAssign(Global.loginUserId, 0d, 0d, 0d, 0d, OrderTypeEnum.DaiBanCheWu.getIndex());
                    reasonList = service.LoadChangeAgentTypeList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Runs on every ReLoad, not only once. It creates fresh service objects, empty lists and an
     * empty entity, finds the views and sets their listeners again, and re-arms the refresh timer.
     * gaipaiList is cleared before loadAgentList starts so its thread fills a fresh list.
     */
    private void initdata() {
        gaipaiList = new ArrayList<>();
        carCoolService = new CarCoolWebServiceUtil();
        saleImageEntityList = new ArrayList<SaleOrderImageEntity>();
        service = new AgentWebServiceUtil();
        entity = new SaleOrderInfoEntity();
        loadAgentList();

        // 获取控件
        progress = (LinearLayout) findViewById(R.id.progress);
        scroll_layout = (ScrollView) findViewById(R.id.scroll_layout);
        orderOP_layout = (LinearLayout) findViewById(R.id.orderOP_layout);
        change_layout = (LinearLayout) findViewById(R.id.change_layout);
        ll_gaipai = (LinearLayout) findViewById(R.id.ll_gaipai);
        // This row is made visible only by ShowTextView, and only when Global.bmanager is "TRUE".
        ll_gaipai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAgentDialog(getOrderid);
            }
        });
        conncetusr_layout = (LinearLayout) findViewById(R.id.conncetusr_layout);

        carbrand_tv = (TextView) findViewById(R.id.carbrand_tv);
        date_tv = (TextView) findViewById(R.id.date_tv);
        person_tv = (TextView) findViewById(R.id.person_tv);
        washcar_address_tv = (TextView) findViewById(R.id.washcar_address_tv);
        orderstatus_tv = (TextView) findViewById(R.id.orderstatus_tv);
        orderop_tv = (TextView) findViewById(R.id.orderop_tv);
        wait_time_tv = (TextView) findViewById(R.id.wait_time_tv);
        washcar_time_tv = (TextView) findViewById(R.id.washcar_time_tv);
        phone_tv = (TextView) findViewById(R.id.phone_tv);
        back_bt = (Button) findViewById(R.id.title_bt_left);
        title_tv = (TextView) findViewById(R.id.textView);
        washcar_askfor_tv = (TextView) findViewById(R.id.washcar_askfor_tv);
        washcar_beizhu_tv = (TextView) findViewById(R.id.washcar_beizhu_tv);
        washcar_address = (LinearLayout) findViewById(R.id.washcar_address);
        yewu_tv = (TextView) findViewById(R.id.yewu_tv);

        title_tv.setText("订单详情");
        photo1 = (ImageView) findViewById(R.id.photo1);
        photo2 = (ImageView) findViewById(R.id.photo2);
        photo3 = (ImageView) findViewById(R.id.photo3);
        photo4 = (ImageView) findViewById(R.id.photo4);
        photo5 = (ImageView) findViewById(R.id.photo5);
        photo6 = (ImageView) findViewById(R.id.photo6);
        // The content stays hidden until the first handler message, since every code calls
        // HideProgress.
        ShowProgress();

        photo1.setOnClickListener(this);
        photo2.setOnClickListener(this);
        photo3.setOnClickListener(this);
        photo4.setOnClickListener(this);
        photo5.setOnClickListener(this);
        photo6.setOnClickListener(this);
        back_bt.setOnClickListener(this);
        conncetusr_layout.setOnClickListener(this);
        orderOP_layout.setOnClickListener(this);
        change_layout.setOnClickListener(this);
        washcar_address.setOnClickListener(this);
        // Cancels the task left from the last ReLoad before a new one is made, so the new delay
        // starts from now.
        if (timer != null && mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimerTask = new MyTimerTask();
        timer = new Timer(true);
        // Runs once after 60 seconds and sends code 1. That calls ReLoad, which comes back here
        // and schedules again, giving a refresh every minute until CloseTask runs.
        timer.schedule(mTimerTask, 60 * 1000); // 60秒后触发
    }

    /**
     * Stops the refresh loop. Statuses 1 and 2 call it in ShowTextView, but the next ReLoad, such
     * as on resume, starts the loop again.
     */
    private void CloseTask() {
        // 关闭计时
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
    }

    /**
     * Does nothing while gaipaiList is empty, for example before loadAgentList's thread has
     * returned.
     */
    private void showAgentDialog(final long orderId) {
        if (gaipaiList != null && gaipaiList.size() != 0) {
            final Dialog listDialog = new Dialog(this, R.style.Dialog_Fullscreen_NoTitle);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_agent_list, null);
            ListView listView = (ListView) view.findViewById(R.id.listview);
            listView.setAdapter(new AgentListAdapter(this, gaipaiList));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // Uses the first reason's name as the change reason when reasons exist,
                    // otherwise an empty reason; the memo is always empty.
                    if (reasonList != null && reasonList.size() > 0) {
                        listDialog.dismiss();
                        gaipai(orderId, gaipaiList.get(position).getIagentid(), reasonList.get(0).getCtypename(), "", gaipaiList.get(position).getCagentname());
                    } else {
                        gaipai(orderId, gaipaiList.get(position).getIagentid(), "", "", gaipaiList.get(position).getCagentname());
                        listDialog.dismiss();
                    }
                }
            });
            listDialog.setContentView(view);
            listDialog.show();
        }

    }

    /**
     * Asks for confirmation naming the chosen agent, then calls the service on a worker thread. An
     * exception there posts nothing, so no toast appears.
     */
    private void gaipai(final long orderId, final int agentId, final String reason, final String memo, String cagentname) {
        MaterialDialog dialog = new MaterialDialog(this, "是否将订单改派给" + cagentname, "确定", "取消", new MaterialDialog.OnSureListener() {
            @Override
            public void click(MaterialDialog dialog) {
                dialog.dismiss();
                new Thread() {
                    public void run() {
                        try {
                            gResult = service.ChangeOrderAgent(orderId, agentId, reason, memo);
                            // The service result is treated as success when it is "" or a single
                            // space; any other text counts as failure and is shown in a toast.
                            if (gResult.equals("")) {
                                mHandler.sendEmptyMessage(14);
                            } else if (gResult.equals(" ")) {
                                mHandler.sendEmptyMessage(14);
                            } else {
                                mHandler.sendEmptyMessage(-14);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }, new MaterialDialog.OnCloseListener() {
            @Override
            public void click(MaterialDialog dialog) {
                dialog.dismiss();
            }
        },R.style.MyDialogStyle);
        dialog.show();

    }

    // 将洗车单信息展示到文本控件上
    private double px, py;

    /**
     * Called from handler code 3 after LoadMyOrderInfo stores entity. A null nested value caught
     * here stops filling the text views but still lets the image load and the status switch run.
     */
    private void ShowTextView() {
        if (entity != null) {
            try {
                yewu_tv.setText(entity.getcDetailmemo());
                washcar_address_tv.setText(entity.getAddress());
                phone_tv.setText(entity.getUsphone());
                person_tv.setText(entity.getPerson());
                washcar_time_tv.setText(entity.getCestimatedtime());
                // If getCarinfo() returns null, this throws the NullPointerException caught below,
                // and the fields after it stay unfilled.
                carbrand_tv.setText(entity.getCarplate() + "\t" + entity.getCarinfo().toString());

                date_tv.setText(entity.getCreatedate());

                washcar_askfor_tv.setText(entity.getCaskfor());
                washcar_beizhu_tv.setText(entity.getCmemo());
                // Stored so the address click can pass px to CarAddress.
                px = entity.getPx();
                py = entity.getPy();
            } catch (NullPointerException ex) {
                Log.e("OrderDetail", "显示detail时出现空指针");
            }

        }
        // Runs on every order-info result, so photo slots refresh whenever the order text does.
        LoadOrderImageList();
        if (entity == null)
            return;
        // 0 means not yet accepted, 1 accepted and in progress, 2 ended. These are the same values
        // onClick uses to choose accept or complete.
        switch (entity.getOpstatus()) {
            case 0:
                // The reassign row appears only when the manager flag is exactly "TRUE"; any other
                // value or null keeps it in its layout default.
                if (Global.bmanager != null) {
                    if (Global.bmanager.equals("TRUE")) {
                        ll_gaipai.setVisibility(View.VISIBLE);
                    }
                }
                change_layout.setVisibility(View.VISIBLE);
                break;
            case 1:
                if (Global.bmanager != null) {
                    if (Global.bmanager.equals("TRUE")) {
                        ll_gaipai.setVisibility(View.VISIBLE);
                    }
                }
                change_layout.setVisibility(View.VISIBLE);
                // Once accepted, the refresh timer stops and the waiting-time label is hidden.
                CloseTask();
                wait_time_tv.setVisibility(View.GONE);
                orderstatus_tv.setText(entity.getCstatusname());
                orderop_tv.setText("代办完成");
                // 语音播报
                player = MediaPlayer.create(this, R.raw.wanc);
                player.setLooping(false);
                player.start();
                break;
            case 2:
                CloseTask();
                change_layout.setVisibility(View.GONE);
                wait_time_tv.setVisibility(View.GONE);
                orderstatus_tv.setText(entity.getCstatusname());
                // "已完成" and "已付款" both show the done text, and "已付款" also hides the contact row.
                // Any other status text is treated as unpaid, so the app speaks a reminder to
                // collect payment.
                if (entity.getStatus().equals("已完成")) {
                    orderop_tv.setText("代办完成");
                } else if (entity.getStatus().equals("已付款")) {
                    orderop_tv.setText("代办完成");
                    change_layout.setVisibility(View.GONE);
                    conncetusr_layout.setVisibility(View.GONE);
                } else {
                    orderop_tv.setText("等待付款");
                    mTts.startSpeaking("请通知客户付款", MainUtil.mSynListener);
                }
                // After the order has ended, tapping the action row no longer does anything.
                orderOP_layout.setClickable(false);
                break;
        }
    }

    /**
     * Records on the server that the customer was contacted. It runs on a thread and does not hold
     * up the dialer, and failures are only logged.
     */
    private void doway() {
        new Thread() {
            public void run() {
                try {
                    service.UpdateOrderCallMemo(entity.getOrderid(), "已联系");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Hands address, estimated time and order id to ChangeInfoDialogActivity; nothing opens while
     * entity is null.
     */
    private void showChangeDialog() {
        if (entity == null)
            return;
        Intent mIntent = new Intent(this, ChangeInfoDialogActivity.class);
        mIntent.putExtra("address", entity.getAddress());
        mIntent.putExtra("time", entity.getCestimatedtime());
        mIntent.putExtra("orderId", entity.getOrderid());
        startActivity(mIntent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 按键、标题、菜单等其他控件
            case R.id.title_bt_left:
                finish();
                break;
            case R.id.change_layout:
                showChangeDialog();
                break;
            case R.id.orderOP_layout:
                if (entity == null)
                    break;
                // The same row does different things: status 0 accepts the order, status 1 tries
                // to complete it, and status 2 does nothing because it is no longer clickable.
                switch (entity.getOpstatus()) {
                    case 0:
                        ShowProgress();
                        jiedan();
                        break;
                    case 1:
                        // Completion needs slots 1 and 2 filled by handler case 4. For example,
                        // with only the slot 1 photo uploaded, PhotoUrl2 is still "", so a toast
                        // asks for that photo and finishorder is not called.
                        if (PhotoUrl1.equals("")) {
                            Toast.makeText(this, "请上传行驶证照片", Toast.LENGTH_LONG).show();
                            break;
                        }
                        if (PhotoUrl2.equals("")) {
                            Toast.makeText(this, "请上传合格证照片", Toast.LENGTH_LONG).show();
                            break;
                        }
                        finishorder();
                        break;
                }
                break;
            case R.id.conncetusr_layout:
                if (entity == null)
                    break;
                doway();
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                startActivity(new Intent(android.content.Intent.ACTION_DIAL, Uri.parse("tel:"
                        + entity.getUsphone())));
                break;
            case R.id.photo1:
                // An empty URL means the slot has no uploaded photo yet, so a source picker opens;
                // otherwise the stored URL opens in OrderPhotoActivity.
                if (PhotoUrl1.length() == 0) {
                    GetPhoto(1);
                } else {
                    Intent mintent = new Intent(this, OrderPhotoActivity.class);
                    mintent.putExtra("image_index", 1);
                    mintent.putExtra("which", 1);
                    mintent.putExtra("image_urls", PhotoUrl1);
                    startActivity(mintent);
                }
                break;
            case R.id.photo2:
                if (PhotoUrl2.length() == 0) {
                    GetPhoto(2);
                } else {
                    Intent mintent = new Intent(this, OrderPhotoActivity.class);
                    mintent.putExtra("image_index", 1);
                    mintent.putExtra("which", 1);
                    mintent.putExtra("image_urls", PhotoUrl2);
                    startActivity(mintent);
                }
                break;
            case R.id.photo3:
                if (PhotoUrl3.length() == 0) {
                    GetPhoto(3);
                } else {
                    Intent mintent = new Intent(this, OrderPhotoActivity.class);
                    mintent.putExtra("image_index", 1);
                    mintent.putExtra("which", 1);
                    mintent.putExtra("image_urls", PhotoUrl3);
                    startActivity(mintent);
                }
                break;
            case R.id.photo4:
                if (PhotoUrl4.length() == 0) {
                    GetPhoto(4);
                } else {
                    Intent mintent = new Intent(this, OrderPhotoActivity.class);
                    mintent.putExtra("image_index", 1);
                    mintent.putExtra("which", 1);
                    mintent.putExtra("image_urls", PhotoUrl4);
                    startActivity(mintent);
                }
                break;
            case R.id.photo5:
                if (PhotoUrl5.length() == 0) {
                    GetPhoto(5);
                } else {
                    Intent mintent = new Intent(this, OrderPhotoActivity.class);
                    mintent.putExtra("image_index", 1);
                    mintent.putExtra("which", 1);
                    mintent.putExtra("image_urls", PhotoUrl5);
                    startActivity(mintent);
                }
                break;
            case R.id.photo6:
                if (PhotoUrl6.length() == 0) {
                    GetPhoto(6);
                } else {
                    Intent mintent = new Intent(this, OrderPhotoActivity.class);
                    mintent.putExtra("image_index", 1);
                    mintent.putExtra("which", 1);
                    mintent.putExtra("image_urls", PhotoUrl6);
                    startActivity(mintent);
                }
                break;
            // Passes the address text shown on screen and px; py is not sent.
            case R.id.washcar_address:
                Intent startintent = new Intent(this,
                        CarAddress.class);
                startintent.putExtra("address", washcar_address_tv.getText().toString());
                startintent.putExtra("px", px);
                startActivity(startintent);
                break;
        }
    }

    /**
     * iType is the slot number from 1 to 6 and chooses the request code, so slot 3 uses 703 for
     * the camera and 803 for the album. Values outside 1 to 6 start nothing.
     */
    private void GetPhoto(final int iType) {
        final String[] items = {"拍照", "从相册选择"};
        MaterialListDialog materialListDialog = new MaterialListDialog(OrderDetailDaibanActivity.this, "选择图片", items, new MaterialListDialog.OnSureListener() {
            @Override
            public void click(MaterialListDialog dialog, int which) {
                switch (which) { // 正常情况下更可以根据id来判断是哪一项
                    case 0:
                        dialog.dismiss();
                        // Camera shots are written to external storage, so without mounted storage
                        // only a toast appears.
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            Intent camera_intent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            File dir = new File(Environment
                                    .getExternalStorageDirectory().toString()
                                    + DICM_PATH);
                            if (!dir.exists())
                                dir.mkdirs();
                            String timeStamp = String.valueOf(System
                                    .currentTimeMillis());
                            // File name is the current time in milliseconds plus ".jpg", under
                            // DICM_PATH. The path is kept in CAMERA_PATH for onActivityResult to
                            // read.
                            CAMERA_PATH = Environment
                                    .getExternalStorageDirectory().toString()
                                    + DICM_PATH + timeStamp + ".jpg";
                            camera_intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(new File(CAMERA_PATH)));
                            camera_intent.putExtra(
                                    MediaStore.EXTRA_VIDEO_QUALITY, 1);
                            if (iType == 1) {
                                startActivityForResult(camera_intent,
                                        SELECT_PIC_BY_CAMERA_PHOTO1);
                            } else if (iType == 2) {
                                startActivityForResult(camera_intent,
                                        SELECT_PIC_BY_CAMERA_PHOTO2);
                            } else if (iType == 3) {
                                startActivityForResult(camera_intent,
                                        SELECT_PIC_BY_CAMERA_PHOTO3);
                            } else if (iType == 4) {
                                startActivityForResult(camera_intent,
                                        SELECT_PIC_BY_CAMERA_PHOTO4);
                            } else if (iType == 5) {
                                startActivityForResult(camera_intent,
                                        SELECT_PIC_BY_CAMERA_PHOTO5);
                            } else if (iType == 6) {
                                startActivityForResult(camera_intent,
                                        SELECT_PIC_BY_CAMERA_PHOTO6);
                            }

                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "未检测到SD卡！", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 1:
                        dialog.dismiss();
                        // The picked image comes back as a content URI in the result intent and is
                        // resolved in selectImg2.
                        Intent in = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        in.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        if (iType == 1) {
                            startActivityForResult(in,
                                    SELECT_PIC_BY_ALBUM_PHOTO11);
                        } else if (iType == 2) {
                            startActivityForResult(in,
                                    SELECT_PIC_BY_ALBUM_PHOTO12);
                        } else if (iType == 3) {
                            startActivityForResult(in,
                                    SELECT_PIC_BY_ALBUM_PHOTO13);
                        } else if (iType == 4) {
                            startActivityForResult(in,
                                    SELECT_PIC_BY_ALBUM_PHOTO14);
                        } else if (iType == 5) {
                            startActivityForResult(in,
                                    SELECT_PIC_BY_ALBUM_PHOTO15);
                        } else if (iType == 6) {
                            startActivityForResult(in,
                                    SELECT_PIC_BY_ALBUM_PHOTO16);
                        }
                        break;
                }
            }
        },R.style.MyDialogStyle);
        materialListDialog.show();
    }

    /**
     * With a positive Global.loginUserId it rebuilds state and fetches order info and work status.
     * Otherwise it relaunches the app's launch activity with CLEAR_TOP instead of loading
     * anything.
     */
    private void ReLoad() {
        if (Global.loginUserId > 0) {
            initdata();
            LoadMyOrderInfo();
            GetAgentWorkStatus();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent mStartActivity = getPackageManager()
                            .getLaunchIntentForPackage(
                                    getApplication().getPackageName());
                    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mStartActivity);
                }
            }, 0);
        }
    }

    private void startOrderPhoto() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReLoad();
    }

    // 获取订单详情图片链接列表
    private void LoadOrderImageList() {
        // The fetched list replaces saleImageEntityList and is sent as code 4. On an exception
        // nothing is sent, so the slots keep what they showed before.
        new Thread() {
            public void run() {
                try {
                    saleImageEntityList = carCoolService
                            .LoadOrderImageList(getOrderid);
                    Message msg = new Message();
                    msg.obj = saleImageEntityList;
                    msg.what = 4;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    // 获取订单详情
    private void LoadMyOrderInfo() {
        // A successful fetch sends code 3, which runs ShowTextView and in turn the image load. On
        // an exception nothing is sent and the spinner stays.
        new Thread() {
            @Override
            public void run() {
                try {
                    entity = service.LoadMyOrderInfo(getOrderid);
                    mHandler.sendEmptyMessage(3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    // 结束订单
    private void finishorder() {
        // Empty server text means success and triggers a full reload through code 1. Non-empty
        // text is shown through code 0, and an exception shows a fixed error message the same way.
        new Thread() {
            public void run() {
                try {
                    String result = service.OrderOP_End(entity.getOrderid(),
                            Global.loginUserId);
                    if (result.equals("")) {
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = 0;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.obj = "发生异常";
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @SuppressLint("UseSparseArrays")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes 1 and 20 are custom values from other screens and are checked before the
        // request code. Standard results, -1 for OK and 0 for cancel, fall through to the slot
        // switch.
        if (resultCode == 1) {
            LoadOrderImageList();
            return;
        }
        if (resultCode == 20) {
            mHandler.sendEmptyMessage(2);
            return;
        }

        // A cancelled camera request still lands here; SetImageViewToLayout then finds no
        // decodable file and returns.
        switch (requestCode) {
            case SELECT_PIC_BY_ALBUM_PHOTO11:
                selectImg2(data, "行驶证");
                break;
            case SELECT_PIC_BY_ALBUM_PHOTO12:
                selectImg2(data, "合格证照片");
                break;
            case SELECT_PIC_BY_ALBUM_PHOTO13:
                selectImg2(data, "不合格工单照片");
                break;
            case SELECT_PIC_BY_ALBUM_PHOTO14:
                selectImg2(data, "取车前公里数");
                break;
            case SELECT_PIC_BY_ALBUM_PHOTO15:
                selectImg2(data, "车辆照片");
                break;
            case SELECT_PIC_BY_ALBUM_PHOTO16:
                selectImg2(data, "还车后公里数");
                break;
            case SELECT_PIC_BY_CAMERA_PHOTO1:
                SetImageViewToLayout(CAMERA_PATH, "行驶证");
                break;
            case SELECT_PIC_BY_CAMERA_PHOTO2:
                SetImageViewToLayout(CAMERA_PATH, "合格证照片");
                break;
            case SELECT_PIC_BY_CAMERA_PHOTO3:
                SetImageViewToLayout(CAMERA_PATH, "不合格工单照片");
                break;
            case SELECT_PIC_BY_CAMERA_PHOTO4:
                SetImageViewToLayout(CAMERA_PATH, "取车前公里数");
                break;
            case SELECT_PIC_BY_CAMERA_PHOTO5:
                SetImageViewToLayout(CAMERA_PATH, "车辆照片");
                break;
            case SELECT_PIC_BY_CAMERA_PHOTO6:
                SetImageViewToLayout(CAMERA_PATH, "还车后公里数");
                break;
        }
    }

    /**
     * A null intent, as when the album is cancelled, only shows a toast.
     */
    private void selectImg2(Intent data, String type) {
        String path;
        if (data != null) {
            String selectName = data.getDataString();
            // A content-scheme result is resolved to a file path; any other data string is used as
            // the path directly.
            if (selectName.contains("content")) {
                Uri thisUri = data.getData();
                path = ImageUtil.uri2Path(this, thisUri);
            } else {
                path = selectName;
            }
            SetImageViewToLayout(path, type);
        } else {
            Toast.makeText(this, "未选择图像", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decodes the chosen file at full size, stamps the time and place, and writes a JPEG at
     * quality 100 to the cache directory. That copy is then compressed and uploaded with the
     * slot's type label.
     */
    private void SetImageViewToLayout(String path, String type) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        // 拍照取消等情况下没有可用的图片
        if (bitmap == null) {
            return;
        }
        Bitmap alteredBitmap = AddTimeWatermark(bitmap);
        // The cache copy keeps the source file's name, so picking the same file again overwrites
        // the earlier copy.
        File file = new File(getCacheDir(), new File(path).getName());
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            alteredBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        List<File> files = new ArrayList<>();
        files.add(file);
        // On a write failure the exception is only printed, and compression still runs on whatever
        // file exists.
        Log.i("OrderDetailDaibanActivity", "onstart: " + file.length());
        withLs(files, type);

    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size with the source drawn at the origin and red
     * text of size 60 on top; the source bitmap is left as it was.
     */
    private Bitmap AddTimeWatermark(Bitmap srcBitmap) {
        int w = srcBitmap.getWidth();
        int h = srcBitmap.getHeight();
        Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
        Canvas cv = new Canvas(newBitmap);
        cv.drawBitmap(srcBitmap, 0, 0, null);// 在 0，0坐标开始画入原始位图
        Paint paint = new Paint();
        // 加入文字
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss EEEE");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        // "hh" gives a 12-hour clock with no AM/PM marker, and "EEEE" gives the full weekday name
        // in the default locale.
        String str = formatter.format(curDate);
        paint.setColor(Color.RED);
        paint.setTextSize(60);
        // The text baseline sits one tenth across and fourteen fifteenths down, using integer
        // math. For a 4000×3000 photo that is x=400, y=2800, so long text can run past the right
        // edge.
        cv.drawText(str + CarApplication.getAddress(), w * 1 / 10, h * 14 / 15, paint);
        cv.save(Canvas.ALL_SAVE_FLAG);
        cv.restore();
        return newBitmap;
    }

    /**
     * Returns the same folder path whether mkdirs created it, found it already there or failed.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/Luban/image/";
        File file = new File(path);
        if (file.mkdirs()) {
            return path;
        }
        return path;
    }

    /**
     * Compresses the files into the Luban folder and, in onSuccess, uploads each result with the
     * given slot label. onStart and onError do nothing, so a failed compression uploads nothing
     * and shows nothing.
     */
    private <T> void withLs(List<T> list, final String type) {
        Luban.with(this)
                .load(list)
                .ignoreBy(100)
                .setTargetDir(getPath())
                .setFocusAlpha(false)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Empty paths and GIF files are excluded from compression.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setRenameListener(new OnRenameListener() {
                    @Override
                    public String rename(String filePath) {
                        // The output name is the MD5 of the input path written in base 32 as a
                        // positive number, so the same path always gives the same name. If MD5 is
                        // unavailable, the empty string is returned instead.
                        try {
                            MessageDigest md = MessageDigest.getInstance("MD5");
                            md.update(filePath.getBytes());
                            return new BigInteger(1, md.digest()).toString(32);
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                        return "";
                    }

                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        Log.i("OrderDetailDaibanActivity", "onSuccess: " + file.length());
                        BitmapFactory.Options opts = new BitmapFactory.Options();

                        // The compressed file is decoded back to a bitmap and converted to a
                        // string by ImageUtil before the upload thread starts; the same string
                        // fills both image arguments of the upload.
                        final String imageString = ImageUtil.bitmapToString2(BitmapFactory
                                .decodeFile(file.getAbsolutePath(), opts));
                        new Thread() {
                            public void run() {
                                try {
                                    // The server file name comes from GetimgFullFileName, so each
                                    // upload of the same order gets a new dated, time-stamped
                                    // name.
                                    long result = carCoolService
                                            .InsertOrderImage_WithImage(
                                                    getOrderid, type,
                                                    GetimgFullFileName(String
                                                            .valueOf(getOrderid)
                                                    ), "",
                                                    imageString, imageString);
                                    // A result of 0 sends a reload, but PUTPHOTO is still sent
                                    // afterwards, so the success toast appears either way.
                                    if (result == 0) {
                                        mHandler.sendEmptyMessage(1);
                                    }
                                    mHandler.sendEmptyMessage(PUTPHOTO);
                                } catch (NullPointerException e) {
                                    // A null pointer during upload triggers a full reload; other
                                    // exceptions are only printed and send no message.
                                    mHandler.sendEmptyMessage(1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                    }
                }).launch();
    }

    /**
     * Builds "yyyyMMdd/" followed by the order id, the current millis, five random characters and
     * ".jpg". For order 123 that gives an eight-digit day folder, then a name like "123" plus the
     * millis plus "k3x9a.jpg".
     */
    @SuppressLint("SimpleDateFormat")
    private String GetimgFullFileName(String orderid) {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String randomString = getRandomString(5);
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        Date curDate = new Date();// 获取当前时间
        return f.format(curDate) + "/" + orderid + timeStamp + randomString
                + ".jpg";
    }

    /**
     * Each character is drawn uniformly from 36 choices: a–z and 0–9. nbItem 0 gives an empty
     * string, and a negative value also returns empty because the loop never runs.
     */
    public static String getRandomString(int nbItem) {
        Random rd = new Random();
        StringBuffer result = new StringBuffer();
        String base = "abcdefghijklmnopqrstuvwxyz" + "0123456789";
        for (int i = 0; i < nbItem; i++) {
            result.append(base.charAt(rd.nextInt(base.length())));
        }
        return result.toString();
    }

    /**
     * Stops the refresh timer so no more code-1 messages arrive after the screen is gone, and
     * frees the last sound player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    @Override
    public void init() {
    }

    /**
     * Only sends code 1; the reload itself runs on the main thread through mHandler, not on the
     * timer's daemon thread.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * The null checks let these run before initdata has found the views.
     */
    private void ShowProgress() {
        if (progress != null)
            progress.setVisibility(View.VISIBLE);
        if (scroll_layout != null)
            scroll_layout.setVisibility(View.GONE);
    }

    private void HideProgress() {
        if (progress != null)
            progress.setVisibility(View.GONE);
        if (scroll_layout != null)
            scroll_layout.setVisibility(View.VISIBLE);
    }

    /**
     * A status of 0 sends code 4, which lays out the slots again from the current image list and
     * hides the spinner; other values send nothing.
     */
    private void GetAgentWorkStatus() {
        new Thread() {
            @Override
            public void run() {
                try {
                    int workStatus = service.GetAgentWorkStatus(Global.loginUserId);
                    if (workStatus == 0) {
                        mHandler.sendEmptyMessage(4);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Both the estimated time and the address must be filled in, otherwise the screen closes with
     * a toast before the server is called. Called only for status 0, with entity already loaded.
     */
    private void jiedan() {
        if (entity.getDestimatedtime().equals("") || entity.getAddress().equals("")) {
            Toast.makeText(this, "请先完善订单信息", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    String result = service.OrderOP_Accept(entity.getOrderid(), Global.loginUserId);
                    // Empty text means the order was accepted (code 78). Any other text is the
                    // refusal message carried by code 79.
                    if (result.equals("")) {
                        mHandler.sendEmptyMessage(78);
                    } else {
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = 79;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
