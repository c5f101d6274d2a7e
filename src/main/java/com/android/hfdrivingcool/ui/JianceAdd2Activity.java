/*
 * Loads a customer's inspection items, shows them as tiles, and lets the user attach a
 * description, a second note and a repair suggestion to each one. It then submits the described
 * items as a paid inspection order. The item list is fetched on a worker thread, and results come
 * back to the UI through mHandler. Message 2 draws the tiles, 11 reports success and -11 reports
 * failure. Tile clicks, the note panel and submit all share inspectionItems and beizhupos, and
 * they edit the same entries in place.
 */
package com.android.hfdrivingcool.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.FuwuEntity;
import com.android.hfdrivingcool.bean.FuwuEntity2;
import com.android.hfdrivingcool.bean.JianceCanshuBean1;
import com.android.hfdrivingcool.bean.PayDetailEntity;
import com.android.hfdrivingcool.bean.PayTypeEnum;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity2;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.net.CarCoolWebServiceUtil;
import com.android.hfdrivingcool.ui.view.MaterialDialog;
import com.android.hfdrivingcool.util.JsonUtil;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import java.util.ArrayList;
import java.util.List;

public class JianceAdd2Activity extends BaseActivity{
	JianceCanshuBean1 bean1;
	private CarCoolWebServiceUtil carService;
	private EditText et3beizhu;
	private EditText et4beizhu;
	private ImageView ivphone;
	private LinearLayout llfloat;
	private LinearLayout llbeizhu;
	private LinearLayout llbeizhuback;
	private LinearLayout main_driving_back;
	private QMUIFloatLayout floatlayout1;
	private TextView tvbeizhutitle;
	private TextView tv1;
	private TextView tv2;
	private TextView tvbeizhusubmit;
	private TextView tvsubmit;
	/**
	 * Filled by the worker thread in getjiancexiangmu; stays null if loading fails, so submit does
	 * nothing until it is set.
	 */
	private List<FuwuEntity> inspectionItems;
	private List<SaleOrderInfoEntity> list;
	private String cusid;
	private AgentWebServiceUtil aService;
	private String weixiuleixing;
	Spinner spinner;
	private long orderid;
	private String quan_id;
	/**
	 * Index into inspectionItems of the item whose note panel is open; set by a tile click and
	 * read by every save or clear path.
	 */
	private int beizhupos=0;
	/**
	 * Written on submit before the order thread starts, so that handler case 11 can pass it to the
	 * next screen.
	 */
	private String itemsJson="";
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler() { 
        @Override
        public void handleMessage(Message msg) {   
          switch (msg.what) {   
          case 2:
        	  Log.i("JianceAdd2Activity", "handleMessage: ");
        	  if(inspectionItems!=null&&inspectionItems.size()!=0){
        		  Log.i("JianceAdd2Activity", "handleMessage: ~"+inspectionItems.size());
        		  llfloat.setVisibility(View.VISIBLE);
	  			initTopLayout1(floatlayout1, inspectionItems);
        	  }
        	  break;
          case 11:   
              Toast.makeText(JianceAdd2Activity.this, "生成成功", Toast.LENGTH_SHORT).show();
              // The next screen opens only if the JSON is longer than five characters, so an empty
              // array "[]" just finishes this screen.
              if(itemsJson!=null&&itemsJson.length()>5){
            	  JianceAdd3Activity.startAct(JianceAdd2Activity.this, orderid,itemsJson);
              }
              finish();
            break;   
          case -11:   
        	  Toast.makeText(JianceAdd2Activity.this, "生成失败", Toast.LENGTH_SHORT).show();
            break;   
          }   
        }   

      };
	@Override
	public void onBackPressed(){
		// Back first closes an open note panel and leaves the activity only when the panel is
		// already hidden.
		if(llbeizhu.getVisibility()==View.VISIBLE){
			llbeizhu.setVisibility(View.GONE);
		}else{
			super.onBackPressed();
		}
		
	}
	/**
	 * bean1 travels as a Serializable extra and is read back with getSerializableExtra in
	 * onCreate.
	 */
	public static void startAct(Context context,String cusid,JianceCanshuBean1 bean1){
		Intent intent=new Intent(context,JianceAdd2Activity.class);
		intent.putExtra("bean1", bean1);
		intent.putExtra("cusid", cusid);
		context.startActivity(intent);
	}
	private String ipstring="";
	/**
	 * Returns 0 if the package lookup fails.
	 */
	private int getVersionCode() {
		int versionCode = 0;
		try {
			// 获取软件版本号
			versionCode = getPackageManager().getPackageInfo(getPackageName(),
					0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jianceadd2);
		// Tag sent with the order. For example, version code 12 gives "商户端12".
		ipstring="商户端"+getVersionCode();
		// Views must be bound before the text and click setup below uses them.
		findView();
		bean1=(JianceCanshuBean1) getIntent().getSerializableExtra("bean1");
		// Requires the "bean1" extra; onCreate dereferences it directly.
		quan_id=bean1.youhuiquan;
		cusid=getIntent().getStringExtra("cusid");
		tv1.setText(bean1.chepai);
		tv2.setText(bean1.youhuiquanname);
		ivphone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent phoneIntent = new Intent(
						"android.intent.action.DIAL",Uri.parse("tel:"+bean1.phone));
				// 启动
				startActivity(phoneIntent);
				
			}
		});
		// Loading runs in the background, so tiles appear later through message 2.
		getjiancexiangmu();
		isLogin();
	}
	/**
	 * Two fixed options. "更换配件" selects index 0, and any other value, including "建议维修", selects
	 * index 1.
	 */
	private void initsp(String str){
		final List<String> data_list = new ArrayList<String>();
		data_list.add("更换配件");
		data_list.add("建议维修");
		ArrayAdapter<String> arr_adapter= new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data_list);
		//数据适配器
		int pos=1;
		if("更换配件".equals(str)){
			pos=0;
		}
		//设置样式
		arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		//加载适配器
		spinner.setAdapter(arr_adapter);
		spinner.setSelection(pos);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The chosen label is kept in weixiuleixing until the panel is saved into the
				// item's csuggest.
				weixiuleixing=data_list.get(position);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
	}
	 /**
	  * The confirm button saves the panel into the current item. The close button blanks its notes
	  * and suggestion. Both hide the panel and redraw the tiles so each icon matches its item's
	  * state.
	  */
	 private void ShowMateriaDialog(String title,String message,String yesStr){
		  MaterialDialog  dialog=new MaterialDialog(this, title,message, yesStr,new MaterialDialog.OnSureListener(){

			@Override
			public void click(MaterialDialog dialog) {
				dialog.dismiss();
				
				inspectionItems.get(beizhupos).cmemo=et3beizhu.getText().toString();
				inspectionItems.get(beizhupos).cmemo1=et4beizhu.getText().toString();
				inspectionItems.get(beizhupos).csuggest=weixiuleixing;
				llbeizhu.setVisibility(View.GONE);
  			initTopLayout1(floatlayout1, inspectionItems);
				
			}
			  
		  },new MaterialDialog.OnCloseListener()
			{

				@Override
				public void click(MaterialDialog dialog) {
					dialog.dismiss();
					inspectionItems.get(beizhupos).cmemo="";
					inspectionItems.get(beizhupos).cmemo1="";
					inspectionItems.get(beizhupos).csuggest="";
					llbeizhu.setVisibility(View.GONE);
	      			initTopLayout1(floatlayout1, inspectionItems);
					
				}

		    }, R.style.MyDialogStyle);
		    
		    dialog.show();
	 }
	private void findView() {
		tvsubmit=(TextView)findViewById(R.id.tvsubmit);
		tvsubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(inspectionItems==null) return;
				List<FuwuEntity2> list=new ArrayList<FuwuEntity2>();
				for(int i=0;i<inspectionItems.size();i++){
					// Only items with a non-empty description are sent. For example, five loaded
					// items with two described give a two-element list.
					if(inspectionItems.get(i).cmemo!=null&&inspectionItems.get(i).cmemo.length()>0){
						FuwuEntity2 entity2=new FuwuEntity2();
						entity2.iexpid=inspectionItems.get(i).iexpid;
						entity2.cexpname=inspectionItems.get(i).cexpname;
						entity2.dprice=inspectionItems.get(i).dprice;
						entity2.cmemo=inspectionItems.get(i).cmemo;
						entity2.csuggest=inspectionItems.get(i).csuggest;
						entity2.cmemo1=inspectionItems.get(i).cmemo1;
						list.add(entity2);
					}
					
				}
				itemsJson=JsonUtil.beanToJson(list);
				// The coupon price and id come from the bean passed in at launch.
				submit(bean1.youhuiquanjiage,bean1.youhuiquan,itemsJson);
			}
		});
		tvbeizhusubmit=(TextView)findViewById(R.id.tvbeizhusubmit);
		et3beizhu=(EditText)findViewById(R.id.et3beizhu);
		et4beizhu=(EditText)findViewById(R.id.et4beizhu);
		ivphone=(ImageView)findViewById(R.id.ivphone);
		spinner=(Spinner)findViewById(R.id.spinner);
		floatlayout1=(QMUIFloatLayout)findViewById(R.id.floatlayout1);
		tvbeizhusubmit.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("DefaultLocale")
			@Override
			public void onClick(View v) {
				// The suggestion is checked before the description; the second note is optional.
				if(weixiuleixing==null||weixiuleixing.length()==0){
					Toast.makeText(JianceAdd2Activity.this, "请选择维修建议", Toast.LENGTH_SHORT).show();
					return;
				}
				if(et3beizhu.getText().toString().length()==0){
					Toast.makeText(JianceAdd2Activity.this, "请输入问题描述", Toast.LENGTH_SHORT).show();
					return;
				}
				inspectionItems.get(beizhupos).cmemo=et3beizhu.getText().toString();
				inspectionItems.get(beizhupos).cmemo1=et4beizhu.getText().toString();
				inspectionItems.get(beizhupos).csuggest=weixiuleixing;
				llbeizhu.setVisibility(View.GONE);
	  			// Redraw so that this item's tile switches to the icon for a filled suggestion.
	  			initTopLayout1(floatlayout1, inspectionItems);
		
		}
	});
	llfloat=(LinearLayout)findViewById(R.id.llfloat);
	llbeizhu=(LinearLayout)findViewById(R.id.llbeizhu);
	// swallow clicks so they don't reach the views underneath
	llbeizhu.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
		}
	});
	llbeizhuback=(LinearLayout)findViewById(R.id.llbeizhuback);
	llbeizhuback.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Hides the panel without saving, so text typed into the fields is not stored on the
			// item.
			llbeizhu.setVisibility(View.GONE);
			
		}
	});
	tvbeizhutitle=(TextView)findViewById(R.id.tvbeizhutitle);
	tv2=(TextView)findViewById(R.id.tv2);
	tv1=(TextView)findViewById(R.id.tv1);
	main_driving_back=(LinearLayout)findViewById(R.id.main_driving_back);
	main_driving_back.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			JianceAdd2Activity.this.finish();
			
		}
	});
		
	}
  /**
   * Both service objects are created here and reused by submit, so this must run in onCreate
   * before any submit.
   */
  private void getjiancexiangmu(){
	  aService= new AgentWebServiceUtil();
	  carService= new CarCoolWebServiceUtil();
  	Thread thread=new Thread(){
  		@Override
  		public void run(){
  			try { 
  				// A thrown exception leaves the list null and no tiles are drawn.
  				inspectionItems=carService.LoadMyExpenseItem_jiance(cusid);
  				Log.i("JianceAdd2Activity", "run: "+inspectionItems.size());
  				// An empty result posts nothing, so the tile area stays hidden.
  				if(inspectionItems.size()>0){
  	  			mHandler.sendEmptyMessage(2);
  				}
  				
  			} catch (Exception e) {
  				e.printStackTrace();
  			}
  			
  		}
  	};
  	thread.start();
  }
  private void LoadMyOrderList(final int page){
  	Thread thread=new Thread(){
  		@Override
  		public void run(){
  			try { 
  				
  				mHandler.sendEmptyMessage(0);
  			} catch (NullPointerException e) {
  				mHandler.sendEmptyMessage(1);
  			} catch (Exception e) {
  				e.printStackTrace();
  			}
  			
  		}
  	};
  	thread.start();
  }
  /**
   * Removes and re-adds every tile so each icon reflects the current csuggest values. An exception
   * stops drawing at that tile.
   */
  private void initTopLayout1(QMUIFloatLayout layout, List<FuwuEntity> list){
		layout.removeAllViews();
		try {
			for (int i = 0; i < list.size(); i++) {
				addTopLayout1(layout,list.get(i), list,i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
  /**
   * Each tile captures its list index, which stays valid because the whole layout is rebuilt from
   * the same list.
   */
  private void addTopLayout1(final QMUIFloatLayout layout, final FuwuEntity item, List<FuwuEntity> list, final int pos){
		View view = LayoutInflater.from(this).inflate(R.layout.item_jiancexiangmu, null);
		TextView tvName=(TextView)view.findViewById(R.id.tv1);
		ImageView iv=(ImageView)view.findViewById(R.id.iv1);
		LinearLayout ll=(LinearLayout)view.findViewById(R.id.ll);
		// A non-empty suggestion marks the item as done with ic_jiance2; otherwise ic_jiance1 is
		// shown.
		if(item.csuggest!=null&&item.csuggest.length()>0){
			iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_jiance2));
		}else{
			iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_jiance1));
		}
		tvName.setText(item.cexpname);
		
		ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				beizhupos=pos;
				llbeizhu.setVisibility(View.VISIBLE);
				et3beizhu.setText(inspectionItems.get(beizhupos).cmemo);
				et4beizhu.setText(inspectionItems.get(beizhupos).cmemo1);
				// An item without a suggestion opens with "更换配件" preselected.
				if(inspectionItems.get(beizhupos).csuggest.length()==0){
					weixiuleixing="更换配件";
				}else{
					weixiuleixing=inspectionItems.get(beizhupos).csuggest;
				}
				initsp(weixiuleixing);
				tvbeizhutitle.setText(item.cexpname);
			}
		});
		// The tile width is half the float layout's current width, which is 0 if the layout has
		// not been measured yet.
		layout.addView(view, new ViewGroup.LayoutParams(layout.getWidth()/2, ViewGroup.LayoutParams.WRAP_CONTENT));
	
	}
  private void isLogin(){
      // With no logged-in user, the app's launch activity is restarted with CLEAR_TOP. Posting
      // with delay 0 runs this after onCreate returns.
      if(Global.loginUserId<=0){
    	  Handler handler=new Handler();
    	  handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				  Intent   intent   =   getPackageManager()
				      .getLaunchIntentForPackage(getApplication().getPackageName());
				  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				  startActivity(intent);
			}
		}, 0);
      }
  }
	@Override
	public void init() {
		
	}
	private void showAgentData(){
		
	}
	/**
	 * Creates the order and reads its pay order id. It then records one coupon payment detail and
	 * pays the order. An empty PayFor result counts as success.
	 */
	private void submit(final double quanjiage,final  String quanid,final String itemsJson){
		Thread thread=new Thread(){
	  		@Override
	  		public void run(){
	  			try {
		  			String oid=aService.AddOrder_JianCe(Global.loginUserId, bean1.phone, itemsJson, bean1.chepai
		  					, bean1.chexing, bean1.baoyang, bean1.xiacishijian, "", ipstring, Global.DeviceId);

	  				// A null or blank order id is treated as failure.
	  				if(oid!=null&&oid.trim().length()!=0){
	  					SaleOrderInfoEntity2 mSaleOrderInfoEntity2=aService.LoadMyOrderInfo2(Long.parseLong(oid));
            			PayDetailEntity entity=new PayDetailEntity();
            			entity.setPaytype(PayTypeEnum.Coupon);
            			entity.setSum(quanjiage);
            			entity.setSerialid(quanid);
            			List<PayDetailEntity> mlist=new ArrayList<PayDetailEntity>();
            			mlist.add(entity);
            			carService.InsertPayDetail(mSaleOrderInfoEntity2.ipayorderid, mlist);
            			String result=carService.PayFor(mSaleOrderInfoEntity2.ipayorderid, true);
	  					if(result.equals("")){
	  						// orderid is set before message 11 is sent because the handler reads
	  						// it to open the next screen.
	  						orderid=Long.parseLong(oid);
	  						mHandler.sendEmptyMessage(11);
	  					}else{
	  						mHandler.sendEmptyMessage(-11);
	  					}
	  					
	  				}else{
	  					mHandler.sendEmptyMessage(-11);
	  				}
	  				
	  			}catch (Exception e) {
	  				// Any exception, including a non-numeric order id in parseLong, is reported as
	  				// failure.
	  				mHandler.sendEmptyMessage(-11);
	  				e.printStackTrace();
	  			}
	  			
	  		}
	  	};
	  	thread.start();
	}
	
}
