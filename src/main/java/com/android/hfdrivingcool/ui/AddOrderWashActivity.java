/*
 * Builds a car-wash order screen: a background thread loads the wash items into a list the user
 * picks one from, a location client keeps filling the address and the global coordinates, and an
 * optional camera photo is compressed into a string. On submit the phone and plate are checked,
 * then a worker thread places the order and, if a photo string exists, uploads it against the
 * returned order id. Worker threads report back only through mHandler, whose codes 2, 1 and -3
 * show the list, reset the form and open the main pages, or show the failure text.
 */
package com.android.hfdrivingcool.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hfdrivingcool.MainPagesActivity;
import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.adapter.WashItemAdapter;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.FuwuEntity;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.net.CarCoolWebServiceUtil;
import com.android.hfdrivingcool.net.TypeConvert;
import com.android.hfdrivingcool.util.ImageUtil;
import com.android.hfdrivingcool.util.SPUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 
 * @ClassName: AddOrderWashActivity 
 * @Description：洗车下订单
 */
public class AddOrderWashActivity extends BaseActivity implements View.OnClickListener {
	private TextView  title;
	private Button leftBtn;
	private TextView addorder_address;
	private EditText addorder_phone,addorder_plant,addorder_askfor;
	private Button addorderBtn;
	private CarCoolWebServiceUtil mService;
	private ListView info_listview;
	/**
	 * Filled by the loading thread in findView and null until it returns, which is why submit does
	 * nothing while it is null; the selected item is the one whose bdefault is "TRUE".
	 */
	private List<FuwuEntity> washProjects;
	private LocationClient mLocClient;
	private MyLocationData locData = null;
	private AgentWebServiceUtil mAgent;
	/**
	 * Set from the selected item on submit; if no item is marked "TRUE" they keep 0 and 0.0, or
	 * the values from an earlier submit.
	 */
	private int expenseItemId=0;
	private double price=0.0;
	/**
	 * Raw reply of the order call, shared with mHandler so the -3 and -1 toasts can show it.
	 */
	private String result;
	private ImageView addorder_photo;
	/// 拍照
	public static final int SELECT_PIC_BY_CAMERA_PHOTO1 = 1;
	/**
	 * Set by GetPhoto just before the camera starts and read back in onActivityResult, so both
	 * refer to the same capture.
	 */
	public String CAMERA_PATH = "";
	String IMG_NAME;
	public String DICM_PATH = "/carcoolapp/ta/";// 相机拍照 存储路径

