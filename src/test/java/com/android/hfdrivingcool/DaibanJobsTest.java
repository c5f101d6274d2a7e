/*
 * Robolectric tests that drive the errand screens against the shared test server, whose orders,
 * logs and recorded calls the tests both change and check. The first group follows whole jobs for
 * an agent and a manager. The second group checks refusals, late replies, network loss, a missing
 * login and unknown orders. Screens are reached through the home screen or opened directly, and
 * views are found by id or by visible text. Results are checked through toasts, started intents
 * and the server's state. The helpers at the end flatten list rows and views into strings and
 * bundle the photo, reassign and dialog steps.
 */
package com.android.hfdrivingcool;

import static com.android.hfdrivingcool.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.standin.StandInServer;
import com.android.hfdrivingcool.ui.ChangeInfoDialogActivity;
import com.android.hfdrivingcool.ui.MainDaiBanActivity;
import com.android.hfdrivingcool.ui.OrderDaibanBeizhuActivity;
import com.android.hfdrivingcool.ui.OrderDetailDaibanActivity;
import com.android.hfdrivingcool.ui.OrderDetailDaibanActivity2;
import com.android.hfdrivingcool.ui.ShifuDaiBanActivity;
import com.android.hfdrivingcool.ui.WeizhiActivity;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** 代办 errands and dispatch (issue 8): the lists, the five-step order with photos, contact, time/address, notes, reassigning, the map. */
@RunWith(RobolectricTestRunner.class)
public class DaibanJobsTest extends TestSupport {

