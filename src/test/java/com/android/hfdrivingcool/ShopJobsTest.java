/*
 * Drives the shop screens under Robolectric against the server object inherited from TestSupport.
 * Each test builds an activity, taps its views and waits for the asynchronous loads with waitFor
 * or waitForText. It then checks the toast, the parameters of the recorded server calls and the
 * order state the server now holds. Screens chain through the intents they start, and next() is
 * used to reach the screen each tap opens. takePhoto answers a camera request by writing a real
 * JPEG where the screen asked. Payment tests reach DialogPayActivity from an order detail and
 * follow the payDetail string it sends as coupons are picked, dropped, or the screen is restarted.
 */
package com.android.hfdrivingcool;

import static com.android.hfdrivingcool.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.ui.AddOrderPenQiActivity;
import com.android.hfdrivingcool.ui.AddOrderWashActivity;
import com.android.hfdrivingcool.ui.BigPhotoActivity;
import com.android.hfdrivingcool.ui.DialogPayActivity;
import com.android.hfdrivingcool.ui.MainBaoyanActivity2;
import com.android.hfdrivingcool.ui.MainBaoyanActivity3;
import com.android.hfdrivingcool.ui.MainPenqiActivity;
import com.android.hfdrivingcool.ui.MainPenqiActivity2;
import com.android.hfdrivingcool.ui.MainPenqiActivity3;
import com.android.hfdrivingcool.ui.MainRepairActivity;
import com.android.hfdrivingcool.ui.MainTyreActivity;
import com.android.hfdrivingcool.ui.MainWashActivity;
import com.android.hfdrivingcool.ui.OrderDetailBaoyanActivity;
import com.android.hfdrivingcool.ui.OrderDetailDaodianActivity;
import com.android.hfdrivingcool.ui.OrderDetailPenQiActivity;
import com.android.hfdrivingcool.ui.OrderDetailTyreActivity;
import com.android.hfdrivingcool.ui.OrderDetailWeixiuActivity;
import com.android.hfdrivingcool.ui.PerformanceActivity2;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Shop services: wash, paint, maintenance, repair and tyre orders, and collecting payment (issue 9). */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest extends TestSupport {

	/**
	 * Runs before every test, so a test that logs in as manager or sets Global.bmanager does not
	 * carry that into the next one.
	 */
	@Before
	public void setUp() throws Exception {
		// Each test starts as the ordinary agent; the manager tests log in again themselves.
		TestSupport.login(TestSupport.AGENT);
		// Cleared so list screens start out of manager mode; the manager tests set it to "TRUE"
		// themselves.
		Global.bmanager = null;
		// Mounted storage lets the screens build a file path for the camera output that takePhoto
		// later writes.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers TestSupport.Media under the MediaStore authority, so the output Uri in a
		// camera intent resolves to a file through Media.file.
		Robolectric.setupContentProvider(TestSupport.Media.class, MediaStore.AUTHORITY);
	}

	/** Answers the camera intent the screen started: a real small JPEG where it asked for it. */
	private static void takePhoto(Activity a) throws Exception {
		// Robolectric records a startActivityForResult both as a result request and as a started
		// activity; this takes the request, whose intent receiveResult must be given back.
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		// Drains the same intent from the plain started queue, so a later next() or
		// getNextStartedActivity sees the screen that follows and not the camera.
		shadowOf(a).getNextStartedActivity();
		// Fails at once if the tap started something other than an image capture.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The JPEG is written at the file behind EXTRA_OUTPUT before the result is delivered, so
		// it exists when the screen handles the result.
		jpeg(TestSupport.Media.file((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		// The result carries an empty Intent: the photo is only in the output file.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
	}

	/** The position of the list row showing the text, once the list shows it. */
	private static int row(ListView lv, String text) throws Exception {
		// A one-slot array because the lambda can only capture effectively final locals.
		int[] pos = { -1 };
		// Retried until the adapter exists and some row renders the text; rows are built fresh
		// with getView(k, null, lv), so a row counts even when it is not on screen.
		waitFor(() -> {
			// The null check covers lists whose adapter is set only after their first load; on a
			// match the position is stored and true is returned, ending the wait.
			for (int k = 0; lv.getAdapter() != null && k < lv.getAdapter().getCount(); k++)
				if (TestSupport.withText(lv.getAdapter().getView(k, null, lv), text) != null)
					return (pos[0] = k) >= 0;
			return false;
		});
		// The first matching position, e.g. 1 when rows 0 and 1 show "普通洗车" and "精洗" and the text
		// sought is "精洗".
		return pos[0];
	}

	/**
	 * The view is built anew by getView and is not attached to the list; tests use it to click its
	 * child views or to pass it back as a convertView.
	 */
	private static View rowView(ListView lv, String text) throws Exception {
		int p = row(lv, text);
		return lv.getAdapter().getView(p, null, lv);
	}

	private static void clickRow(ListView lv, String text) throws Exception {
		int p = row(lv, text);
		// Passes the position as both position and id, so the list's item click listener fires for
		// that row.
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
	}

	/**
	 * Reads one field of a server order as text; a missing key makes Gson return null and this
	 * line throw.
	 */
	private static String s(JsonObject o, String k) {
		return o.get(k).getAsString();
	}

	/** The payment screen once its amount, coupons and pay QR have loaded. */
	private static DialogPayActivity pay(Activity from) throws Exception {
		// Takes the DialogPayActivity started by the detail screen.
		DialogPayActivity pay = next(from, DialogPayActivity.class);
		// Blocks until the pay QR ImageView holds a drawable.
		waitFor(() -> ((ImageView) pay.findViewById(R.id.dialog_pay_wxpay_img)).getDrawable() != null);
		return pay;
	}

	private static void chooseCoupon(DialogPayActivity pay, String name) throws Exception {
		waitFor(() -> { // once the coupons have loaded, the button opens the chooser
			pay.findViewById(R.id.dialog_pay_coupon_btn).performClick();
			// Runs the posted work so a dialog shown by the tap exists before the check.
			ShadowLooper.idleMainLooper();
			// Only a dialog holding R.id.listview counts, so an earlier, unrelated dialog is not
			// taken for the chooser.
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null;
		});
		// The chooser is the most recent dialog; the coupon is found by its text in the window's
		// decor view and its parent row is clicked.
		Dialog d = ShadowDialog.getLatestDialog();
		((View) TestSupport.withText(d.getWindow().getDecorView(), name).getParent()).performClick();
		// Confirms with the dialog's "确定" button, after the row has been picked.
		TestSupport.withText(d.getWindow().getDecorView(), "确定").performClick();
	}

	// ---- wash

	@Test
	public void washOrderIsAddedWithItemAndPhotoAndListed() throws Exception {
		// setup() takes the list through create, start and resume, so its first load starts here.
		MainWashActivity list = Robolectric.buildActivity(MainWashActivity.class).setup().get();
		list.findViewById(R.id.main_wash_add).performClick();
		AddOrderWashActivity add = next(list, AddOrderWashActivity.class);
		ListView items = add.findViewById(R.id.info_listview);
		waitForText(add, "普通洗车\n¥30\n精洗\n¥60\n会员免费洗车\n免费\n"); // every item shows in the list's height
		// The test later expects item id "2" and a total of 60 for this row.
		clickRow(items, "精洗");
		type(add, R.id.addorder_phone, "13900000509");
		type(add, R.id.addorder_plant, "浙C88888");
		type(add, R.id.addorder_askfor, "内饰清洁");
		add.findViewById(R.id.addorder_photo).performClick();
		takePhoto(add);
		add.findViewById(R.id.addorderBtn).performClick();
		waitFor(() -> "添加订单成功".equals(toast()));
		// After success the plate field keeps only the "浙C" prefix, ready for the next car.
		assertEquals("浙C", ((EditText) add.findViewById(R.id.addorder_plant)).getText().toString());
		next(add, MainPagesActivity.class);
		// The AddOrder_StoreWashing call sent expenseItemId "2" for the picked row.
		assertEquals("2", param("AddOrder_StoreWashing", "expenseItemId"));
		// The photo goes up in a separate InsertOrderImage_WithImage call tagged "pay".
		assertEquals("pay", param("InsertOrderImage_WithImage", "imgType"));

		// A fresh list screen, so the new order comes from a reload and not from the first
		// screen's rows.
		MainWashActivity again = Robolectric.buildActivity(MainWashActivity.class).setup().get();
		clickRow(again.findViewById(R.id.order_lv), "浙C88888");
		OrderDetailDaodianActivity detail = next(again, OrderDetailDaodianActivity.class);
		// One photo in the grid shows the upload is tied to this order.
		waitFor(() -> detail.<GridView>findViewById(R.id.wash_gridview0).getCount() == 1);
		assertTrue(text(detail), text(detail).contains("浙C88888\n") && text(detail).contains("精洗\n") && text(detail).contains("内饰清洁\n"));
		// No car model was entered, so none may appear from another order.
		assertFalse("no car model it wasn't given", text(detail).contains("大众 朗逸"));
		// The detail gets the id as a long extra; the server looks orders up by int.
		JsonObject o = server.order((int) detail.getIntent().getLongExtra("orderid", 0));
		// 60 is the "精洗" price listed as ¥60, so the server total follows the picked item.
		assertEquals(60, o.get("dtotalsum").getAsInt());
		assertEquals("13900000509", s(o, "ccusphone"));
	}

	@Test
	public void washOrderRefusesMissingOrShortPhoneAndBadPlate() throws Exception {
		// Opened directly, without the list screen.
		AddOrderWashActivity add = Robolectric.buildActivity(AddOrderWashActivity.class).setup().get();
		// Waits for the item list so the form is loaded before its checks are tested.
		waitForText(add, "普通洗车");
		// An empty phone is refused first, before the plate is looked at.
		add.findViewById(R.id.addorderBtn).performClick();
		assertEquals("请输入手机号码", toast());
		// Ten digits are refused as a wrong phone number.
		type(add, R.id.addorder_phone, "1390000050");
		add.findViewById(R.id.addorderBtn).performClick();
		assertEquals("请输入正确的手机号码", toast());
		type(add, R.id.addorder_phone, "13900000509");
		// One digit short of the plate used elsewhere, so it is refused even with a good phone.
		type(add, R.id.addorder_plant, "浙C8888");
		add.findViewById(R.id.addorderBtn).performClick();
		assertEquals("请输入正确的车牌号码", toast().trim());
		// Runs any posted work so a request queued by a tap would be recorded before the count.
		ShadowLooper.idleMainLooper();
		// None of the three refusals reached the server.
		assertEquals(0, calls("AddOrder_StoreWashing").size());
	}

	@Test
	public void washOrderCompletesByItsFlagsAndItsPhotoOpensLarge() throws Exception {
		// paid already: just ends
		MainWashActivity list = Robolectric.buildActivity(MainWashActivity.class).setup().get();
		// Order 10603 is already paid: finishing it only closes the screen.
		clickRow(list.findViewById(R.id.order_lv), "浙C60603");
		OrderDetailDaodianActivity paid = next(list, OrderDetailDaodianActivity.class);
		// Both texts are awaited so the tap only comes once the detail has loaded.
		waitForText(paid, "温州市鹿城区人民路1号");
		waitForText(paid, "完成洗车");
		paid.findViewById(R.id.orderOP_layout).performClick();
		waitFor(paid::isFinishing);
		assertEquals("清洗完成", toast());
		// The server now marks the order finished with no payment step.
		assertEquals("已完成", s(server.order(10603), "cstatus"));

		// takes a photo, no pay QR: the store card pays with the photo as evidence
		OrderDetailDaodianActivity card = open(OrderDetailDaodianActivity.class, 10602);
		waitForText(card, "温州市鹿城区人民路1号");
		waitForText(card, "完成洗车");
		card.findViewById(R.id.orderOP_layout).performClick();
		// Finishing 10602 asks for a photo first; the screen only closes after takePhoto answers.
		takePhoto(card);
		waitFor(card::isFinishing);
		assertEquals("清洗完成", toast());
		assertEquals("洗车卡", s(server.order(10602), "cpaymemo"));
		assertEquals("已完成", s(server.order(10602), "cstatus"));

		// Reopened so the grid shows the photo just uploaded, read back from the server.
		OrderDetailDaodianActivity done = open(OrderDetailDaodianActivity.class, 10602);
		GridView photos = done.findViewById(R.id.wash_gridview0);
		waitFor(() -> photos.getCount() == 1);
		assertTrue(text(done).contains("已完成\n"));
		// Tapping the only photo opens it in BigPhotoActivity, which shows "1/1".
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		BigPhotoActivity big = next(done, BigPhotoActivity.class);
		assertTrue(text(big).contains("1/1"));
		// The URL in the intent must fetch and decode as a real image, not merely be present.
		assertNotNull(ImageIO.read(new URL(big.getIntent().getStringArrayListExtra("image_urls").get(0))));

		// pay QR without a photo: goes straight to payment
		OrderDetailDaodianActivity qr = open(OrderDetailDaodianActivity.class, 10604);
		waitForText(qr, "温州市鹿城区人民路1号");
		waitForText(qr, "完成洗车");
		qr.findViewById(R.id.orderOP_layout).performClick();
		// No camera here: the first started activity is the payment itself.
		Intent payIntent = shadowOf(qr).getNextStartedActivity();
		assertEquals(DialogPayActivity.class.getName(), payIntent.getComponent().getClassName());
		// maxpay carries the order amount, 30.0, and cusId the order's customer.
		assertEquals(30.0, payIntent.getDoubleExtra("maxpay", 0), 0);
		assertEquals(503, payIntent.getIntExtra("cusId", 0));
	}

	// ---- payment

	@Test
	public void washPhotoThenCouponCoveringAllIsWrittenOffAndOrderShowsPaid() throws Exception {
		OrderDetailDaodianActivity detail = open(OrderDetailDaodianActivity.class, 10601);
		waitForText(detail, "温州市鹿城区人民路1号");
		waitForText(detail, "完成洗车");
		// Order 10601 needs a photo before payment, so the tap starts the camera first.
		detail.findViewById(R.id.orderOP_layout).performClick();
		takePhoto(detail);
		DialogPayActivity pay = pay(detail);
		// Exactly one upload, so the photo is not sent again when payment follows.
		assertEquals(1, calls("InsertOrderImage_WithImage").size());
		String shown = text(pay);
		// With no coupon the whole 30.0 is still owed, and both the QR and cash are offered.
		assertTrue(shown, shown.contains("订单金额\n30.0\n") && shown.contains("还需支付\n30.0\n") && shown.contains("请客户扫码支付")
				&& shown.contains("现金支付"));
		// On opening, the screen already sends a payDetail whose entry starts "7,", while the QR
		// is shown.
		assertTrue(param("InsertPayDetail", "payDetail").startsWith("7,"));

		// The "洗车券" coupon covers all 30.0 of the order.
		chooseCoupon(pay, "洗车券");
		waitForText(pay, "核销优惠券");
		// 30.0 owed minus the 30.0 coupon leaves 0, so the QR prompt goes away.
		assertTrue(text(pay).contains("还需支付\n0\n"));
		assertFalse(text(pay).contains("请客户扫码支付"));
		// The payDetail is resent as the single entry "12,703,30.0": 703 is the coupon id the
		// order ends up with below, 30.0 the amount it covers.
		waitFor(() -> "12,703,30.0".equals(param("InsertPayDetail", "payDetail")));
		TestSupport.click(pay, "核销优惠券");
		waitFor(pay::isFinishing);
		assertEquals("订单已完成!", toast());
		JsonObject o = server.order(10601);
		assertEquals("已完成", s(o, "cstatus"));
		assertEquals("优惠券", s(o, "cpaymemo"));
		// The order keeps the coupon id that the payDetail carried.
		assertEquals(703, o.get("icouponid").getAsInt());

		// A reopened detail reads the finished status back from the server.
		OrderDetailDaodianActivity after = open(OrderDetailDaodianActivity.class, 10601);
		waitFor(() -> text(after).contains("已完成\n"));
	}

	@Test
	public void washIsPaidInCash() throws Exception {
		// Order 10604 needs no photo, so the tap goes straight to payment.
		OrderDetailDaodianActivity detail = open(OrderDetailDaodianActivity.class, 10604);
		waitForText(detail, "温州市鹿城区人民路1号");
		waitForText(detail, "完成洗车");
		detail.findViewById(R.id.orderOP_layout).performClick();
		DialogPayActivity pay = pay(detail);
		// Cash is tapped only once the coupons have loaded and there are none.
		waitForText(pay, "暂无优惠券");
		TestSupport.click(pay, "现金支付");
		waitFor(pay::isFinishing);
		assertEquals("订单已完成!", toast());
		// The cash entry starts "0,", then a 0 with fourteen digits and "100604", then the whole
		// 30.0.
		assertTrue(param("InsertPayDetail", "payDetail").matches("0,0\\d{14}100604,30.0"));
		// Cash makes one PayFor call; the QR path tested below makes none.
		assertEquals(1, calls("PayFor").size());
		JsonObject o = server.order(10604);
		assertEquals("现金", s(o, "cpaymemo"));
		// dsum becomes 30, the full order amount.
		assertEquals(30, o.get("dsum").getAsInt());
		assertEquals("已完成", s(o, "cstatus"));
	}

	@Test
	public void paintCouponLowersWhatIsOwedAndTheRestStaysOnTheQr() throws Exception {
		// Order 11103 shows "收款", the payment step.
		OrderDetailPenQiActivity detail = open(OrderDetailPenQiActivity.class, 11103);
		waitForText(detail, "收款");
		waitFor(() -> { // the customer loads after the order: the payment opens for them once it has
			detail.findViewById(R.id.orderOP_layout).performClick();
			// Each try consumes the started intent; a cusId other than 502 means the customer had
			// not loaded yet.
			return shadowOf(detail).getNextStartedActivity().getIntExtra("cusId", 0) == 502;
		});
		// The intent taken in the loop is gone, so one more tap starts the payment that pay()
		// opens.
		detail.findViewById(R.id.orderOP_layout).performClick();
		DialogPayActivity pay = pay(detail);
		// This order offers no cash button.
		assertFalse(text(pay).contains("现金支付"));
		chooseCoupon(pay, "喷漆券100元");
		waitForText(pay, "已扫码支付");
		// The order's 230.0 less the 100.0 coupon leaves 130.0 on the QR.
		assertTrue(text(pay).contains("还需支付\n130.0\n") && text(pay).contains("请客户扫码支付"));
		// Two payDetail sends: the whole amount on opening, then the split once the coupon is
		// chosen.
		waitFor(() -> calls("InsertPayDetail").size() == 2);
		// The coupon entry "12,705,100.0" and the QR entry for 130.0 are joined by a pipe, coupon
		// first.
		assertTrue(param("InsertPayDetail", "payDetail").matches("12,705,100.0\\|7,0\\d{14}101103,130.0"));
		TestSupport.click(pay, "已扫码支付");
		// The screen closes as the tap is handled, without waiting on the server.
		assertTrue(pay.isFinishing());
		// No PayFor call on the QR path.
		assertEquals(0, calls("PayFor").size());
		assertEquals("服务完成", s(server.order(11103), "cstatusname"));
	}

	// ---- paint

	@Test
	public void paintQuickOrderIsRecountedFinishedAndGoesToPayment() throws Exception {
		MainPenqiActivity2 list = Robolectric.buildActivity(MainPenqiActivity2.class).setup().get();
		list.findViewById(R.id.main_penqi_add).performClick();
		AddOrderPenQiActivity add = next(list, AddOrderPenQiActivity.class);
		type(add, R.id.addorder_penqi_phone, "13900000509");
		type(add, R.id.addorder_penqi_plate, "浙C88888");
		// Two painted panels.
		type(add, R.id.addorder_penqi_sum, "2");
		add.findViewById(R.id.addorder_penqi_img).performClick();
		takePhoto(add);
		add.findViewById(R.id.addorder_penqi_btn).performClick();
		waitFor(add::isFinishing);
		assertEquals("下单成功", toast());
		// 2 panels give 460.0, so 230.0 each; the recount below uses the same rate.
		assertEquals("460.0", param("AddQuickOrder", "totalSum"));
		OrderDetailPenQiActivity detail = next(add, OrderDetailPenQiActivity.class);
		// The new order's id, used by the later server checks.
		int id = (int) detail.getIntent().getLongExtra("orderid", 0);
		waitForText(detail, "服务中");
		assertTrue(text(detail).contains("浙C88888\n") && text(detail).contains("13900000509\n") && text(detail).contains("修改价格"));

		// The price change dialog takes a new panel count.
		detail.findViewById(R.id.changeinfo_layout).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.changeinfo_edit)).setText("3");
		d.findViewById(R.id.changeinfo_btn).performClick();
		// A second GetCustomerId call marks the reload after the change.
		waitFor(() -> calls("GetCustomerId").size() == 2); // reloaded
		// 3 panels at 230 each give 690.
		assertEquals(690, server.order(id).get("dtotalsum").getAsInt());

		// The first tap finishes the job; the second, below, opens payment.
		detail.findViewById(R.id.orderOP_layout).performClick();
		waitForText(detail, "服务完成");
		assertEquals("订单已完成，请通知客户付款", toast());
		detail.findViewById(R.id.orderOP_layout).performClick();
		DialogPayActivity pay = pay(detail);
		waitForText(pay, "暂无优惠券");
		// Payment bills the recounted 690.0, not the original 460.0.
		assertTrue(text(pay), text(pay).contains("订单金额\n690.0\n"));
	}

	@Test
	public void paintOrderIsAcceptedFromTheList() throws Exception {
		MainPenqiActivity2 list = Robolectric.buildActivity(MainPenqiActivity2.class).setup().get();
		// The row text joins plate and car model with two spaces.
		clickRow(list.findViewById(R.id.order_lv), "浙C11101  大众 朗逸");
		OrderDetailPenQiActivity detail = next(list, OrderDetailPenQiActivity.class);
		waitForText(detail, "待接单");
		// The same button accepts an order shown as "待接单".
		detail.findViewById(R.id.orderOP_layout).performClick();
		waitForText(detail, "服务中");
		assertEquals("接单成功", toast());
		// Accepting sets iopstatus to 1 on the server.
		assertEquals(1, server.order(11101).get("iopstatus").getAsInt());
		assertTrue(text(detail).contains("修改价格"));
	}

	@Test
	public void paintOrderChecksEachInputAndSendsNothingWhenRefused() throws Exception {
		AddOrderPenQiActivity add = Robolectric.buildActivity(AddOrderPenQiActivity.class).setup().get();
		// Checks run phone, plate, panel count; each step corrects the field refused before, so
		// the next message shows.
		type(add, R.id.addorder_penqi_phone, "1390000050");
		add.findViewById(R.id.addorder_penqi_btn).performClick();
		assertEquals("请输入正确的手机号码", toast());
		type(add, R.id.addorder_penqi_phone, "13900000509");
		type(add, R.id.addorder_penqi_plate, "浙C8888");
		add.findViewById(R.id.addorder_penqi_btn).performClick();
		assertEquals("请输入正确的车牌号码", toast());
		// Eight characters pass the plate check, so the empty panel count is refused next.
		type(add, R.id.addorder_penqi_plate, "浙C888888");
		add.findViewById(R.id.addorder_penqi_btn).performClick();
		assertEquals("请输入喷漆面数", toast());

		OrderDetailPenQiActivity detail = open(OrderDetailPenQiActivity.class, 11102);
		waitForText(detail, "服务中");
		detail.findViewById(R.id.changeinfo_layout).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// An empty count is refused before its value is looked at.
		d.findViewById(R.id.changeinfo_btn).performClick();
		assertEquals("请输入喷漆面数", toast().trim());
		// Zero, a fraction and a non-number each get the same refusal.
		for (String bad : new String[] { "0", "1.5", "两面" }) {
			((TextView) d.findViewById(R.id.changeinfo_edit)).setText(bad);
			d.findViewById(R.id.changeinfo_btn).performClick();
			assertEquals("请输入正确的喷漆面数", toast());
		}
		ShadowLooper.idleMainLooper();
		// No refused input sent either the add call or the price change call.
		assertEquals(0, calls("AddQuickOrder").size() + calls("OrderOP_ChangeOrderTotalSum").size());
		// The order keeps its 460 total.
		assertEquals(460, server.order(11102).get("dtotalsum").getAsInt());
	}

	@Test
	public void managerSeesOneTechniciansPaintOrdersAndFigures() throws Exception {
		TestSupport.login(TestSupport.MANAGER);
		Global.bmanager = "TRUE"; // as the home page sets it from the manager's LoadAgentInfo
		MainPenqiActivity2 main = Robolectric.buildActivity(MainPenqiActivity2.class).setup().get();
		// The tab lists technicians; picking one opens their orders in MainPenqiActivity3.
		TestSupport.click(main, "师傅订单");
		clickRow(main.findViewById(R.id.lv_shifu), "陈师傅");
		MainPenqiActivity3 orders = next(main, MainPenqiActivity3.class);
		clickRow(orders.findViewById(R.id.order_lv), "浙C11105  大众 朗逸");
		OrderDetailPenQiActivity detail = next(orders, OrderDetailPenQiActivity.class);
		waitForText(detail, "前保险杠喷漆");
		// A manager viewing a technician's order gets no action button.
		assertEquals(View.GONE, detail.findViewById(R.id.orderOP_layout).getVisibility());

		TestSupport.click(orders, "业绩");
		PerformanceActivity2 perf = next(orders, PerformanceActivity2.class);
		// Waits for the bonus line before the other figures are read.
		waitForText(perf, "本月总奖金：23.0");
		assertTrue(text(perf).contains("商户业绩") && text(perf).contains("本月总单量：1"));
	}

	// ---- maintenance

	@Test
	public void maintenanceOrderShowsItsLines() throws Exception {
		MainBaoyanActivity2 list = Robolectric.buildActivity(MainBaoyanActivity2.class).setup().get();
		// The row is found by the customer's request text instead of the plate.
		clickRow(list.findViewById(R.id.order_lv), "客户要求：顺便检查空调");
		OrderDetailBaoyanActivity detail = next(list, OrderDetailBaoyanActivity.class);
		// ¥498.0 is the order total.
		waitForText(detail, "¥498.0");
		waitForText(detail, "更换机油       *1\n机油滤芯       *1\n"); // the lines load apart from the total
		assertTrue(text(detail), text(detail).contains("更换机油       *1\n机油滤芯       *1\n") && text(detail).contains("预约到店"));
	}

	@Test
	public void managerSeesOneTechniciansMaintenanceOrders() throws Exception {
		TestSupport.login(TestSupport.MANAGER);
		Global.bmanager = "TRUE";
		MainBaoyanActivity2 main = Robolectric.buildActivity(MainBaoyanActivity2.class).setup().get();
		TestSupport.click(main, "师傅订单");
		clickRow(main.findViewById(R.id.lv_shifu), "陈师傅");
		MainBaoyanActivity3 orders = next(main, MainBaoyanActivity3.class);
		clickRow(orders.findViewById(R.id.order_lv), "浙C10402  大众 朗逸");
		OrderDetailBaoyanActivity detail = next(orders, OrderDetailBaoyanActivity.class);
		waitForText(detail, "空气滤芯       *1");
		waitForText(detail, "¥898.0");
		// The detail is opened with xiaji set to true when reached from a technician's list.
		assertTrue(detail.getIntent().getBooleanExtra("xiaji", false));
	}

	// ---- repair and tyres

	@Test
	public void repairOrderIsAcceptedAndFinishedInItsDetail() throws Exception {
		MainRepairActivity list = Robolectric.buildActivity(MainRepairActivity.class).setup().get();
		clickRow(list.findViewById(R.id.order_lv), "浙C10101  大众 朗逸");
		OrderDetailWeixiuActivity detail = next(list, OrderDetailWeixiuActivity.class);
		waitForText(detail, "更换刹车片");
		waitForText(detail, "待接单");
		// The first tap accepts; the second finishes, as the status texts show.
		detail.findViewById(R.id.orderOP_layout).performClick();
		waitForText(detail, "维修中");
		assertEquals("接单成功", toast());
		assertEquals("维修中", s(server.order(10101), "cstatusname"));
		detail.findViewById(R.id.orderOP_layout).performClick();
		waitForText(detail, "已完成");
		assertEquals("已完成", s(server.order(10101), "cstatus"));
	}

	@Test
	public void repairListAcceptsFromTheRowAndDropsTheAcceptedRow() throws Exception {
		MainRepairActivity list = Robolectric.buildActivity(MainRepairActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.order_lv);
		// The status label in the row acts as a button: tapping it accepts without opening the
		// detail.
		rowView(lv, "维修项目：刹车异响\n要求：尽快处理").findViewById(R.id.orderstatus_tv).performClick();
		waitFor(() -> "接单成功".equals(toast()));
		assertEquals("维修中", s(server.order(10101), "cstatusname"));
		// Once accepted, 10101 leaves this list; it was the only row, so the empty text shows.
		waitForText(list, "暂无数据");
		assertEquals(0, lv.getCount());
	}

	@Test
	public void tyreOrderIsAcceptedFinishedAndGoesToPayment() throws Exception {
		MainTyreActivity list = Robolectric.buildActivity(MainTyreActivity.class).setup().get();
		// The row's penqi_linear area opens the tyre detail.
		rowView(list.findViewById(R.id.order_lv), "浙C10501  大众 朗逸").findViewById(R.id.penqi_linear).performClick();
		OrderDetailTyreActivity detail = next(list, OrderDetailTyreActivity.class);
		waitForText(detail, "米其林轮胎 205/55R16       *2");
		waitForText(detail, "¥1200.0"); // the order's total loads apart from its lines
		// The "接单" button follows the total, so the order is still waiting to be accepted.
		assertTrue(text(detail).contains("¥1200.0\n接单"));
		detail.findViewById(R.id.orderOP_layout).performClick();
		waitForText(detail, "结束换胎");
		assertEquals("服务中", s(server.order(10501), "cstatusname"));
		// Accepting also speaks a reminder, read back through spoken().
		assertEquals("请在换胎结束后通知客户", spoken());
		// The second tap ends the tyre change and leaves the order waiting for payment.
		detail.findViewById(R.id.orderOP_layout).performClick();
		waitForText(detail, "等待付款");
		assertEquals("待收款", s(server.order(10501), "cstatusname"));

		// The third tap opens payment.
		detail.findViewById(R.id.orderOP_layout).performClick();
		DialogPayActivity pay = pay(detail);
		// The pay screen names the service, bills 1200.0 and offers no cash.
		assertTrue(text(pay), text(pay).contains("更换轮胎\n订单金额\n1200.0\n") && !text(pay).contains("现金支付"));
		// The opening payDetail is one QR entry for the whole 1200.0.
		assertTrue(param("InsertPayDetail", "payDetail").matches("7,0\\d{14}100501,1200.0"));
	}

	// ---- failures, empty replies, refreshes and recycled rows

	/** The screens whose view of the id still shows once their calls have had the time to end. */
	private static List<String> stillShown(int id, Activity... screens) throws Exception {
		// Names of screens still showing the view; an empty list means every screen settled.
		List<String> shown = new ArrayList<>();
		for (Activity a : screens) {
			try {
				// A screen has settled when the view is gone and its pull-to-refresh, if any, has
				// stopped; a screen without the container gives null, fails instanceof and is
				// judged by the view alone.
				waitFor(() -> a.findViewById(id).getVisibility() == View.GONE
						&& !(a.findViewById(R.id.swipe_container) instanceof SwipeRefreshLayout
								&& ((SwipeRefreshLayout) a.findViewById(R.id.swipe_container)).isRefreshing()));
			} catch (AssertionError e) {
				// An AssertionError from waitFor marks this screen as stuck; the loop still checks
				// the rest.
				shown.add(a.getClass().getSimpleName());
			}
		}
		return shown;
	}

	private static <T extends Activity> T list(Class<T> c) {
		// Builds a list screen with shifuid 103 in its intent, for the screens that read that
		// extra.
		return Robolectric.buildActivity(c, new Intent().putExtra("shifuid", 103)).setup().get();
	}

	@Test
	public void screensStopTheirSpinnersWhenTheNetworkFails() throws Exception {
		// From here every call fails, so each load must stop its spinners on the error path.
		offline();
		Activity[] lists = { list(MainPenqiActivity.class), list(MainPenqiActivity2.class), list(MainPenqiActivity3.class),
				list(MainRepairActivity.class), list(MainTyreActivity.class) };
		for (Activity a : lists) { // the user pulls to refresh
			((SwipeRefreshLayout) a.findViewById(R.id.swipe_container)).setRefreshing(true);
			((SwipeRefreshLayout.OnRefreshListener) a).onRefresh();
		}
		// Each list's progress view must end gone and its refresh stopped.
		assertEquals("[]", stillShown(R.id.progress, lists).toString());
		// Detail screens opened offline must hide their progress view too.
		assertEquals("[]", stillShown(R.id.progress, open(OrderDetailDaodianActivity.class, 10601),
				open(OrderDetailTyreActivity.class, 10501), open(OrderDetailBaoyanActivity.class, 10401)).toString());
		// The failure shows "发生异常" as the latest toast.
		assertEquals("发生异常", toast());
	}

	@Test
	public void aRefreshKeepsEachListInStepWithTheRowsItClears() throws Exception {
		Activity[] lists = { list(MainPenqiActivity.class), list(MainPenqiActivity2.class), list(MainPenqiActivity3.class),
				list(MainTyreActivity.class) };
		List<String> off = new ArrayList<>();
		for (Activity a : lists) {
			ListView lv = a.findViewById(R.id.order_lv);
			// Rows must be present first, or clearing them would change nothing.
			waitFor(() -> lv.getCount() > 0);
			((SwipeRefreshLayout.OnRefreshListener) a).onRefresh(); // empties the rows shown, then loads them again
			// ListView.getCount keeps the count from the last change notice, so a mismatch means
			// rows were cleared without notifying the list.
			if (lv.getCount() != lv.getAdapter().getCount())
				off.add(a.getClass().getSimpleName());
		}
		assertEquals("[]", off.toString());
		// Each reload must also end with its progress hidden.
		assertEquals("[]", stillShown(R.id.progress, lists).toString());
	}

	@Test
	public void tapsNeedingAnOrderOrItemsNotLoadedDoNothing() throws Exception {
		// the service has no such order
		OrderDetailBaoyanActivity baoyan = open(OrderDetailBaoyanActivity.class, 99999);
		OrderDetailTyreActivity tyre = open(OrderDetailTyreActivity.class, 99999);
		// Loading an unknown id still ends with the progress hidden.
		assertEquals("[]", stillShown(R.id.progress, baoyan, tyre).toString());
		// Tapping contact or action with no order loaded must start nothing.
		baoyan.findViewById(R.id.conncetusr_layout).performClick();
		tyre.findViewById(R.id.orderOP_layout).performClick();
		// the network fails: neither the order nor the wash items load
		offline();
		OrderDetailWeixiuActivity weixiu = open(OrderDetailWeixiuActivity.class, 10101);
		OrderDetailPenQiActivity penqi = open(OrderDetailPenQiActivity.class, 11102);
		// Offline, the wash form has no items, so a valid phone and plate still must not lead
		// anywhere.
		AddOrderWashActivity add = Robolectric.buildActivity(AddOrderWashActivity.class).setup().get();
		type(add, R.id.addorder_phone, "13900000509");
		type(add, R.id.addorder_plant, "浙C88888");
		weixiu.findViewById(R.id.conncetusr_layout).performClick();
		penqi.findViewById(R.id.conncetusr_layout).performClick();
		add.findViewById(R.id.addorderBtn).performClick();
		// Runs posted work so a delayed start would show up before the checks.
		ShadowLooper.idleMainLooper();
		for (Activity a : new Activity[] { baoyan, tyre, weixiu, penqi, add })
			assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aTechnicianTapOpensTheRowShownAfterARefreshFindsNoneOnDuty() throws Exception {
		TestSupport.login(TestSupport.MANAGER);
		Global.bmanager = "TRUE";
		MainBaoyanActivity2 main = Robolectric.buildActivity(MainBaoyanActivity2.class).setup().get();
		TestSupport.click(main, "师傅订单");
		// Waits for the technician rows before the server data changes.
		row(main.findViewById(R.id.lv_shifu), "陈师傅");
		// Agents 101 and 103 are marked "停用" in the server data before the refresh.
		server.agent(101).addProperty("cstatus", "停用");
		server.agent(103).addProperty("cstatus", "停用");
		// shifuBeans is private; reflection lets the test see when the refresh replaces it.
		Field helpers = MainBaoyanActivity2.class.getDeclaredField("shifuBeans");
		helpers.setAccessible(true);
		// The list instance shown before the refresh, compared by reference below.
		Object shown = helpers.get(main);
		main.onRefresh();
		// A new instance means the refresh has landed.
		waitFor(() -> helpers.get(main) != shown);
		clickRow(main.findViewById(R.id.lv_shifu), "陈师傅");
		// The opened screen must get shifuid 103, the technician named on the row tapped.
		assertEquals(103, next(main, MainBaoyanActivity3.class).getIntent().getIntExtra("shifuid", 0));
	}

	@Test
	public void recycledRowsShowTheirOwnOrder() throws Exception {
		// Empty car info makes 10602's row differ from 10604's, which has a car model.
		server.order(10602).addProperty("ccarinfo", "");
		MainWashActivity wash = Robolectric.buildActivity(MainWashActivity.class).setup().get();
		ListView lv = wash.findViewById(R.id.order_lv);
		View bare = rowView(lv, "浙C60602");
		// The 10602 row is reused as convertView for 10604, which must show its own car, not the
		// earlier row's state.
		View withCar = lv.getAdapter().getView(row(lv, "浙C60604"), bare, lv);
		assertEquals(View.VISIBLE, withCar.findViewById(R.id.address_tv).getVisibility());
		assertEquals("大众 朗逸", ((TextView) withCar.findViewById(R.id.address_tv)).getText().toString());

		server.order(10103).addProperty("iopstatus", 0); // a finished order not yet accepted
		MainRepairActivity repair = Robolectric.buildActivity(MainRepairActivity.class).setup().get();
		ListView orders = repair.findViewById(R.id.order_lv);
		// A row showing "接单" is reused for the finished row, whose status label must read "已完成".
		View accept = rowView(orders, "接单");
		int done = row(orders, "已完成");
		TextView status = orders.getAdapter().getView(done, accept, orders).findViewById(R.id.orderstatus_tv);
		assertEquals("已完成", status.getText().toString());
	}

	@Test
	public void droppingTheCouponOrComingBackBillsTheWholeAmount() throws Exception {
		OrderDetailPenQiActivity detail = open(OrderDetailPenQiActivity.class, 11103);
		waitForText(detail, "收款");
		waitFor(() -> {
			detail.findViewById(R.id.orderOP_layout).performClick();
			return shadowOf(detail).getNextStartedActivity().getIntExtra("cusId", 0) == 502;
		});
		detail.findViewById(R.id.orderOP_layout).performClick();
		// Built through an ActivityController from the started intent, so the test can drive its
		// lifecycle later.
		ActivityController<DialogPayActivity> c = Robolectric.buildActivity(DialogPayActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup();
		DialogPayActivity pay = c.get();
		// The QR entry for the whole 230.0, with no coupon.
		String whole = "7,0\\d{14}101103,230.0";
		// String.valueOf turns a parameter not yet sent into text instead of throwing on null.
		waitFor(() -> String.valueOf(param("InsertPayDetail", "payDetail")).matches(whole));
		chooseCoupon(pay, "喷漆券100元");
		// With the coupon chosen, the payDetail starts with the 100.0 coupon entry.
		waitFor(() -> String.valueOf(param("InsertPayDetail", "payDetail")).startsWith("12,705,100.0|"));
		waitForText(pay, "已扫码支付");
		// "不选择优惠券" drops the coupon, so the whole 230.0 goes back on the QR and the button again
		// reads "选择优惠券".
		chooseCoupon(pay, "不选择优惠券");
		waitFor(() -> String.valueOf(param("InsertPayDetail", "payDetail")).matches(whole));
		waitForText(pay, "还需支付\n230.0\n");
		assertTrue(text(pay), text(pay).contains("选择优惠券") && !text(pay).contains("已扫码支付"));

		chooseCoupon(pay, "喷漆券100元"); // then the agent leaves the app and comes back
		waitFor(() -> String.valueOf(param("InsertPayDetail", "payDetail")).startsWith("12,705,100.0|"));
		// Pause through resume, as when the agent leaves the app and returns.
		c.pause().stop().restart().start().resume();
		// Coming back resends the whole amount, and the coupon chosen before is dropped.
		waitFor(() -> String.valueOf(param("InsertPayDetail", "payDetail")).matches(whole));
		waitForText(pay, "还需支付\n230.0\n");
		assertTrue(text(pay), text(pay).contains("选择优惠券") && !text(pay).contains("已扫码支付"));
	}
}
