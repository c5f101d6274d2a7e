/*
 * Collects a customer phone number, a start point and a destination, then places an agent order
 * through a web service. On creation it reverse-geocodes the Global.py/Global.px position to
 * prefill the start address. The address fields open AddOrderAddressSelect with request code 101,
 * and onActivityResult stores the picked start coordinates in px/py. Coupon search and order
 * submission each run on a background thread. They write the shared fields mData or result, then
 * post a code to mHandler, which updates new_result on the main thread.
 */
package com.android.hfdrivingcool.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.DaijiahexiaoBean;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.net.CarCoolWebServiceUtil;
import com.android.hfdrivingcool.util.SPUtils;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.List;

public class AddOrderActivity extends BaseActivity implements
	OnGetGeoCoderResultListener {
	private Button new_btn;
	EditText et_lianxi;
	private EditText et_kefu;
	TextView tv_search, ll_del, new_phone, new_address, new_mudidi;
	private LinearLayout new_back;
	List<DaijiahexiaoBean> mData;
	TextView new_result;
	String result;
	private AgentWebServiceUtil aService;
	private CarCoolWebServiceUtil mService;
	private Dialog phoneDialog;
	/**
	 * Created on the main thread, so handleMessage runs there. Code -11 means no coupons were
	 * found, 11 shows the size of mData, 1 reports success and clears the inputs, and -1 shows
	 * whatever text the worker left in result.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -11:
				new_result.setText("没有查到券信息");
				break;
			case 11:
				new_result.setText(new_phone.getText().toString() + "客户有"
						+ mData.size() + "张代驾券");
				break;
			case 1:
				Toast.makeText(AddOrderActivity.this,
						new_phone.getText().toString() + "   下单成功！",
						Toast.LENGTH_LONG).show();
				new_phone.setText("");
				new_address.setText("");
				new_mudidi.setText("");
				new_result.setText(new_phone.getText().toString() + "   下单成功！");
				break;
			case -1:
				new_result.setText(result);
				break;
			}
		};
	};

	/**
	 * Returns 0 when the package lookup fails, so the label built from it still gets a number.
	 */
	private int getVersionCode() {
		int versionCode = 0;
		try {
			versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addorder_new);

		mService = new CarCoolWebServiceUtil();
		aService = new AgentWebServiceUtil();
		// The client label is a fixed prefix followed by the version code (version 12 gives the
		// prefix plus "12"). It is sent with each order together with the device id stored under
		// "ddviceid", which defaults to empty.
		ipstring = "商户端" + getVersionCode();
		macString = SPUtils.get(this, "ddviceid", "");
		new_btn = (Button) findViewById(R.id.new_btn);
		et_kefu =  (EditText) findViewById(R.id.et_kefu);
		// Restores the customer-service entry that addOrder saved in Global on the last
		// submission.
		if(Global.xiadankefu!=null&&Global.xiadankefu.length()>0){
			et_kefu.setText(Global.xiadankefu);
		}
		new_phone = (TextView) findViewById(R.id.new_phone);
		new_result = (TextView) findViewById(R.id.new_result);
		ll_del = (TextView) findViewById(R.id.ll_del);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				serach();
			}
		});
		ll_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new_phone.setText("");
				new_address.setText("");
				new_mudidi.setText("");
				new_result.setText("");

			}
		});
		et_lianxi = (EditText) findViewById(R.id.et_lianxi);

		new_address = (TextView) findViewById(R.id.new_address);
		new_mudidi = (TextView) findViewById(R.id.new_mudidi);
		new_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setPhone();
			}
		});

		new_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeAddress(0);
			}
		});

		new_mudidi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeAddress(1);
			}
		});
		new_back = (LinearLayout) findViewById(R.id.new_back);
		new_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The reverse-geocode callback writes into new_address, so that view is bound above before
		// this call.
		location();
		new_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				inspectOrder();
			}
		});
	}

	/**
	 * LatLng takes latitude first, so Global.py is the latitude and Global.px the longitude. The
	 * answer arrives asynchronously in onGetReverseGeoCodeResult.
	 */
	private void location() {
		LatLng ptCenter = new LatLng((Global.py), (Global.px));
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mSearch is only created in location(), which onCreate always calls, so it is non-null
		// here.
		mSearch.destroy();
	}

	@Override
	public void init() {

	}

	/**
	 * The contact number is optional but must be exactly 11 characters if given; "12345" fails
	 * here. The phone must be 11 characters and the start must be non-empty. The destination is
	 * not checked.
	 */
	private void inspectOrder() {
		if (et_lianxi.getText().length() != 0 && et_lianxi.getText().length() != 11) {
			new_result.setText("请输入正确的11位联系电话");
		} else if (new_phone.getText().toString().equals("")) {
			new_result.setText("请输入手机号码");
		} else if (new_phone.getText().toString().length() != 11) {
			new_result.setText("请输入正确的手机号码");
		} else if (new_address.getText().toString().equals("")) {
			new_result.setText("请输入出发地");
		} else {
			addOrder();
		}
	}

	/**
	 * Uses the same phone checks as inspectOrder, then makes two web-service calls off the main
	 * thread.
	 */
	private void serach() {
		if (new_phone.getText().toString().equals("")) {
			new_result.setText("请输入手机号码");
		} else if (new_phone.getText().toString().length() != 11) {
			new_result.setText("请输入正确的手机号码");
		} else {
			new Thread() {
				public void run() {
					try {
						
						// A customer id of 0 is treated as no customer, so the coupon query is
						// skipped.
						int cusid = aService.GetCustomerId(new_phone.getText().toString());
						if (cusid != 0) {
							mData = aService.LoadMyCouponListForOrder(
								Global.loginUserId, "" + cusid); 
							// Any non-null list sends 11, so an empty list displays a count of 0.
							if (mData != null) {
								mHandler.sendEmptyMessage(11);

							} else {
								mHandler.sendEmptyMessage(-11);
							}
						} else {
							mHandler.sendEmptyMessage(-11);
						}

					} catch (Exception e) {
						// Any failure is shown the same way as finding no coupons.
						mHandler.sendEmptyMessage(-11);

						e.printStackTrace();
					}
				};
			}.start();
		}
	}

	private void addOrder() {

		new Thread() {
			public void run() {
				try {
					// Saved before the call so the next visit to this screen prefills the field,
					// even if the order fails.
					Global.xiadankefu = et_kefu.getText().toString();
					// px/py start as the Global position and change only when a start point is
					// picked. A reverse-geocoded start text keeps the Global coordinates.
					result = mService
							.AddOrder_DesignatedDrivingByAgent("", new_phone
									.getText().toString(), 1, px,
									py, new_address.getText()
											.toString(), new_mudidi.getText()
											.toString(), et_lianxi.getText().toString(),
									ipstring, macString , et_kefu.getText().toString());
					// Any non-null reply, including an empty string, is reported as success.
					if (result != null && result.length() >= 0) {
						mHandler.sendEmptyMessage(1);
					} else {
						mHandler.sendEmptyMessage(-1);

					}

				} catch (Exception e) {
					// The exception text is placed in result so that message -1 displays it.
					result ="下单失败：" + e.fillInStackTrace();
					mHandler.sendEmptyMessage(-1);
					e.printStackTrace();
				}
			};
		}.start();

	}

	private String ipstring = "";
	private String macString = "";
	private GeoCoder mSearch = null;
	private String address = "";
	/**
	 * Initialised from Global when the activity object is constructed, before onCreate runs.
	 */
	private double px = Global.px, py = Global.py; // 出发地经纬度

	// 输入下单手机号码
	public void setPhone() {
		phoneDialog = new Dialog(AddOrderActivity.this,
				R.style.Dialog_Fullscreen_NoTitle);

		phoneDialog.setCancelable(false);
		View view = LayoutInflater.from(AddOrderActivity.this).inflate(
				R.layout.dialog_addorder_dirving, null);
		final EditText edit = (EditText) view.findViewById(R.id.edit);

		TextView close_tv = (TextView) view.findViewById(R.id.close_tv);
		close_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				phoneDialog.dismiss();
			}
		});
		TextView sure_tv = (TextView) view.findViewById(R.id.sure_tv);
		sure_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new_phone.setText(edit.getText().toString());
				phoneDialog.dismiss();
			}
		});
		phoneDialog.setContentView(view);
		phoneDialog.show();
	}

	/**
	 * itemId 0 selects the start and 1 the destination. The picker echoes it back so
	 * onActivityResult knows which field to fill.
	 */
	public void changeAddress(final int itemId) {
		Intent intent = new Intent(this,AddOrderAddressSelect.class);
		intent.putExtra("itemId", itemId);
		startActivityForResult(intent, 101);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the picker is closed with back, because finish runs without setResult.
		// resultCode is not checked; the picker returns 101 as its code.
		if (requestCode == 101 && data != null) {
			int itemId = data.getIntExtra("itemId", -1);
			if (itemId == 0) {
				String address = data.getStringExtra("address");
				// Each coordinate falls back to -1 if the extra is missing.
				px = data.getDoubleExtra("px",-1);
				py = data.getDoubleExtra("py",-1);
				new_address.setText(address);
			} else if (itemId == 1) {
				// For the destination only the text field is updated; the px/py fields keep the
				// start coordinates.
				String address = data.getStringExtra("address");
				double px = data.getDoubleExtra("px",-1);
				double py = data.getDoubleExtra("py",-1);
				new_mudidi.setText(address);
			}
		}

	}

	/**
	 * Only the error case produces feedback here; a successful forward result is ignored.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，定位失败", Toast.LENGTH_LONG).show();
		} 

	}

	/**
	 * A successful reverse geocode overwrites the start text while px/py keep their Global values.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，定位失败", Toast.LENGTH_LONG).show();
		} else {
			 address = result.getAddress();
			 new_address.setText(address);
		}

	}
}
