/*
 * Shows one service order to the signed-in agent and moves it through its steps: start, pickup,
 * completion and return, then owner confirmation and evaluation. Worker threads call the two
 * web-service helpers, store results in fields, and post integer codes to mHandler, which updates
 * the views on the main thread. LoadMyOrderInfo refreshes entity and logList, and setData with
 * buzhouView then uses entity.iopstatus to decide which step rows are shown or marked done. Each
 * photo slot is filled from the camera or the album. The picked image is given a time watermark,
 * written to the cache dir, compressed by Luban and uploaded, and then LoadOrderImageList reads
 * the slots' URLs back from the server. initdata must run before any load, because it creates
 * service, carCoolService and every view reference that the handler uses.
 */
package com.android.hfdrivingcool.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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
import com.android.hfdrivingcool.bean.OperationLogEntity;
import com.android.hfdrivingcool.bean.OrderTypeEnum;
import com.android.hfdrivingcool.bean.PingjiaBean2;
import com.android.hfdrivingcool.bean.SaleOrderImageEntity;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity2;
import com.android.hfdrivingcool.luban.CompressionPredicate;
import com.android.hfdrivingcool.luban.Luban;
import com.android.hfdrivingcool.luban.OnCompressListener;
import com.android.hfdrivingcool.luban.OnRenameListener;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.net.CarCoolWebServiceUtil;
import com.android.hfdrivingcool.ui.pickdatetime.DatePickDialog;
import com.android.hfdrivingcool.ui.pickdatetime.OnSureListener;
import com.android.hfdrivingcool.ui.view.MaterialDialog;
import com.android.hfdrivingcool.ui.view.MaterialListDialog;
import com.android.hfdrivingcool.util.ImageUtil;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * One activity is its own OnClickListener, so the photo slots, back button, contact icon, address
 * and change row all go to the shared onClick switch, while other rows get anonymous listeners in
 * initdata.
 */
@SuppressWarnings("unused")
@SuppressLint("UseSparseArrays")
public class OrderDetailDaibanActivity2 extends BaseActivity implements OnClickListener{


	/**
	 * Order id read from the "orderid" intent extra, or 0 if it is absent. Every load, step call
	 * and image upload for this screen uses it.
	 */
	private long getOrderid=0;
	/**
	 * Latest order details. initdata sets it to an empty instance, and each LoadMyOrderInfo
	 * replaces it from a worker thread before posting code 3, so setData reads the fresh object.
	 */
	private SaleOrderInfoEntity2   entity;
	private ImageView iv_kaishi;
	private ImageView conncetusr_layout;
	private TextView carbrand_tv;
	private TextView washcar_address_tv;
	private TextView washcar_time_tv;
	private TextView phone_tv;
	private LinearLayout llxiugaishijian;
	private Button back_bt;
	private Button title_bt_right;
	private TextView washcar_beizhu_tv;
	private TextView yewu_tv;
	private TextView title_tv;
	/**
	 * Set by LoadMyOrderEvaluation on a worker thread. Handler case 10 reads it only after a
	 * non-null result has been stored.
	 */
	PingjiaBean2 pingjiaentity;

	/**
	 * Step rows and dashed separators. setData and buzhouView show or hide them according to the
	 * order's status and flags.
	 */
	private LinearLayout llyuyueshijian,lllianxi,llhege1,llhege2,llbuhege,llhege,ll_cuidan,llview3,ll_kaishi,ll_kaishi_hint;
	private LinearLayout llview6,llview7,llview8,llview9,llview5,llview4,llview2,llwangcheng,llguihuan;
	private LinearLayout llchezhuqueren,llquche,llchezhupingjia;
	private CheckBox ckb1,ckb2;
	private TextView tvsubmit11,tvsubmit12,tvsubmit13;
	private View viewhege,viewbuhege;
	private ScrollView ll_quche_img,ll_huanche_img,ll_wancheng_img;
	/**
	 * Copied from entity.ipx and entity.ipy in setData. Only px is passed on, to CarAddress, when
	 * the address is tapped.
	 */
	private double px,py;
	private TextView tv_quche;//取车取件
	private TextView tv_wancheng;//办理完成
	private TextView tv_wanchengtitle;//办理完成 title 
	private TextView tv_huanche;//还车
	private EditText etfankui;//反馈
	private TextView tv_yujiguihuan;//预计归还时间
	private TextView tv_fankui;
	private TextView tv_guihuanshijian;//先择归还时间
	private LinearLayout ll_guihuanshijian;
	private TextView tv_kaishishijian1,tv_kaishishijian2,tv_kaishiname;
	
	private TextView tvqucheshijian1,tvqucheshijian2;//取车时间
	private TextView tvtiaozhengshijian1,tvbeizhushijian1,tvbeizhushijian2,tvtiaozhengshijian2;//备注时间

	private TextView tvpingjiashijian1,tvpingjiashijian2;//评价时间
	private TextView tvwangchengshijian1,tvwangchengshijian2;
	private TextView tvguihuanshijian1,tvguihuanshijian2;
	private TextView tvqueren1,tvqueren2;
	private TextView tvpingjianeirong;
	private TextView tvpingjiafenshu;
	private TextView tvhege,tvbuhege;



	private ImageView photo1;
	private ImageView photo2;
	private ImageView photo3;
	private ImageView photo4;
	private ImageView photo41;
	private ImageView photo42;
	private ImageView photo5;
	private ImageView photo6;
	private ImageView photo7;
	private ImageView photo8;
	private ImageView photo9;
	private ImageView photo91;
	private ImageView photo92;

	/**
	 * Second image view for each slot. setimgurl loads the same URL into both the photoN view and
	 * its ivN partner.
	 */
	private ImageView iv11,iv12,iv13,iv14,iv14_1,iv14_2,iv15,iv16,iv17,iv18,iv19,iv19_1,iv19_2;


	private LinearLayout ll_gaipai;
	/**
	 * Agents the order can be reassigned to. It starts as an empty list and is replaced by the
	 * loadAgentList thread, so showAgentDialog does nothing until that thread has stored a
	 * non-empty list.
	 */
	private List<AdminAgentListEntity>gaipaiList;
	private AgentWebServiceUtil service;
	/**
	 * Reassignment reason types. Only the first entry's type name is used as the reason in
	 * showAgentDialog.
	 */
	private List<AgentChangeList>reasonList;

	/**
	 * Result text of the last reassignment. It is written on a worker thread in gaipai and read by
	 * handler cases 14 and -14, so each read follows the write that posted the message.
	 */
	private String gResult;
	private CarCoolWebServiceUtil carCoolService;
	/**
	 * Server image records for this order. Handler case 4 matches each record's image type against
	 * the photoStr labels.
	 */
	private List<SaleOrderImageEntity> saleImageEntityList;

	/**
	 * Server URL of each photo slot. An empty value means no image yet: onClick then offers
	 * capture instead of the viewer, and the three submit buttons refuse to proceed. Handler case
	 * 4 sets these values and nothing shown here clears them.
	 */
	private String PhotoUrl1="",PhotoUrl2="",PhotoUrl3="",PhotoUrl4="",PhotoUrl4_1="",PhotoUrl4_2="",PhotoUrl5="",PhotoUrl6="",PhotoUrl7="",PhotoUrl8="",PhotoUrl9="",PhotoUrl9_1="",PhotoUrl9_2="";

	/**
	 * Request codes for camera capture, one per slot. The sub-slots use four-digit codes so they
	 * differ from the three-digit codes of the main slots.
	 */
	public static final int SELECT_PIC_BY_CAMERA_PHOTO1=701;
	public static final int SELECT_PIC_BY_CAMERA_PHOTO2=702;
	public static final int SELECT_PIC_BY_CAMERA_PHOTO3=703;
	public static final int SELECT_PIC_BY_CAMERA_PHOTO4=704;
	public static final int SELECT_PIC_BY_CAMERA_PHOTO4_1=7041;
	public static final int SELECT_PIC_BY_CAMERA_PHOTO4_2=7042;
	public static final int SELECT_PIC_BY_CAMERA_PHOTO5=705;
	public static final int SELECT_PIC_BY_CAMERA_PHOTO6=706;
	public static final int SELECT_PIC_BY_CAMERA_PHOTO7=707;
	public static final int SELECT_PIC_BY_CAMERA_PHOTO8=708;
	public static final int SELECT_PIC_BY_CAMERA_PHOTO9=709;
	public static final int SELECT_PIC_BY_CAMERA_PHOTO9_1=7091;
	public static final int SELECT_PIC_BY_CAMERA_PHOTO9_2=7092;

	/**
	 * Request codes for album picks, one per slot, parallel to the camera codes. onActivityResult
	 * sends both kinds for the same slot to the same photoStr label.
	 */
	public static final int SELECT_PIC_BY_ALBUM_PHOTO11=801;
	public static final int SELECT_PIC_BY_ALBUM_PHOTO12=802;
	public static final int SELECT_PIC_BY_ALBUM_PHOTO13=803;
	public static final int SELECT_PIC_BY_ALBUM_PHOTO14=804;
	public static final int SELECT_PIC_BY_ALBUM_PHOTO14_1=8041;
	public static final int SELECT_PIC_BY_ALBUM_PHOTO14_2=8042;
	public static final int SELECT_PIC_BY_ALBUM_PHOTO15=805;
	public static final int SELECT_PIC_BY_ALBUM_PHOTO16=806;
	public static final int SELECT_PIC_BY_ALBUM_PHOTO17=807;
	public static final int SELECT_PIC_BY_ALBUM_PHOTO18=808;
	public static final int SELECT_PIC_BY_ALBUM_PHOTO19=809;
	public static final int SELECT_PIC_BY_ALBUM_PHOTO19_1=8091;
	public static final int SELECT_PIC_BY_ALBUM_PHOTO19_2=8092;

