/*
 * Exercises the "me" tab and the screens it leads to (orders, search, performance, wallet,
 * evaluations, profile, deliveries and settings) under Robolectric, on a 3000dp-tall screen. Tests
 * log in as an account, build activities or follow the intents they start, wait for asynchronous
 * replies, and check both the visible text and the requests the server recorded. Several tests
 * control timing. Hold delays chosen server methods, and queued() waits until a reply is posted to
 * the main looper without running it. This lets a later query, a refresh or closing the screen
 * overtake that reply. mainController keeps the controller of the last main() screen so that a
 * test can pause and resume it.
 */
package com.android.hfdrivingcool;

import static com.android.hfdrivingcool.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.hfdrivingcool.jpush.NotificationService;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.ui.*;
import com.android.hfdrivingcool.ui.view.XListView;
import com.blankj.utilcode.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

/** The "me" tab and the order lists: my orders, search, performance, wallet, evaluations, profile, goods delivery, settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class MeJobsTest extends TestSupport {
	/**
	 * Replaced on each main() call; the profile test pauses and resumes it to make the "me" tab
	 * reload.
	 */
	ActivityController<MainPagesActivity> mainController;

	@Before
	public void setUp() throws Exception {
		login(AGENT);
	}

	@Test
	public void myOrdersListPageByPageAndARowOpensItsDetail() throws Exception {
		MainPagesActivity main = main();
		click(main, "订单");
		waitForText(main, "浙C3A501"); // page 1: the ten newest of my 34 orders
		assertFalse(text(main).contains("浙C11101"));
		click(main, "查看更多");
		waitForText(main, "浙C11101"); // page 2 comes under page 1
		assertTrue(text(main).contains("浙C3A501"));
		// Tapping a row must start the detail screen for that order's type, with its order id.
		assertStarted(main, OrderDetailDaibanActivity2.class, 11306, "浙C3A506");

		// The same list opened full-screen from the "me" tab, whose back control finishes it.
		OrderActivity page = openFromMe(OrderActivity.class, "我的订单");
		waitForText(page, "浙C3A501");
		assertStarted(page, OrderDetailPenQiActivity.class, 11103, "浙C11103");
		tap(page, "返回");
		assertTrue(page.isFinishing());
	}

	@Test
	public void searchFindsMyOrdersByTextForAllTypesOrOneModule() throws Exception {
		// Type -1 searches every order type, while 0 limits the search to a single module.
		OrderFindActivity all = find(-1);
		waitForText(all, "浙C11702");
		type(all, "浙C3A50");
		waitFor(() -> text(all).contains("浙C3A506") && !text(all).contains("浙C11702"));
		assertFalse(text(all).contains("浙C3A507")); // another agent's
		assertStarted(all, OrderDetailDaibanActivity2.class, 11301, "浙C3A501");

		OrderFindActivity driving = find(0);
		waitForText(driving, "出发地：温州市瓯海区娄桥");
		type(driving, "南塘");
		waitFor(() -> text(driving).contains("出发地：温州市鹿城区南塘街") && !text(driving).contains("娄桥"));
		assertFalse(text(driving).contains("浙C")); // no other module's orders
		// The request must carry the module type and the text that was typed.
		assertEquals("0", param("LoadMyOrderListWithFindChar", "orderType"));
		assertEquals("南塘", param("LoadMyOrderListWithFindChar", "findChar"));
	}

	@Test
	public void searchLoadsTheNextPageUnderTheFirst() throws Exception {
		OrderFindActivity all = find(-1);
		waitForText(all, "浙C60603"); // the 15th of 34
		assertFalse(text(all).contains("浙C60602"));
		click(all, "查看更多");
		waitForText(all, "浙C60602");
		assertTrue(text(all).contains("浙C11702"));
	}

	@Test
	public void searchShowsTheLatestQueryOnlyAndEachQueryLoadsMore() throws Exception {
		OrderFindActivity all = find(-1);
		waitForText(all, "浙C11702");
		type(all, "浙C11");
		type(all, "浙C3A50"); // while the search of 浙C11 is on its way
		// Three searches are expected: the first load and the two typed queries; the newest
		// query's rows must be the ones shown.
		waitFor(() -> calls("LoadMyOrderListWithFindChar").size() == 3 && text(all).contains("浙C3A506"));
		// Gives any late reply to the older query time to arrive and run, and it must not replace
		// the newer rows.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(text(all).contains("浙C11702"));
		assertNull(withText(all.getWindow().getDecorView(), "查看更多")); // fewer than a page
		// A fresh query with a full page of results brings back the load-more control.
		type(all, "浙C");
		waitForText(all, "浙C60603");
		click(all, "查看更多");
		waitForText(all, "浙C60602");
	}

	@Test
	public void performanceShowsOnlyTheMonthChosenLast() throws Exception {
		// For both performance screens, a month whose reply is held back must not overwrite the
		// month chosen after it.
		for (Class<? extends Activity> c : new Class[] { PerformanceActivity.class, PerformanceActivity2.class }) {
			Activity perf = Robolectric.buildActivity(c, new Intent().putExtra("shifuid", AGENT)).setup().get();
			perf.findViewById(R.id.before_choose).performClick();
			waitForText(perf, "本月总单量：0");
			try (Hold slow = new Hold("SearchMyWageData", "SearchMyWageGroupData")) { // this month answers after the last
				String real = Global.Host;
				// Only requests started while Host points at the Hold go through it; restoring
				// Host before the next click lets the earlier month load directly.
				Global.Host = slow.url();
				perf.findViewById(R.id.next_choose).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				// Both held methods are now waiting, so this month's replies really do arrive
				// last.
				slow.awaitHeld(2);
				Global.Host = real;
				perf.findViewById(R.id.before_choose).performClick();
				waitForText(perf, "本月总单量：0");
				slow.release();
			}
			assertFalse(text(perf).contains("好评奖励"));
			assertFalse(text(perf).contains("年检"));
		}
	}

	@Test
	public void performanceShowsTheMonthAndTheArrowsChangeIt() throws Exception {
		PerformanceActivity perf = openFromMe(PerformanceActivity.class, "我的业绩");
		waitForText(perf, "本月总单量：3");
		for (String group : new String[] { "提成:1单 提成12.5元", "年检:1单", "惩罚:1单 提成10.0元" })
			waitForText(perf, group); // the month's groups load apart from its list and totals
		String t = text(perf);
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1 in the month label.
		assertTrue(t.contains(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月"));
		for (String s : new String[] { "提成:1单 提成12.5元", "年检:1单", "惩罚:1单 提成10.0元", "代驾(张师傅)", "提成 12.5元", "好评奖励(王经理)", "奖励 50.0元" })
			assertTrue(s, t.contains(s));
		assertFalse(t.contains("本月总奖金")); // an agent with 代办 sees no bonus line
		assertStarted(perf, OrderDetailDaodianActivity.class, 10605, "超时(王经理)");
		tap(perf, "好评奖励(王经理)"); // no order behind it
		assertNull(shadowOf(perf).getNextStartedActivity());

		perf.findViewById(R.id.before_choose).performClick();
		c.add(Calendar.MONTH, -1);
		waitForText(perf, "本月总单量：0");
		assertTrue(text(perf).contains(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月"));
		assertFalse(text(perf).contains("好评奖励"));
		// The startDate is year-month-01 without zero padding; for example, a MONTH index of 2
		// gives "-3-01".
		assertEquals(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-01", param("SearchMyWageData", "startDate"));
		perf.findViewById(R.id.next_choose).performClick();
		waitForText(perf, "好评奖励(王经理)");
	}

	@Test
	public void performanceShowsTheBonusToAnAgentWithoutErrands() throws Exception {
		PerformanceActivity perf = Robolectric.buildActivity(PerformanceActivity.class,
				new Intent().putExtra("daiban", false)).setup().get();
		waitForText(perf, "本月总奖金：52.5");
	}

	@Test
	public void walletShowsTheBalanceTheServiceHolds() throws Exception {
		// The server holds 66.66, and the screen must show it rounded to one decimal.
		server.agent(AGENT).addProperty("dsumbalance", 66.66);
		WalletActivity wallet = openFromMe(WalletActivity.class, "我的钱包");
		waitForText(wallet, "66.7");
		// Splitting on "66.7\n" and subtracting one counts the occurrences, so the balance must
		// appear twice.
		assertEquals(2, text(wallet).split("66.7\n", -1).length - 1);
		Locale locale = Locale.getDefault();
		// Under a locale whose decimal separator is a comma, the balance must still show a dot;
		// the old default is restored in finally so that later tests are not affected.
		Locale.setDefault(Locale.GERMANY); // a decimal comma
		try {
			waitForText(Robolectric.buildActivity(WalletActivity.class).setup().get(), "66.7");
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void evaluationsListPageByPage() throws Exception {
		login(MANAGER); // eleven evaluations
		MyEvaluationActivity ev = openFromMe(MyEvaluationActivity.class, "我的评价");
		waitForText(ev, "评价5");
		// The trailing newline stops "评价4" from matching inside "评价14".
		assertFalse(text(ev).contains("评价4\n"));
		click(ev, "查看更多");
		waitForText(ev, "评价4\n");
		assertTrue(text(ev).contains("评价14"));
		assertNull(withText(ev.getWindow().getDecorView(), "查看更多")); // no more
	}

	@Test
	public void evaluationsOfTheNextPageJoinTheListOnTheMainThread() throws Exception {
		login(MANAGER);
		MyEvaluationActivity ev = Robolectric.buildActivity(MyEvaluationActivity.class).setup().get();
		waitForText(ev, "评价5");
		ListAdapter rows = ((ListView) ev.findViewById(R.id.xlistview)).getAdapter();
		int shown = rows.getCount();
		click(ev, "查看更多");
		// The second page's reply is waiting for the main thread, so the adapter count must not
		// change until that thread runs.
		queued("SearchAgentEvaluation", 2);
		assertEquals(shown, rows.getCount());
		waitForText(ev, "评价4\n");
	}

	@Test
	public void evaluationsShowRepliesAndSayWhenThereAreNone() throws Exception {
		MyEvaluationActivity ev = Robolectric.buildActivity(MyEvaluationActivity.class).setup().get();
		waitForText(ev, "洗得一般");
		assertTrue(text(ev).contains("5分\n服务很好，办事利索\n回复：谢谢支持"));
		// Counting parts minus one gives the number of replies shown: exactly one evaluation has a
		// reply.
		assertEquals(1, text(ev).split("回复：", -1).length - 1); // only the one with a reply
		// Account 103 has no evaluations, which is reported by a toast.
		login(103);
		Robolectric.buildActivity(MyEvaluationActivity.class).setup();
		waitFor(() -> "暂无评价".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void meShowsMyProfileAndMyInfoStoresTheChange() throws Exception {
		MainPagesActivity main = main();
		click(main, "我的");
		waitForText(main, "张师傅    工号:A101");
		String t = text(main);
		assertTrue(t.contains("已开通代驾  代办  轮胎  到店洗车  喷漆\n"));
		assertTrue(t.contains("9\n服务单数\n2\n好评数"));
		assertTrue(t.contains("已验收 \n1\n  未验收 \n1\n"));
		ImageView avatar = main.findViewById(R.id.personal_img);
		// The avatar loads asynchronously; a BitmapDrawable means the image has arrived.
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);

		tap(main, "我的资料");
		Intent i = shadowOf(main).getNextStartedActivity();
		// Builds the profile screen from the intent the tab started, so it gets the same extras.
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class, i).setup().get();
		assertEquals("张建国", ((EditText) info.findViewById(R.id.myinfo_name)).getText().toString());
		waitForText(info, "检测");
		((EditText) info.findViewById(R.id.myinfo_name)).setText("张三");
		((EditText) info.findViewById(R.id.myinfo_address)).setText("温州市鹿城区新街2号");
		((CheckBox) withText(info.getWindow().getDecorView(), "检测")).setChecked(false);
		click(info, "保存");
		waitFor(info::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("张三", server.agent(AGENT).get("cagentname").getAsString());
		assertEquals("温州市鹿城区新街2号", server.agent(AGENT).get("caddress").getAsString());
		// The order types that remain after the inspection box is unchecked.
		assertEquals("0,1,4,5,6,11,13", server.agent(AGENT).get("cordertypes").getAsString());
		// Pausing and resuming the main screen must reload the profile with the new name.
		mainController.pause().resume();
		waitForText(main, "张三    工号:A101");
	}

	@Test
	public void myInfoRefusedByTheServiceSaysWhyAndStoresNothing() throws Exception {
		// The server refuses this phone, so the stored phone must stay as it was.
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class, new Intent()
				.putExtra("name", "张建国").putExtra("phone", "13800000002").putExtra("adress", "")).setup().get();
		waitForText(info, "检测");
		click(info, "保存");
		waitFor(() -> "保存失败：手机号码不正确或已被使用".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(info.isFinishing());
		assertEquals("13800000001", server.agent(AGENT).get("cphone").getAsString());
	}

	@Test
	public void deliveryOrdersShowBothTabs() throws Exception {
		WuziGuanliActivity wz = openFromMe(WuziGuanliActivity.class, "物资管理");
		waitFor(() -> text(wz).contains("订单号：WZ30001\n待收货") && text(wz).contains("订单号：WZ30002\n已到货"));
		assertTrue(text(wz).contains("联系人：仓管员  0577-00000000\n机油 4L x10"));
	}

	@Test
	public void deliveryOrdersLoadPageByPage() throws Exception {
		login(MANAGER); // eleven not yet received
		WuziGuanliActivity wz = Robolectric.buildActivity(WuziGuanliActivity.class).setup().get();
		waitForText(wz, "WZ30012");
		assertFalse(text(wz).contains("WZ30013"));
		click(wz, "查看更多");
		waitForText(wz, "WZ30013");
		assertTrue(text(wz).contains("WZ30003"));
	}

	@Test
	public void screensStopLoadingWhenTheServiceCannotBeReached() throws Exception {
		MainPagesActivity main = main();
		// Goes offline only after the main screen has started, so only the loads triggered from
		// here on fail.
		offline();
		click(main, "我的");
		waitFor(() -> !loading());
		tap(main, "我的资料"); // no profile loaded: nothing to open
		assertNull(shadowOf(main).getNextStartedActivity());
		click(main, "订单");
		waitFor(() -> !loading());
		pullFails(main.getSupportFragmentManager().findFragmentById(R.id.main_container).getView(), () -> loading());
		OrderActivity orders = open(OrderActivity.class, new Intent());
		pullFails(orders.getWindow().getDecorView(), () -> orders.findViewById(R.id.progress).getVisibility() == View.VISIBLE);
		OrderFindActivity found = find(-1);
		pullFails(found.getWindow().getDecorView(), () -> found.findViewById(R.id.progress).getVisibility() == View.VISIBLE);
		open(WalletActivity.class, new Intent());
		waitFor(() -> !loading() && "网络异常".equals(toast())); // not a balance of 0.00
		WuziGuanliActivity wz = open(WuziGuanliActivity.class, new Intent());
		// Each delivery tab must stop loading after a failed pull.
		for (Fragment f : wz.getSupportFragmentManager().getFragments())
			pullFails(f.getView(), () -> loading());
	}

	@Test
	public void repliesThatReachAClosedScreenAreDropped() throws Exception {
		try (Hold slow = new Hold("LoadHomePageADItems")) { // the home tab's banners answer after the screen is closed
			Global.Host = slow.url();
			main();
			slow.awaitHeld(1);
			// The held reply is released only after the screens are closed, and it must then be
			// dropped.
			closeScreens();
			slow.release();
		}
		Global.Host = server.url();
		// For each tab: let the home tab's loads finish, switch tabs, then close the screens while
		// the tab's reply is queued but not yet run.
		for (String tab : new String[] { "订单", "我的" }) {
			MainPagesActivity main = main();
			Thread.sleep(1000); // the home tab's loads answer
			shadowOf(Looper.getMainLooper()).idle();
			String load = tab.equals("订单") ? "LoadMyOrderList" : "LoadAgentInfo";
			// The click must push the call count to the previous count plus one.
			int sent = calls(load).size() + 1;
			click(main, tab);
			// Attaches the tab now, so that its load is sent before queued() waits for it.
			main.getSupportFragmentManager().executePendingTransactions();
			queued(load, sent);
			Thread.sleep(500);
			closeScreens();
			shadowOf(Looper.getMainLooper()).idle();
		}
		WuziGuanliActivity wz = open(WuziGuanliActivity.class, new Intent());
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		// Plus two, one pull for each of the two delivery tabs.
		int sent = calls("LoadMyDeliveryOrderList").size() + 2;
		for (Fragment f : wz.getSupportFragmentManager().getFragments())
			pull(f.getView());
		queued("LoadMyDeliveryOrderList", sent);
		Thread.sleep(500);
		closeScreens();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void orderListsLoadMoreAgainWhenARefreshBringsAFullPage() throws Exception {
		login(103); // fewer orders than a page
		MainPagesActivity main = main();
		click(main, "订单");
		waitForText(main, "浙C3A507");
		OrderActivity page = open(OrderActivity.class, new Intent());
		waitForText(page, "浙C3A507");
		assertNull(withText(main.getWindow().getDecorView(), "查看更多"));
		assertNull(withText(page.getWindow().getDecorView(), "查看更多"));
		// After the switch to AGENT, the same lists come back full on refresh, and loading more
		// must work again.
		login(AGENT); // a full page now
		((Fragment3) main.getSupportFragmentManager().findFragmentById(R.id.main_container)).onRefresh();
		page.onRefresh();
		for (Activity a : new Activity[] { main, page }) {
			waitForText(a, "浙C3A501");
			click(a, "查看更多");
			waitForText(a, "浙C11101");
		}
		WuziGuanliActivity wz = Robolectric.buildActivity(WuziGuanliActivity.class).setup().get();
		waitForText(wz, "WZ30001");
		login(MANAGER); // eleven not yet received
		// For MANAGER, the first delivery tab holds more rows than fit on one page.
		View first = wz.getSupportFragmentManager().getFragments().get(0).getView();
		pull(first);
		waitFor(() -> withText(first, "查看更多") != null);
	}

	@Test
	public void aRefreshWhileTheNextPageLoadsShowsTheFirstPageOnly() throws Exception {
		MainPagesActivity main = main();
		click(main, "订单");
		waitForText(main, "浙C3A501");
		OrderActivity page = open(OrderActivity.class, new Intent());
		waitForText(page, "浙C3A501");
		Fragment3 tab = (Fragment3) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
		// For the tab fragment and for the full-screen list: start loading more, keep that reply
		// queued, then refresh, which must send one further call.
		for (XListView.IXListViewListener l : new XListView.IXListViewListener[] { tab, page }) {
			int sent = calls("LoadMyOrderList").size() + 1;
			l.onLoadMore();
			queued("LoadMyOrderList", sent); // the second page waits for the main thread
			l.onRefresh();
			shadowOf(Looper.getMainLooper()).idle();
			waitFor(() -> calls("LoadMyOrderList").size() == sent + 1);
		}
		Thread.sleep(500);
		// Only page one may remain, since the stale page-two reply must have been dropped.
		for (Activity a : new Activity[] { main, page }) {
			waitForText(a, "浙C3A501");
			assertFalse(text(a).contains("浙C11101"));
		}
		login(MANAGER); // eleven deliveries not yet received
		WuziGuanliActivity wz = open(WuziGuanliActivity.class, new Intent());
		// Two calls, one for each delivery tab, before the same race is run there.
		waitFor(() -> calls("LoadMyDeliveryOrderList").size() == 2 && text(wz).contains("WZ30012") && !loading());
		View first = wz.getSupportFragmentManager().getFragments().get(0).getView();
		// Loading more is call 3 and stays queued, and the pull is call 4; because page two was
		// never added, the load-more control must remain.
		withText(first, "查看更多").performClick();
		queued("LoadMyDeliveryOrderList", 3);
		pull(first);
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> calls("LoadMyDeliveryOrderList").size() == 4 && !loading());
		waitFor(() -> withText(first, "查看更多") != null); // the second page is still to come
		assertFalse(text(wz).contains("WZ30013"));
	}

	@Test
	public void settingsAlertSwitchIsStoredAndStopsTheAlert() throws Exception {
		SettingActivity set = openFromMe(SettingActivity.class, "设置");
		// Turning the switch off stores kaiguan as false and stops NotificationService.
		set.findViewById(R.id.iv1).performClick();
		assertFalse(SPUtils.getInstance().getBoolean("kaiguan", true));
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(NotificationService.class.getName(), stopped.getComponent().getClassName());
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// A newly built screen reads the stored value and shows the off drawable.
		assertEquals(R.drawable.ic_qiandao_guan, shadowOf(again.findViewById(R.id.iv1).getBackground()).getCreatedFromResId());
		again.findViewById(R.id.iv1).performClick();
		assertTrue(SPUtils.getInstance().getBoolean("kaiguan", false));
		// Turning the switch back on stores true and stops no service.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());

		tap(again, "检查更新");
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
		assertTrue(text(about).contains("v 1  畅行代驾师傅"));
	}

	@Test
	public void feedbackSendsContentAndPhoneAndRefusesBothEmpty() throws Exception {
		SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
		tap(set, "关于我们");
		// Opens the screen from the intent that the settings entry started.
		FeedbackActivity fb = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
		click(fb, "提交");
		waitFor(() -> "提交的信息不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(calls("AddCustomerSuggestion").isEmpty());

		EditText content = fb.findViewById(R.id.feedcontent);
		content.setText("派单再快一点");
		click(fb, "提交");
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful submit clears the content field.
		assertEquals("", content.getText().toString());
		assertEquals("101", param("AddCustomerSuggestion", "cusId"));
		assertEquals("派单再快一点", param("AddCustomerSuggestion", "question"));
		// An empty phone is sent as an empty string.
		assertEquals("", param("AddCustomerSuggestion", "phone"));
	}

	// ---- helpers

	private MainPagesActivity main() {
		// Each call builds a new main activity and replaces mainController.
		mainController = Robolectric.buildActivity(MainPagesActivity.class).setup();
		return mainController.get();
	}

	/** Opens the screen behind an entry of the "me" tab, with the intent the tab starts. */
	private <T extends Activity> T openFromMe(Class<T> c, String entry) throws Exception {
		MainPagesActivity main = main();
		click(main, "我的");
		// Waits for the profile, shown by its staff-number label, before tapping the entry.
		waitForText(main, "工号");
		tap(main, entry);
		return next(main, c);
	}

	private OrderFindActivity find(int type) {
		return Robolectric.buildActivity(OrderFindActivity.class, new Intent().putExtra("type", type)).setup().get();
	}

	private static void type(Activity a, String s) {
		((EditText) a.findViewById(R.id.order_find_edit)).setText(s);
	}

	/**
	 * The latest dialog serves as the loading indicator; when there is no dialog, nothing is
	 * loading.
	 */
	private static boolean loading() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing();
	}

	/** Pulls the screen's list down as a finger does. */
	private static SwipeRefreshLayout pull(View root) throws Exception {
		SwipeRefreshLayout s = root.findViewById(R.id.swipe_container);
		// Reads the private mListener field by reflection and calls it directly, after turning the
		// spinner on as a real pull would.
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		s.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(s)).onRefresh();
		return s;
	}

	/** A pull whose load fails stops the spinner and the loading view. */
	private static void pullFails(View root, Callable<Boolean> loading) throws Exception {
		SwipeRefreshLayout s = pull(root);
		// Both the spinner and the screen's own loading indicator must stop.
		waitFor(() -> !s.isRefreshing() && !loading.call());
	}

	/** Waits, without running the main thread, until the stand-in has had n calls of the method and a reply waits for the main thread. */
	private static void queued(String method, int n) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		// Polls every 20 ms until there are at least n calls and the main looper has pending work,
		// failing after 30 seconds.
		while (calls(method).size() < n || shadowOf(Looper.getMainLooper()).isIdle()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private static void assertStarted(Activity a, Class<?> c, long orderId, String rowText) {
		tap(a, rowText);
		// Checks the class and the orderid extra of the intent the tap started; a missing extra
		// reads as 0 and fails the check.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		assertEquals(orderId, i.getLongExtra("orderid", 0));
	}
}
