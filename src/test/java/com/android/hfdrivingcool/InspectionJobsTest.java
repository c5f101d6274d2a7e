/*
 * Drives the inspection screens end to end under Robolectric: the three-step new-inspection flow,
 * step one's field checks, an inspection with no findings, a failing network, the report screens,
 * and QR coupon scanning with write-off. Each test either builds an activity directly or follows
 * the intent the previous screen started through next(). It types into fields, waits for
 * asynchronous replies with waitFor and waitForText, and then checks both the visible text and
 * what the server recorded through server.order and calls. The helpers at the end open the order
 * list once it has loaded, start the write-off screen with a given code, pick a date on the wheel
 * picker, and build camera frames and gallery URIs.
 */
package com.android.hfdrivingcool;

import static com.android.hfdrivingcool.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.hfdrivingcool.bean.JianceCanshuBean1;
import com.android.hfdrivingcool.ui.DialogCouponOrderActivity;
import com.android.hfdrivingcool.ui.JianceAdd1Activity;
import com.android.hfdrivingcool.ui.JianceAdd2Activity;
import com.android.hfdrivingcool.ui.JianceAdd3Activity;
import com.android.hfdrivingcool.ui.JianceDetail2Activity;
import com.android.hfdrivingcool.ui.JianceDetailActivity;
import com.android.hfdrivingcool.ui.MainJianceActivity;
import com.android.hfdrivingcool.ui.MipcaActivityCapture;
import com.android.hfdrivingcool.ui.OrderDetailBaoyanActivity;
import com.android.hfdrivingcool.ui.OrderDetailDaodianActivity;
import com.android.hfdrivingcool.ui.pickdatetime.view.WheelView;
import com.android.hfdrivingcool.ui.view.HexiaoDialog;
import com.android.hfdrivingcool.ui.view.HexiaoDialog3;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Issue 10: inspection orders in three steps, inspection reports, QR write-off. */
@RunWith(RobolectricTestRunner.class)
public class InspectionJobsTest extends TestSupport {

