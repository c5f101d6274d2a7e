/*
 * Redeems a scanned QR code in two steps, each a web call on a worker thread that reports to
 * mHandler by message code. Step one loads the code's details into bean; on success (2) a dialog
 * chosen by the code's first character shows them. Confirming that dialog starts step two, which
 * places the sale order into result. Step-two success (1) opens the created order's page through
 * RouterUtil and closes the activity, while failures (3 for step one, 99 for step two) only show
 * the server message, if there is one.
 */
package com.android.hfdrivingcool.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.AddOrderResultEntity;
import com.android.hfdrivingcool.bean.HexiaoBean;
import com.android.hfdrivingcool.bean.OrderTypeEnum;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.net.CarCoolWebServiceUtil;
import com.android.hfdrivingcool.ui.view.HexiaoDialog;
import com.android.hfdrivingcool.ui.view.HexiaoDialog3;
import com.android.hfdrivingcool.util.RouterUtil;

public class DialogCouponOrderActivity extends BaseActivity {
	/**
	 * The scanned QR text. Its first character picks the dialog, and the full text is sent back in
	 * both steps.
	 */
	private String resultString;
	private CarCoolWebServiceUtil mService;
	private AgentWebServiceUtil aService;
	HexiaoDialog dialog;
	HexiaoDialog3 dialog3;
	HexiaoBean bean;
	String hexiaoerrormsg;
	String hexiaomsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_couponorder);
		// getExtras() must be non-null, so this activity has to be started with extras. A missing
		// key falls back to an empty string, which matches no dialog prefix.
		resultString = getIntent().getExtras().getString("resultString", "");
		aService = new AgentWebServiceUtil();
		mService = new CarCoolWebServiceUtil();
		hexiaoqueren();
	}

	/**
	 * Step one. Clearing hexiaomsg and bean first keeps the handler from acting on an earlier
	 * load. A null bean posts no message, so neither a dialog nor a toast appears.
	 */
	private void hexiaoqueren() {
		hexiaomsg = "";
		bean = null;
		new Thread() {
			public void run() {

				try {

					bean = aService.LoadInfoByQRCode(Global.loginUserId, resultString);

					if (bean != null) {
						if (bean.errcode == 0) {

							// 第一步二维码信息加载成功
							mHandler.sendEmptyMessage(2);

						} else {

							// 第一步二维码信息加载失败
							hexiaomsg = bean.errmsg;
							mHandler.sendEmptyMessage(3);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(3);
				}
			}
		}.start();
	}

	/**
	 * Step two for codes starting with "1" or "2". jiyou is the id returned by HexiaoDialog's
	 * click, sent through the four-argument AddSaleOrderByQRCode together with Global.DeviceId.
	 */
	private void hexiao(final String jiyou) {

		new Thread() {
			public void run() {

				try {
					hexiaoerrormsg = "";
					result = aService.AddSaleOrderByQRCode(Global.loginUserId, resultString, Global.DeviceId, jiyou);

					if (result.getErrcode() == 0) {
						// 提交订单成功
						mHandler.sendEmptyMessage(1);
					} else {

						// 提交订单失败
						hexiaoerrormsg = result.getErrmsg();
						mHandler.sendEmptyMessage(99);
					}

				} catch (Exception e) {
					// At this point result is either null or the entity left by an earlier call,
					// because the assignment above did not complete.
					if (result != null) {
						hexiaoerrormsg = result.getErrmsg();
					}
					mHandler.sendEmptyMessage(99);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Written by hexiao or hexiao3 on their worker threads and read by mHandler case 1, which
	 * dereferences it without a null check.
	 */
	private AddOrderResultEntity result;

	/**
	 * Step two for codes starting with "3". The dialog's mylicense value is passed as phone, an
	 * empty string fills the fifth argument, and goodsId is the chosen oil id or empty when no oil
	 * is wanted.
	 */
	private void hexiao3(final String phone, final String goodsId) {

		new Thread() {
			public void run() {

				try {
					hexiaoerrormsg = "";
					result = aService.AddSaleOrderByQRCode(Global.loginUserId, resultString, Global.DeviceId, phone, "",
							goodsId);

					if (result.getErrcode() == 0) {
						// 提交订单成功
						mHandler.sendEmptyMessage(1);
					} else {

						// 提交订单失败
						hexiaoerrormsg = result.getErrmsg();
						mHandler.sendEmptyMessage(99);
					}

				} catch (Exception e) {
					mHandler.sendEmptyMessage(99);
					e.printStackTrace();
				}
			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// The dialog stays open on failure so the user can submit again, and a blank message
			// shows nothing.
			case 99:
				// 第二步失败
				if (hexiaoerrormsg != null && hexiaoerrormsg.trim().length() > 0) {
					Toast.makeText(DialogCouponOrderActivity.this, "" + hexiaoerrormsg, Toast.LENGTH_LONG).show();
				}
				break;
			case 1:// 第二步核销成功
				if (dialog3 != null && dialog3.isShowing()) {
					dialog3.dismiss();
				}
				// Message 1 is only sent when errcode is 0, so the success branch is the one that
				// normally runs.
				if (result.getErrcode() == 0) {
					Toast.makeText(DialogCouponOrderActivity.this, "核销成功", Toast.LENGTH_LONG).show();
					// On success errmsg holds the numeric order type and data holds the order id.
					// For example, errmsg "3" and data "1024" route to order 1024 with the type
					// for code 3. A non-numeric value throws and is caught, and the activity still
					// finishes.
					try {
						// 按订单类型跳转
						OrderTypeEnum orderTypeEnum = OrderTypeEnum
								.getOrderTypeEnum(Integer.parseInt(result.getErrmsg()));
						RouterUtil.startActivity(DialogCouponOrderActivity.this,
								Long.parseLong(result.getData()), orderTypeEnum);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(DialogCouponOrderActivity.this, result.getErrmsg(), Toast.LENGTH_LONG).show();
				}
				finish();
				break;

			case 2:
				// 第一步二维码信息加载成功
				if (bean == null) {
					return;
				}
				// A load can succeed with no rows. In that case nothing is shown and the activity
				// stays open.
				if (bean.data == null || bean.data.size() <= 0) {
					return;
				}
				// Codes starting with "1" or "2" both use HexiaoDialog with different labels, and
				// "3" uses HexiaoDialog3. Any other first character shows nothing.
				if (resultString.startsWith("2")) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					dialog = new HexiaoDialog(DialogCouponOrderActivity.this, "服务项目", "" + bean.data.get(0).cdetailmemo,
							"下单日期", bean.data.get(0).ddate + "", new HexiaoDialog.OnSubmitListener() {
								@Override
								public void clickclose(HexiaoDialog dialog) {
									dialog.dismiss();
									finish();
								}

								@Override
								public void click(HexiaoDialog dialog, String jiyouid) {
									hexiao(jiyouid);
								}
							}, R.style.MyDialogStyle);
					dialog.setData(bean.goods);
					dialog.show();
				} else if (resultString.startsWith("1")) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					dialog = new HexiaoDialog(DialogCouponOrderActivity.this, "券", "" + bean.data.get(0).ccouponname, "有效期",
							bean.data.get(0).dvaliddate + "", new HexiaoDialog.OnSubmitListener() {
								@Override
								public void clickclose(HexiaoDialog dialog) {
									dialog.dismiss();
									finish();
								}

								@Override
								public void click(HexiaoDialog dialog, String jiyouid) {
									hexiao(jiyouid);
								}
							}, R.style.MyDialogStyle);
					dialog.setData(bean.goods);
					dialog.show();
				} else if (resultString.startsWith("3")) {
					if (dialog3 != null && dialog3.isShowing()) {
						dialog3.dismiss();
					}
					dialog3 = new HexiaoDialog3(DialogCouponOrderActivity.this, "" + bean.data.get(0).ccouponname,
							new HexiaoDialog3.OnSubmitListener() {
								@Override
								public void clickclose(HexiaoDialog3 dialog) {
									dialog.dismiss();
									finish();
								}

								@Override
								public void click(HexiaoDialog3 dialog, String mylicense, String jiyouid,
										boolean yaojiyou) {
									// When the user asks for oil, an oil id is required before
									// submitting; otherwise goodsId is sent empty.
									if (yaojiyou) {
										if (jiyouid == null || jiyouid.length() == 0) {
											Toast.makeText(DialogCouponOrderActivity.this, "请选择机油", Toast.LENGTH_SHORT)
													.show();
											return;
										}
										hexiao3(mylicense, jiyouid);
									} else {
										hexiao3(mylicense, "");
									}
								}
							}, R.style.MyDialogStyle);
					dialog3.setData(bean.goods);
					dialog3.show();
				}
				break;
			case 3:
				// 第一步核销失败
				if (hexiaomsg != null && hexiaomsg.trim().length() > 0) {
					Toast.makeText(DialogCouponOrderActivity.this, hexiaomsg, Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Dismisses a still-showing HexiaoDialog before the activity is destroyed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Nothing to set up here, since onCreate does all the setup.
	 */
	@Override
	public void init() {
	}

}
