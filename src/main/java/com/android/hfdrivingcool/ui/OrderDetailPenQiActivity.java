/*
 * Shows one spray-paint order and lets the signed-in worker act on it. Each resume reloads the
 * order details and its image list on worker threads, and the results come back to the main thread
 * through mHandler. The order's status name decides which action the main button runs: accept,
 * finish, open payment, or none. Accepting, finishing and changing the price each call the service
 * on a thread and then post a message that reloads the screen. The customer id is looked up only
 * after the details arrive, and the payment screen uses it.
 */
package com.android.hfdrivingcool.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.OrderTypeEnum;
import com.android.hfdrivingcool.bean.SaleOrderImageEntity;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.net.CarCoolWebServiceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderDetailPenQiActivity extends BaseActivity implements
		OnItemClickListener, OnClickListener {

	/**
	 * Set by loadCusId on a worker thread once the details are shown; until that lookup returns it
	 * keeps the default 0, and that value is what showPayDialog sends.
	 */
	private int cusId;

	private TextView order_penqi_tv;
	private TextView orderop_tv;
	private LinearLayout orderOP_layout;
	private LinearLayout conncetusr_layout;
	private TextView order_detail_penqi_date_tv;
	private TextView order_detail_penqi_carbrand_tv;
	private TextView order_detial_carchepai_tv;
	private TextView order_detail_washcar_askfor_tv;
	private TextView order_detail_penqi_beizhu_tv;
	private TextView order_detail_penqi_phone_tv;
	private TextView order_detail_penqi_yewu_tv;
	private LinearLayout changeinfo_layout;
	private LinearLayout orderlist_repair_back;
	private LinearLayout order_detail_penqi_photo_linear;
	private ImageView order_detail_penqi_photo;

	private AgentWebServiceUtil aService;
	private CarCoolWebServiceUtil mService;
	private List<SaleOrderImageEntity> saleImageEntityList;
	private long orderId;
	/**
	 * Written by the loadOrderInfo thread and read on the main thread only after message 1
	 * arrives, so the handlers that use it expect the first load to have finished.
	 */
	private SaleOrderInfoEntity entity;
	private Dialog changeInfoDialog;
	/**
	 * Action code taken from the status name in showInfo: 0 accept, 1 finish, 2 collect payment, 3
	 * already paid. The main button's onClick branches on it.
	 */
	private int type = 0;

	private static int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_penqi);

		aService = new AgentWebServiceUtil();
		mService = new CarCoolWebServiceUtil();
		// When the caller leaves out the extra, the id is 0, and that 0 is sent to the services as
		// it is.
		orderId = getIntent().getLongExtra("orderid", 0);

		findView();
	}

	@Override
	public void init() {

	}

	private void findView() {
		width = getWindowManager().getDefaultDisplay().getWidth();

		order_penqi_tv = (TextView) findViewById(R.id.order_penqi_tv);
		orderop_tv = (TextView) findViewById(R.id.orderop_tv);
		orderOP_layout = (LinearLayout) findViewById(R.id.orderOP_layout);
		order_detail_penqi_date_tv = (TextView) findViewById(R.id.order_detail_penqi_date_tv);
		order_detail_penqi_carbrand_tv = (TextView) findViewById(R.id.order_detail_penqi_carbrand_tv);
		order_detial_carchepai_tv = (TextView) findViewById(R.id.order_detial_carchepai_tv);
		order_detail_washcar_askfor_tv = (TextView) findViewById(R.id.order_detail_washcar_askfor_tv);
		order_detail_penqi_beizhu_tv = (TextView) findViewById(R.id.order_detail_penqi_beizhu_tv);
		order_detail_penqi_phone_tv = (TextView) findViewById(R.id.order_detail_penqi_phone_tv);
		order_detail_penqi_yewu_tv = (TextView) findViewById(R.id.order_detail_penqi_yewu_tv);
		order_detail_penqi_photo_linear = (LinearLayout) findViewById(R.id.order_detail_penqi_photo_linear);
		order_detail_penqi_photo = (ImageView) findViewById(R.id.order_detail_penqi_photo);
		changeinfo_layout = (LinearLayout) findViewById(R.id.changeinfo_layout);
		conncetusr_layout = (LinearLayout) findViewById(R.id.conncetusr_layout);
		orderlist_repair_back = (LinearLayout) findViewById(R.id.orderlist_repair_back);

		orderlist_repair_back.setOnClickListener(this);
		conncetusr_layout.setOnClickListener(this);
		orderOP_layout.setOnClickListener(this);
		changeinfo_layout.setOnClickListener(this);
		// When this extra is true, the screen is view-only: calling, the main action and price
		// change are all hidden.
		if (getIntent().getBooleanExtra("xiaji", false)) {
			conncetusr_layout.setVisibility(View.GONE);
			orderOP_layout.setVisibility(View.GONE);
			changeinfo_layout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the dialer or the payment screen shows fresh
		// order state.
		isLogin();
	}

	private void isLogin() {
		// A positive user id counts as signed in. Otherwise the app's launch activity is started
		// with CLEAR_TOP, posted through a new Handler instead of being called directly.
		if (Global.loginUserId > 0) {
			loadOrderInfo();
			loadOrderImage();
		} else {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Intent launcherIntent = getPackageManager()
							.getLaunchIntentForPackage(
									getApplication().getPackageName());
					launcherIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(launcherIntent);
				}
			}, 0);
		}
	}

	private void loadOrderInfo() {
		new Thread() {
			public void run() {
				try {
					entity = aService.LoadMyOrderInfo(orderId);
					// The message is sent only after entity is assigned, so showInfo in case 1
					// reads the new value. If the call throws, nothing is sent and the screen
					// stays as it was.
					mHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	private void loadOrderImage() {
		new Thread() {
			public void run() {
				try {
					// The list is stored in the field and also attached as m.obj, but case 2 reads
					// the field.
					saleImageEntityList = mService.LoadOrderImageList(orderId);
					Message m = new Message();
					m.obj = saleImageEntityList;
					m.what = 2;
					mHandler.sendMessage(m);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	private void loadCusId() {
		new Thread() {
			public void run() {
				try {
					// Needs entity, so it is started only from handler case 1. It sends no
					// message; the result waits in cusId until the payment screen opens.
					cusId = aService.GetCustomerId(entity.getUsphone());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void showInfo() {
		order_penqi_tv.setText(entity.getCstatusname());
		order_detail_penqi_date_tv.setText(entity.getCreatedate());
		order_detail_penqi_carbrand_tv.setText(entity.getCarplate());
		order_detial_carchepai_tv.setText(entity.getCarinfo() + "  ");
		order_detail_washcar_askfor_tv.setText(entity.getCaskfor());
		order_detail_penqi_beizhu_tv.setText(entity.getCmemo());
		order_detail_penqi_phone_tv.setText(entity.getUsphone());
		order_detail_penqi_yewu_tv.setText(entity.getcDetailmemo());
		// Matching is by exact status name. A name other than these four leaves type and the
		// price-change visibility unchanged from the earlier load.
		if (entity.getCstatusname().equals("待接单")) {
			changeinfo_layout.setVisibility(View.GONE);
			orderop_tv.setText("接单");
			type = 0;
		} else if (entity.getCstatusname().equals("服务中")) {
			changeinfo_layout.setVisibility(View.VISIBLE);
			orderop_tv.setText("完成");
			type = 1;
		} else if (entity.getCstatusname().equals("服务完成")) {
			changeinfo_layout.setVisibility(View.GONE);
			orderop_tv.setText("收款");
			type = 2;
		} else if (entity.getCstatusname().equals("已完成")) {
			changeinfo_layout.setVisibility(View.GONE);
			// For a paid order, the payment memo is shown inside the button text, for example
			// 已收款(cash).
			orderop_tv.setText("已收款(" + entity.getCpaymemo() + ")");
			type = 3;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderlist_repair_back:
			finish();
			break;
		case R.id.conncetusr_layout:
			// The phone number comes from the loaded entity, so the tap does nothing until the
			// first load has finished.
			if (entity == null) {
				break;
			}
			// The call memo update runs in the background while the dialer opens at once. This
			// screen then finishes, so the update does not wait for the call.
			doway();
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ entity.getUsphone())));
			finish();
			break;
		case R.id.orderOP_layout:
			// Type 3 (already paid) has no action, so the button does nothing for paid orders.
			if (type == 0) {
				jiedan();
			} else if (type == 1) {
				wancheng();
			} else if (type == 2) {
				showPayDialog();
			} else if (type == 3) {

			}
			break;
		case R.id.changeinfo_layout:
			showChangeInfoDialog();
			break;
		}
	}

	private void doway() {
		new Thread() {
			public void run() {
				try {
					aService.UpdateOrderCallMemo(entity.getOrderid(), "已联系");
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	private void showChangeInfoDialog() {
		// A new dialog is built on each tap and stored in the field, so the listeners close the
		// latest one.
		changeInfoDialog = new Dialog(this, R.style.Dialog_Fullscreen_NoTitle);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_changeprice, null);
		final TextView changeinfo_edit = (TextView) view
				.findViewById(R.id.changeinfo_edit);

		Button changeinfo_btn = (Button) view.findViewById(R.id.changeinfo_btn);
		ImageView changeInfo_black = (ImageView) view
				.findViewById(R.id.changeInfo_black);

		changeInfo_black.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeInfoDialog.dismiss();
			}
		});

		changeinfo_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String cishu = changeinfo_edit.getText().toString();
				if (cishu.length() == 0) {
					Toast.makeText(OrderDetailPenQiActivity.this, "请输入喷漆面数 ", Toast.LENGTH_SHORT)
							.show();
				} else if (!cishu.matches("[0-9]+") || !(Double.valueOf(cishu) > 0)) {
					Toast.makeText(OrderDetailPenQiActivity.this, "请输入正确的喷漆面数",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(OrderDetailPenQiActivity.this, cishu, Toast.LENGTH_SHORT)
							.show();
					// new total: 230 per painted panel
					changePrice(Double.valueOf(Integer.valueOf(cishu) * 230));
					changeInfoDialog.dismiss();
				}
			}
		});

		changeInfoDialog.setContentView(view);
		changeInfoDialog.show();
	}

	private void changePrice(final double price) {
		new Thread() {
			public void run() {
				try {
					aService.OrderOP_ChangeOrderTotalSum(orderId, price);
					// Message 9 only reloads, so the new total appears after the server returns
					// the updated order.
					mHandler.sendEmptyMessage(9);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void jiedan() {
		new Thread() {
			public void run() {
				try {
					String rs = aService.OrderOP_Accept(
							Long.valueOf(entity.getOrderid()),
							Global.loginUserId);
					// An empty result means the order was accepted (message 3). Any other text is
					// passed on as a failure (message -3).
					if (rs.equals("")) {
						mHandler.sendEmptyMessage(3);
					} else {
						Message m = new Message();
						m.obj = rs;
						m.what = -3;
						mHandler.sendMessage(m);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	private void wancheng() {
		new Thread() {
			public void run() {
				try {
					String rs = aService.OrderOP_End(entity.getOrderid(),
							Global.loginUserId);
					// An empty result leads to message 4. Other text, and any exception, leads to
					// message 0, which the handler ignores.
					if (rs.equals("")) {
						Message m = new Message();
						m.obj = rs;
						m.what = 4;
						mHandler.sendMessage(m);
					} else {
						Message m = new Message();
						m.obj = rs;
						m.what = 0;
						mHandler.sendMessage(m);
					}
				} catch (Exception e) {
					Message m = new Message();
					m.obj = "发生异常";
					m.what = 0;
					mHandler.sendMessage(m);
					e.printStackTrace();
				}
			};
		}.start();
	}

	private void showPayDialog() {
		Intent payIntent = new Intent(this, DialogPayActivity.class);
		payIntent.putExtra("orderId", orderId);
		payIntent.putExtra("cusId", cusId);
		// The order total is the largest amount the payment screen accepts. The type index marks
		// it as a spray-paint order.
		payIntent.putExtra("maxpay", entity.getTotalsum());
		payIntent.putExtra("type", OrderTypeEnum.PenQi.getIndex());
		startActivity(payIntent);
	}

	/**
	 * Runs on the main thread that created the activity. It is the only place views change after a
	 * background call, and message codes tie each thread to its step.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				showInfo();
				loadCusId();
				break;
			case 2:
				// Only the first image is shown. A null or empty list hides the whole photo area.
				if (saleImageEntityList != null && saleImageEntityList.size() > 0) {
					// Builds the image address from the server host plus the image folder path and
					// the file name.
					String url = Global.Host + "/image/order/l/"
							+ saleImageEntityList.get(0).getImgfilename();
					order_detail_penqi_photo.setScaleType(ScaleType.CENTER_CROP);
					ImageLoader.getInstance().displayImage(url,
							order_detail_penqi_photo);
				} else {
					order_detail_penqi_photo_linear.setVisibility(View.GONE);
				}
				break;
			case 3:
				Toast.makeText(OrderDetailPenQiActivity.this, "接单成功", Toast.LENGTH_LONG).show();
				// After accepting, the screen reloads, so the new status changes type and the
				// button label.
				isLogin();
				break;
			case 4:
				Toast.makeText(OrderDetailPenQiActivity.this, "订单已完成，请通知客户付款",
						Toast.LENGTH_LONG).show();
				isLogin();
				break;
			case -3:
				Toast.makeText(OrderDetailPenQiActivity.this, "接单失败！", Toast.LENGTH_LONG).show();
				isLogin();
				break;
			case 9:
				isLogin();
				break;
			// Code 0 (finish failed or threw) is left without any action.
			case 0:
			}
		}
	};

}
