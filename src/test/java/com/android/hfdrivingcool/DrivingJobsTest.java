/*
 * Drives the designated-driving screens through Robolectric and checks both what they show and
 * what the inherited server object records for each order. setUp logs in as AGENT before every
 * test; tests that need another agent log in again on top of that. Each test builds or opens an
 * activity, then waits on the main looper for text, a toast, a spoken line or the activity
 * finishing. It then reads order fields back through s, log entries through logStyles and recorded
 * requests through calls. Confirmation dialogs are answered by sure, and positions and network
 * loss come from fix and offline.
 */
package com.android.hfdrivingcool;

import static com.android.hfdrivingcool.TestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.DrivingForAcceptEntity;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity;
import com.android.hfdrivingcool.bean.TrackLocationEntity;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.net.CarCoolWebServiceUtil;
import com.android.hfdrivingcool.standin.StandInServer;
import com.android.hfdrivingcool.ui.AddOrderActivity;
import com.android.hfdrivingcool.ui.AddOrderAddressSelect;
import com.android.hfdrivingcool.ui.DaijiaHexiaoActivity;
import com.android.hfdrivingcool.ui.DaijiaXiugaiActivity;
import com.android.hfdrivingcool.ui.MainDrivingActivity;
import com.android.hfdrivingcool.ui.OrderCalculatorActivity;
import com.android.hfdrivingcool.ui.OrderDetailDaijiaActivity;
import com.android.hfdrivingcool.ui.OrderGuanbiActivity;
import com.android.hfdrivingcool.ui.OrderLishiActivity;
import com.android.hfdrivingcool.ui.PayAfterDialogActivity;
import com.android.hfdrivingcool.ui.PersonMapActivity;
import com.android.hfdrivingcool.util.CalculatorUtils;
import com.android.hfdrivingcool.util.UserUtil;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** 代驾 designated driving: the order pool, a new order, the trip with fare and payment, write-off, edit and the lists. */
@RunWith(RobolectricTestRunner.class)
public class DrivingJobsTest extends TestSupport {

	/**
	 * Runs before each test, so every test starts as AGENT unless it calls login again, as the
	 * pool tests do with agent 103.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.login(AGENT);
	}

	// ---- helpers

	private static void sure(String question) throws Exception {
		// Waits until the newest dialog's text contains the question before pressing 确定, so the
		// click cannot land on an older dialog that ShadowDialog still reports.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && text(ShadowDialog.getLatestDialog()).contains(question));
		TestSupport.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
	}

	/**
	 * Passes the id as a long extra named "orderid" and returns only once "出发地：" is on screen,
	 * which means the order has been fetched and bound.
	 */
	private static OrderDetailDaijiaActivity detail(long orderId) throws Exception {
		OrderDetailDaijiaActivity d = Robolectric.buildActivity(OrderDetailDaijiaActivity.class, new Intent().putExtra("orderid", orderId)).setup().get();
		waitForText(d, "出发地：");
		return d;
	}

	private static int rows(ListView lv) {
		// Counts data rows only; for example, ten orders plus the "查看更多" footer give getCount 11
		// and rows 10.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private String s(int orderId, String key) {
		// Reads one field of the server-side order as text, so numbers compare as strings such as
		// "20" for dtotalsum.
		return server.order(orderId).get(key).getAsString();
	}

	/**
	 * Keeps the copstyle of each log entry in the order server.log yields them, so the trip test
	 * can compare the exact sequence of steps.
	 */
	private List<String> logStyles(int orderId) {
		List<String> r = new ArrayList<>();
		for (JsonObject l : server.log(orderId))
			r.add(l.get("copstyle").getAsString());
		return r;
	}

	// ---- job 1: my orders and the pool

	@Test
	public void poolOrderIsGrabbedThenClosed() throws Exception {
		// Agent 103 sees order 10001 in the pool. Grabbing it must set iagentid to 103 and the
		// status to 已接单, and the row must then show the customer phone and a close button in place
		// of 可抢单.
		TestSupport.login(103);
		MainDrivingActivity main = Robolectric.buildActivity(MainDrivingActivity.class).setup().get();
		waitForText(main, "立即抢单");
		assertTrue(text(main).contains("出发地:温州市鹿城区五马街\n可抢单"));
		click(main, "立即抢单");
		waitForText(main, "关闭订单");
		assertEquals("抢单成功,请及时到达服务地点", spoken());
		assertTrue(text(main).contains("出发地:温州市鹿城区五马街\n13900000502\n关闭订单"));
		assertEquals("103", s(10001, "iagentid"));
		assertEquals("已接单", s(10001, "cstatusname"));
		click(main, "关闭订单");
		sure("确定关闭订单吗");
		// Once the only order is closed, the list is empty and the nodata layout is shown; the
		// server stores 已关闭 as cstatus.
		waitFor(() -> main.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE);
		assertEquals("关闭订单成功", toast());
		assertEquals("已关闭", s(10001, "cstatus"));
	}