	/**
	 * Runs before each test, so every screen below loads the AGENT account's data.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.login(TestSupport.AGENT);
	}

	@Test
	public void newInspectionInThreeSteps() throws Exception {
		MainJianceActivity list = openList();
		list.findViewById(R.id.tvsubmit).performClick();
		JianceAdd1Activity a1 = next(list, JianceAdd1Activity.class);
		type(a1, R.id.et1, "13900000501");
		// A full phone number triggers the coupon lookup, and the coupon must be known before it
		// can be chosen below.
		waitForText(a1, "有1张优惠券可用");
		type(a1, R.id.et2, "浙C99999");
		type(a1, R.id.et3, "丰田 卡罗拉");
		type(a1, R.id.et4, "32000");
		// The returned string is computed rather than read from the screen, and it is matched
		// again later against the order's dbaoyangnexttime.
		String next = pickNextYear(a1);
		assertTrue(text(a1).contains(next));
		a1.findViewById(R.id.llyouhuiquan).performClick();
		tap(a1, "免费检测券");
		a1.findViewById(R.id.tvsubmit).performClick();

		JianceAdd2Activity a2 = next(a1, JianceAdd2Activity.class);
		waitForText(a2, "刹车系统");
		// Step one's plate and chosen coupon come first, then the loaded inspection items in this
		// order.
		assertTrue(text(a2).contains("浙C99999\n免费检测券\n发动机\n刹车系统\n轮胎\n灯光\n底盘"));
		tap(a2, "刹车系统");
		((Spinner) a2.findViewById(R.id.spinner)).setSelection(1);
		// Running the main looper executes whatever the spinner selection posted before the remark
		// fields are filled.
		shadowOf(Looper.getMainLooper()).idle();
		type(a2, R.id.et3beizhu, "刹车片磨损");
		type(a2, R.id.et4beizhu, "前轮");
		a2.findViewById(R.id.tvbeizhusubmit).performClick();
		a2.findViewById(R.id.tvsubmit).performClick();
		// The order is created asynchronously, so the test waits for step two to finish before
		// reading the toast.
		waitFor(a2::isFinishing);
		assertEquals("生成成功", ShadowToast.getTextOfLatestToast());

		JianceAdd3Activity a3 = next(a2, JianceAdd3Activity.class);
		assertTrue(text(a3).contains("刹车系统\n刹车片磨损\n建议维修"));
		assertEquals(View.INVISIBLE, a3.findViewById(R.id.ivclose1).getVisibility()); // no photo yet: nothing to remove
		ShadowBitmapFactory.setAllowInvalidImageData(false);	// as on a phone: no picture, no bitmap
		Uri photo = galleryPhoto();
		// A fixed modification time lets the test prove below that the album file was not
		// rewritten.
		TestSupport.Media.file(photo).setLastModified(1500000000000L);
		File text = File.createTempFile("note", ".jpg");	// not a picture
		text.deleteOnExit();
		Files.write(text.toPath(), "a note".getBytes());
		// Three picks in turn: a media URI with no row behind it, a media row whose file is not an
		// image, and the real photo; only the last may be accepted.
		for (Uri u : new Uri[] { Uri.parse("content://media/external/images/media/99"), TestSupport.Media.add(text.getPath()), photo }) {
			a3.findViewById(R.id.photo1).performClick();
			// Each tap on photo1 must start an ACTION_PICK for a result, and the chosen URI is
			// delivered back through the shadow as a gallery would.
			Intent pick = shadowOf(a3).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			shadowOf(a3).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(u));
			shadowOf(Looper.getMainLooper()).idle();
			if (u != photo) // a picture the phone can't find or read is not taken
				assertEquals(View.INVISIBLE, a3.findViewById(R.id.ivclose1).getVisibility());
		}
		// The photo loads asynchronously, so the close icon turning VISIBLE is the sign that the
		// picture was taken.
		waitFor(() -> a3.findViewById(R.id.ivclose1).getVisibility() == View.VISIBLE);
		// Both files are compared after the upload, so a rewrite or compression done in place
		// would show here.
		assertEquals("the album's photo stays as it was", 1500000000000L, TestSupport.Media.file(photo).lastModified());
		assertEquals("a note", new String(Files.readAllBytes(text.toPath())));
		type(a3, R.id.et1, "请尽快更换刹车片");
		a3.findViewById(R.id.tvsubmit).performClick();
		waitFor(a3::isFinishing);
		assertEquals("添加备注成功", ShadowToast.getTextOfLatestToast());

		// The order id travels as a long extra, while server.order takes an int, hence the cast.
		int id = (int) a3.getIntent().getLongExtra("orderid", 0);
		JsonObject o = server.order(id);
		// Expected values in key order: order type, phone, plate, car, mileage, next maintenance
		// date, coupon id, status, remark.
		assertEquals("17 13900000501 浙C99999 丰田 卡罗拉 32000 " + next + " 702 已完成 请尽快更换刹车片",
				get(o, "iordertype", "ccusphone", "ccarplate", "ccarinfo", "cmileagerange", "dbaoyangnexttime", "icouponid", "cstatus", "caskfor"));
		// Exactly one image upload is allowed, so the two rejected picks must have sent nothing.
		assertEquals(1, calls("InsertOrderImage_WithImage", "检测图片").size());

		// Reopening the list must show the new order as finished, and its report must show both
		// the photo section and the finding.
		MainJianceActivity again = openList();
		assertTrue(text(again).contains("客户号码：13900000501\n浙C99999\n已完成"));
		tap(again, "浙C99999");
		JianceDetailActivity report = next(again, JianceDetailActivity.class);
		waitFor(() -> report.findViewById(R.id.lljiancetupian).getVisibility() == View.VISIBLE);
		waitForText(report, "刹车系统\n刹车片磨损\n建议维修");
	}

	@Test
	public void stepOneRefusesEachMissingFieldAndSendsNothing() throws Exception {
		JianceAdd1Activity a1 = Robolectric.buildActivity(JianceAdd1Activity.class).setup().get();
		// The search button checks the phone locally: an empty field and a seven-digit number are
		// each refused with a toast, before any request.
		a1.findViewById(R.id.tv_search).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(a1, R.id.et1, "1390000");
		a1.findViewById(R.id.tv_search).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertTrue(server.calls().isEmpty());

		// With et1 cleared again, each press of submit reports the first empty field, which the
		// loop then fills; for k = 0 the phone is missing and et1 is filled, and for k = 3 the
		// mileage is missing and et4 is filled.
		type(a1, R.id.et1, "");
		String[][] steps = { { "请输入手机号码", "13900000501" }, { "请输入车牌", "浙C99999" }, { "请输入车型", "丰田 卡罗拉" },
				{ "请输入公里数", "32000" } };
		int[] fields = { R.id.et1, R.id.et2, R.id.et3, R.id.et4 };
		for (int k = 0; k < steps.length; k++) {
			a1.findViewById(R.id.tvsubmit).performClick();
			assertEquals(steps[k][0], ShadowToast.getTextOfLatestToast());
			type(a1, fields[k], steps[k][1]);
		}
		// Filling the phone starts the coupon lookup, and it must finish before the date and
		// coupon checks below.
		waitForText(a1, "有1张优惠券可用");
		a1.findViewById(R.id.tvsubmit).performClick();
		// With no date chosen, submit opens the date picker as well as the toast, and cancelling
		// it must leave tv1 empty.
		assertEquals("请选择下次保养时间", ShadowToast.getTextOfLatestToast());
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		TestSupport.withText(picker.getWindow().getDecorView(), "取消").performClick();
		assertFalse(picker.isShowing());
		assertEquals("", ((TextView) a1.findViewById(R.id.tv1)).getText().toString());
		pickNextYear(a1);
		a1.findViewById(R.id.tvsubmit).performClick();
		assertEquals("请选择优惠券", ShadowToast.getTextOfLatestToast());
		// With no coupon chosen, the coupon list in floatlayout1 is shown so one can be picked.
		assertEquals(View.VISIBLE, a1.findViewById(R.id.floatlayout1).getVisibility());
		tap(a1, "免费检测券");

		type(a1, R.id.et1, "13900000502"); // another customer, who has no inspection coupon
		waitFor(() -> "无优惠券".equals(ShadowToast.getTextOfLatestToast()));
		a1.findViewById(R.id.tvsubmit).performClick();
		assertEquals("the first customer's coupon is not his", "请选择优惠券", ShadowToast.getTextOfLatestToast());
		// The toast is cleared so that the next waitFor cannot match the one the previous phone
		// left.
		ShadowToast.reset();
		type(a1, R.id.et1, "13900009999"); // a phone no customer has
		waitFor(() -> "无优惠券".equals(ShadowToast.getTextOfLatestToast()));
		a1.findViewById(R.id.tvsubmit).performClick();
		assertEquals("请选择优惠券", ShadowToast.getTextOfLatestToast());
		// After all these refusals, no step-two screen started and no AddOrder_JianCe request was
		// sent.
		assertNull(shadowOf(a1).getNextStartedActivity());
		assertTrue(calls("AddOrder_JianCe", null).isEmpty());
	}

	@Test
	public void inspectionWithoutFindingsReportsCarNormal() throws Exception {
		// Fills the bean that step one hands on, so step two can start without going through step
		// one's UI.
		JianceCanshuBean1 b = new JianceCanshuBean1();
		b.phone = "13900000501";
		b.chepai = "浙C55555";
		b.chexing = "本田 思域";
		b.baoyang = "8000";
		b.xiacishijian = "2030-01-01";
		b.youhuiquan = "702";
		b.youhuiquanname = "免费检测券";
		b.youhuiquanjiage = 99;
		JianceAdd1Activity a1 = Robolectric.buildActivity(JianceAdd1Activity.class).setup().get();
		JianceAdd2Activity.startAct(a1, "501", b); // what step 1 hands on
		JianceAdd2Activity a2 = next(a1, JianceAdd2Activity.class);
		waitForText(a2, "发动机");
		// Tapping an item opens the remark panel; an empty remark is refused, and the back control
		// closes the panel, so no finding is recorded.
		tap(a2, "发动机");
		assertEquals(View.VISIBLE, a2.findViewById(R.id.llbeizhu).getVisibility());
		a2.findViewById(R.id.tvbeizhusubmit).performClick();
		assertEquals("请输入问题描述", ShadowToast.getTextOfLatestToast());
		a2.findViewById(R.id.llbeizhuback).performClick();
		a2.findViewById(R.id.tvsubmit).performClick();
		waitFor(a2::isFinishing);
		assertEquals("生成成功", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a2).getNextStartedActivity()); // nothing found: no photo step
		// The findings go to the server as a JSON array, which is empty when nothing was recorded.
		assertEquals("[]", calls("AddOrder_JianCe", null).get(0).params.get("jsonDetailItem"));

		MainJianceActivity list = openList();
		tap(list, "浙C55555");
		JianceDetailActivity report = next(list, JianceDetailActivity.class);
		waitFor(() -> text(report).contains("车辆正常\n无需维修") && text(report).contains("免费检测券"));
		// With no photos uploaded, the picture section is GONE rather than just hidden.
		assertEquals(View.GONE, report.findViewById(R.id.lljiancetupian).getVisibility());
		tap(report, "查看维修工单详情");
		JianceDetail2Activity items = next(report, JianceDetail2Activity.class);
		waitForText(items, "暂无检测项目");
	}

	@Test
	public void listAndStepTwoOutlastAFailedNetwork() throws Exception {
		offline();
		MainJianceActivity list = openList();	// the progress goes
		SwipeRefreshLayout swipe = list.findViewById(R.id.swipe_container);
		// Turning the spinner on and calling onRefresh directly mimics a pull, and the failed load
		// must turn the spinner off again.
		swipe.setRefreshing(true);
		list.onRefresh();
		waitFor(() -> !swipe.isRefreshing());

		JianceCanshuBean1 b = new JianceCanshuBean1();
		b.phone = "13900000501";
		// Only the phone is set on this bean.
		JianceAdd2Activity.startAct(list, "501", b);
		JianceAdd2Activity a2 = next(list, JianceAdd2Activity.class);
		a2.findViewById(R.id.tvsubmit).performClick();	// its inspection items never came
		// The inspection items never loaded, so submit must leave step two open.
		assertFalse(a2.isFinishing());
	}

	@Test
	public void inspectionReport() throws Exception {
		MainJianceActivity list = openList();
		// Opens an order that already exists on the server, then checks every labelled field of
		// its report in display order, then the item list on the second detail screen.
		tap(list, "浙C12345");
		JianceDetailActivity report = next(list, JianceDetailActivity.class);
		waitFor(() -> text(report).contains("张师傅") && text(report).contains("免费检测券") && text(report).contains("胎纹较浅"));
		assertTrue(text(report).contains("服务人员\n张师傅\n服务项目\n免费检测券\n客户手机\n13900000501\n车牌号\n浙C12345\n车型\n大众 朗逸\n"
				+ "客户要求\n建议更换刹车片\n检测项目\n刹车系统\n刹车片磨损\n更换配件\n轮胎\n胎纹较浅\n建议维修\n查看维修工单详情"));
		tap(report, "查看维修工单详情");
		JianceDetail2Activity items = next(report, JianceDetail2Activity.class);
		waitForText(items, "刹车系统\n刹车片磨损\n更换配件\n轮胎\n胎纹较浅\n建议维修");
		assertTrue(text(items).contains("浙C12345\n13900000501\n免费检测券"));
	}

	@Test
	public void scanCouponQrAndWriteItOff() throws Exception {
		MainPagesActivity home = Robolectric.buildActivity(MainPagesActivity.class).setup().get();
		// The receivables entry on the home screen opens the capture screen.
		home.findViewById(R.id.main_receivables).performClick();
		MipcaActivityCapture capture = next(home, MipcaActivityCapture.class);
		// A 240x240 preview size makes the frames passed below match it: 240 * 240 = 57,600
		// luminance bytes.
		Camera camera = Camera.open();
		Camera.Parameters p = camera.getParameters();
		p.setPreviewSize(240, 240);
		camera.setParameters(p);
		capture.onPreviewFrame(new byte[240 * 240], camera); // a frame without a code
		assertNull(shadowOf(capture).getNextStartedActivity());
		// A frame that holds a real QR code for 1000703 must finish the capture screen and pass
		// the decoded text on.
		capture.onPreviewFrame(qrFrame("1000703", 240), camera);
		assertTrue(capture.isFinishing());

		DialogCouponOrderActivity scan = next(capture, DialogCouponOrderActivity.class);
		// The decoded text arrives as the resultString extra, the same extra that scan() sets
		// directly.
		assertEquals("1000703", scan.getIntent().getStringExtra("resultString"));
		Dialog d = shownDialog();
		// The expiry shown is today plus 60 days, so the expected text is built from
		// LocalDate.now().
		assertEquals("核销优惠券\n券:\n洗车券\n有效期:\n" + LocalDate.now().plusDays(60) + "\n确认核销\n", text(d));
		d.findViewById(R.id.tv_submit).performClick();
		waitFor(scan::isFinishing);
		assertEquals("核销成功", ShadowToast.getTextOfLatestToast());
		Intent detail = shadowOf(scan).getNextStartedActivity();
		assertEquals(OrderDetailDaodianActivity.class.getName(), detail.getComponent().getClassName());
		JsonObject o = server.order((int) detail.getLongExtra("orderid", 0));
		// The write-off must create an order of type 6 for agent 101, with coupon 703 and the
		// coupon's name as its memo.
		assertEquals("6 101 703 洗车券", get(o, "iordertype", "iagentid", "icouponid", "cdetailmemo"));
	}

	@Test
	public void scannedCodeBranchesAndRefusals() throws Exception {
		// This code names an existing order, so the dialog shows a service item and an order date
		// instead of a coupon.
		DialogCouponOrderActivity order = scan("2010606");
		Dialog d = shownDialog();
		assertTrue(text(d).contains("服务项目:\n普通洗车\n下单日期:\n" + LocalDate.now() + " 08:00:00"));
		assertEquals(View.GONE, d.findViewById(R.id.ll_jiyou).getVisibility());
		d.findViewById(R.id.tv_submit).performClick();
		waitFor(order::isFinishing);
		Intent detail = shadowOf(order).getNextStartedActivity();
		assertEquals(OrderDetailDaodianActivity.class.getName(), detail.getComponent().getClassName());
		// The detail that opens is the scanned order itself, which is now assigned to agent 101.
		assertEquals(10606, detail.getLongExtra("orderid", 0));
		assertEquals("101", get(server.order(10606), "iagentid"));

		// The dialogs are counted now, to prove that the refused codes below open none.
		int dialogs = ShadowDialog.getShownDialogs().size();
		// An invalid code and the order that was just written off each give only their toast.
		for (String[] c : new String[][] { { "9999", "无效的二维码" }, { "2010606", "该订单已核销" } }) {
			scan(c[0]);
			waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
		}
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		// Only the first, successful write-off reached AddSaleOrderByQRCode.
		assertEquals(1, calls("AddSaleOrderByQRCode", null).size());
	}

	@Test
	public void phoneCouponQrWithOilChoice() throws Exception {
		// A coupon whose dialog offers an oil choice and asks for the customer's phone.
		DialogCouponOrderActivity scan = scan("3000704");
		Dialog d = shownDialog();
		assertTrue(text(d).contains("保养套餐券\n机油\n美孚1号(¥398)"));
		((Spinner) d.findViewById(R.id.spin_two)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) d.findViewById(R.id.et1)).setText("1390000");
		d.findViewById(R.id.tv_submit).performClick();
		waitFor(() -> "请输入正确的手机号码".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(scan.isFinishing());
		((EditText) d.findViewById(R.id.et1)).setText("13900000777");
		d.findViewById(R.id.tv_submit).performClick();
		waitFor(scan::isFinishing);
		assertEquals("核销成功", ShadowToast.getTextOfLatestToast());
		Intent detail = shadowOf(scan).getNextStartedActivity();
		// A maintenance-package coupon opens the Baoyan detail screen rather than the Daodian one.
		assertEquals(OrderDetailBaoyanActivity.class.getName(), detail.getComponent().getClassName());
		JsonObject o = server.order((int) detail.getLongExtra("orderid", 0));
		// The expected order has type 4, the phone entered, coupon 704, and a memo of the coupon
		// name followed by the chosen oil.
		assertEquals("4 13900000777 704 保养套餐券 嘉实多极护", get(o, "iordertype", "ccusphone", "icouponid", "cdetailmemo"));
	}

	// ---- helpers

	private MainJianceActivity openList() throws Exception {
		MainJianceActivity list = Robolectric.buildActivity(MainJianceActivity.class).setup().get();
		// The list counts as loaded once its progress view is no longer VISIBLE, whether it is
		// invisible or gone.
		waitFor(() -> list.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
		return list;
	}

	private DialogCouponOrderActivity scan(String code) {
		// Starts the write-off screen the way the capture screen does, with the code in
		// resultString, without going through the camera.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DialogCouponOrderActivity.class).putExtra("resultString", code);
		return Robolectric.buildActivity(DialogCouponOrderActivity.class, i).setup().get();
	}

	/** The write-off dialog the scanned code opens. */
	private static Dialog shownDialog() throws Exception {
		// Either dialog class is accepted; the wait ends when the latest dialog is one of them.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof HexiaoDialog || ShadowDialog.getLatestDialog() instanceof HexiaoDialog3);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Joins the values of the given keys, in order, with single spaces; for example, values 6 and
	 * 101 give "6 101". A key that is missing makes o.get return null, so getAsString throws.
	 */
	private static String get(JsonObject o, String... keys) {
		StringBuilder sb = new StringBuilder();
		for (String k : keys)
			sb.append(sb.length() > 0 ? " " : "").append(o.get(k).getAsString());
		return sb.toString();
	}

	/** Opens the date picker of step 1, turns the year wheel one year on and confirms; gives the date shown. */
	private static String pickNextYear(JianceAdd1Activity a1) {
		a1.findViewById(R.id.tv1).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// Sets the first wheel found depth-first to item 1, which the returned date takes to be
		// next year.
		wheels(picker.getWindow().getDecorView(), new ArrayList<>()).get(0).setCurrentItem(1);
		TestSupport.withText(picker.getWindow().getDecorView(), "确定").performClick();
		// The result is today plus one year in yyyy-MM-dd format, computed here so that callers
		// can compare it with what the screen and the server show.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, 1);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/**
	 * Collects WheelViews depth-first in pre-order into out, and returns that same list.
	 */
	private static List<WheelView> wheels(View v, List<WheelView> out) {
		if (v instanceof WheelView)
			out.add((WheelView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				wheels(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	/** A camera preview frame (luminance plane) showing the QR code. */
	private static byte[] qrFrame(String code, int size) throws Exception {
		// The matrix is size by size, with true marking a dark module.
		BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size, size);
		byte[] y = new byte[size * size];
		for (int r = 0; r < size; r++)
			for (int c = 0; c < size; c++)
				y[r * size + c] = (byte) (m.get(c, r) ? 0 : 255);
		return y;
	}

	/** A small real JPEG as the gallery hands it over: a media content URI whose DATA column is the file. */
	private static Uri galleryPhoto() throws Exception {
		File f = File.createTempFile("photo", ".jpg");
		f.deleteOnExit();
		Robolectric.setupContentProvider(TestSupport.Media.class, MediaStore.AUTHORITY);
		return TestSupport.Media.add(TestSupport.jpeg(f).getAbsolutePath());
	}
}
