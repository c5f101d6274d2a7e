/*
 * Drives three order screens under Robolectric, with an agent logged in before each test. The tyre
 * order detail hands its address to the map screen. Both order list adapters rebind one recycled
 * row for each order type. An inspection photo, uploaded first through the web service helper,
 * opens in the large photo viewer. Each hop reads the next started intent from the shadow activity
 * and builds the target activity from that same intent, so the extras the source puts in are
 * exactly what the target reads.
 */
package com.android.hfdrivingcool;

import static com.android.hfdrivingcool.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hfdrivingcool.adapter.OrderAdapter;
import com.android.hfdrivingcool.adapter.OrderAdapter2;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.OrderTypeEnum;
import com.android.hfdrivingcool.bean.SaleOrderInfoEntity;
import com.android.hfdrivingcool.net.CarCoolWebServiceUtil;
import com.android.hfdrivingcool.ui.CarAddress;
import com.android.hfdrivingcool.ui.JianceDetailActivity;
import com.android.hfdrivingcool.ui.OrderDetailTyreActivity;
import com.android.hfdrivingcool.ui.OrderPhotoActivity;
import com.baidu.mapapi.map.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** An order's address on the map and its photo large, as the detail screens open them. */
@RunWith(RobolectricTestRunner.class)
public class OrderViewsTest extends TestSupport {

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so every screen built below starts with an agent logged in.
		TestSupport.login(TestSupport.AGENT);
	}

	@Test
	public void theOrderAddressOpensOnTheMap() throws Exception {
		OrderDetailTyreActivity detail = Robolectric.buildActivity(OrderDetailTyreActivity.class,
				new Intent().putExtra("orderid", 10501L)).setup().get();
		// The detail fills its fields after an asynchronous load, so the test waits for the
		// address text before clicking the address row.
		waitForText(detail, "温州市鹿城区人民路1号");
		detail.findViewById(R.id.washcar_address).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(CarAddress.class.getName(), next.getComponent().getClassName());
		CarAddress map = Robolectric.buildActivity(CarAddress.class, next).setup().get();
		assertTrue(text(map).contains("温州市鹿城区人民路1号"));
		// One child in the MapView after setup shows that the map screen built its map, not just
		// the address text.
		assertEquals(1, ((MapView) map.findViewById(R.id.bmapView)).getChildCount());
	}

	@Test
	public void aRecycledOrderRowShowsTheNextOrdersPlateAndIcon() {
		// The driving order has no plate and the other two carry distinct plates, so each rebind
		// below must put a different value into the same text view.
		SaleOrderInfoEntity driving = order(OrderTypeEnum.DaiJia, null), daiban = order(OrderTypeEnum.DaiBanCheWu, "浙C00001"),
				wash = order(OrderTypeEnum.XiChe, "浙C00002");
		// The address is a blank, not an empty, string, yet row 0 must still hide the address
		// view; whitespace alone counts as no start address.
		driving.setAddress(" ");
		// Both adapters get the same list and must behave alike, so one loop body checks each of
		// them.
		for (BaseAdapter a : new BaseAdapter[] { new OrderAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(driving, daiban, wash)),
				new OrderAdapter2(RuntimeEnvironment.getApplication(), Arrays.asList(driving, daiban, wash)) }) {
			View row = a.getView(0, null, null);
			TextView address = row.findViewById(R.id.orderlist_address);
			assertEquals(View.GONE, address.getVisibility()); // no start address
			// Passing the previous row as convertView exercises recycling: the view hidden for the
			// driving order must become visible again, and the plate must replace stale text.
			a.getView(1, row, null);
			assertEquals(View.VISIBLE, address.getVisibility());
			assertEquals("浙C00001", address.getText().toString());
			a.getView(2, row, null);
			assertEquals("浙C00002", address.getText().toString());
			// The icon is checked only after the last rebind, where the wash type must set its own
			// drawable on the recycled image view.
			assertEquals(R.drawable.main_wash, shadowOf(((ImageView) row.findViewById(R.id.orderlist_img)).getDrawable()).getCreatedFromResId());
		}
	}

	/**
	 * Builds a bare order with only type and plate set; every other field keeps its default, which
	 * is what the adapters see.
	 */
	private static SaleOrderInfoEntity order(OrderTypeEnum type, String plate) {
		SaleOrderInfoEntity o = new SaleOrderInfoEntity();
		o.setOrdertype(type);
		o.setCarplate(plate);
		return o;
	}

	@Test
	public void aReportPhotoOpensLarge() throws Exception {
		// Writes a real 8 by 8 JPEG into the cache dir and Base64-encodes its bytes, so the upload
		// carries image data that decodes.
		java.io.File jpeg = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		String base64 = java.util.Base64.getEncoder().encodeToString(java.nio.file.Files.readAllBytes(jpeg.toPath()));
		// Stores the photo for order 11701 through the app's own upload call, with the same Base64
		// passed as both image arguments, before the report screen loads.
		new CarCoolWebServiceUtil().InsertOrderImage_WithImage(11701, "检测图片", "p.jpg", "", base64, base64);
		JianceDetailActivity report = Robolectric.buildActivity(JianceDetailActivity.class,
				new Intent().putExtra("orderId", 11701L)).setup().get();
		ImageView photo = (ImageView) report.findViewById(R.id.photo1);
		// The report attaches the click listener once its load finishes, so the test waits for it
		// rather than clicking at once.
		waitFor(() -> photo.hasOnClickListeners());
		photo.performClick();
		Intent next = shadowOf(report).getNextStartedActivity();
		OrderPhotoActivity large = Robolectric.buildActivity(OrderPhotoActivity.class, next).setup().get();
		// The large viewer gets a URL under Global.Host's order image path, not the Base64 data.
		assertTrue(next.getStringExtra("image_urls").startsWith(Global.Host + "/image/order/l/"));
		assertEquals(View.VISIBLE, large.findViewById(R.id.orderphoto_img).getVisibility());
	}
}