	@Test
	public void listShowsANetworkErrorAndAClosedListLocatesNoMore() throws Exception {
		// Both calls come before the activity is built, so the first list request already fails
		// and a first position is already available.
		offline();
		fix(28.0005, 120.6994);
		ActivityController<MainDrivingActivity> c = Robolectric.buildActivity(MainDrivingActivity.class).setup();
		waitFor(() -> "网络错误".equals(toast()));
		assertEquals(View.GONE, c.get().findViewById(R.id.progress).getVisibility());
		// After destroy, a fix at a new longitude and 31 seconds of looper time must leave
		// Global.px at the first fix's 120.6994.
		c.pause().stop().destroy();
		fix(28.0200, 120.6500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals("the closed list takes no more fixes", 120.6994, Global.px, 1e-9);
	}

	@Test
	public void notLoggedInIsSentToLogin() {
		// With the saved user removed, the main screen must start OperateLoginActivity, toast 请先登录
		// and finish itself.
		new UserUtil().deleteLocalUserInfo(RuntimeEnvironment.getApplication());
		MainDrivingActivity main = Robolectric.buildActivity(MainDrivingActivity.class).setup().get();
		assertEquals(OperateLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请先登录", toast());
		assertTrue(main.isFinishing());
	}

	// ---- job 2: new order

	private static Address place(String name, String line, double lat, double lng) {
		// Sets the feature name and first address line separately; the order screens join them as
		// "name(line)", for example 温州南站(温州市瓯海区潘桥街道).
		Address a = new Address(Locale.CHINA);
		a.setFeatureName(name);
		a.setAddressLine(0, line);
		a.setLatitude(lat);
		a.setLongitude(lng);
		return a;
	}

	private static void phone(AddOrderActivity add, String phone) {
		// Opens the phone dialog, types the number and confirms without any check here, so tests
		// can pass both valid and invalid numbers through it.
		add.findViewById(R.id.new_phone).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edit)).setText(phone);
		TestSupport.withText(d.getWindow().getDecorView(), "确定").performClick();
	}

	@Test
	public void newOrderWithPickedAddresses() throws Exception {
		fix(27.9934, 120.6911);
		// The geocoder returns the same two places for any lookup: the first one names the start
		// found from the fix, and both appear in the search list.
		shadowOf(SDKInitializer.getGeocoder()).setFromLocation(Arrays.asList(place("温州南站", "温州市瓯海区潘桥街道", 27.97, 120.58),
				place("龙湾国际机场", "温州市龙湾区机场大道", 27.91, 120.85)));
		MainDrivingActivity main = Robolectric.buildActivity(MainDrivingActivity.class).setup().get();
		main.findViewById(R.id.main_driving_add).performClick();
		AddOrderActivity add = next(main, AddOrderActivity.class);
		waitForText(add, "温州市瓯海区潘桥街道"); // the start is where I am
		// Pass 0 opens new_address and picks row 0 as the start; pass 1 opens new_mudidi and picks
		// row 1 as the destination.
		for (int item = 0; item < 2; item++) {
			add.findViewById(item == 0 ? R.id.new_address : R.id.new_mudidi).performClick();
			// The request is peeked before next consumes it, so the select screen's result can be
			// handed back against that same request.
			Intent request = shadowOf(add).peekNextStartedActivity();
			AddOrderAddressSelect select = next(add, AddOrderAddressSelect.class);
			((EditText) select.findViewById(R.id.address_select_edit)).setText("温州");
			waitForText(select, "龙湾国际机场");
			shadowOf((ListView) select.findViewById(R.id.address_select_list)).performItemClick(item);
			assertTrue(select.isFinishing());
			shadowOf(add).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		}
		phone(add, "13900000501");
		click(add, "查券");
		waitForText(add, "13900000501客户有1张代驾券");
		assertTrue(text(add).contains("出发地\n温州南站(温州市瓯海区潘桥街道)\n目的地\n龙湾国际机场(温州市龙湾区机场大道)"));
		((EditText) add.findViewById(R.id.et_kefu)).setText("小李");
		click(add, "创建订单");
		waitFor(() -> toast() != null);
		assertEquals("13900000501   下单成功！", toast());
		// The name typed into et_kefu must reach the server as the maker parameter of the create
		// call.
		assertEquals("小李", calls("AddOrder_DesignatedDrivingByAgent").get(0).params.get("maker"));
		// Agent 103 sees the pool, and the freshly created order is expected as the last row of
		// that list.
		TestSupport.login(103); // the new order waits in the pool
		MainDrivingActivity pool = Robolectric.buildActivity(MainDrivingActivity.class).setup().get();
		waitForText(pool, "出发地:温州南站(温州市瓯海区潘桥街道)\n可抢单");
		ListView lv = pool.findViewById(R.id.main_driving_order_lv);
		int id = ((DrivingForAcceptEntity) lv.getItemAtPosition(lv.getCount() - 1)).getIorderid();
		assertEquals("温州南站(温州市瓯海区潘桥街道)", s(id, "caddress"));
		assertEquals("龙湾国际机场(温州市龙湾区机场大道)", s(id, "caddress1"));
		assertEquals("13900000501", s(id, "ccusphone"));
		// The stored coordinates must equal the picked place's 120.58 and 27.97 exactly, not the
		// position from fix.
		assertEquals("the picked start, unrounded", "120.58,27.97", s(id, "ipx") + "," + s(id, "ipy"));
	}