	/**
	 * Handler code posted after an upload. Its case reloads the image list so the new URL fills
	 * the slot.
	 */
	public static final int PUTPHOTO=909;
	/**
	 * Target file of the pending camera capture. GetPhoto sets it just before launching the
	 * camera, and onActivityResult reads it, so only one capture can be tracked at a time.
	 */
	public String CAMERA_PATH="";
	/**
	 * Directory under external storage where camera captures are written.
	 */
	public String DICM_PATH="/carcoolapp/ta/";
	/**
	 * Image-type labels, one per slot. Each is sent as the type on upload and compared with
	 * getImgtype in handler case 4 to put server images back into their slots, so every label must
	 * stay distinct and match what the server stores.
	 */
	private String photoStr1 = "行驶证保单";
	private String photoStr2="里程表";
	private String photoStr3="车辆外观";
	private String photoStr4="车辆外观2";
	private String photoStr4_1="车辆外观3";
	private String photoStr4_2="车辆外观4";
	private String photoStr5="合格";
	private String photoStr6="质检发票";
	private String photoStr7="里程表2";
	private String photoStr8="车辆外观5";
	private String photoStr9="车辆外观6";
	private String photoStr9_1="车辆外观7";
	private String photoStr9_2="车辆外观8";

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 14:
				// An empty result shows the fixed success toast. Any other result that reached
				// case 14, which can only be a single space, is shown as it is. The order is
				// reloaded in both cases.
				if("".equals(gResult)){
					Toast.makeText(OrderDetailDaibanActivity2.this, "改派成功",Toast.LENGTH_SHORT).show();

				}else{
					Toast.makeText(OrderDetailDaibanActivity2.this, gResult,Toast.LENGTH_SHORT).show();
				}
				LoadMyOrderInfo();
				break;
			case 16:
				Toast.makeText(OrderDetailDaibanActivity2.this, "接单成功",Toast.LENGTH_SHORT).show();
				LoadMyOrderInfo();
				break;
			case 1:
				LoadMyOrderInfo();
				break;
			case 3:
				setData();
				break;	
			case 4:
				// Each record is checked against the labels in order, and the first match decides
				// the slot. If two records share a type, the later one overwrites the slot's URL.
				// The URL is Global.Host, then "/image/order/l/", then the file name.
				if(saleImageEntityList==null) return;
				for(int i=0;i<saleImageEntityList.size();i++)
				{


					if(saleImageEntityList.get(i).getImgtype().equals(photoStr1))
					{	PhotoUrl1=Global.Host+"/image/order/l/"+saleImageEntityList.get(i).getImgfilename();
						setimgurl(photo1,iv11,PhotoUrl1);
					}
					else if(saleImageEntityList.get(i).getImgtype().equals(photoStr2))
					{	PhotoUrl2=Global.Host+"/image/order/l/"+saleImageEntityList.get(i).getImgfilename();
						setimgurl(photo2,iv12,PhotoUrl2);
					}
					else if(saleImageEntityList.get(i).getImgtype().equals(photoStr3))
					{	PhotoUrl3=Global.Host+"/image/order/l/"+saleImageEntityList.get(i).getImgfilename();
						setimgurl(photo3,iv13,PhotoUrl3);
					}
					else if(saleImageEntityList.get(i).getImgtype().equals(photoStr4))
					{	PhotoUrl4=Global.Host+"/image/order/l/"+saleImageEntityList.get(i).getImgfilename();
					setimgurl(photo4,iv14,PhotoUrl4);
					}else if(saleImageEntityList.get(i).getImgtype().equals(photoStr4_1))
					{	PhotoUrl4_1=Global.Host+"/image/order/l/"+saleImageEntityList.get(i).getImgfilename();
					setimgurl(photo41,iv14_1,PhotoUrl4_1);
					}else if(saleImageEntityList.get(i).getImgtype().equals(photoStr4_2))
					{	PhotoUrl4_2=Global.Host+"/image/order/l/"+saleImageEntityList.get(i).getImgfilename();
						setimgurl(photo42,iv14_2,PhotoUrl4_2);
					}
					else if(saleImageEntityList.get(i).getImgtype().equals(photoStr5))
					{	PhotoUrl5=Global.Host+"/image/order/l/"+saleImageEntityList.get(i).getImgfilename();
						setimgurl(photo5,iv15,PhotoUrl5);
					}
					else if(saleImageEntityList.get(i).getImgtype().equals(photoStr6))
					{	PhotoUrl6=Global.Host+"/image/order/l/"+saleImageEntityList.get(i).getImgfilename();
						setimgurl(photo6,iv16,PhotoUrl6);
					}
					else if(saleImageEntityList.get(i).getImgtype().equals(photoStr7))
					{	PhotoUrl7=Global.Host+"/image/order/l/"+saleImageEntityList.get(i).getImgfilename();
				        setimgurl(photo7,iv17,PhotoUrl7);
					}
					else if(saleImageEntityList.get(i).getImgtype().equals(photoStr8))
					{	PhotoUrl8=Global.Host+"/image/order/l/"+saleImageEntityList.get(i).getImgfilename();
						setimgurl(photo8,iv18,PhotoUrl8);
					}
					else if(saleImageEntityList.get(i).getImgtype().equals(photoStr9))
					{	PhotoUrl9=Global.Host+"/image/order/l/"+saleImageEntityList.get(i).getImgfilename();
						setimgurl(photo9,iv19,PhotoUrl9);
					}
					else if(saleImageEntityList.get(i).getImgtype().equals(photoStr9_1))
					{	PhotoUrl9_1=Global.Host+"/image/order/l/"+saleImageEntityList.get(i).getImgfilename();
					setimgurl(photo91,iv19_1,PhotoUrl9_1);
					}
					else if(saleImageEntityList.get(i).getImgtype().equals(photoStr9_2))
					{	PhotoUrl9_2=Global.Host+"/image/order/l/"+saleImageEntityList.get(i).getImgfilename();
					setimgurl(photo92,iv19_2,PhotoUrl9_2);
					}

				}
				break;

			case 5://设置日志中的时间和内容

				// getTime4log returns the date part and the time part of the newest log entry with
				// that step label, or two blanks, so a step not yet done shows empty time fields.
				String[] arr1=getTime4log("开始");
				tv_kaishishijian1.setText(arr1[0]);
				tv_kaishishijian2.setText(arr1[1]);

				String[] arr2=getTime4log("取车取件");
				tvqucheshijian1.setText(arr2[0]);
				tvqucheshijian2.setText(arr2[1]);

				String[] arr3=getTime4log("完成");
				tvwangchengshijian1.setText(arr3[0]);
				tvwangchengshijian2.setText(arr3[1]);

				String[] arr4=getTime4log("车辆归还");
				tvguihuanshijian1.setText(arr4[0]);
				tvguihuanshijian2.setText(arr4[1]);


				String[] arr5=getTime4log("确认");
				tvqueren1.setText(arr5[0]);
				tvqueren2.setText(arr5[1]);
				break;
			case 2://完成
				
				finishorder();
				
