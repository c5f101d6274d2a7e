/*
 * Sends JPush broadcasts into the running app and checks what its receiver does with each one: the
 * spoken text, the alert service started or stopped, and the activity opened. Several tests then
 * walk the accept dialog through to the order detail or to the refusal toast, and check the order
 * on the test server. setUp logs in as AGENT and installs a running task whose top activity is
 * MainPagesActivity, so the receiver sees the app in front; one test clears that list to take the
 * not-running path. Every push idles the main looper, so the receiver and anything it posts have
 * run before the asserts read the shadows.
 */
package com.android.hfdrivingcool;

import static com.android.hfdrivingcool.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.hfdrivingcool.jpush.NotificationService;
import com.android.hfdrivingcool.ui.AcceptDialogActivity;
import com.android.hfdrivingcool.ui.MainDaiBanActivity;
import com.android.hfdrivingcool.ui.MsgActivity;
import com.android.hfdrivingcool.ui.OrderDetailDaibanActivity2;
import com.android.hfdrivingcool.ui.OrderDetailDaijiaActivity;
import com.blankj.utilcode.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

/** Push, alert and voice: JPush broadcasts to jpush.JPushReceiver while the app runs. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest extends TestSupport {
	/**
	 * The Robolectric application, which sends the broadcasts and records every activity and
	 * service started through it.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		login(AGENT);
		// the app's task is on screen
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// Top and base activity are both the home screen, so the task reads as the app's own and
		// in front.
		task.topActivity = task.baseActivity = new ComponentName(app, MainPagesActivity.class);
		// The shadow ActivityManager returns this list from its task queries until a test replaces
		// it.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** JPush delivers a received notification with its extras as JSON. */
	private void push(String ordertype, long orderid, String action) {
		// Defaults to a received notification with a fixed alert text; tests that need another
		// action or alert call the five-argument form.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, ordertype, orderid, action, "车酷消息");
	}

	private void push(String what, String ordertype, long orderid, String action, String alert) {
		// Restricts delivery to the app's own package and adds that package name as the category.
		Intent i = new Intent(what).addCategory(app.getPackageName()).setPackage(app.getPackageName());
		// All three values go into the JSON as strings; for example push("13", 11301, "0") sends
		// {"ordertype":"13","orderid":"11301","action":"0"}.
		i.putExtra(JPushInterface.EXTRA_EXTRA, "{\"ordertype\":\"" + ordertype + "\",\"orderid\":\"" + orderid + "\",\"action\":\"" + action + "\"}");
		i.putExtra(JPushInterface.EXTRA_ALERT, alert);
		i.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
		app.sendBroadcast(i);
		// sendBroadcast only queues delivery on the paused main looper; idling it runs the
		// receiver before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent nextActivity() {
		// Reads and removes the next activity started through the application, so repeated calls
		// return successive starts and null once none are left.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void newOrderPushSpeaksAlertsAndAcceptOpensTheDetail() throws Exception {
		// Type 13 with action 0 is handled as a new daiban order: the receiver speaks, starts the
		// alert service and opens the accept dialog.
		push("13", 11301, "0");
		assertEquals("您有车酷代办新订单", spoken());
		Intent alert = shadowOf(app).getNextStartedService();
		assertEquals(NotificationService.class.getName(), alert.getComponent().getClassName());
		// Building a service from the started intent lets the test read the foreground
		// notification it posts.
		NotificationService s = Robolectric.buildService(NotificationService.class, alert).create().get();
		assertEquals("您有新订单", shadowOf(s).getLastForegroundNotification().extras.getString("android.text"));
		Intent i = nextActivity();
		assertEquals(AcceptDialogActivity.class.getName(), i.getComponent().getClassName());

		AcceptDialogActivity d = Robolectric.buildActivity(AcceptDialogActivity.class, i).setup().get();
		waitForText(d, "年检代办");
		assertTrue(text(d).contains("浙C3A501"));
		d.findViewById(R.id.accept_btn).performClick();
		// Accept completes asynchronously, so the test waits for the dialog to finish before
		// reading the activity it started.
		waitFor(d::isFinishing);
		i = shadowOf(d).getNextStartedActivity();
		assertEquals(OrderDetailDaibanActivity2.class.getName(), i.getComponent().getClassName());
		assertEquals(11301L, i.getLongExtra("orderid", 0));
		// The server's record shows the order taken, with iopstatus at 1.
		assertEquals(1, server.order(11301).get("iopstatus").getAsInt());
	}

	@Test
	public void poolOrderAcceptSpeaksAndAlertFollowsTheSwitch() throws Exception {
		// With the alert switch off, the receiver stops the alert service instead of starting it,
		// as the next two asserts check.
		SPUtils.getInstance().put("kaiguan", false);
		push("0", 10001, "0");
		assertEquals("您有车酷代驾新订单", spoken());
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		AcceptDialogActivity d = Robolectric.buildActivity(AcceptDialogActivity.class, nextActivity()).setup().get();
		waitForText(d, "温州市鹿城区五马街");
		assertFalse(text(d).contains("温州南站"));
		d.findViewById(R.id.accept_btn).performClick();
		waitFor(d::isFinishing);
		assertEquals("已接单,请及时到达服务地点", spoken());
		assertEquals(OrderDetailDaijiaActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		// Accepting a pool order assigns it to the logged-in agent on the server.
		assertEquals(AGENT, server.order(10001).get("iagentid").getAsInt());
	}

	@Test
	public void acceptRefusedShowsTheReplyAndCloses() throws Exception {
		// Here the server refuses the accept: the dialog closes with the server's reply as a
		// toast, opens nothing, and iopstatus stays 0.
		push("13", 11307, "0");
		AcceptDialogActivity d = Robolectric.buildActivity(AcceptDialogActivity.class, nextActivity()).setup().get();
		waitForText(d, "浙C3A507");
		d.findViewById(R.id.accept_btn).performClick();
		waitFor(d::isFinishing);
		assertEquals("订单已指派给其他师傅", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(d).getNextStartedActivity());
		assertEquals(0, server.order(11307).get("iopstatus").getAsInt());
	}

	@Test
	public void pushWithoutMessageTextOrRunningTaskIsStillHandled() throws Exception {
		// Action -1 with a different alert text is still handled as a new order.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "0", 10001, "-1", "新订单");
		assertEquals("您有车酷代驾新订单", spoken());
		assertEquals(AcceptDialogActivity.class.getName(), nextActivity().getComponent().getClassName());
		// With no running task the app counts as not running, so opening a notification starts the
		// welcome screen instead of a screen inside the app.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "0", 10001, "0", "车酷消息");
		assertEquals(WelcomeActivity.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void acceptDialogWhoseOrderDidNotLoadOnlyAccepts() throws Exception {
		// Changing the stored order's iorderid makes the dialog's load by 11301 find no order.
		server.order(11301).addProperty("iorderid", 99999);
		// The order id goes in as a string extra here, not as a long.
		AcceptDialogActivity d = Robolectric.buildActivity(AcceptDialogActivity.class, new Intent().putExtra("orderid", "11301")).setup().get();
		settled(d);	// the load found no order
		server.order(99999).addProperty("iorderid", 11301);
		// With no order loaded, the call button starts no activity; accept below still updates
		// order 11301 on the server but opens no detail.
		d.findViewById(R.id.call_iv).performClick();
		assertNull(shadowOf(d).getNextStartedActivity());
		d.findViewById(R.id.accept_btn).performClick();
		waitFor(d::isFinishing);
		assertNull(shadowOf(d).getNextStartedActivity());
		assertEquals(1, server.order(11301).get("iopstatus").getAsInt());
	}

	@Test
	public void cancelPushOpensTheMessage() throws Exception {
		// Action 9 on a driving order is a customer cancel: it is spoken, then shown in
		// MsgActivity, whose confirm button closes it.
		push("0", 10002, "9");
		assertEquals("客户已经取消订单", spoken());
		Intent i = nextActivity();
		assertEquals(MsgActivity.class.getName(), i.getComponent().getClassName());
		MsgActivity m = Robolectric.buildActivity(MsgActivity.class, i).setup().get();
		assertTrue(text(m).contains("客户已经取消订单"));
		click(m, "确定");
		assertTrue(m.isFinishing());
	}

	@Test
	public void messagePushReloadsTheDaibanList() throws Exception {
		MainDaiBanActivity a = Robolectric.buildActivity(MainDaiBanActivity.class).setup().get();
		waitForText(a, "浙C3A501");
		assertFalse(text(a).contains("浙C3A507"));
		// The order is assigned to the agent only on the server, so the list can show it only
		// after a reload.
		server.order(11307).addProperty("iagentid", AGENT);
		// Type 10 opens no activity; the list gaining 11307 afterwards shows that the push
		// triggered a reload.
		push("10", 11307, "0");
		assertNull(nextActivity());
		waitForText(a, "浙C3A507");
	}
}