	@Test
	public void closedAddressSelectTakesNoAnswer() throws Exception {
		// Opens the search screen directly for item 0, then closes it while the typed search is
		// still pending.
		ActivityController<AddOrderAddressSelect> c = Robolectric.buildActivity(AddOrderAddressSelect.class, new Intent().putExtra("itemId", 0)).setup();
		((EditText) c.get().findViewById(R.id.address_select_edit)).setText("温州"); // searching
		c.pause().stop().destroy();
		// Idling after destroy lets any pending search answer arrive; the screen must not react to
		// it with a toast.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, toast()); // no "未找到结果" from the closed screen
	}

	@Test
	public void newOrderRefusesBadInputs() throws Exception {
		AddOrderActivity add = Robolectric.buildActivity(AddOrderActivity.class).setup().get();
		// Ten digits are refused when checking coupons, before any request is made.
		phone(add, "1390000050");
		click(add, "查券");
		assertTrue(text(add).contains("请输入正确的手机号码"));
		((EditText) add.findViewById(R.id.et_lianxi)).setText("139");
		click(add, "创建订单");
		assertTrue(text(add).contains("请输入正确的11位联系电话"));
		((EditText) add.findViewById(R.id.et_lianxi)).setText("");
		click(add, "创建订单");
		assertTrue(text(add).contains("请输入正确的手机号码"));
		// With a valid phone, creating fails only because no start was picked, and the coupon
		// lookup for this number finds none.
		phone(add, "13900000888");
		click(add, "创建订单");
		assertTrue(text(add).contains("请输入出发地"));
		click(add, "查券");
		waitForText(add, "没有查到券信息");
		// No order was created, and only the valid number reached GetCustomerId, so the refused
		// ten-digit number never caused a lookup.
		assertEquals(0, calls("AddOrder_DesignatedDrivingByAgent").size());
		assertEquals(1, calls("GetCustomerId").size());
	}

	// ---- job 3: the trip, its fare and its payment