				break;
			// getPhone has stored xuniphone before posting 118. doway records the contact on the
			// server in the background while ACTION_DIAL opens the dialer with the number filled
			// in.
			case 118:
				doway();
				Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + xuniphone));
				startActivity(intent1);
				break;
			case -118:
				Toast.makeText(OrderDetailDaibanActivity2.this, "拨号失败", Toast.LENGTH_SHORT).show();
				break;
			case 10:
				try {
					// If the date has no space, arr[1] throws and the catch skips the lines below
					// it, so the evaluation rows stay hidden.
					String[] arr=pingjiaentity.ddate.split(" ");

					tvpingjiashijian1.setText(arr[0]);
					tvpingjiashijian2.setText(arr[1]);


					llview9.setVisibility(View.VISIBLE);
					llchezhupingjia.setVisibility(View.VISIBLE);

					tvpingjianeirong.setText(pingjiaentity.cevaluation);
					tvpingjiafenshu.setText(pingjiaentity.iscore+"");
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 11:
				// Cases 11 to 13 pair with -11 to -13: quche, wancheng and huanche post the
				// positive code on an empty server result, or the negative code with the server's
				// message in msg.obj.
				Toast.makeText(OrderDetailDaibanActivity2.this, "取车取件成功", Toast.LENGTH_LONG).show();
				LoadMyOrderInfo();
				break;
			case -11:
				Toast.makeText(OrderDetailDaibanActivity2.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 12:
				Toast.makeText(OrderDetailDaibanActivity2.this, "办理完成", Toast.LENGTH_LONG).show();
				LoadMyOrderInfo();
				break;
			case -12:
				Toast.makeText(OrderDetailDaibanActivity2.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 13:
				Toast.makeText(OrderDetailDaibanActivity2.this, "还车成功", Toast.LENGTH_LONG).show();
				LoadMyOrderInfo();
				break;
			case -13:
				Toast.makeText(OrderDetailDaibanActivity2.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 78:
				Toast.makeText(OrderDetailDaibanActivity2.this, "已接单", Toast.LENGTH_LONG).show();
				LoadMyOrderInfo();
				break;
			case 79:
				Toast.makeText(OrderDetailDaibanActivity2.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case -14:
				Toast.makeText(OrderDetailDaibanActivity2.this, gResult, Toast.LENGTH_SHORT).show();
				break;
			case 0:
				Toast.makeText(OrderDetailDaibanActivity2.this,msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			// Upload finished. Reloading the image list moves the stored URL into the matching
			// PhotoUrl field and both image views.
			case PUTPHOTO:
				Toast.makeText(OrderDetailDaibanActivity2.this, "上传成功！", Toast.LENGTH_SHORT).show();
				LoadOrderImageList();
				break;

			}
		};
	};
	/**
	 * Operation log loaded by getLog. getTime4log reads it on the main thread to fill the step
	 * times.
	 */
	private List<OperationLogEntity>logList;

	/**
	 * Sets up two tabs that exclude each other. Tapping one darkens its text to 0xff333333, greys
	 * the other to 0xff666666, moves the underline indicator and swaps which of llhege1 and
	 * llhege2 is shown.
	 */
	private void hegebuhege(){
		llhege2 = (LinearLayout) findViewById(R.id.llhege2);
		llhege1=(LinearLayout) findViewById(R.id.llhege1);
		llbuhege=(LinearLayout) findViewById(R.id.llbuhege);
		llhege=(LinearLayout) findViewById(R.id.llhege);
		tvhege=(TextView) findViewById(R.id.tvhege);
		 tvbuhege=(TextView) findViewById(R.id.tvbuhege);
		 viewbuhege=(View) findViewById(R.id.viewbuhege);
		 viewhege=(View) findViewById(R.id.viewhege);
		llbuhege.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tvbuhege.setTextColor(0xff333333);
				tvhege.setTextColor(0xff666666);
				viewbuhege.setVisibility(View.VISIBLE);
				viewhege.setVisibility(View.INVISIBLE);

				llhege1.setVisibility(View.GONE);
				llhege2.setVisibility(View.VISIBLE);
			}
		});
		llhege.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tvhege.setTextColor(0xff333333);
				tvbuhege.setTextColor(0xff666666);
				viewhege.setVisibility(View.VISIBLE);
				viewbuhege.setVisibility(View.INVISIBLE);

				llhege1.setVisibility(View.VISIBLE);
				llhege2.setVisibility(View.GONE);
			}
		});

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_daiban2);
		// The id is read before initdata, because the listeners and loads set up afterwards all
		// use getOrderid.
		getOrderid=getIntent().getLongExtra("orderid", 0);
		initdata();
		// The evaluation is loaded once per creation. Order details are not loaded here because
		// onResume, which always follows onCreate, calls LoadMyOrderInfo.
		LoadMyOrderEvaluation();
	}


	/**
	 * Runs on the caller's thread, which is the LoadMyOrderInfo worker, so its blocking call
	 * happens off the main thread. Code 5 is posted only when a list comes back.
	 */
	private void getLog(long id) {
		try {
			logList=new ArrayList<OperationLogEntity>();
			logList=service.LoadMyOrderOPLog(id, "");

			if(logList!=null){

				mHandler.sendEmptyMessage(5);
			}else{
				mHandler.sendEmptyMessage(-5);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads once, during initdata, both the agents this user may reassign to and the reason types.
	 * The four numeric arguments are zeros and the order type is DaiBanCheWu. An exception leaves
	 * the previous lists in place.
	 */
	private void loadAgentList() {
		new Thread() {

			public void run() {
				try {
					gaipaiList = service.LoadNearByAgentListForAssign(Global.loginUserId, 0, 0,0,0,OrderTypeEnum.DaiBanCheWu.getIndex());
					reasonList = service.LoadChangeAgentTypeList();
				} catch (Exception e) {
					e.printStackTrace();
				}

			};
		}.start();
	}
	/**
	 * Shows a full-screen agent list. Tapping an agent closes the list and opens the confirmation
	 * in gaipai. With no agents loaded, the tap on the reassign row does nothing at all.
	 */
	private void showAgentDialog(final long orderid) {
		if (gaipaiList==null||gaipaiList.size()==0) {
			return;
		}
		final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen_NoTitle);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_agent_list, null);
		ListView lv4 = (ListView) view.findViewById(R.id.listview);
		lv4.setAdapter(new AgentListAdapter(this, gaipaiList));
		lv4.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The reason passed is the first reason type's name, or empty when no reasons were
				// loaded. The memo argument is always empty.
				if (reasonList != null && reasonList.size() > 0) {
					dialog.dismiss();
					gaipai(orderid,gaipaiList.get(position).getIagentid(),reasonList.get(0).getCtypename(),"",gaipaiList.get(position).getCagentname());
				} else {
					gaipai(orderid,gaipaiList.get(position).getIagentid(),"","",gaipaiList.get(position).getCagentname());
					dialog.dismiss();

				}
			}
		});

		dialog.setContentView(view);
		dialog.show();
	}
	/**
	 * Asks for confirmation naming the target agent. Only on confirm does a worker call
	 * ChangeOrderAgent, where an empty or single-space result counts as success (code 14) and
	 * anything else posts -14. Cancel only closes the dialog.
	 */
	private void gaipai(final long orderid, final int iagentid, final String reason, final String memo, String dianmingname) {

		MaterialDialog materialDialog =new MaterialDialog(this, "是否将订单改派给"+dianmingname, "确定", "取消", new MaterialDialog.OnSureListener() {

			@Override
			public void click(final MaterialDialog dialog) {
				dialog.dismiss();

				new Thread() {

					public void run() {
						try {
							gResult = service.ChangeOrderAgent(orderid, iagentid, reason, memo);
							if (gResult.equals("")) {
								mHandler.sendEmptyMessage(14);
							} else if(gResult.equals(" ")){
								mHandler.sendEmptyMessage(14);
							}
							else
							{
								mHandler.sendEmptyMessage(-14);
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
		}, R.style.MyDialogStyle);
		materialDialog.show();
	}

	/**
	 * Confirmation for taking an order that is not yet accepted. Confirm runs OrderOP, and cancel
	 * closes this screen, so an unaccepted order cannot be viewed here without accepting it.
	 */
	private void ShowMateriaDialogOrderOP(String title, String sure, String cancel) {
		MaterialDialog materialDialog =new MaterialDialog(this, title, sure, cancel, new MaterialDialog.OnSureListener() {

			@Override
			public void click(final MaterialDialog dialog) {
				dialog.dismiss();
				OrderOP();
			}
		}, new MaterialDialog.OnCloseListener() {

			@Override
			public void click(MaterialDialog dialog) {
				dialog.dismiss();
				finish();
			}
		}, R.style.MyDialogStyle);
		materialDialog.show();
	}

	/**
	 * Accepts the order for the logged-in user on a worker thread. Only an empty result posts 16,
	 * which shows a toast and reloads. A non-empty result or an exception gives the user no
	 * feedback.
	 */
	private void OrderOP() {
		new Thread(){

			public void run() {
				try {
					String result=service.OrderOP_Accept(getOrderid, Global.loginUserId);

					if(result.equals("")){
						mHandler.sendEmptyMessage(16);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();

	}
	/**
	 * Fills the screen from entity on the main thread. With iopstatus 0 it asks for acceptance and
	 * returns early, skipping the image load, the reassign row and the step layout.
	 */
	private void setData() {
		if(entity==null) {
			return;
		}else{
			try {
				// The flag is the string "TRUE", compared case-sensitively. Any other value, or
				// null, hides the urge row.
				if(entity.bfirstdo!=null&&entity.bfirstdo.equals("TRUE")){
					ll_cuidan.setVisibility(View.VISIBLE);
					llview3.setVisibility(View.VISIBLE);
				}else{
					ll_cuidan.setVisibility(View.GONE);
					llview3.setVisibility(View.GONE);
				}
				try {
					// The same creation time fills both the note time and the adjustment time
					// rows. A date without a space throws on arr[1], leaving the time parts unset.
					String[] arr=entity.ddate.split(" ");
					tvbeizhushijian1.setText(arr[0]);
					tvbeizhushijian2.setText(arr[1]);

					tvtiaozhengshijian1.setText(arr[0]);
					tvtiaozhengshijian2.setText(arr[1]);

				} catch (Exception e) {
					e.printStackTrace();
				}



				yewu_tv.setText(entity.cdetailmemo);
				washcar_address_tv.setText(entity.caddress);
				washcar_beizhu_tv.setText(entity.cmemo);
				

				if(entity.iopstatus==0){//还没接单，弹出确认dialog
					ShowMateriaDialogOrderOP("是否确定要接单？", "确定", "取消");
					return;//退出了
				}else{

					ll_kaishi.setVisibility(View.VISIBLE);//开始服务
					llyuyueshijian.setVisibility(View.VISIBLE);
					llview2.setVisibility(View.VISIBLE);//服务内容下面的虚线
					llview4.setVisibility(View.VISIBLE);//联系 下面的虚线
					lllianxi.setVisibility(View.VISIBLE);//联系车主

					String ccusphone = entity.ccusphone;

					try {
						// Only 11-character numbers are masked, keeping the first three and last
						// four characters. For example "12345678901" shows as "123****8901", and
						// other lengths are shown unchanged.
						if(entity.ccusphone.length()==11)
							ccusphone = entity.ccusphone.substring(0,3)+"****"+entity.ccusphone.substring(7);
					} catch (Exception e) {
					}
					phone_tv.setText(ccusphone);

					washcar_time_tv.setText(entity.cestimatedtime);//预计服务时间

					carbrand_tv.setText(entity.ccarplate);//车牌号
					px=entity.ipx;
					py=entity.ipy;
				}

			} catch (NullPointerException e) {

			}



		}


		// This is reached for every status other than 0, and also when the block above threw a
		// NullPointerException, which the catch swallows.
		LoadOrderImageList();

		// The reassign row is shown only for managers ("TRUE"). Nothing here hides it again.
		if(Global.bmanager!=null&&Global.bmanager.equals("TRUE")){	
			ll_gaipai.setVisibility(View.VISIBLE);
		}

		// buzhouView runs before the self-driving block, so for self-driving orders the hides
		// below override what buzhouView showed.
		buzhouView();
		// Self-driving orders have no pickup, return or owner-confirmation steps. Completion
		// appears as soon as the service has started (status 2 or above), and the feedback and
		// return-time lines depend only on whether their text is present.
		if(entity.bselfdriving!=null&&entity.bselfdriving.equals("TRUE")){
			llview5.setVisibility(View.GONE);//取车取件 上面的虚线
			llquche.setVisibility(View.GONE);//取车（正在驶向客户）
			llguihuan.setVisibility(View.GONE);//还车
			llview7.setVisibility(View.GONE);//还车 下面的虚线
			llchezhuqueren.setVisibility(View.GONE);//车主确认
			llview8.setVisibility(View.GONE);//还车 确认 中间的虚线
			if(entity.iopstatus>=2){
				llwangcheng.setVisibility(View.VISIBLE);//服务完成
				llview6.setVisibility(View.VISIBLE);//服务完成 上面的虚线
			}
			if(entity.cfinishmemo!=null&&entity.cfinishmemo.length()>0){
				tv_fankui.setVisibility(View.VISIBLE);
			}else{
				tv_fankui.setVisibility(View.GONE);
			}
			if(entity.csendbackcartime!=null&&entity.csendbackcartime.length()>0){
				tv_yujiguihuan.setVisibility(View.VISIBLE);
			}else{
				tv_yujiguihuan.setVisibility(View.GONE);
			}
			
		}
	}
	
	

	/**
	 * Thresholds add up: each higher status also runs every lower block. For example, iopstatus 4
	 * runs the blocks for 2, 3 and 4, so start, pickup and completion show as done, and the return
	 * row is visible but not yet marked done.
	 */
	private void buzhouView() {
		if(entity.iopstatus>=2){
			//开始服务
			ll_kaishi.setVisibility(View.GONE);
			
			
			
			ll_kaishi_hint.setVisibility(View.VISIBLE);
			llxiugaishijian.setVisibility(View.GONE);//开始了，所以修改不可见 
			llquche.setVisibility(View.VISIBLE);//取车取件中间的虚线
			llview5.setVisibility(View.VISIBLE);//取车取件  上面的虚线
		}


		if(entity.iopstatus>=3){

			tv_quche.setText("已完成");
			tv_quche.setTextColor(0xff999999);

			ll_quche_img.setVisibility(View.GONE);

			llquche.setVisibility(View.VISIBLE);//取车取件中间的虚线


			llwangcheng.setVisibility(View.VISIBLE);//服务完成
			llview6.setVisibility(View.VISIBLE);//服务完成 上面的虚线
		}

		if(entity.iopstatus>=4){

			tv_wancheng.setText("已完成");
			tv_wanchengtitle.setText("办理完成");
			tv_wanchengtitle.setHint("");
			tv_wancheng.setTextColor(0xff999999);
			if(entity.csendbackcartime!=null&&entity.csendbackcartime.length()>0){
				tv_yujiguihuan.setVisibility(View.VISIBLE);
			}else{
				tv_yujiguihuan.setVisibility(View.GONE);
			}
			if(entity.cfinishmemo!=null&&entity.cfinishmemo.length()>0){
				tv_fankui.setVisibility(View.VISIBLE);
			}else{
				tv_fankui.setVisibility(View.GONE);
			}
			// The texts are set even when the lines are hidden, so they are correct if a later
			// visibility change shows them.
			tv_yujiguihuan.setText("预计归还时间："+entity.csendbackcartime);
			tv_fankui.setText("反馈："+entity.cfinishmemo);

			ll_wancheng_img.setVisibility(View.GONE);

			llguihuan.setVisibility(View.VISIBLE);//还车
			llview7.setVisibility(View.VISIBLE);//还车 下面的虚线
		}
		if(entity.iopstatus>=5){

			tv_huanche.setText("已完成");
			tv_huanche.setTextColor(0xff999999);


			ll_huanche_img.setVisibility(View.GONE);
			// The owner-confirmation row needs both status 5 or above and cstatus equal to that
			// exact label.
			if(entity.cstatus.equals("已完成")){
				llview8.setVisibility(View.VISIBLE);//车主确认，上面的虚线
				llchezhuqueren.setVisibility(View.VISIBLE);//车主确认
			}
		}

	}


	/**
	 * Private relay number found by getPhone on a worker thread and dialed by handler case 118.
	 */
	private String xuniphone;
	/**
	 * Records on the server, in the background, that the customer was contacted. Failures are only
	 * printed and do not affect dialing.
	 */
	private void doway() {

		new Thread() {
			public void run() {
				try {
					service.UpdateOrderCallMemo(entity.iorderid,"已联系");
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();

	}
	
	/**
	 * Opens the change screen with the current address, estimated time and order id. When it
	 * closes, onResume reloads the order so any change appears.
	 */
	private void showChangeDialog() {
		if(entity==null) return;
		
		Intent intent=new Intent(this,ChangeInfoDialogActivity.class);
		intent.putExtra("address", entity.caddress);
		intent.putExtra("time", entity.cestimatedtime);
		intent.putExtra("orderId", entity.iorderid);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.conncetusr_layout:
			if(entity==null) break;
			getPhone(entity.ccusphone);
			break;
		case R.id.washcar_address_tv:
			intent = new Intent(this,CarAddress.class);
			intent.putExtra("address", washcar_address_tv.getText().toString());
			intent.putExtra("px", px);
			startActivity(intent);
			break;
		case R.id.title_bt_left:
			// Back first closes any open image panel. It leaves the screen only when no panel is
			// open.
			if(ll_quche_img.getVisibility() == View.VISIBLE
					|| ll_wancheng_img.getVisibility() == View.VISIBLE
					|| ll_huanche_img.getVisibility() == View.VISIBLE){
				ll_quche_img.setVisibility(View.GONE);
				ll_wancheng_img.setVisibility(View.GONE);
				ll_huanche_img.setVisibility(View.GONE);
			}else{
				finish();
			}
			break;

		case R.id.change_layout://弹出修改dialog
			
			showChangeDialog();
			
			break;

		case R.id.photo1:

			// For every slot, an empty URL means no image yet and offers capture or album. Once an
			// image exists, the tap opens the viewer with that one URL.
			if(PhotoUrl1.length()==0){
				GetPhoto(1);
			}else{
				intent= new Intent(this,OrderPhotoActivity.class);
				intent.putExtra("image_index", 1);
				intent.putExtra("which", 1);

				intent.putExtra("image_urls", PhotoUrl1);


				startActivity(intent);
			}
			break;
		case R.id.photo2:

			if(PhotoUrl2.length()==0){
				GetPhoto(2);
			}else{
				
				intent= new Intent(this,OrderPhotoActivity.class);
				intent.putExtra("image_index", 1);
				intent.putExtra("which", 1);

				intent.putExtra("image_urls", PhotoUrl2);


				startActivity(intent);
				
			}
			break;
		case R.id.photo3:

			if(PhotoUrl3.length()==0){
				GetPhoto(3);
			}else{
				intent= new Intent(this,OrderPhotoActivity.class);
				intent.putExtra("image_index", 1);
				intent.putExtra("which", 1);

				intent.putExtra("image_urls", PhotoUrl3);


				startActivity(intent);
			}
			break;
		case R.id.photo4:

			if(PhotoUrl4.length()==0){
				GetPhoto(4);
			}else{
				intent= new Intent(this,OrderPhotoActivity.class);
				intent.putExtra("image_index", 1);
				intent.putExtra("which", 1);

				intent.putExtra("image_urls", PhotoUrl4);


				startActivity(intent);
			}
			break;
		case R.id.photo41:

			if(PhotoUrl4_1.length()==0){
				GetPhoto(41);
			}else{
				intent= new Intent(this,OrderPhotoActivity.class);
				intent.putExtra("image_index", 1);
				intent.putExtra("which", 1);

				intent.putExtra("image_urls", PhotoUrl4_1);


				startActivity(intent);
			}
			break;
		
		case R.id.photo42:

			if(PhotoUrl4_2.length()==0){
				GetPhoto(42);
			}else{
				intent= new Intent(this,OrderPhotoActivity.class);
				intent.putExtra("image_index", 1);
				intent.putExtra("which", 1);

				intent.putExtra("image_urls", PhotoUrl4_2);


				startActivity(intent);
			}
			break;

		case R.id.photo5:

			if(PhotoUrl5.length()==0){
				GetPhoto(5);
			}else{
				intent= new Intent(this,OrderPhotoActivity.class);
				intent.putExtra("image_index", 1);
				intent.putExtra("which", 1);

				intent.putExtra("image_urls", PhotoUrl5);


				startActivity(intent);
			}
			break;
		case R.id.photo6:

			if(PhotoUrl6.length()==0){
				GetPhoto(6);
			}else{
				intent= new Intent(this,OrderPhotoActivity.class);
				intent.putExtra("image_index", 1);
				intent.putExtra("which", 1);

				intent.putExtra("image_urls", PhotoUrl6);
				startActivity(intent);
			}
			break;
		case R.id.photo7:

			if(PhotoUrl7.length()==0){
				GetPhoto(7);
			}else{
				startAct(PhotoUrl7);
			}
			break;
		case R.id.photo8:
			if(PhotoUrl8.length()==0){
				GetPhoto(8);
			}else{
				startAct(PhotoUrl8);
			}
			break;
		case R.id.photo9:

			if(PhotoUrl9.length()==0){
				GetPhoto(9);
			}else{
				startAct(PhotoUrl9);
			}
			break;
			
		case R.id.photo91:

			if(PhotoUrl9_1.length()==0){
				GetPhoto(91);
			}else{
				startAct(PhotoUrl9_1);
			}
			break;
		case R.id.photo92:

			if(PhotoUrl9_2.length()==0){
				GetPhoto(92);
			}else{
				startAct(PhotoUrl9_2);
			}
			break;	
		default:
			break;
		}
	}
	/**
	 * Opens OrderPhotoActivity with the same extras the earlier photo cases build inline: index 1,
	 * which 1, and a single URL.
	 */
	private void startAct(String url){
		Intent intent2= new Intent(this,OrderPhotoActivity.class);
		intent2.putExtra("image_index", 1);
		intent2.putExtra("which", 1);

		intent2.putExtra("image_urls", url);


		startActivity(intent2);
	}
	/**
	 * Lets the user pick a source, then starts the camera or the album with the request code that
	 * matches the slot number iType (1 to 9, 41, 42, 91 or 92). Any other iType starts nothing.
	 */
	private void GetPhoto(final int iType){

		String[] items = {"拍照", "从相册选择" };
        new MaterialListDialog(this, "选择图片", items, new MaterialListDialog.OnSureListener() {
            @Override
            public void click(MaterialListDialog dialog, int position) {
                switch (position) {
                    case 0://照相
                        dialog.dismiss();
                        // The camera path needs mounted external storage, because the capture is
                        // written there. Without it only a toast is shown.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File dir = new File(Environment.getExternalStorageDirectory().toString() + DICM_PATH);
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            // The file name is the current time in milliseconds. CAMERA_PATH
                            // records the full path so onActivityResult can decode the file the
                            // camera writes through EXTRA_OUTPUT.
                            String fileName = String.valueOf(System.currentTimeMillis());
                            CAMERA_PATH = Environment.getExternalStorageDirectory().toString() + DICM_PATH + fileName + ".jpg";
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CAMERA_PATH)));
                            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                            if (iType == 1) {
                                startActivityForResult(intent, SELECT_PIC_BY_CAMERA_PHOTO1);
                            } else if (iType == 2) {
                                startActivityForResult(intent, SELECT_PIC_BY_CAMERA_PHOTO2);
                            } else if (iType == 3) {
                                startActivityForResult(intent, SELECT_PIC_BY_CAMERA_PHOTO3);
                            } else if (iType == 4) {
                                startActivityForResult(intent, SELECT_PIC_BY_CAMERA_PHOTO4);
                            }else if (iType == 41) {
                                startActivityForResult(intent, SELECT_PIC_BY_CAMERA_PHOTO4_1);
                            }else if (iType == 42) {
                                startActivityForResult(intent, SELECT_PIC_BY_CAMERA_PHOTO4_2);
                            }else if (iType == 5) {
                                startActivityForResult(intent, SELECT_PIC_BY_CAMERA_PHOTO5);
                            } else if (iType == 6) {
                                startActivityForResult(intent, SELECT_PIC_BY_CAMERA_PHOTO6);
                            } else if (iType == 7) {
                                startActivityForResult(intent, SELECT_PIC_BY_CAMERA_PHOTO7);
                            } else if (iType == 8) {
                                startActivityForResult(intent, SELECT_PIC_BY_CAMERA_PHOTO8);
                            } else if (iType == 9) {
                                startActivityForResult(intent, SELECT_PIC_BY_CAMERA_PHOTO9);
                            }else if (iType == 91) {
                                startActivityForResult(intent, SELECT_PIC_BY_CAMERA_PHOTO9_1);
                            }else if (iType == 92) {
                                startActivityForResult(intent, SELECT_PIC_BY_CAMERA_PHOTO9_2);
                            }

                        } else {
                            Toast.makeText(getApplicationContext(), "未检测到SD卡！", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 1://相册

                    	dialog.dismiss();
                        // The album result comes back as a URI in the result intent. selectImg2
                        // turns it into a file path.
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        if (iType == 1) {
                            startActivityForResult(intent, SELECT_PIC_BY_ALBUM_PHOTO11);
                        } else if (iType == 2) {
                            startActivityForResult(intent, SELECT_PIC_BY_ALBUM_PHOTO12);
                        } else if (iType == 3) {
                            startActivityForResult(intent, SELECT_PIC_BY_ALBUM_PHOTO13);
                        } else if (iType == 4) {
                            startActivityForResult(intent, SELECT_PIC_BY_ALBUM_PHOTO14);
                        } else if (iType == 41) {
                            startActivityForResult(intent, SELECT_PIC_BY_ALBUM_PHOTO14_1);
                        } else if (iType == 42) {
                            startActivityForResult(intent, SELECT_PIC_BY_ALBUM_PHOTO14_2);
                        } else if (iType == 5) {
                            startActivityForResult(intent, SELECT_PIC_BY_ALBUM_PHOTO15);
                        } else if (iType == 6) {
                            startActivityForResult(intent, SELECT_PIC_BY_ALBUM_PHOTO16);
                        } else if (iType == 7) {
                            startActivityForResult(intent, SELECT_PIC_BY_ALBUM_PHOTO17);
                        } else if (iType == 8) {
                            startActivityForResult(intent, SELECT_PIC_BY_ALBUM_PHOTO18);
                        } else if (iType == 9) {
                            startActivityForResult(intent, SELECT_PIC_BY_ALBUM_PHOTO19);
                        }else if (iType == 91) {
                            startActivityForResult(intent, SELECT_PIC_BY_ALBUM_PHOTO19_1);
                        }else if (iType == 92) {
                            startActivityForResult(intent, SELECT_PIC_BY_ALBUM_PHOTO19_2);
                        }
                }
            }
        }, R.style.MyDialogStyle).show();
	}
	/**
	 * Center-crops the main view and loads the same URL asynchronously into both the slot view and
	 * its partner view through the shared ImageLoader instance.
	 */
	private void setimgurl(ImageView ivphoto,ImageView ivbefore,
			String photoUrl) {
		ivphoto.setScaleType(ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(
				photoUrl, ivphoto);
		ImageLoader.getInstance().displayImage(
				photoUrl, ivbefore);
	}

	/**
	 * Left empty. This screen does its setup in initdata, which onCreate calls.
	 */
	@Override
	public void init() {
	}

	/**
	 * Runs after onCreate and every time the screen returns to the foreground, for example from
	 * the change screen, the photo viewer or the notes screen. It is therefore both the first load
	 * and each refresh.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		LoadMyOrderInfo();
	}

	/**
	 * Scans from the end so the newest matching entry wins. The date must split on single spaces
	 * into exactly two parts, so "<day> <time>" returns both, while a value with a third
	 * space-separated piece, or no space, returns two blanks.
	 */
	private String[] getTime4log(String s){
		if(logList==null){
			return new String[]{"",""};
		}
		for(int i=logList.size()-1;i>=0;i--){
			if(logList.get(i).getCopstyle().equals(s)){
				String[] arr=logList.get(i).getDdate().split(" ");
				if(arr.length!=2){
					return new String[]{"",""};
				}else{
					return arr;
				}

			}
		}
		return new String[]{"",""};
	}


	/**
	 * Fetches the image records on a worker thread and posts code 4. The handler reads the
	 * saleImageEntityList field rather than msg.obj.
	 */
	private void LoadOrderImageList() {
		new Thread() {

			public void run() {
				try {
					saleImageEntityList= carCoolService.LoadOrderImageList(getOrderid);
					Message msg = new Message();
					msg.obj = saleImageEntityList;
					msg.what = 4;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			};
		}.start();
	}

	/**
	 * Reloads the order, then its log, on one worker thread. getLog posts code 5 before code 3 is
	 * posted, and the handler runs them in that order, so the log times are filled before setData.
	 */
	private void LoadMyOrderInfo() {
		new Thread() {

			public void run() {
				try {

					entity = service.LoadMyOrderInfo2(getOrderid);

					getLog(getOrderid);

					mHandler.sendEmptyMessage(3);
				} catch (Exception e) {
					e.printStackTrace();
				}

			};

		}.start();
	}

	/**
	 * Code 10 is posted only when an evaluation exists, so orders without one keep the evaluation
	 * rows hidden.
	 */
	private void LoadMyOrderEvaluation() {
		new Thread() {

			public void run() {
				try {
					pingjiaentity = service.LoadMyOrderEvaluation(getOrderid);
					if(pingjiaentity!=null){
						mHandler.sendEmptyMessage(10);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			};
		}.start();
	}
	/**
	 * Ends the order on a worker thread. An empty result posts 1, which reloads. A non-empty
	 * result posts 0 with the server text, and an exception posts 0 with a fixed message.
	 */
	private void finishorder() {


		new Thread() {
			public void run() {
				try {
					String result = service.OrderOP_End(entity.iorderid,Global.loginUserId);
					if(result.equals("")){
						Message msg = new Message();
						msg.obj = result;
						msg.what = 1;
						mHandler.sendMessage(msg);}
					else
					{
						Message msg = new Message();
						msg.obj = result;
						msg.what = 0;
						mHandler.sendMessage(msg);
					}

				} catch (Exception e) {
					Message msg = new Message();
					msg.obj="发生异常";
					msg.what = 0;
					mHandler.sendMessage(msg);
					e.printStackTrace();
				}
			};
		}.start();

	}


    /**
     * resultCode is not checked. A cancelled capture leaves no file at CAMERA_PATH, so decoding
     * returns null and SetImageViewToLayout stops, while a cancelled pick gives null data and
     * selectImg2 shows a toast.
     */
    @Override
    @SuppressLint("UseSparseArrays")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case SELECT_PIC_BY_CAMERA_PHOTO1:
                SetImageViewToLayout(CAMERA_PATH, photoStr1);
                break;
            case SELECT_PIC_BY_CAMERA_PHOTO2:
                SetImageViewToLayout(CAMERA_PATH, photoStr2);
                break;
            case SELECT_PIC_BY_CAMERA_PHOTO3:
                SetImageViewToLayout(CAMERA_PATH, photoStr3);
                break;
            case SELECT_PIC_BY_CAMERA_PHOTO4:
                SetImageViewToLayout(CAMERA_PATH, photoStr4);
                break;
            case SELECT_PIC_BY_CAMERA_PHOTO4_1:
                SetImageViewToLayout(CAMERA_PATH, photoStr4_1);
                break;
            case SELECT_PIC_BY_CAMERA_PHOTO4_2:
                SetImageViewToLayout(CAMERA_PATH, photoStr4_2);
                break;
            case SELECT_PIC_BY_CAMERA_PHOTO5:
                SetImageViewToLayout(CAMERA_PATH, photoStr5);
                break;
            case SELECT_PIC_BY_CAMERA_PHOTO6:
                SetImageViewToLayout(CAMERA_PATH, photoStr6);
                break;
            case SELECT_PIC_BY_CAMERA_PHOTO7:
                SetImageViewToLayout(CAMERA_PATH, photoStr7);
                break;
            case SELECT_PIC_BY_CAMERA_PHOTO8:
                SetImageViewToLayout(CAMERA_PATH, photoStr8);
                break;
            case SELECT_PIC_BY_CAMERA_PHOTO9:
                SetImageViewToLayout(CAMERA_PATH, photoStr9);
                break;
	            case SELECT_PIC_BY_CAMERA_PHOTO9_1:
	                SetImageViewToLayout(CAMERA_PATH, photoStr9_1);
	                break;
	            case SELECT_PIC_BY_CAMERA_PHOTO9_2:
	                SetImageViewToLayout(CAMERA_PATH, photoStr9_2);
	                break;
            case SELECT_PIC_BY_ALBUM_PHOTO11:
                selectImg2(data, photoStr1);
                break;
            case SELECT_PIC_BY_ALBUM_PHOTO12:
                selectImg2(data, photoStr2);
                break;
            case SELECT_PIC_BY_ALBUM_PHOTO13:
                selectImg2(data, photoStr3);
                break;
            case SELECT_PIC_BY_ALBUM_PHOTO14:
                selectImg2(data, photoStr4);
                break;
            case SELECT_PIC_BY_ALBUM_PHOTO14_1:
                selectImg2(data, photoStr4_1);
                break;
            case SELECT_PIC_BY_ALBUM_PHOTO14_2:
                selectImg2(data, photoStr4_2);
                break;


			case SELECT_PIC_BY_ALBUM_PHOTO15:
                selectImg2(data, photoStr5);
                break;
            case SELECT_PIC_BY_ALBUM_PHOTO16:
                selectImg2(data, photoStr6);
                break;
            case SELECT_PIC_BY_ALBUM_PHOTO17:
                selectImg2(data, photoStr7);
                break;
            case SELECT_PIC_BY_ALBUM_PHOTO18:
                selectImg2(data, photoStr8);
                break;
            case SELECT_PIC_BY_ALBUM_PHOTO19:
                selectImg2(data, photoStr9);
                break;
            case SELECT_PIC_BY_ALBUM_PHOTO19_1:
                selectImg2(data, photoStr9_1);
                break;
            case SELECT_PIC_BY_ALBUM_PHOTO19_2:
                selectImg2(data, photoStr9_2);
                break;
            default:
                break;
        }
    }

    /**
     * Turns a picked image into a file path. A data string containing "content" anywhere is
     * resolved through ImageUtil.uri2Path, and any other string is used as the path directly.
     */
    private void selectImg2(Intent data, String TYPE) {
		if (data != null) {

			String uri = data.getDataString();
			if (uri.contains("content")) {
				uri = ImageUtil.uri2Path(OrderDetailDaibanActivity2.this, data.getData());
			}else{
				uri =data.getDataString();
			}

			SetImageViewToLayout(uri, TYPE);

		} else {
			Toast.makeText(OrderDetailDaibanActivity2.this, "未选择图像", Toast.LENGTH_SHORT).show();
		}
	}
	private void SetImageViewToLayout(String cameraPath, String type) {
		// inSampleSize 1 decodes at full resolution, so the watermark is drawn at full image size.
		Options opts = new Options();
		opts.inSampleSize = 1;
		Bitmap bm = BitmapFactory.decodeFile(cameraPath, opts);
		// 拍照被取消或文件无法解码时不处理
		if (bm == null) {
			return;
		}
		// The watermarked copy is written to the cache dir under the source file's name and
		// compressed at JPEG quality 100. A write error is only printed, and compression is still
		// attempted on whatever file exists.
		bm= AddTimeWatermark(bm);
		File file=new File(getCacheDir(), new File(cameraPath).getName());
		try {
			FileOutputStream fos = new FileOutputStream(file);

			// 通过io流的方式来压缩保存图片
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		List<File> list = new ArrayList<File>();
		list.add(file);
		withLs(list,type);
	}

	/**
	 * Copies src into a new ARGB_8888 bitmap of the same size and draws the current time and
	 * CarApplication.getAddress() in red 60px text. The text baseline starts at one tenth of the
	 * width and fourteen fifteenths of the height, so a 3000x1500 image puts it at x=300, y=1400.
	 */
	private Bitmap AddTimeWatermark(Bitmap src) {
		int w = src.getWidth();
		int h = src.getHeight();
		Bitmap newb = Bitmap.createBitmap(w, h, Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
		Canvas cv = new Canvas(newb);
		cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src

		// The pattern uses hh, a 12-hour clock without an AM/PM marker, and EEEE, the full weekday
		// name in the default locale.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss EEEE");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String text = formatter.format(curDate);

		Paint paint = new Paint();
		paint.setColor(Color.RED);// 字体颜色
		paint.setTextSize(60);// 字体大小
		cv.drawText(text+CarApplication.getAddress(), w * 1 / 10, h * 14 / 15, paint);
		cv.save(Canvas.ALL_SAVE_FLAG);// 保存
		cv.restore();

		return newb;
	}

	/**
	 * Makes sure the Luban output directory exists. It returns the same path whether mkdirs
	 * created it or it was already there.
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
	 * Compresses each file through Luban into getPath() and uploads every result for the given
	 * slot type. ignoreBy(100) is the size threshold handed to Luban, the filter skips empty paths
	 * and .gif files, and onError is empty, so a failed compression gives no feedback.
	 */
	private <T> void withLs(List<T> list, final String type) {
		Luban.with(this)
		.load(list)                                   // 传人要压缩的图片列表
		.ignoreBy(100)                                  // 忽略不压缩图片的大小
		.setTargetDir(getPath())                        // 设置压缩后文件存储位置
		.setFocusAlpha(false)
		.filter(new CompressionPredicate() {
			@Override
			public boolean apply(String path) {
				// Returns false for an empty path or any path ending in .gif in any letter case,
				// and true for everything else.
				return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
			}
		})                                              // 设置压缩过滤器
		.setRenameListener(new OnRenameListener() {
			@Override
			public String rename(String filePath) {
				// The output name is the MD5 digest of the path's bytes written in base 32, so the
				// same input path always gives the same name. If MD5 is unavailable, an empty name
				// is returned.
				try {
					MessageDigest md = MessageDigest.getInstance("MD5");
					md.update(filePath.getBytes());
					return new BigInteger(1, md.digest()).toString(32);
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				return "";
			}
		})                                              // 设置重命名规则
		.setCompressListener(new OnCompressListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(File file) {
				// The compressed file is decoded and converted with ImageUtil.bitmapToString2. The
				// same string is passed as both image arguments of InsertOrderImage_WithImage.
				Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath(),
						new Options());
				final String imageString = ImageUtil.bitmapToString2(bm);
				new Thread() {
					public void run() {
						try {

							// The server file name comes from GetimgFullFileName. A count of 0
							// posts 1 to reload the order, and PUTPHOTO is posted either way, so
							// the image list is reloaded after every call that does not throw.
							int count = carCoolService.InsertOrderImage_WithImage(getOrderid,type,GetimgFullFileName(getOrderid+""),"", imageString,imageString);
							if (count==0) {
								mHandler.sendEmptyMessage(1);
							}
							mHandler.sendEmptyMessage(PUTPHOTO);
						} catch(NullPointerException e){
							mHandler.sendEmptyMessage(1);
						}	
						catch (Exception e) {
							e.printStackTrace();
						}

					};
				}.start();
			}

			@Override
			public void onError(Throwable e) {
			}
		}).launch();
	}



	/**
	 * Builds the server-side image name as the yyyyMMdd date, a slash, the order id, the current
	 * millisecond time, five random characters and ".jpg". For order 42 this gives
	 * "<yyyyMMdd>/42<millis><5 chars>.jpg".
	 */
	@SuppressLint("SimpleDateFormat")
	private String GetimgFullFileName(String orderid){
		String timeStamp = String.valueOf(System.currentTimeMillis());
		String ran=getRandomString(5);
		SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("yyyyMMdd");     
		java.util.Date   date   =new   java.util.Date();
		String dt=formatter.format(date);
		String imgfullfilename=dt+"/"+orderid+timeStamp+ran+".jpg";

		return imgfullfilename;

	}

	/**
	 * Picks each character from a 36-character alphabet of lowercase letters and digits. A length
	 * of 0 returns an empty string.
	 */
	public static String getRandomString(int length) { 
		String str="abcdefghijklmnopqrstuvwxyz0123456789";
		Random random=new Random();
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<length;i++){
			int number=random.nextInt(str.length());
			sb.append(str.charAt(number));
		}
		return sb.toString();
	}


	/**
	 * Sends the return step on a worker thread. An empty result posts 13, which shows a toast and
	 * reloads; otherwise -13 carries the server message. An exception is only printed.
	 */
	private void huanche() {//还车

		new Thread() {

			public void run() {
				try {
					String result = service.DaiBan_SendBackCar(entity.iorderid,Global.loginUserId);
					if (result.equals("")) {
						mHandler.sendEmptyMessage(13);
					} else {
						Message msg = new Message();
						msg.obj = result;
						msg.what = -13;
						mHandler.sendMessage(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			};
		}.start();
	}

	/**
	 * Sends the completion step with the chosen date plus the morning or afternoon label, and the
	 * feedback text. An empty result posts 12; otherwise -12 carries the server message.
	 */
	private void wancheng(final String guihuantime,final String fankui) {//办理完成（后台的还车）


		new Thread() {

			public void run() {
				try {
					String result = service.DaiBan_End(entity.iorderid,Global.loginUserId,guihuantime,fankui);
					if (result.equals("")) {
						mHandler.sendEmptyMessage(12);
					} else {
						Message msg = new Message();
						msg.obj = result;
						msg.what = -12;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			};
		}.start();
	}

	/**
	 * Sends the pickup step for the loaded order. An empty result posts 11; otherwise -11 carries
	 * the server message. It is called only after all six pickup photos exist.
	 */
	private void quche() {//取车

		new Thread() {

			public void run() {
				try {
					String result = service.DaiBan_GetCar(entity.iorderid,Global.loginUserId);
					if (result.equals("")) {
						mHandler.sendEmptyMessage(11);
					} else {
						Message msg = new Message();
						msg.obj = result;
						msg.what = -11;
						mHandler.sendMessage(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			};
		}.start();
	}

	/**
	 * Starts the service. An empty result posts 78, which shows a toast and reloads; any other
	 * result posts 79 with the message.
	 */
	private void kaishifuwu() {//开始服务
		new Thread() {
			public void run() {

				try {
					String pResult=service.DaiBan_Start(entity.iorderid,Global.loginUserId);
					if (pResult.equals("")) {
						mHandler.sendEmptyMessage(78);
					} else {
						Message msg = new Message();
						msg.obj = pResult;
						msg.what = 79;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			};
		}.start();
	}
	/**
	 * Opens the date picker from today to six years ahead with the given field types. A confirmed
	 * date is written as yyyy-MM-dd into the return-time field and also shown in a toast.
	 */
	private void showDatePickDialog(int...types) {

		Calendar calendar = Calendar.getInstance();
		Calendar start= Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		end.add(Calendar.YEAR, 6);

		new DatePickDialog.Builder().setTypes(types)
				.setCurrentDate(calendar.getTime())
				.setStartDate(start.getTime())
				.setEndDate(end.getTime())
				.setOnSureListener(new OnSureListener() {

					@Override
					public void onSure(Date date) {
						SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd");    

						String dt=formatter.format(date);
						if(!TextUtils.isEmpty(dt)){
							tv_guihuanshijian.setText(dt);
						}
						Toast.makeText(getApplicationContext(), dt, Toast.LENGTH_SHORT).show();
					}
				})
				.show(OrderDetailDaibanActivity2.this);
	}

	/**
	 * Keeps the two boxes exclusive. Unchecking the other box fires its listener with false, which
	 * does nothing, so there is no loop; the user can still uncheck both, which leaves the label
	 * empty.
	 */
	private void shangwuxiawu(boolean bshangwu){
		if(bshangwu){
			ckb1.setChecked(true);
			ckb2.setChecked(false);
		}else{
			ckb1.setChecked(false);
			ckb2.setChecked(true);
		}
	}

	/**
	 * Order matters here: the services must exist before loadAgentList starts its thread, and
	 * every view must be bound before onResume triggers the first handler message.
	 */
	private void initdata() {
		hegebuhege();
		gaipaiList = new ArrayList<AdminAgentListEntity>();
		carCoolService = new CarCoolWebServiceUtil();
		saleImageEntityList = new ArrayList<SaleOrderImageEntity>();

		service = new AgentWebServiceUtil();

		entity=new SaleOrderInfoEntity2();

		loadAgentList();
		llxiugaishijian   = (LinearLayout) findViewById(R.id.change_layout);
		ll_gaipai =(LinearLayout) findViewById(R.id.ll_gaipai);
		ll_gaipai.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showAgentDialog(getOrderid);
			}
		});


		conncetusr_layout = (ImageView) findViewById(R.id.conncetusr_layout);
		carbrand_tv = (TextView) findViewById(R.id.carbrand_tv);
		washcar_address_tv = (TextView) findViewById(R.id.washcar_address_tv);
		washcar_time_tv = (TextView) findViewById(R.id.washcar_time_tv);
		phone_tv = (TextView) findViewById(R.id.phone_tv);
		back_bt = (Button) findViewById(R.id.title_bt_left);
		title_bt_right = (Button) findViewById(R.id.title_bt_right);
		title_bt_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				OrderDaibanBeizhuActivity.actStart(OrderDetailDaibanActivity2.this,getOrderid);
			}
		});
		title_tv = (TextView) findViewById(R.id.textView);
		iv_kaishi=(ImageView) findViewById(R.id.iv_kaishi);

		ll_cuidan = (LinearLayout) findViewById(R.id.ll_cuidan);//催单图标 虚线
		llview6=(LinearLayout) findViewById(R.id.llview6);
		llview7=(LinearLayout) findViewById(R.id.llview7);
		llview8=(LinearLayout) findViewById(R.id.llview8);
		llview9=(LinearLayout) findViewById(R.id.llview9);//评价
		tvpingjiashijian1=(TextView) findViewById(R.id.tvpingjiashijian1);
		tvpingjiashijian2=(TextView) findViewById(R.id.tvpingjiashijian2);
		llview3 = (LinearLayout) findViewById(R.id.llview3);
		llview2 = (LinearLayout) findViewById(R.id.llview2);
		llview4= (LinearLayout) findViewById(R.id.llview4);
		llyuyueshijian= (LinearLayout) findViewById(R.id.llyuyueshijian);
		lllianxi= (LinearLayout) findViewById(R.id.lllianxi);
		llview5 = (LinearLayout) findViewById(R.id.llview5);
		ckb1= (CheckBox) findViewById(R.id.ckb1);
		ckb2= (CheckBox) findViewById(R.id.ckb2);
		ckb1.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					shangwuxiawu(true);
				}
			}
		});
		ckb2.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					shangwuxiawu(false);
				}
			}
		});

		ll_kaishi=(LinearLayout) findViewById(R.id.ll_kaishi);//开始服务中间的那个虚线
		ll_kaishi_hint=(LinearLayout) findViewById(R.id.ll_kaishi_hint);//开始服务下面的提示
		llquche=(LinearLayout) findViewById(R.id.llquche);//取车
		ll_quche_img=(ScrollView) findViewById(R.id.ll_quche_img);
		ll_huanche_img=(ScrollView) findViewById(R.id.ll_huanche_img);
		tvsubmit11=(TextView) findViewById(R.id.tvsubmit11);
		tvqueren1=(TextView) findViewById(R.id.tvqueren1);
		tvqueren2=(TextView) findViewById(R.id.tvqueren2);
		tvguihuanshijian1=(TextView) findViewById(R.id.tvguihuanshijian1);
		tvguihuanshijian2=(TextView) findViewById(R.id.tvguihuanshijian2);
		tvwangchengshijian1=(TextView) findViewById(R.id.tvwangchengshijian1);
		tvwangchengshijian2=(TextView) findViewById(R.id.tvwangchengshijian2);
		tvqucheshijian1=(TextView) findViewById(R.id.tvqucheshijian1);
		tvqucheshijian2=(TextView) findViewById(R.id.tvqucheshijian2);
		tvtiaozhengshijian1=(TextView) findViewById(R.id.tvtiaozhengshijian1);
		tvtiaozhengshijian2=(TextView) findViewById(R.id.tvtiaozhengshijian2);
		tvbeizhushijian1=(TextView) findViewById(R.id.tvbeizhushijian1);
		tvbeizhushijian2=(TextView) findViewById(R.id.tvbeizhushijian2);
		tvsubmit12=(TextView) findViewById(R.id.tvsubmit12);
		tvsubmit13=(TextView) findViewById(R.id.tvsubmit13);

		tv_quche=(TextView) findViewById(R.id.tv_quche);
		tv_wancheng=(TextView) findViewById(R.id.tv_wancheng);
		tv_wanchengtitle=(TextView) findViewById(R.id.tv_wanchengtitle);
		tv_huanche=(TextView) findViewById(R.id.tv_huanche);
		tv_guihuanshijian=(TextView) findViewById(R.id.tv_guihuanshijian);
		etfankui=(EditText) findViewById(R.id.etfankui);
		ll_guihuanshijian=(LinearLayout) findViewById(R.id.ll_guihuanshijian);
		tv_kaishishijian1=(TextView) findViewById(R.id.tv_kaishishijian1);
		tv_kaishishijian2=(TextView) findViewById(R.id.tv_kaishishijian2);
		tv_kaishiname=(TextView) findViewById(R.id.tv_kaishiname);
		tv_yujiguihuan=(TextView) findViewById(R.id.tv_yujiguihuan);
		tv_fankui=(TextView) findViewById(R.id.tv_fankui);
		tvpingjianeirong=(TextView) findViewById(R.id.tvpingjianeirong);
		tvpingjiafenshu=(TextView) findViewById(R.id.tvpingjiafenshu);

		ll_guihuanshijian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePickDialog(1,2,4);
			}
		});
		tvsubmit11.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pickup needs all six pickup slots (1, 2, 3, 4, 41 and 42) to have server URLs
				// before quche is called.
				if(PhotoUrl1.length()==0||
						PhotoUrl2.length()==0||
						PhotoUrl3.length()==0||
						PhotoUrl4.length()==0||
						PhotoUrl4_1.length()==0||
						PhotoUrl4_2.length()==0){
					Toast.makeText(OrderDetailDaibanActivity2.this, "请补充图片", Toast.LENGTH_SHORT).show();
				}else{
					quche();
				}
			}
		});
		tvsubmit12.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// If both boxes were somehow checked, the second assignment wins. With neither
				// checked the label is empty.
				String ampm="";
				if(ckb1.isChecked()){
					ampm="上午";
				}
				if(ckb2.isChecked()){
					ampm="下午";
				}
				
				// With no return date chosen, the picker opens and a toast asks for one.
				// Completion also needs slots 5 and 6 before wancheng is called.
				if(tv_guihuanshijian.getText().toString().trim().length()==0){
					showDatePickDialog(1,2,4);
					Toast.makeText(OrderDetailDaibanActivity2.this, "请选择归还时间", Toast.LENGTH_SHORT).show();
				}else{
					if(PhotoUrl5.length()==0||
							PhotoUrl6.length()==0){				
						Toast.makeText(OrderDetailDaibanActivity2.this, "请补充图片", Toast.LENGTH_SHORT).show();
					}else{
						wancheng(tv_guihuanshijian.getText().toString()+ampm,etfankui.getText().toString());
					}}
			}
		});
		tvsubmit13.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Return needs all five return slots (7, 8, 9, 91 and 92) to have URLs before
				// huanche is called.
				if( PhotoUrl7.length()==0||
						PhotoUrl8.length()==0||
						PhotoUrl9.length()==0||
						PhotoUrl9_1.length()==0||
						PhotoUrl9_2.length()==0){
					Toast.makeText(OrderDetailDaibanActivity2.this, "请补充图片", Toast.LENGTH_SHORT).show();
				}else{
					huanche();
				}
			}
		});
		// Tapping a step row opens its image panel. The back button closes any open panel before
		// leaving the screen.
		llquche.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_quche_img.setVisibility(View.VISIBLE);
			}
		});

		llwangcheng=(LinearLayout) findViewById(R.id.llwangcheng);
		ll_wancheng_img=(ScrollView) findViewById(R.id.ll_wancheng_img);
		llwangcheng.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_wancheng_img.setVisibility(View.VISIBLE);
			}
		});
		llguihuan=(LinearLayout) findViewById(R.id.llguihuan);
		llguihuan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_huanche_img.setVisibility(View.VISIBLE);
			}
		});

		llchezhuqueren=(LinearLayout) findViewById(R.id.llchezhuqueren);
		llchezhupingjia=(LinearLayout) findViewById(R.id.llchezhupingjia);

		washcar_beizhu_tv = (TextView) findViewById(R.id.washcar_beizhu_tv);
		yewu_tv = (TextView) findViewById(R.id.yewu_tv);


		title_tv.setText("订单详情");

		photo1=(ImageView) findViewById(R.id.photo1);
		photo2=(ImageView) findViewById(R.id.photo2);
		photo3=(ImageView) findViewById(R.id.photo3);
		photo4=(ImageView) findViewById(R.id.photo4);
		photo41=(ImageView) findViewById(R.id.photo41);
		photo42=(ImageView) findViewById(R.id.photo42);
		photo5=(ImageView) findViewById(R.id.photo5);
		photo6=(ImageView) findViewById(R.id.photo6);
		photo7=(ImageView) findViewById(R.id.photo7);
		photo8=(ImageView) findViewById(R.id.photo8);
		photo9=(ImageView) findViewById(R.id.photo9);
		photo91=(ImageView) findViewById(R.id.photo91);
		photo92=(ImageView) findViewById(R.id.photo92);

		iv11=(ImageView) findViewById(R.id.iv11);
		iv12=(ImageView) findViewById(R.id.iv12);
		iv13=(ImageView) findViewById(R.id.iv13);
		iv14=(ImageView) findViewById(R.id.iv14);
		// The sub-slot partner views are bound to the ids iv41, iv42, iv91 and iv92.
		iv14_1=(ImageView) findViewById(R.id.iv41);
		iv14_2=(ImageView) findViewById(R.id.iv42);
		iv15=(ImageView) findViewById(R.id.iv15);
		iv16=(ImageView) findViewById(R.id.iv16);
		iv17=(ImageView) findViewById(R.id.iv17);
		iv18=(ImageView) findViewById(R.id.iv18);
		iv19=(ImageView) findViewById(R.id.iv19);
		iv19_1=(ImageView) findViewById(R.id.iv91);
		iv19_2=(ImageView) findViewById(R.id.iv92);



		// All thirteen slot views use this activity's onClick, which chooses between capture and
		// viewing.
		photo1.setOnClickListener(this);
		photo2.setOnClickListener(this);
		photo3.setOnClickListener(this);
		photo4.setOnClickListener(this);
		photo41.setOnClickListener(this);
		photo42.setOnClickListener(this);
		photo5.setOnClickListener(this);
		photo6.setOnClickListener(this);
		photo7.setOnClickListener(this);
		photo8.setOnClickListener(this);
		photo9.setOnClickListener(this);
		photo91.setOnClickListener(this);
		photo92.setOnClickListener(this);

		back_bt.setOnClickListener(this);
		conncetusr_layout.setOnClickListener(this);
		// The start icon calls kaishifuwu directly, with no confirmation step.
		iv_kaishi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				kaishifuwu();	
			}
		});
		llxiugaishijian.setOnClickListener(this);
		washcar_address_tv.setOnClickListener(this);
	}
	/**
	 * Finds a relay number for calling the customer. An empty or null phone only shows a toast. A
	 * worker then looks up the customer id, and a non-zero id asks for a private number; any other
	 * outcome or exception posts -118.
	 */
	private void getPhone(final String ccusphone2) {
		if(ccusphone2==null||ccusphone2.length()==0){
			Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
			return;
		}
		new Thread(){
			@Override
			public void run() {
				try {
					int cusId = service.GetCustomerId(ccusphone2);
					if(cusId!=0){					
						xuniphone =carCoolService.GetPrivatePhoneNumberByCus(""+Global.loginUserId,""+cusId);
						// A usable number must be non-null, non-empty and free of the "提示:"
						// marker; a reply containing the marker is treated as a failure.
						if(xuniphone!=null&&!xuniphone.contains("提示:")&&xuniphone.length()>0){
							mHandler.sendEmptyMessage(118);
						}else{
							mHandler.sendEmptyMessage(-118);
						}
					}else{
						mHandler.sendEmptyMessage(-118);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(-118);
					e.printStackTrace();
				}
			}
		}.start();
	}
}