	private String pick_path = "";
	/**
	 * Compressed photo string set in onActivityResult; when empty the order is placed without an
	 * image upload.
	 */
	String tupian;
	
	
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every message closes the progress dialog, including code 2 from the item load.
			hideProgressDialog();
			switch (msg.what) {
			case -3: 
				Toast.makeText(AddOrderWashActivity.this, "下单失败,"+result, Toast.LENGTH_LONG).show();
				break;
			case -1:
				Toast.makeText(AddOrderWashActivity.this, ""+result, Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(AddOrderWashActivity.this, "添加订单成功", Toast.LENGTH_LONG).show();
				// Resets the form before leaving; the plate is reset to "浙C", which is 2 of the 7
				// characters required on submit.
				clearData();
				Intent intent = new Intent(AddOrderWashActivity.this,MainPagesActivity.class);
				startActivity(intent);
				break;
			case 2:
				showItem();
				break;

			default:
				break;
			}

		}
		
	};

	private String ipstring = "";
	private String macString = "";
	
	 //获取本地软件版本号
    private int getVersionCode() {
        // Falls back to 0 when the package lookup fails; onCreate appends it to "商户端" as the
        // client tag sent with each order.
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addorder_wash);
		mAgent = new AgentWebServiceUtil();
		mService = new CarCoolWebServiceUtil();
		ipstring = "商户端" + getVersionCode();
		// Device id read from preferences under the key "ddviceid", empty when not stored.
		macString = (String) SPUtils.get(this, "ddviceid", "");
		findView();
		initData();
		// findView must run before initData and initMap because both use the views it looks up.
		initMap();
	}
	
	
	private void findView() {
		title= (TextView) findViewById(R.id.textView);
		leftBtn = (Button) findViewById(R.id.title_bt_left);
		addorder_address = (TextView) findViewById(R.id.addorder_address);
		addorder_phone =(EditText) findViewById(R.id.addorder_phone);
		addorder_plant =(EditText) findViewById(R.id.addorder_plant);
		addorder_askfor =(EditText) findViewById(R.id.addorder_askfor);
		addorderBtn =(Button) findViewById(R.id.addorderBtn);
		addorder_photo = (ImageView) findViewById(R.id.addorder_photo);
		info_listview = (ListView) findViewById(R.id.info_listview);

        // Loads wash items off the main thread; message 2 is sent only for a non-empty list, and
        // any exception, a null list included, is only printed, leaving the list hidden and submit
        // inert.
        new Thread(){
             public void run() {
            	 try {
					washProjects = mService.LoadMyExpenseItem();		
					if(washProjects.size()>0){
						mHandler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
             
        };  
    }.start(); 
	}
    /* 添加成功，clear数据 */
	private void clearData() {
		addorder_phone.setText("");
		addorder_plant.setText("浙C");
		addorder_askfor.setText("");
	}
	
	@SuppressLint("SimpleDateFormat")
	private String GetimgFullFileName(String fileType) {
		// Builds "<yyyyMMdd>/<fileType><millis><5 random chars>.jpg", so order "123" gives a name
		// such as "<date>/123<millis>k3f9a.jpg" in a per-day folder.
		String fileName = String.valueOf(System.currentTimeMillis());// 系统毫秒数
		String randomPart = getRandomString(5);
		String strnewFileName = fileName + randomPart + ".jpg";
		String srcName = "";
		SimpleDateFormat ft = new SimpleDateFormat("yyyyMMdd");
		Date dt = new Date();
		String strDt = ft.format(dt);
		srcName += strDt + "/" + fileType + strnewFileName;
		return srcName;
	}
	
	/**
	 * Each character is drawn independently from 26 lowercase letters and 10 digits, so results
	 * can repeat; length 0 gives an empty string.
	 */
	public String getRandomString(int length){ //length表示生成字符串的长度  
	    String base = "abcdefghijklmnopqrstuvwxyz0123456789";     
	    Random random = new Random();     
	    StringBuffer sb = new StringBuffer();     
	    for (int i = 0; i < length; i++) {     
	        int number = random.nextInt(base.length());     
	        sb.append(base.charAt(number));     
	    }     
	    return sb.toString(); 
	} 
	
	private void paizhao(final String orderID,final String imgStr){
		 try {
			 // Parsing through Long throws NumberFormatException for a non-integer id, which lands
			 // in the catch below.
			 String strOrderID=new Long(orderID).toString();
			 String strImageName=GetimgFullFileName(strOrderID);
			 // The order already exists at this point, so every outcome of the image insert, a
			 // zero id, a non-zero id or an exception, reports success with message 1.
			 int imageID =mService.InsertOrderImage_WithImage(orderID, "pay",strImageName,"",imgStr,"");
			if(imageID!=0){
				mHandler.sendEmptyMessage(1);
			}else{
				mHandler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			mHandler.sendEmptyMessage(1);
			e.printStackTrace();
		}
	}
	
	private void showItem() {
		if (washProjects.size() != 0) {
			// * listview的高度
			int allViewHeight = 0;
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) info_listview
					.getLayoutParams();
			float scale = getApplicationContext().getResources().getDisplayMetrics().density;
			// Sizes the list to show every row without scrolling: each row is 42 dp rounded to
			// pixels, e.g. density 2.0 gives (int)84.5 = 84 px, so 3 items give 252 px.
			allViewHeight = (int) (42 * scale + 0.5f) * washProjects.size()
					+ 0;
			params.height = allViewHeight;
			info_listview.setLayoutParams(params);

			WashItemAdapter adapter = new WashItemAdapter(
					getApplicationContext(), washProjects);
			info_listview.setAdapter(adapter);

			info_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Single choice: clears every flag, marks the tapped row, and rebuilds the
					// adapter so the rows redraw with the new flags.
					for(int i=0;i<washProjects.size();i++){
						washProjects.get(i).bdefault="FALSE";
					}
					washProjects.get(position).bdefault = "TRUE";
					WashItemAdapter adapter = new WashItemAdapter(getApplicationContext(), washProjects);
					info_listview.setAdapter(adapter);
				}
			});
		}
	}

	@Override
	public void init() {
		
	}

	private void initData() {
		title.setText("创建订单");
		leftBtn.setOnClickListener(this);
		addorderBtn.setOnClickListener(this);
		addorder_photo.setOnClickListener(this);
	}

	private void initMap() {
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				locData = new MyLocationData.Builder()
						.accuracy(location.getRadius()).direction(100)
						.latitude(location.getLatitude()).direction(100)
						.longitude(location.getLongitude()).build();
				double py, px;
				py = location.getLatitude();
				px = location.getLongitude();
				// Each fix overwrites the shared Global coordinates; with the 1000 ms scan span
				// below this happens about once per second.
				Global.px = px;
				Global.py = py;
				// Only the first non-null address is written, because afterwards the label is no
				// longer empty.
				if (location.getAddrStr() != null
						&& addorder_address.getText().equals("")) {
					addorder_address.setText(""+location.getAddrStr());
					addorder_address.setTextColor(Color.rgb(22, 24, 35));
				}
			}

		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onDestroy() {
		// Stops the periodic location requests started in initMap.
		mLocClient.stop();
		super.onDestroy();
	}

	/**
	 * 添加界面：Button被点击的动作
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bt_left:
			finish();
			break;
		case R.id.addorder_photo:
			GetPhoto();
			break;
		case R.id.addorderBtn:
			// Until the item load finishes, the order button does nothing.
			if(washProjects==null){
				break;
			}
            //从列表中获取选中的洗车项目
			for(int i=0;i<washProjects.size();i++){
				if(washProjects.get(i).bdefault.equals("TRUE")){
					expenseItemId=washProjects.get(i).iexpid;
					price=washProjects.get(i).dprice;
				}
			}
			// Checks run in order and stop at the first failure: the phone must be exactly 11
			// characters and the plate exactly 7, with no check on which characters they are.
			if(addorder_phone.getText().toString().equals("")){
				Toast.makeText(AddOrderWashActivity.this, "请输入手机号码", Toast.LENGTH_LONG).show();
				break;
			}else if(addorder_phone.getText().toString().length()!=11){
				Toast.makeText(AddOrderWashActivity.this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
				break;
			}else if(addorder_plant.getText().toString().equals("")){
				Toast.makeText(AddOrderWashActivity.this, "请输入车牌号码", Toast.LENGTH_LONG).show();
				break;
			}else if(addorder_plant.getText().toString().length()!=7){
				Toast.makeText(AddOrderWashActivity.this, "请输入正确的车牌号码 ", Toast.LENGTH_LONG).show();
				break;
			}else{
				AddMyOrder();
			}
			
			break;
		}
	}
	
	private String  GetImgBitMapStr(String FileName,final int scaleXY)
	{
		String strImgStr="";
		Bitmap bm=null;		
		///压缩
		switch (scaleXY)
        {
            case 1:
            	bm= ImageUtil.getBigPicture(FileName);//大图压缩			
                break;
            case 2:
            	bm= ImageUtil.getSmallPicture(FileName);//小图压缩
                break;
        }
		 strImgStr=ImageUtil.bitmapToString(bm);
		 // The bitmap is recycled once converted, since only the string is kept.
		 if (bm != null)
		  {
			  bm.recycle();
		  }
		return strImgStr;
	}
	
	private void GetPhoto() {
		// The camera writes to external storage, so capture is refused with a toast when it is not
		// mounted.
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			Intent pickIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			File path = new File(Environment
					.getExternalStorageDirectory().toString()
					+ DICM_PATH);
			if (!path.exists()) {
				path.mkdirs();
			}
			// The millisecond timestamp names the capture file, giving
			// <storage>/carcoolapp/ta/<millis>.jpg.
			String img = String.valueOf(System
					.currentTimeMillis());
			IMG_NAME = img;
			CAMERA_PATH = Environment
					.getExternalStorageDirectory()
					.toString() + DICM_PATH
					+ img + ".jpg";
			pickIntent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(CAMERA_PATH)));
			pickIntent.putExtra(
					MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(pickIntent,
					SELECT_PIC_BY_CAMERA_PHOTO1);
		} else
			Toast.makeText(getApplicationContext(),
					"未检测到SD卡！", Toast.LENGTH_LONG)
					.show();
	}
	
	private void SetImageViewToLayout(String url)
	{
		addorder_photo.setScaleType(ImageView.ScaleType.CENTER_INSIDE); 
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(url, addorder_photo);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_PIC_BY_CAMERA_PHOTO1:
				// 判断拍照的图片是否可以读取
				if (BitmapFactory.decodeFile(CAMERA_PATH) != null) {
					SetImageViewToLayout("file:///"+CAMERA_PATH);
		            // Only the large-compression string is kept, and it replaces any earlier
		            // photo.
		            tupian=GetImgBitMapStr(CAMERA_PATH,1); //大图
				} else {
					Toast.makeText(this, "未选择图像",
							Toast.LENGTH_SHORT).show();
				}
				break;
		}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void AddMyOrder(){
		// The dialog opened here is closed by mHandler when the worker reports back.
		showDialogLoading("下单中");
		new Thread(){
            public void run() {
           	 try {
           		 String type = ""; // 类型
				 result = mAgent.AddOrder_StoreWashing(type, addorder_phone.getText().toString(), Global.loginUserId, expenseItemId, "",price, addorder_address.getText().toString(), addorder_plant.getText().toString(), addorder_askfor.getText().toString(),ipstring,macString);	
				 // A numeric reply is the new order id when zero or positive and a failure when
				 // negative; a non-numeric reply is also a failure and its text follows "下单失败," in
				 // the toast.
				 if(TypeConvert.isNumeric(result)){
					  if(Integer.valueOf(result)<0){
					    	mHandler.sendEmptyMessage(-3);// 下单失败
					   }else{
						   if (!TextUtils.isEmpty(tupian))
						   {
							   // paizhao runs on this same worker thread and sends the final
							   // success message itself.
							   paizhao(result,tupian);
						   }
						   else
						   {
							  mHandler.sendEmptyMessage(1);// 下单成功
						   }
					   }
				 }else{
					   mHandler.sendEmptyMessage(-3);// 下单失败
				 }
			} catch (Exception e) {
				    // An exception is reported the same way as a rejected order.
				    mHandler.sendEmptyMessage(-3);// 下单失败
					e.printStackTrace();
			  }
            };  
       }.start(); 
		
	}
	
}