	/**
	 * Runs before each test. It marks external storage as mounted so camera and album files can be
	 * written, registers Media as the "media" provider, and empties its paths so album entries do
	 * not carry over between tests.
	 */
	@Before
	public void setUp() throws Exception {
		Global.bmanager = null;	// a fresh process: set again by the home screen
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Media.class, "media");
		Media.paths.clear();
	}

	// ---- jobs

	@Test
	public void agentListsErrandsByTabAndOpensOne() throws Exception {
		login(AGENT);
		// The fix at latitude 27.9934, longitude 120.6911 must come back in the agent record with
		// ipx as longitude and ipy as latitude, as the assertion below expects.
		fix(27.9934, 120.6911);
		Address street = new Address(Locale.CHINA);
		street.setThoroughfare("人民路");
		shadowOf(SDKInitializer.getGeocoder()).setFromLocation(Collections.singletonList(street));	// what the phone answers
		MainDaiBanActivity list = daiban();
		ListView lv = list.findViewById(R.id.order_lv);
		waitFor(() -> rows(lv).toString().contains("浙C3A501"));
		waitFor(() -> server.agent(AGENT).has("clocation"));	// the list reports where I am, with the street
		assertEquals("人民路 120.6911,27.9934", server.agent(AGENT).get("clocation").getAsString() + " "
				+ server.agent(AGENT).get("ipx") + "," + server.agent(AGENT).get("ipy"));
		// Row 0 is the pull header, so row 1 is the first order. Its text runs plate, service,
		// address, today's date and time, and ends with the masked phone.
		assertTrue(rows(lv).get(1), rows(lv).get(1).startsWith("浙C3A501 年检代办 温州市鹿城区人民路1号 " + day(0) + " 08:00"));
		assertTrue("phone masked", rows(lv).get(1).endsWith("139****0501"));
		assertEquals(3, rows(lv).size());	// with the pull header and the 查看更多 footer
		assertEquals(View.INVISIBLE, list.findViewById(R.id.ll_title).getVisibility());	// no technicians tab
		assertNull(withText(list.getWindow().getDecorView(), "改派"));

		// ll_sx2 switches to a tab listing 501 to 504, with states such as 已取车 and 服务中, but not
		// 505. ll_sx3 lists 505 and 506 but not 504.
		list.findViewById(R.id.ll_sx2).performClick();
		waitFor(() -> rows(lv).toString().contains("浙C3A504"));
		String going = rows(lv).toString();
		for (String s : new String[] { "浙C3A501", "浙C3A502", "浙C3A503", "已取车", "服务中" })
			assertTrue(s, going.contains(s));
		assertFalse(going.contains("浙C3A505"));
		list.findViewById(R.id.ll_sx3).performClick();
		waitFor(() -> rows(lv).toString().contains("浙C3A506"));
		assertTrue(rows(lv).toString().contains("浙C3A505 违章处理"));
		assertFalse(rows(lv).toString().contains("浙C3A504"));

		list.findViewById(R.id.ll_sx2).performClick();
		waitFor(() -> rows(lv).get(1).contains("浙C3A504"));
		// Position 1 again skips the header; here it is 504, so the opened detail must show that
		// plate.
		shadowOf(lv).performItemClick(1);
		OrderDetailDaibanActivity2 detail = next(list, OrderDetailDaibanActivity2.class);
		waitFor(() -> text(detail).contains("浙C3A504"));
	}

	@Test
	public void managerSeesTechniciansAndReassignsFromListAndTechnicianScreen() throws Exception {
		login(MANAGER);
		MainDaiBanActivity list = daiban();
		ListView lv = list.findViewById(R.id.order_lv);
		ListView techs = list.findViewById(R.id.lv_shifu);
		// Waits until both the order list and the two-entry technician list are filled.
		waitFor(() -> rows(lv).toString().contains("浙C3A501") && rows(techs).size() == 2);
		assertTrue("every technician's new order", rows(lv).toString().contains("浙C3A507"));
		// Position 1 in the reassign list is 陈师傅, and the server then records agent id 103 on 501.
		reassign(list, withText(row(lv, "浙C3A501"), "改派"), 1, "陈师傅");
		assertEquals(103, server.order(11301).get("iagentid").getAsInt());

		// On the 师傅订单 tab each technician row shows name, phone and an order count, for example
		// 陈师傅 13800000003 2单.
		click(list, "师傅订单");
		assertEquals(View.VISIBLE, techs.getVisibility());
		assertEquals("张师傅 13800000001 4单", rows(techs).get(0));
		assertEquals("陈师傅 13800000003 2单", rows(techs).get(1));
		shadowOf(techs).performItemClick(1);
		ShifuDaiBanActivity tech = next(list, ShifuDaiBanActivity.class);
		ListView tl = tech.findViewById(R.id.order_lv);
		// 陈师傅's own screen lists 508, 507 and 501, the last having just been moved there. Moving
		// 507 to 张师傅 (id 101) takes the list down to two rows.
		waitFor(() -> rows(tl).size() == 3);
		for (String plate : new String[] { "浙C3A508", "浙C3A507", "浙C3A501" })
			assertTrue(plate, texts(row(tl, plate)).contains("陈师傅"));
		assertFalse("a started order can't be moved", texts(row(tl, "浙C3A508")).contains("改派"));
		reassign(tech, withText(row(tl, "浙C3A507"), "改派"), 0, "张师傅");
		assertEquals(101, server.order(11307).get("iagentid").getAsInt());
		waitFor(() -> rows(tl).size() == 2);
	}

	@Test
	public void errandRunsStepByStepWithPhotos() throws Exception {
		login(AGENT);
		OrderDetailDaibanActivity2 a = open(OrderDetailDaibanActivity2.class, new Intent().putExtra("orderid", 11301L));
		// An order not yet accepted asks to accept first. Confirming gives 接单成功, and the screen
		// then offers contacting the owner, with the booking shown as tomorrow at 08:00:00.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(text(ShadowDialog.getLatestDialog()).contains("是否确定要接单？"));
		tapFor(ShadowDialog.getLatestDialog(), "确定", "接单成功");
		waitFor(() -> text(a).contains("联系车主"));
		assertTrue(text(a).contains("预约时间\n" + day(1) + " 08:00:00"));

		clickFor(a.findViewById(R.id.iv_kaishi), "已接单");
		waitFor(() -> text(a).contains("取车取件\n去完成"));
		// A finished step's time is the server log's ddate for that copstyle, shown on two lines
		// as logTime builds it.
		assertTrue(text(a).contains(logTime(11301, "开始") + "\n开始服务"));
		a.findViewById(R.id.llquche).performClick();
		clickFor(a.findViewById(R.id.tvsubmit11), "请补充图片");
		// Submitting the pickup without photos is refused on the phone, so no pickup call reaches
		// the server.
		assertEquals(0, calls("DaiBan_GetCar").size());
		// Six pickup slots are filled in order. They produce the first six image types of the
		// upload order asserted at the end.
		int[] pickup = { R.id.photo1, R.id.photo2, R.id.photo3, R.id.photo4, R.id.photo41, R.id.photo42 };
		for (int i = 0; i < pickup.length; i++)
			photo(a, pickup[i], i != 1);	// the 里程表 photo is picked from the album
		clickFor(a.findViewById(R.id.tvsubmit11), "取车取件成功");
		waitFor(() -> text(a).contains("取车取件\n已完成"));

		a.findViewById(R.id.llwangcheng).performClick();
		// The return-time picker is confirmed with its default. ckb2 is then tapped, and the
		// stored return time has to end in 下午.
		a.findViewById(R.id.ll_guihuanshijian).performClick();
		tap(ShadowDialog.getLatestDialog(), "确定");
		a.findViewById(R.id.ckb2).performClick();
		((EditText) a.findViewById(R.id.etfankui)).setText("年检已通过");
		photo(a, R.id.photo5, true);
		photo(a, R.id.photo6, true);
		clickFor(a.findViewById(R.id.tvsubmit12), "办理完成");
		waitFor(() -> text(a).contains("反馈：年检已通过"));
		String back = server.order(11301).get("csendbackcartime").getAsString();
		// The expected format is a yyyy-MM-dd date followed directly by 下午.
		assertTrue(back, back.matches("\\d{4}-\\d{2}-\\d{2}下午"));
		assertTrue(text(a).contains("预计归还时间：" + back));

		// The return step takes five camera photos; its completion time again comes from the
		// server log.
		a.findViewById(R.id.llguihuan).performClick();
		for (int id : new int[] { R.id.photo7, R.id.photo8, R.id.photo9, R.id.photo91, R.id.photo92 })
			photo(a, id, true);
		clickFor(a.findViewById(R.id.tvsubmit13), "还车成功");
		waitFor(() -> text(a).contains("车辆归还\n已完成"));
		assertTrue(text(a).contains(logTime(11301, "车辆归还") + "\n车辆归还"));

		JsonObject o = server.order(11301);
		assertEquals(5, o.get("iopstatus").getAsInt());
		assertEquals("年检已通过", o.get("cfinishmemo").getAsString());
		List<String> types = new ArrayList<>();
		// Collects each upload's imgType in call order. It also checks that every imageNormal
		// payload decodes to bytes starting FF D8, the JPEG start marker.
		for (StandInServer.Call c : server.calls())
			if (c.method.equals("InsertOrderImage_WithImage")) {
				types.add(c.params.get("imgType"));
				byte[] jpeg = android.util.Base64.decode(c.params.get("imageNormal"), 0);
				assertTrue("a JPEG", (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
			}
		// 13 uploads: six at pickup, two at finish (合格, 质检发票) and five at return.
		assertEquals("[行驶证保单, 里程表, 车辆外观, 车辆外观2, 车辆外观3, 车辆外观4, 合格, 质检发票, 里程表2, 车辆外观5, 车辆外观6, 车辆外观7, 车辆外观8]",
				types.toString());
	}

	@Test
	public void olderDetailScreenFinishesWithItsTwoPhotos() throws Exception {
		login(AGENT);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.android.hfdrivingcool/" + R.raw.wanc),
				new ShadowMediaPlayer.MediaInfo());	// the 完成 sound it plays
		OrderDetailDaibanActivity a = open(OrderDetailDaibanActivity.class, new Intent().putExtra("orderid", 11302L));
		// This screen shows plate and model separated by a tab, and the customer block as name,
		// label and phone lines.
		waitFor(() -> text(a).contains("浙C3A502\t大众 朗逸"));
		assertTrue(text(a).contains("王女士\n客户手机\n13900000502"));
		// Each press of orderOP_layout first asks for the photo still missing, first 行驶证 and then
		// 合格证. Only the third press, with both photos in place, finishes the order at iopstatus 4.
		clickFor(a.findViewById(R.id.orderOP_layout), "请上传行驶证照片");
		photo(a, R.id.photo1, true);
		clickFor(a.findViewById(R.id.orderOP_layout), "请上传合格证照片");
		assertEquals("合格证", ((TextView) ((ViewGroup) a.findViewById(R.id.photo2).getParent()).getChildAt(1)).getText().toString());
		photo(a, R.id.photo2, false);
		assertEquals(0, calls("OrderOP_End").size());
		int loads = calls("LoadMyOrderInfo").size();
		a.findViewById(R.id.orderOP_layout).performClick();
		waitFor(() -> server.order(11302).get("iopstatus").getAsInt() == 4);
		// Uploads follow slot order. photo2 is sent as 合格证照片, although its label reads 合格证.
		assertEquals("行驶证", param("InsertOrderImage_WithImage", 0, "imgType"));
		assertEquals("合格证照片", param("InsertOrderImage_WithImage", 1, "imgType"));
		// the screen reloads the finished order, restarting its 60 s reload timer: closing the screen then stops it
		waitFor(() -> calls("LoadMyOrderInfo").size() > loads);
	}

	@Test
	public void contactOwnerDialsThePrivateNumberAndMarksContacted() throws Exception {
		login(AGENT);
		OrderDetailDaibanActivity2 a = detail(11302);
		a.findViewById(R.id.conncetusr_layout).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		// The dial goes to the private number the server hands out (17000000502), while the
		// customer's own 13900000502 is what GetCustomerId receives. Afterwards ccallmemo becomes
		// 已联系.
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:17000000502", dial.getData().toString());
		waitFor(() -> server.order(11302).get("ccallmemo").getAsString().equals("已联系"));
		assertEquals("13900000502", param("GetCustomerId", 0, "phone"));
	}

	@Test
	public void changeTimeAndAddressNeedsMorningOrAfternoon() throws Exception {
		login(AGENT);
		OrderDetailDaibanActivity2 a = detail(11302);
		a.findViewById(R.id.change_layout).performClick();	// 修改时间
		ChangeInfoDialogActivity c = next(a, ChangeInfoDialogActivity.class);
		assertEquals("温州市鹿城区人民路1号", ((EditText) c.findViewById(R.id.changeinfo_edit)).getText().toString());
		// The dialog opens with the order's address filled in. A submit before 上午 or 下午 is picked
		// must not reach the server.
		clickFor(c.findViewById(R.id.changeinfo_btn), "请选择上午还是下午");
		assertEquals(0, calls("UpdateOrderEstimatedtimeAndAddress").size());

		((DatePicker) c.findViewById(R.id.datePicker1)).updateDate(2027, 0, 5);
		c.findViewById(R.id.changeinfo_xiawu).performClick();
		c.findViewById(R.id.changeinfo_shangwu).performClick();	// one of the two only
		((EditText) c.findViewById(R.id.changeinfo_edit)).setText("温州市鹿城区信河街9号");
		clickFor(c.findViewById(R.id.changeinfo_btn), "修改成功！");
		assertTrue(c.isFinishing());
		assertEquals("2027-1-5 08:00:00", server.order(11302).get("cestimatedtime").getAsString());
		assertEquals("温州市鹿城区信河街9号", server.order(11302).get("caddress").getAsString());
	}

	@Test
	public void notesListAndAddRefusingAnEmptyOne() throws Exception {
		login(AGENT);
		OrderDetailDaibanActivity2 a = detail(11302);
		a.findViewById(R.id.title_bt_right).performClick();
		OrderDaibanBeizhuActivity n = next(a, OrderDaibanBeizhuActivity.class);
		// The existing note shows with its time, today at 07:20:00.
		waitFor(() -> text(n).contains("客户要求下午取车"));
		assertTrue(text(n).contains("备注时间：" + day(0) + " 07:20:00"));
		clickFor(n.findViewById(R.id.tv_submit), "请输入备注");
		assertEquals(0, calls("AgentOrderOP_AddMemo").size());

		((EditText) n.findViewById(R.id.et1)).setText("客户改到周五");
		// A saved note clears the input and is appended to the order log as a 备忘 entry carrying
		// the text.
		clickFor(n.findViewById(R.id.tv_submit), "添加备注成功");
		waitFor(() -> text(n).contains("客户改到周五"));
		assertEquals("", ((EditText) n.findViewById(R.id.et1)).getText().toString());
		List<JsonObject> log = server.log(11302);
		assertEquals("备忘", log.get(log.size() - 1).get("copstyle").getAsString());
		assertEquals("客户改到周五", log.get(log.size() - 1).get("cmemo").getAsString());
	}

	@Test
	public void managerReassignsFromTheDetailAndTheMap() throws Exception {
		login(MANAGER);
		MainDaiBanActivity list = daiban();
		ListView lv = list.findViewById(R.id.order_lv);
		list.findViewById(R.id.ll_sx2).performClick();
		waitFor(() -> rows(lv).toString().contains("浙C3A504"));
		shadowOf(lv).performItemClick(at(lv, "浙C3A504"));
		OrderDetailDaibanActivity2 d = next(list, OrderDetailDaibanActivity2.class);
		// 改派订单 shows only once the detail has loaded for a manager; ll_gaipai then serves as the
		// reassign button.
		waitFor(() -> text(d).contains("改派订单"));
		reassign(d, d.findViewById(R.id.ll_gaipai), 1, "陈师傅");
		assertEquals(103, server.order(11304).get("iagentid").getAsInt());

		Activity home = home();
		MapView map = map(home);
		// The first order marker opens 508's card. Its 改派 fills admin_agent_list on the home
		// screen itself, not a dialog, with name and phone per technician.
		View marker = markers(map, "dingdan").get(0);
		marker.performClick();
		waitFor(() -> text(home).contains("浙C3A508"));
		click(home, "改派");
		ListView agents = home.findViewById(R.id.admin_agent_list);
		assertEquals("[张师傅 13800000001, 陈师傅 13800000003]", rows(agents).toString());
		shadowOf(agents).performItemClick(0);
		// Spinner position 1 is 距离太远. Idling the main looper lets the selection be handled before
		// 确定改派, so the reason reaches the log note asserted below.
		Dialog why = ShadowDialog.getLatestDialog();
		((Spinner) why.findViewById(R.id.gaipai_yuanyin)).setSelection(1);
		waitFor(() -> withText(why.getWindow().getDecorView(), "距离太远") != null);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		tapFor(why, "确定改派", "改派成功");
		JsonObject o = server.order(11308);
		assertEquals(101, o.get("iagentid").getAsInt());
		List<JsonObject> log = server.log(11308);
		assertEquals("由陈师傅改派给张师傅：距离太远", log.get(log.size() - 1).get("cmemo").getAsString());
	}

	@Test
	public void mapShowsOrdersAndTechniciansWithCardLogAndPosition() throws Exception {
		login(MANAGER);
		Activity home = home();
		MapView map = map(home);
		assertEquals("orders with a position", 6, markers(map, "dingdan").size());
		assertEquals(1, markers(map, "张师傅").size());
		assertEquals(1, markers(map, "陈师傅").size());
		assertEquals(View.GONE, home.findViewById(R.id.ll_driver).getVisibility());

		markers(map, "dingdan").get(1).performClick();	// 11305, the third order (11307 has no position)
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_driver).getVisibility());
		assertEquals(2, ((android.support.v4.view.ViewPager) home.findViewById(R.id.lvp_driver)).getCurrentItem());
		waitFor(() -> text(home).contains("浙C3A505"));
		String card = text(home);
		// The card offers 修改坐标 for an order that has a position and 设置坐标 for 507, which has none.
		assertTrue(card, card.contains("师傅:张师傅\n订单状态:已付款\n出发地:温州市鹿城区人民路1号\n车牌号码 ：浙C3A505\n手机号 ：13900000501\n修改坐标"));
		assertTrue("the order without a position", card.contains("车牌号码 ：浙C3A507\n手机号 ：13900000503\n设置坐标"));

		click(home, "操作日志");
		ListView log = home.findViewById(R.id.admin_agent_log);
		// The card's log has four rows, oldest first: 接单 two days ago first and 完成 yesterday
		// fourth, each followed by the technician.
		waitFor(() -> log.getVisibility() == View.VISIBLE && rows(log).size() == 4);
		assertEquals(day(-2) + " 09:10:00 接单  张师傅", rows(log).get(0));
		assertEquals(day(-1) + " 16:00:00 完成  张师傅", rows(log).get(3));

		click(home, "修改坐标");
		WeizhiActivity w = next(home, WeizhiActivity.class);
		assertEquals("温州市鹿城区人民路1号", ((EditText) w.findViewById(R.id.weizhi_address)).getText().toString());
		MapView wm = w.findViewById(R.id.bmapView);
		// The position screen's map must have a size before a tap can land at an offset from its
		// centre.
		waitFor(() -> wm.getWidth() > 0);
		long t = SystemClock.uptimeMillis();
		// Screen y grows downward, so subtracting dy puts the tap above the centre. The tap is a
		// down and an up event at one point and one instant.
		int dx = 100, dy = 80, x = wm.getWidth() / 2 + dx, y = wm.getHeight() / 2 - dy;
		wm.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		wm.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		clickFor(w.findViewById(R.id.weizhi_save), "修改成功");
		assertTrue(w.isFinishing());
		JsonObject o = server.order(11305);	// tapped east and north of the old point, the map's centre
		assertTrue(o.get("ipx").getAsDouble() > 120.6994);
		assertTrue(o.get("ipy").getAsDouble() > 28.0005);
	}

	// ---- rules

	@Test
	public void mapLeftBeforeItsOrdersArriveDropsTheRepliesAndLoadsAgain() throws Exception {
		login(AGENT);
		Activity home = home();
		click(home, "地图");
		waitFor(() -> calls("LoadChangeAgentTypeList").size() == 1);	// the map asks for its orders
		click(home, "首页");
		// The map is left while its request is out. Coming back must load the orders again and
		// show markers without closing the screen.
		waitFor(() -> calls("LoadNearByAgentListForAssign").size() == 1);
		click(home, "地图");
		waitFor(() -> home.findViewById(R.id.bmapView) != null);
		MapView map = home.findViewById(R.id.bmapView);
		waitFor(() -> markers(map, "dingdan").size() > 0);
		assertFalse(home.isFinishing());
	}

	@Test
	public void cancellingTheAcceptQuestionClosesAndSendsNothing() throws Exception {
		login(AGENT);
		OrderDetailDaibanActivity2 a = open(OrderDetailDaibanActivity2.class, new Intent().putExtra("orderid", 11301L));
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		tap(ShadowDialog.getLatestDialog(), "取消");
		assertTrue(a.isFinishing());
		assertEquals(0, calls("OrderOP_Accept").size());
		assertEquals(0, server.order(11301).get("iopstatus").getAsInt());
	}

	@Test
	public void finishAndReturnRefuseMissingDateOrPhotos() throws Exception {
		login(AGENT);
		OrderDetailDaibanActivity2 a = detail(11304);
		a.findViewById(R.id.llwangcheng).performClick();
		// With no return time chosen, the submit shows 请选择归还时间 and opens the picker. After a time
		// is confirmed, one of the two finish photos is still not enough.
		clickFor(a.findViewById(R.id.tvsubmit12), "请选择归还时间");
		Dialog date = ShadowDialog.getLatestDialog();
		assertTrue(date.isShowing() && text(date).contains("选择时间"));
		tap(date, "确定");
		clickFor(a.findViewById(R.id.tvsubmit12), "请补充图片");
		photo(a, R.id.photo5, true);
		clickFor(a.findViewById(R.id.tvsubmit12), "请补充图片");

		OrderDetailDaibanActivity2 b = detail(11305);
		b.findViewById(R.id.llguihuan).performClick();
		// The return needs five photos, so four are refused. Neither step call reaches the server,
		// and 504 stays at iopstatus 3.
		for (int id : new int[] { R.id.photo7, R.id.photo8, R.id.photo9, R.id.photo91 })
			photo(b, id, true);
		clickFor(b.findViewById(R.id.tvsubmit13), "请补充图片");
		assertEquals(0, calls("DaiBan_End").size() + calls("DaiBan_SendBackCar").size());
		assertEquals(3, server.order(11304).get("iopstatus").getAsInt());
	}

	@Test
	public void aStepTheServiceRefusesShowsItsReason() throws Exception {
		login(AGENT);
		OrderDetailDaibanActivity2 a = detail(11302);
		server.order(11302).addProperty("iagentid", 103);	// meanwhile the dispatcher gave it to another technician
		// The server's refusal text is shown as the toast, and the order keeps iopstatus 1.
		clickFor(a.findViewById(R.id.iv_kaishi), "不是您的订单");
		assertEquals(1, server.order(11302).get("iopstatus").getAsInt());
	}

	@Test
	public void stepsShownFollowTheOrder() throws Exception {
		login(AGENT);
		OrderDetailDaibanActivity2 done = detail(11306);
		// 506 is finished and rated. The owner's confirmation and rating share one time, and the
		// score shows as 5 and 分 followed by the comment. The finish block shows the return day
		// and the feedback.
		waitFor(() -> text(done).contains("车主评价"));
		String t = text(done);
		assertTrue(t, t.contains(day(-2) + "\n18:00:00\n车主确认"));
		assertTrue(t, t.contains(day(-2) + "\n18:00:00\n车主评价\n5\n分\n服务很好，办事利索"));
		assertTrue(t, t.contains("预计归还时间：" + day(-2) + "下午\n反馈：年检合格"));

		OrderDetailDaibanActivity2 noEval = detail(11305);
		waitFor(() -> text(noEval).contains("车辆归还\n去完成"));
		assertFalse(text(noEval).contains("车主评价"));

		login(103);
		OrderDetailDaibanActivity2 self = detail(11308);
		assertTrue(text(self).contains("去完成"));	// 办理完成 is next
		assertFalse("the owner drives the car himself", text(self).contains("取车取件"));
		assertFalse(text(self).contains("车辆归还"));
	}

	@Test
	public void contactFailsForAnUnknownOrMissingPhone() throws Exception {
		login(AGENT);
		// A phone the server does not know ends in 拨号失败, and an empty one in 手机号码不正确. Neither
		// starts a dial, and neither reaches the private-number or call-memo requests.
		server.order(11302).addProperty("ccusphone", "13911112222");
		OrderDetailDaibanActivity2 a = detail(11302);
		clickFor(a.findViewById(R.id.conncetusr_layout), "拨号失败");
		server.order(11303).addProperty("ccusphone", "");
		OrderDetailDaibanActivity2 b = detail(11303);
		clickFor(b.findViewById(R.id.conncetusr_layout), "手机号码不正确");
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(shadowOf(b).getNextStartedActivity());
		assertEquals(0, calls("GetPrivatePhoneNumberByCus").size() + calls("UpdateOrderCallMemo").size());
	}

	@Test
	public void listRefreshesPagesAndKeepsFinishedOrdersClosed() throws Exception {
		login(AGENT);
		MainDaiBanActivity list = daiban();
		ListView lv = list.findViewById(R.id.order_lv);
		waitFor(() -> rows(lv).toString().contains("浙C3A501"));
		server.order(11307).addProperty("iagentid", 101);	// the dispatcher gives me another order
		// onRefresh is called directly, as a pull would trigger it, and must bring in the newly
		// assigned 507.
		list.onRefresh();
		waitFor(() -> rows(lv).toString().contains("浙C3A507"));

		// Selecting the second-to-last position, the last order before the footer, brings 查看更多
		// into view. One tap must send exactly one page request matching "2". The footer then
		// returns, and the first page's rows stay.
		lv.setSelection(lv.getCount() - 2);	// scrolled down to the last order
		waitFor(() -> withText(list.getWindow().getDecorView(), "查看更多") != null);
		click(list, "查看更多");
		waitFor(() -> calls("LoadMyOrderListWithOrderType", "2").size() == 1);
		waitFor(() -> text(list).contains("查看更多"));
		assertTrue("the first page stays", rows(lv).toString().contains("浙C3A507"));

		list.findViewById(R.id.ll_sx3).performClick();
		waitFor(() -> rows(lv).toString().contains("浙C3A506"));
		ShadowToast.reset();
		// ShadowToast is reset so that the toast checked is the one this tap raised.
		shadowOf(lv).performItemClick(1);
		assertEquals("该订单已完成", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void listShowsOnlyTheLatestTabsRowsAndStopsWhenTheNetworkFails() throws Exception {
		login(AGENT);
		MainDaiBanActivity list = open(MainDaiBanActivity.class, new Intent());
		ListView lv = list.findViewById(R.id.order_lv);
		waitFor(() -> rows(lv).toString().contains("浙C3A501"));
		// Global.Host points at slow.url() only for the ll_sx2 tap, so that tab's reply is the one
		// held. Restoring the host before ll_sx3 lets the newer tab answer first. After the
		// release, 504 from the older tab must not appear.
		try (Hold slow = new Hold("LoadMyOrderListWithOrderType")) {	// the 进行中 tab's reply comes after the 未关闭 tab's
			String real = Global.Host;
			Global.Host = slow.url();
			list.findViewById(R.id.ll_sx2).performClick();
			slow.awaitHeld(1);
			Global.Host = real;
			list.findViewById(R.id.ll_sx3).performClick();
			waitFor(() -> rows(lv).toString().contains("浙C3A506"));
			slow.release();
			assertFalse(rows(lv).toString(), rows(lv).toString().contains("浙C3A504"));
		}

		// Offline, the footer goes back from loading to 查看更多. A refresh hides the progress view
		// and shows the list again, keeping the rows already loaded.
		offline();
		lv.setSelection(lv.getCount() - 2);
		waitFor(() -> withText(list.getWindow().getDecorView(), "查看更多") != null);
		click(list, "查看更多");
		waitFor(() -> text(list).contains("查看更多"));	// no longer 正在加载...
		list.onRefresh();
		waitFor(() -> list.findViewById(R.id.progress).getVisibility() == View.GONE && lv.getVisibility() == View.VISIBLE);
		assertTrue(rows(lv).toString().contains("浙C3A506"));
	}

	@Test
	public void listOpenedWithoutALoginStopsLocating() throws Exception {
		login(AGENT);
		Global.loginUserId = 0;	// only the stored login is left
		MainDaiBanActivity list = open(MainDaiBanActivity.class, new Intent());
		assertTrue(list.isFinishing());	// to the login screen
		// mLocationClient is private, so reflection reads it. The screen finishes toward login and
		// its location client must end up stopped.
		Field f = MainDaiBanActivity.class.getDeclaredField("mLocationClient");
		f.setAccessible(true);
		LocationClient client = (LocationClient) f.get(list);
		waitFor(() -> !client.isStarted());
	}

	@Test
	public void technicianListWaitsInWholeHoursRefreshesInPlaceAndStopsWhenTheNetworkFails() throws Exception {
		login(MANAGER);
		// 507's ddate is set to two hours ago in yyyy-MM-dd HH:mm:ss, so the row must read 2 时 0
		// 分.
		server.order(11307).addProperty("ddate", LocalDateTime.now().minusHours(2).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		ShifuDaiBanActivity tech = open(ShifuDaiBanActivity.class, new Intent().putExtra("shifuid", 103));
		ListView tl = tech.findViewById(R.id.order_lv);
		waitFor(() -> rows(tl).size() == 2);
		assertTrue(texts(row(tl, "浙C3A507")).contains("用户已等待时间：2 时 0 分"));
		tech.onRefresh();	// pulled down: the list is laid out again, at another height, while it reloads
		tl.layout(tl.getLeft(), tl.getTop(), tl.getRight(), tl.getBottom() - 1);
		waitFor(() -> rows(tl).size() == 2);

		offline();
		SwipeRefreshLayout swipe = tech.findViewById(R.id.swipe_container);
		// The swipe is set refreshing first, so the wait proves that a failed reload turns it off.
		swipe.setRefreshing(true);
		tech.onRefresh();
		waitFor(() -> !swipe.isRefreshing());
	}

	@Test
	public void detailScreensOfAnUnknownOrderStayOpenAndIgnoreTaps() throws Exception {
		login(AGENT);
		OrderDetailDaibanActivity2 a = open(OrderDetailDaibanActivity2.class, 99999L);
		OrderDetailDaibanActivity b = open(OrderDetailDaibanActivity.class, 99999L);
		waitFor(() -> calls("LoadMyOrderOPLog", "99999").size() > 0);	// a's order came back empty
		waitFor(() -> calls("LoadOrderImageList", "99999").size() == 2);	// b showed both of its loads
		// Contact, change and the older screen's operation button must do nothing for an unknown
		// order. Once the main looper drains, no activity has started and neither screen has
		// finished.
		for (int id : new int[] { R.id.conncetusr_layout, R.id.change_layout })
			a.findViewById(id).performClick();
		for (int id : new int[] { R.id.orderOP_layout, R.id.conncetusr_layout, R.id.change_layout })
			b.findViewById(id).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(shadowOf(b).getNextStartedActivity());
		assertFalse(a.isFinishing() || b.isFinishing());
	}

	@Test
	public void olderDetailWontAcceptAnOrderWithoutAddress() throws Exception {
		login(AGENT);
		// An empty caddress makes the older screen refuse to accept and close itself.
		server.order(11301).addProperty("caddress", "");
		OrderDetailDaibanActivity a = open(OrderDetailDaibanActivity.class, 11301L);
		waitFor(() -> text(a).contains("浙C3A501"));
		clickFor(a.findViewById(R.id.orderOP_layout), "请先完善订单信息");
		assertTrue(a.isFinishing());
		Thread.sleep(1000);	// an accept would have reached the service by now
		assertEquals(0, calls("OrderOP_Accept").size());
	}

	// ---- helpers

	/**
	 * Taps a photo slot, takes the photo (camera) or picks it (album) with a small JPEG, and waits till it shows in its
	 * slot; a picked album photo stays as it was. It taps once the screen has settled, as a user looking at the loaded
	 * screen does: the screen shows the image list it handles last, and one it loaded before the upload, handled after
	 * it, would leave the slot empty.
	 */
	static void photo(Activity a, int slot, boolean camera) throws Exception {
		settled(a);
		ImageView v = a.findViewById(slot);
		v.performClick();
		// Item 0 of the chooser list is the camera and item 1 the album.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(camera ? 0 : 1);
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		// For the camera, the file to fill is the one behind the EXTRA_OUTPUT URI the screen
		// passed. For the album, a new Media entry under DCIM is created and returned.
		Uri u = camera ? (Uri) r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
				: Media.add(Environment.getExternalStorageDirectory() + "/DCIM/album" + slot + ".jpg");
		// The small JPEG is written into the URI's file, and its bytes are kept so the album file
		// can later be compared.
		byte[] picked = Files.readAllBytes(jpeg(Media.file(u)).toPath());
		// A camera result carries no data intent, as a capture into EXTRA_OUTPUT does; an album
		// result carries the picked URI.
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, camera ? null : new Intent().setData(u));
		// A drawable in the slot shows that the screen has handled the result.
		waitFor(() -> v.getDrawable() != null);
		// A byte-for-byte comparison checks that the picked original is left unchanged.
		if (!camera)
			assertArrayEquals("the album's photo", picked, Files.readAllBytes(Media.file(u).toPath()));
	}

	/** Picks a technician in the reassign list of the given button and confirms. */
	void reassign(Activity a, View button, int technician, String name) throws Exception {
		// The newest dialog before tapping; any newer one means the technician list has opened.
		Dialog before = ShadowDialog.getLatestDialog();
		waitFor(() -> {	// tapped again while the screen is still loading the technicians
			if (ShadowDialog.getLatestDialog() == before)
				button.performClick();
			return ShadowDialog.getLatestDialog() != before;
		});
		Dialog agents = ShadowDialog.getLatestDialog();
		waitFor(() -> text(agents).contains(name));
		assertEquals("选择改派人员\n张师傅\n13800000001\n陈师傅\n13800000003\n", text(agents));
		// technician is a list position: 0 is 张师傅 (id 101) and 1 is 陈师傅 (id 103), as the tests' id
		// assertions show.
		shadowOf((ListView) agents.findViewById(R.id.listview)).performItemClick(technician);
		Dialog sure = ShadowDialog.getLatestDialog();
		assertTrue(text(sure).contains("是否将订单改派给" + name));
		// The confirm dialog names the picked technician, and 确定 must end in 改派成功.
		tapFor(sure, "确定", "改派成功");
	}

	static Activity home() throws Exception {
		// Builds the home screen through create, start and resume, then waits for the 代办 label as
		// the sign that its grid has loaded.
		Activity home = Robolectric.buildActivity(MainPagesActivity.class).setup().get();
		waitFor(() -> withText(home.getWindow().getDecorView(), "代办") != null);
		return home;
	}

	static MainDaiBanActivity daiban() throws Exception {
		Activity home = home();
		AbsListView grid = home.findViewById(R.id.main_gridiew);
		// 代办 is found by its position in the grid; the list screen that tap starts is returned.
		shadowOf(grid).performItemClick(at(grid, "代办"));
		return next(home, MainDaiBanActivity.class);
	}

	/** The map tab switched to 代办 (刷新): order and technician markers. */
	static MapView map(Activity home) throws Exception {
		click(home, "地图");
		waitFor(() -> home.findViewById(R.id.bmapView) != null);
		MapView map = home.findViewById(R.id.bmapView);
		waitFor(() -> markers(map, "dingdan").size() > 0);
		click(home, "刷新");
		// Order markers appear first. After 刷新, a 陈师傅 marker shows that the technician markers are
		// loaded too.
		waitFor(() -> markers(map, "陈师傅").size() > 0);
		return map;
	}

	/**
	 * Markers are matched by content description: dingdan for orders and a name for technicians.
	 * String.valueOf turns a null description into "null", which no title here matches.
	 */
	static List<View> markers(MapView map, String title) {
		List<View> l = new ArrayList<>();
		for (int i = 0; i < map.getChildCount(); i++)
			if (title.contentEquals(String.valueOf(map.getChildAt(i).getContentDescription())))
				l.add(map.getChildAt(i));
		return l;
	}

	OrderDetailDaibanActivity2 detail(long id) throws Exception {
		OrderDetailDaibanActivity2 a = open(OrderDetailDaibanActivity2.class, new Intent().putExtra("orderid", id));
		// The brand text being filled shows the order has loaded; settled is waited for before
		// returning.
		waitFor(() -> ((TextView) a.findViewById(R.id.carbrand_tv)).length() > 0);
		settled(a);
		return a;
	}

	static void clickFor(View v, String toast) throws Exception {
		// Reset first, so the toast compared is one raised by this click. Because the check reads
		// the latest toast, the expected text must be the last one shown.
		ShadowToast.reset();
		v.performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	static void tap(Dialog d, String text) {
		// Finds the view with that text anywhere in the dialog. withText gives null when none
		// exists, so a wrong text fails here.
		withText(d.getWindow().getDecorView(), text).performClick();
	}

	static void tapFor(Dialog d, String text, String toast) throws Exception {
		clickFor(withText(d.getWindow().getDecorView(), text), toast);
	}

	/** What each row of the list shows (scrolled through), its texts joined by spaces. */
	static List<String> rows(AbsListView lv) {
		List<String> l = new ArrayList<>();
		ListAdapter ad = lv.getAdapter();
		// Each row is built from the adapter with no recycled view, so rows off screen are counted
		// too. A null adapter gives an empty list.
		for (int i = 0; ad != null && i < ad.getCount(); i++)
			l.add(texts(ad.getView(i, null, lv)).trim());
		return l;
	}

	/** The row showing the text, and its position. */
	static View row(ListView lv, String text) {
		// Rebuilds the view of the first row containing the text. at fails with all rows listed
		// when none matches.
		return lv.getAdapter().getView(at(lv, text), null, lv);
	}

	/**
	 * Returns the first matching index, counting header and footer rows, so it fits
	 * performItemClick positions.
	 */
	static int at(AbsListView lv, String text) {
		List<String> rows = rows(lv);
		for (int i = 0; i < rows.size(); i++)
			if (rows.get(i).contains(text))
				return i;
		throw new AssertionError("no row shows " + text + " in " + rows);
	}

	static String texts(View v) {
		// A view that is not visible adds nothing, and neither do its children. Each visible
		// non-empty TextView adds its text and a space, parent before children, for example "陈师傅
		// 改派 ".
		if (v.getVisibility() != View.VISIBLE)
			return "";
		String s = v instanceof TextView && ((TextView) v).length() > 0 ? ((TextView) v).getText() + " " : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/**
	 * Scans the order's server log from the newest entry for the given copstyle. It returns that
	 * entry's ddate with the space between date and time turned into a line break, as the detail
	 * screen shows it, or null when none matches.
	 */
	String logTime(int order, String style) {
		List<JsonObject> log = server.log(order);
		for (int i = log.size() - 1; i >= 0; i--)
			if (log.get(i).get("copstyle").getAsString().equals(style))
				return log.get(i).get("ddate").getAsString().replace(' ', '\n');
		return null;
	}

	/**
	 * Today plus days in ISO yyyy-MM-dd, so -2 is two days ago; the expected dates in these tests
	 * count from the current day.
	 */
	static String day(int days) {
		return java.time.LocalDate.now().plusDays(days).toString();
	}
}