	@Test
	public void tripFromAcceptToCashPayment() throws Exception {
		fix(28.0005, 120.6994);
		MainDrivingActivity main = Robolectric.buildActivity(MainDrivingActivity.class).setup().get();
		ListView lv = main.findViewById(R.id.main_driving_order_lv);
		waitFor(() -> lv.getAdapter() != null && lv.getCount() > 0);
		// Finds the row whose entity is order 10002 and clicks its orderlist_driving_linear view;
		// getView with a null convertView builds a fresh row bound to that order.
		for (int i = 0; i < lv.getCount(); i++)
			if (((SaleOrderInfoEntity) lv.getItemAtPosition(i)).getOrderid() == 10002)
				lv.getAdapter().getView(i, null, lv).findViewById(R.id.orderlist_driving_linear).performClick();
		// The detail screen is built from the intent the main screen started, so it receives
		// whatever extras the row click put there.
		ActivityController<OrderDetailDaijiaActivity> dc = Robolectric.buildActivity(OrderDetailDaijiaActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		OrderDetailDaijiaActivity detail = dc.get();
		waitForText(detail, "出发地：温州市鹿城区车站大道");
		click(detail, "接单");
		sure("您确定要接单吗？");
		waitForText(detail, "到达服务地点");
		assertEquals("已接单,请及时到达服务地点", spoken());
		click(detail, "到达服务地点");
		sure("您确定已到达服务地点吗？");
		waitForText(detail, "开始代驾");
		click(detail, "开始代驾");
		sure("您确定要开始代驾吗？");
		// Starting the trip launches the meter only after the confirmation request completes, so
		// the test waits for the started intent.
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		OrderCalculatorActivity meter = next(detail, OrderCalculatorActivity.class);
		waitForText(meter, "20.0");
		// At 0.0 km the fare is the 20.0 yuan minimum.
		assertTrue(text(meter).contains("行驶里程(公里)\n0.0\n费用(元)\n20.0"));
		click(meter, "结束代驾");
		sure("您确定已经到达目的地，要结束代驾？");
		waitFor(() -> meter.isFinishing());
		// Ending the trip must store 待付款 with a total of 20 before the payment screen opens.
		assertEquals("待付款", s(10002, "cstatus"));
		assertEquals("20", s(10002, "dtotalsum"));
		PayAfterDialogActivity pay = next(meter, PayAfterDialogActivity.class);
		waitForText(pay, "客户总共该支付20.0元");
		click(pay, "现金支付");
		waitFor(() -> pay.isFinishing());
		assertEquals("确认成功", toast());
		// Pausing and resuming the detail screen makes it show the paid state, which the test
		// waits for.
		dc.pause().resume();
		waitForText(detail, "已支付(");
		assertEquals("已完成", s(10002, "cstatus"));
		assertEquals("20", s(10002, "dsum"));
		// Each step of the trip must log exactly one entry, in this order.
		assertEquals(Arrays.asList("接单", "到达", "开始", "结束", "支付", "收款"), logStyles(10002));
	}

	@Test
	public void resumedMeterAddsDrivenDistanceAndChargesTheFinalFee() throws Exception {
		// Saves 5.0 km under the order's key "10005_distince", so the reopened meter resumes from
		// that distance.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putFloat("10005_distince", 5.0f).commit();
		fix(28.0005, 120.6994);
		OrderDetailDaijiaActivity detail = detail(10005);
		click(detail, "继续代驾");
		OrderCalculatorActivity meter = next(detail, OrderCalculatorActivity.class);
		waitForText(meter, "行驶里程(公里)\n5.0\n费用(元)\n20.0");
		long t0 = System.currentTimeMillis();
		// A move of 0.0006 degrees of latitude is about 67 m. The real-time wait gets past the
		// two-second spacing the meter demands between counted fixes.
		fix(28.0011, 120.6994); // 67 m north, after at least two seconds
		waitFor(() -> System.currentTimeMillis() - t0 > 2100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// 5.0 km plus 0.067 km shows as 5.1 after rounding to one decimal.
		waitForText(meter, "行驶里程(公里)\n5.1\n");
		click(meter, "结束代驾");
		sure("您确定已经到达目的地，要结束代驾？");
		waitFor(() -> meter.isFinishing());
		PayAfterDialogActivity pay = next(meter, PayAfterDialogActivity.class);
		waitForText(pay, "客户总共该支付23.0元"); // 20 for 5 km, 3 for the started 6th
		assertEquals("23", s(10005, "dtotalsum"));
		// The stored mileage is the unrounded 5.067 km, within 0.01 of 5.07.
		assertEquals(5.07, server.order(10005).get("imileage").getAsDouble(), 0.01);
	}

	@Test
	public void meterSkipsAFailedFix() throws Exception {
		// The meter opens before any fix exists, so it must still show 0.0 km and the 20.0
		// minimum.
		OrderCalculatorActivity meter = open(OrderCalculatorActivity.class, new Intent().putExtra("id", 10005L)); // no fix yet
		waitForText(meter, "行驶里程(公里)\n0.0\n费用(元)\n20.0");
		// The first fix after opening becomes the starting point; the second, 67 m north, is the
		// first counted move, shown as 0.1 km.
		fix(28.0005, 120.6994);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		long t0 = System.currentTimeMillis();
		fix(28.0011, 120.6994); // 67 m north, after at least two seconds
		waitFor(() -> System.currentTimeMillis() - t0 > 2100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitForText(meter, "行驶里程(公里)\n0.1\n");
	}

	@Test
	public void failedPaymentsAreShownAndNothingFinishes() throws Exception {
		OrderDetailDaijiaActivity detail = detail(10007);
		// Both payment screens are for a 41-yuan trip. Order 10007 carries a 30-yuan coupon, which
		// leaves 11.0 to pay.
		PayAfterDialogActivity cash = open(PayAfterDialogActivity.class, new Intent().putExtra("orderid", 10006L).putExtra("mDriveCost", 41.0));
		PayAfterDialogActivity coupon = open(PayAfterDialogActivity.class, new Intent().putExtra("orderid", 10007L).putExtra("mDriveCost", 41.0));
		waitForText(cash, "客户总共该支付41.0元");
		waitForText(coupon, "客户仍需支付11.0元");
		// The orders are closed on the server only after the screens have loaded, so each action
		// below is refused by the server and not by the screen.
		server.order(10006).addProperty("cstatus", "已关闭"); // customer service closes both meanwhile
		server.order(10007).addProperty("cstatus", "已关闭");
		click(cash, "现金支付");
		click(cash, "完成订单");
		click(coupon, "客服已扫码支付");
		click(detail, "客户已扫码二维码支付");
		sure("您确定确认订单吗");
		// Each of the four actions must produce its own toast. The last reads 订单已关闭, and neither
		// payment screen may finish.
		waitFor(() -> ShadowToast.shownToastCount() == 4);
		assertEquals("订单已关闭", toast());
		assertTrue(!cash.isFinishing() && !coupon.isFinishing());
	}

	@Test
	public void detailAndPayDialogReportANetworkError() throws Exception {
		offline();
		// Offline, the detail screen must toast 网络异常 and hide its progress view.
		OrderDetailDaijiaActivity detail = open(OrderDetailDaijiaActivity.class, 10004);
		waitFor(() -> "网络异常".equals(toast()));
		assertEquals(View.GONE, detail.findViewById(R.id.progress).getVisibility());
		// With no order loaded, neither edit nor write-off may start another screen.
		click(detail, "编辑订单"); // nothing loaded to edit or write off
		click(detail, "代驾核销");
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
		PayAfterDialogActivity pay = open(PayAfterDialogActivity.class, 10006);
		waitFor(() -> pay.isFinishing());
		// One toast comes from each screen: the detail screen's and the payment dialog's, which
		// finishes after its failure.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("网络异常", toast());
	}

	private static TrackLocationEntity point(double lat, long time, int accuracy) {
		// Only latitude, time and accuracy vary between points; 0.0001 degrees of latitude is
		// about 11.1 m.
		TrackLocationEntity p = new TrackLocationEntity();
		p.setLatitude(lat);
		p.setLongitude(120.7);
		p.setAccuracy(accuracy);
		p.setSpeed(10);
		p.setTime(time);
		return p;
	}

	@Test
	public void meterCountsOnlyPlausibleMoves() {
		CalculatorUtils meter = CalculatorUtils.getInstance();
		// initData(0) starts the total at zero with no kept point.
		meter.initData(0);
		long t = 1_000_000;
		assertEquals(0, meter.calcTotalDistance(point(28.0, t, 100)));            // the first point is only kept
		assertEquals(0, meter.calcTotalDistance(point(28.0002, t + 5000, 100)));  // 22 m: jitter
		assertEquals(0, meter.calcTotalDistance(point(28.0010, t + 1000, 100)));  // under two seconds later
		assertEquals(0, meter.calcTotalDistance(point(28.0100, t + 10000, 100))); // 1.1 km in 10 s: too fast
		assertEquals(0, meter.calcTotalDistance(point(28.0011, t + 10000, 300))); // too inaccurate
		// Each rejected point above left the kept point at 28.0, so this move is measured from
		// 28.0: 0.0012 degrees, about 133 m.
		long d = meter.calcTotalDistance(point(28.0012, t + 10000, 100));         // 133 m in 10 s
		assertTrue(String.valueOf(d), d >= 132 && d <= 134);
		assertEquals(d, meter.calcTotalDistance(point(28.0012, t + 20000, 100))); // the same point again
	}

	@Test
	public void unpaidOrderWithoutCouponShowsThePayQr() throws Exception {
		OrderDetailDaijiaActivity detail = detail(10006);
		ImageView qr = detail.findViewById(R.id.wx_img);
		// The QR image is set asynchronously, so the test waits until it is a BitmapDrawable
		// before reading its pixels.
		waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
		Bitmap bm = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		// Copies the bitmap's pixels into the array the ZXing luminance source expects, then
		// decodes it to compare the payment link.
		int[] px = new int[bm.getWidth() * bm.getHeight()];
		bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		assertEquals("weixin://wxpay/bizpayurl?pr=100006", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px)))).getText());
		assertTrue(text(detail).contains("请客户扫码支付\n现金支付\n已用客户端付款"));
		click(detail, "已用客户端付款");
		sure("您确定确认订单吗");
		waitForText(detail, "已支付(客户端支付)");
		assertEquals("已完成", s(10006, "cstatus"));
		waitFor(() -> !calls("InsertPayDetail").isEmpty()); // sent on its own thread when the QR showed
		// The pattern fixes every field of payDetail except the 14 digits after "0", which may be
		// any digits.
		assertTrue(calls("InsertPayDetail").get(0).params.get("payDetail").matches("7,0\\d{14}100006,41.0"));
	}

	@Test
	public void couponIsTakenOffWhatTheCustomerPays() throws Exception {
		// the end of the meter for order 10007 (41 yuan, a 30 yuan coupon)
		PayAfterDialogActivity pay = Robolectric.buildActivity(PayAfterDialogActivity.class, new Intent().putExtra("orderid", Long.valueOf(10007))
				.putExtra("mDriveCost", 41.0).putExtra("mTotalDistance", 12.0)).setup().get();
		// 41 minus the 30-yuan coupon leaves 11.0 to show and to speak.
		waitForText(pay, "客户仍需支付11.0元");
		assertEquals("您已到达目的地,仍需支付代驾费用11.0元", spoken());
		click(pay, "客服已扫码支付");
		waitFor(() -> pay.isFinishing());
		assertEquals("确认成功", toast());
		// payDetail holds two entries separated by "|": the 30.0 coupon and the 11.0 paid by scan.
		assertTrue(calls("InsertPayDetail").get(0).params.get("payDetail").matches("12,701,30.0\\|3,0\\d{14}100007,11.0"));
		// dsum records the full 41, coupon included, while cpaymemo names both ways of paying.
		assertEquals("41", s(10007, "dsum"));
		assertEquals("优惠券+微信", s(10007, "cpaymemo"));
		assertEquals("已完成", s(10007, "cstatus"));
	}

	@Test
	public void detailTakesTheCouponOffToo() throws Exception {
		OrderDetailDaijiaActivity detail = detail(10007);
		click(detail, "客户已扫码二维码支付");
		sure("您确定确认订单吗");
		waitForText(detail, "已支付(优惠券+微信扫码)");
		// The detail screen sends the same coupon entry as the payment screen, followed by a scan
		// entry of 11.0.
		assertTrue(calls("InsertPayDetail").get(0).params.get("payDetail").matches("12,701,30.0\\|7,0\\d{14}100007,11.0"));
		assertEquals("41", s(10007, "dsum"));
	}

	// ---- job 4: write-off

	private static void tapCoupon(Activity w) {
		// Walks up from the 代驾券20元 label to the enclosing R.id.ll row and clicks that row, not the
		// label.
		View coupon = TestSupport.withText(w.getWindow().getDecorView(), "代驾券20元");
		while (coupon.getId() != R.id.ll)
			coupon = (View) coupon.getParent();
		coupon.performClick();
	}

	private static void pickPhoto(DaijiaHexiaoActivity w) throws Exception {
		File jpg = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pay.jpg");
		// Random opaque noise from a fixed seed gives a large JPEG that is the same on every run.
		Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
		int[] noise = new int[1600 * 1200];
		java.util.Random r = new java.util.Random(7);
		for (int i = 0; i < noise.length; i++)
			noise[i] = 0xff000000 | r.nextInt(0xffffff);
		photo.setPixels(noise, 0, 1600, 0, 0, 1600, 1200);
		try (FileOutputStream out = new FileOutputStream(jpg)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		pick(w, jpg);
	}

	private static void pick(DaijiaHexiaoActivity w, File jpg) throws Exception {
		// Reads the file before picking so the test can show afterwards that processing the photo
		// did not rewrite it.
		byte[] picked = Files.readAllBytes(jpg.toPath());
		// Registers TestSupport.Media under the "media" authority, so the returned uri resolves to
		// the file's path.
		Robolectric.setupContentProvider(TestSupport.Media.class, "media");
		Uri uri = TestSupport.Media.add(jpg.getAbsolutePath());
		w.findViewById(R.id.iv1).performClick();
		// Picking row 0 of the source dialog must start ACTION_PICK; the test answers that intent
		// with the file's uri.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(0);
		Intent pick = shadowOf(w).peekNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(w).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		assertArrayEquals("the picked file stays as it was", picked, Files.readAllBytes(jpg.toPath()));
	}

	@Test
	public void writeOffWithPhotoAndCoupon() throws Exception {
		OrderDetailDaijiaActivity detail = detail(10004);
		click(detail, "代驾核销");
		DaijiaHexiaoActivity w = next(detail, DaijiaHexiaoActivity.class);
		waitForText(w, "代驾券20元");
		((EditText) w.findViewById(R.id.et3)).setText("50");
		((EditText) w.findViewById(R.id.et4)).setText("8");
		tapCoupon(w);
		// 50 minus the 20-yuan coupon leaves 30.0.
		assertTrue(text(w).contains("实付金额\n¥30.0"));
		pickPhoto(w);
		ImageView shown = w.findViewById(R.id.iv1);
		// The photo is uploaded, listed again and then shown, so its drawable appears only after
		// the whole round trip.
		waitFor(() -> shown.getDrawable() != null); // uploaded, listed again and shown
		assertEquals("上传成功！", toast());
		StandInServer.Call upload = calls("InsertOrderImage_WithImage").get(0);
		assertEquals("代驾订单支付", upload.params.get("imgType"));
		// The image arrives as MIME-style Base64, which may contain line breaks, hence the MIME
		// decoder.
		byte[] jpeg = java.util.Base64.getMimeDecoder().decode(upload.params.get("imageNormal"));
		assertEquals(800, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth()); // Luban halved the 1600 px photo
		click(w, "结束代驾");
		waitFor(() -> w.isFinishing());
		assertEquals("核销成功", toast());
		assertEquals("已完成", s(10004, "cstatus"));
		assertEquals("50", s(10004, "dsum"));
		// The server stores the full amount of 50, the coupon's 20, mileage 8 and the chosen
		// coupon's id 706.
		assertEquals("20", s(10004, "dcouponsum"));
		assertEquals("8", s(10004, "imileage"));
		assertEquals("706", s(10004, "icouponid"));
	}

	@Test
	public void writeOffRefusesMissingInputs() throws Exception {
		DaijiaHexiaoActivity w = Robolectric.buildActivity(DaijiaHexiaoActivity.class, new Intent().putExtra("orderid", "10004")
				.putExtra("cusid", "501").putExtra("phone", "13900000501").putExtra("qidian", "温州市龙湾区蒲州")).setup().get();
		waitForText(w, "代驾券20元");
		// The checks run in a fixed order: amount, then mileage, then photo. Each refusal toasts
		// and sends nothing.
		click(w, "结束代驾");
		assertEquals("请输入金额", toast());
		((EditText) w.findViewById(R.id.et3)).setText("15");
		tapCoupon(w);
		assertTrue(text(w).contains("实付金额\n¥0\n")); // the coupon covers it all
		((EditText) w.findViewById(R.id.et3)).setText("60");
		assertTrue(text(w).contains("实付金额\n¥60\n")); // a new amount drops the chosen coupons
		click(w, "结束代驾");
		assertEquals("请输入里程数", toast());
		((EditText) w.findViewById(R.id.et4)).setText("3");
		click(w, "结束代驾");
		assertEquals("请上传图片", toast());
		assertEquals(0, calls("FinishDesignateddrivingOrder").size());
	}

	@Test
	public void writeOffIgnoresAFileThatIsNoPhoto() throws Exception {
		// With invalid image data disallowed, decoding the text file gives no bitmap, so nothing
		// may be uploaded.
		ShadowBitmapFactory.setAllowInvalidImageData(false); // decodes as a phone does: no bitmap from a file that is no image
		DaijiaHexiaoActivity w = Robolectric.buildActivity(DaijiaHexiaoActivity.class, new Intent().putExtra("orderid", "10004")
				.putExtra("cusid", "501").putExtra("phone", "13900000501").putExtra("qidian", "温州市龙湾区蒲州")).setup().get();
		File notes = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.jpg");
		Files.write(notes.toPath(), "no photo".getBytes());
		pick(w, notes);
		assertEquals(0, calls("InsertOrderImage_WithImage").size());
	}

	// ---- job 5: edit

	@Test
	public void editSavesAddressesContactAndTime() throws Exception {
		OrderDetailDaijiaActivity detail = detail(10004);
		click(detail, "编辑订单");
		DaijiaXiugaiActivity e = next(detail, DaijiaXiugaiActivity.class);
		assertTrue(text(e).contains("13900000501\n出发地\n温州市龙湾区蒲州\n目的地\n温州市鹿城区学院路\n联系电话\n13900000501"));
		((EditText) e.findViewById(R.id.et1)).setText("温州市鹿城区五马街");
		((EditText) e.findViewById(R.id.et2)).setText("温州南站");
		((EditText) e.findViewById(R.id.et3)).setText("13900000999");
		// tv4 opens the time dialog. Confirming it toasts the picked time, which must then be
		// stored as ddate.
		e.findViewById(R.id.tv4).performClick();
		TestSupport.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		String picked = toast();
		click(e, "保存");
		waitFor(() -> e.isFinishing());
		assertEquals("修改成功", toast());
		assertEquals("温州市鹿城区五马街", s(10004, "caddress"));
		assertEquals("温州南站", s(10004, "caddress1"));
		assertEquals("13900000999", s(10004, "ccusphone"));
		assertEquals(picked, s(10004, "ddate"));
	}

	@Test
	public void editKeepsTheShownTimeWhenNoneIsPicked() throws Exception {
		OrderDetailDaijiaActivity detail = detail(10004);
		click(detail, "编辑订单");
		DaijiaXiugaiActivity e = next(detail, DaijiaXiugaiActivity.class);
		String shown = ((TextView) e.findViewById(R.id.tv4)).getText().toString();
		((EditText) e.findViewById(R.id.et3)).setText("13900000999");
		click(e, "保存");
		waitFor(() -> e.isFinishing());
		// The time shown before saving starts with a four-digit year and is sent unchanged as the
		// date parameter.
		assertTrue(shown, shown.matches("\\d{4}-.*"));
		assertEquals(shown, param("UpdateMyOrderInfo_DesignatedDriving", "date"));
	}

	// ---- job 6: history, closed orders, the customer on the map

	@Test
	public void historyAndClosedOrdersPageByPage() throws Exception {
		// Creates eleven more orders for this customer and drops each one, so both lists need a
		// second page.
		for (int i = 0; i < 11; i++) { // eleven closed orders more for this customer
			String id = new CarCoolWebServiceUtil().AddOrder_DesignatedDrivingByAgent("", "13900000501", AGENT, 120.7, 28.0, "起点" + i, "终点", "", "", "", "");
			new AgentWebServiceUtil().DropOrderByAgent(Long.parseLong(id), AGENT);
		}
		OrderDetailDaijiaActivity detail = detail(10004);
		click(detail, "手机号码：13900000501");
		OrderLishiActivity history = next(detail, OrderLishiActivity.class);
		MainDrivingActivity main = Robolectric.buildActivity(MainDrivingActivity.class).setup().get();
		click(main, "已关闭");
		OrderGuanbiActivity closed = next(main, OrderGuanbiActivity.class);
		for (Activity a : new Activity[] { history, closed }) {
			ListView lv = a.findViewById(R.id.lv_order);
			waitFor(() -> lv.getAdapter() != null);
			assertEquals(10, rows(lv));
			// The footer is the last adapter row, and its first child is the 查看更多 text that loads
			// the next page.
			View more = ((ViewGroup) lv.getAdapter().getView(lv.getCount() - 1, null, lv)).getChildAt(0); // the footer
			assertEquals("查看更多", ((TextView) more).getText().toString());
			more.performClick();
			waitFor(() -> rows(lv) > 10);
		}
		ListView lv = history.findViewById(R.id.lv_order);
		// 17 rows are the six orders already there plus the eleven closed ones.
		assertEquals(17, rows(lv)); // with the six orders it had
		// Data row 11 is order 10008, whose row shows its mileage and amount as text.
		View order10008 = lv.getAdapter().getView(lv.getHeaderViewsCount() + 11, null, lv);
		assertEquals("公里数：8.0  金额：29.0", ((TextView) order10008.findViewById(R.id.tv3)).getText().toString());
		// After the second page the closed list holds 12 rows, and the text includes the
		// last-created start, 起点10.
		assertEquals(12, rows((ListView) closed.findViewById(R.id.lv_order)));
		assertTrue(text(closed).contains("客户号码：13900000501\n出发地：起点10\n"));
	}

	@Test
	public void customerPointAndRouteOnTheMap() throws Exception {
		OrderDetailDaijiaActivity detail = detail(10004);
		detail.findViewById(R.id.iv_nearby).performClick();
		// The fix is set after the click and before the map screen is built, so the map measures
		// from this position.
		fix(28.0200, 120.6500);
		next(detail, PersonMapActivity.class);
		waitFor(() -> toast() != null);
		// The toast gives the distance between order 10004's customer and this fix, rounded to two
		// decimals.
		assertEquals("距离：5.31公里", toast());
	}
}
