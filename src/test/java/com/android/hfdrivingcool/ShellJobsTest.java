/*
 * Walks the app shell under Robolectric: the welcome screen's consent dialog, login and logout,
 * and registration with its code, photo and offline paths. It also covers the home screen's tiles,
 * banners and tabs, location reporting, the two-press back exit that can end work, and the in-app
 * update download. Tests build each activity, act through clicks and typed text, and follow
 * navigation by reading the shadow's next started activity. Dialogs are found as the latest one
 * created. Asynchronous work is awaited with waitFor and waitForText, and server effects are
 * checked on the test server's agent records and its call log.
 */
package com.android.hfdrivingcool;

import static com.android.hfdrivingcool.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.android.hfdrivingcool.ui.AboutActivity;
import com.android.hfdrivingcool.ui.MainDaiBanActivity;
import com.android.hfdrivingcool.ui.MainDrivingActivity;
import com.android.hfdrivingcool.ui.MainRepairActivity;
import com.android.hfdrivingcool.ui.SettingActivity;
import com.android.hfdrivingcool.util.UserUtil;
import com.baidu.mapapi.SDKInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.security.Permission;
import java.util.Collections;
import java.util.Locale;

/** The start and the app shell: launch, consent, login, logout, register, home, location, off duty, update. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest extends TestSupport {

	/**
	 * Reads and removes the next activity the given one started; null when it started none.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static Dialog dialog() {
		// The most recently created dialog, which may already be dismissed; tests compare it by
		// identity to tell whether a new one appeared.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void startAsksConsentOnceThenOpensLoginOrHome() throws Exception {
		WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertTrue(text(dialog()).contains("服务条款及隐私协议"));
		// Declining consent closes the welcome screen and starts nothing.
		withText(dialog().getWindow().getDecorView(), "不同意").performClick();
		assertTrue(w.isFinishing());
		assertNull(next(w));

		w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// After agreeing, with no saved login, the start goes to the login screen.
		withText(dialog().getWindow().getDecorView(), "同意").performClick();
		assertEquals(OperateLoginActivity.class.getName(), next(w).getComponent().getClassName());

		UserUtil.saveLoginUser(w, AGENT);
		// Consent was already given, so the next launch must create no new dialog: the latest
		// dialog stays the same object.
		Dialog before = dialog();
		w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertSame(before, dialog());
		// With a saved agent, the start skips login and opens home.
		assertEquals(MainPagesActivity.class.getName(), next(w).getComponent().getClassName());
	}

	/**
	 * Builds a fresh login screen on each call, so every attempt starts from empty fields.
	 */
	private OperateLoginActivity typeLogin(String phone, String password) {
		OperateLoginActivity a = Robolectric.buildActivity(OperateLoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.login_phone)).setText(phone);
		((EditText) a.findViewById(R.id.login_password)).setText(password);
		click(a, "登录");
		return a;
	}

	@Test
	public void loginOpensHomeAndLogoutForgetsTheAgent() throws Exception {
		OperateLoginActivity a = typeLogin("13800000003", "123456");
		waitFor(a::isFinishing);
		assertEquals(MainPagesActivity.class.getName(), next(a).getComponent().getClassName());
		assertEquals(103, UserUtil.getLoginUserId(a));
		// Login also marks the agent on duty on the server, with iworkingstatus 1.
		assertEquals(1, server.agent(103).get("iworkingstatus").getAsInt());

		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(s, "退出登录");
		assertTrue(text(dialog()).contains("确定要退出吗？"));
		withText(dialog().getWindow().getDecorView(), "确定").performClick();
		assertEquals(OperateLoginActivity.class.getName(), next(s).getComponent().getClassName());
		// Logout clears the stored login, so the id reads 0.
		assertEquals(0, UserUtil.getLoginUserId(s));
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
		typeLogin("", "123456");
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		typeLogin("13800000003", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// Empty fields are rejected on the device: after two such attempts the server has logged
		// no call.
		assertTrue(server.calls().isEmpty());
		OperateLoginActivity a = typeLogin("13800000003", "111111");
		waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong password keeps the login screen open and stores no user.
		assertFalse(a.isFinishing());
		assertEquals(0, UserUtil.getLoginUserId(a));
	}

	/**
	 * Fills the four registration fields without pressing anything, so each test chooses which
	 * button to press next.
	 */
	private ZhuceActivity zhuce(String phone, String code, String password, String idNo) {
		ZhuceActivity z = Robolectric.buildActivity(ZhuceActivity.class).setup().get();
		type(z, R.id.member_zhuce_phone, phone);
		type(z, R.id.member_zhuce_yanzhenma, code);
		type(z, R.id.member_zhuce_mima, password);
		type(z, R.id.member_zhuce_cardId, idNo);
		return z;
	}

	@Test
	public void registerSendsTheCodeAndRegistersTheAgent() throws Exception {
		OperateLoginActivity login = Robolectric.buildActivity(OperateLoginActivity.class).setup().get();
		click(login, "注册师傅账号");
		assertEquals(ZhuceActivity.class.getName(), next(login).getComponent().getClassName());
		ZhuceActivity z = zhuce("13800000009", "", "abcdef", "330302199001011234");
		click(z, "获取验证码");
		waitFor(() -> "获取验证码成功！".equals(ShadowToast.getTextOfLatestToast()));
		// After a code is sent, the button shows a countdown.
		assertTrue(text(z).contains("秒后重新获取"));
		type(z, R.id.member_zhuce_yanzhenma, "1234");
		click(z, "提交注册");
		waitFor(z::isFinishing);
		assertEquals("注册成功，请等待客服审核！", ShadowToast.getTextOfLatestToast());
		// A newly registered agent cannot log in yet; the server answers with the pending review
		// message.
		typeLogin("13800000009", "abcdef");
		waitFor(() -> "账号正在审核中".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registerChecksItsFieldsAndTheCode() throws Exception {
		// The phone has 10 digits, one short, so both the code request and submit fail on the
		// device; their two toasts differ only in the width of the exclamation mark.
		ZhuceActivity z = zhuce("1380000000", "1234", "abcdef", "330302199001011234");
		click(z, "获取验证码");
		assertEquals("请输入正确的手机号码!", ShadowToast.getTextOfLatestToast());
		click(z, "提交注册");
		assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
		// abcde has 5 characters and is refused, while abcdef with 6 is accepted elsewhere in this
		// class.
		z = zhuce("13800000009", "1234", "abcde", "330302199001011234");
		click(z, "提交注册");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// This id number has 17 characters, one fewer than the 18 used elsewhere.
		z = zhuce("13800000009", "1234", "abcdef", "33030219900101123");
		click(z, "提交注册");
		assertEquals("请输入正确的身份证号码！", ShadowToast.getTextOfLatestToast());
		// None of the four rejections above reached the server.
		assertTrue(server.calls().isEmpty());

		z = zhuce("13800000009", "1234", "abcdef", "330302199001011234");
		// Submitting 1234 without first requesting a code is refused by the server.
		click(z, "提交注册");
		waitFor(() -> "验证码错误，请输入正确的验证！".equals(ShadowToast.getTextOfLatestToast()));
		z = zhuce("13800000001", "", "abcdef", "330302199001011234");
		click(z, "获取验证码");
		waitFor(() -> "获取验证码成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Pressing the code button again during the countdown only shows a wait toast.
		z.findViewById(R.id.member_zhuce_yzm).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请在"));
		type(z, R.id.member_zhuce_yanzhenma, "1234");
		click(z, "提交注册");
		// 13800000001 is already registered on the test server, so even a correct code fails and
		// the screen stays open.
		waitFor(() -> "注册失败：该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(z.isFinishing());
	}

	@Test
	public void registerOfflineSaysSoAndACancelledRetakeKeepsThePhoto() throws Exception {
		ZhuceActivity z = zhuce("13800000009", "1234", "abcdef", "330302199001011234");
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// Registers the test's Media provider under the MediaStore authority, so the camera output
		// uri resolves to a file.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		ShadowBitmapFactory.setAllowInvalidImageData(false); // no photo decodes from a missing file
		z.findViewById(R.id.member_zhuce_photo).performClick();
		Intent camera = shadowOf(z).getNextStartedActivityForResult().intent;
		// Writes a real JPEG at the file behind the camera's output uri before returning
		// RESULT_OK, as a camera app would.
		File photo = jpeg(Media.file((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		shadowOf(z).receiveResult(camera, Activity.RESULT_OK, null);
		z.findViewById(R.id.member_zhuce_chongxin).performClick();
		// The retake is cancelled, so viewing still opens the first photo by its file uri.
		shadowOf(z).receiveResult(shadowOf(z).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		z.findViewById(R.id.member_zhuce_chakan).performClick();
		assertEquals("file:///" + photo.getPath(), next(z).getStringExtra("image_urls"));

		// From here the server cannot be reached; both requests must end with a failure toast and
		// leave their progress dialogs dismissed.
		offline();
		click(z, "获取验证码");
		waitFor(() -> "获取验证码失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(dialog().isShowing());
		click(z, "提交注册");
		waitFor(() -> "网络异常，请检查网络或者稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(dialog().isShowing());
		assertFalse(z.isFinishing());
	}

	/**
	 * Logs in as the given agent and waits until the home tiles have loaded, which the tile text
	 * shows.
	 */
	private MainPagesActivity home(int agentId) throws Exception {
		login(agentId);
		MainPagesActivity m = Robolectric.buildActivity(MainPagesActivity.class).setup().get();
		waitForText(m, "代办");
		return m;
	}

	@Test
	public void homeShowsBannersAndTheAgentsTilesAndATileOpensItsModule() throws Exception {
		MainPagesActivity m = home(AGENT);
		waitForText(m, "检测");
		String t = text(m);
		// Matching each label followed by a newline keeps a label that is only part of a longer
		// one from counting.
		for (String tile : new String[] {"代驾", "代办", "轮胎", "保养", "喷漆", "到店洗车", "检测"})
			assertTrue(tile, t.contains(tile + "\n"));
		GridView grid = m.findViewById(R.id.main_gridiew);
		// Position 1 is the second tile.
		grid.performItemClick(null, 1, 0);
		assertEquals(MainDaiBanActivity.class.getName(), next(m).getComponent().getClassName());

		ViewGroup banner = m.findViewById(R.id.banner);
		waitFor(() -> ((ViewGroup) banner.getChildAt(1)).getChildCount() == 4);	// one dot a banner
		((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
		assertEquals(MainDrivingActivity.class.getName(), next(m).getComponent().getClassName());
		((ViewPager) banner.getChildAt(0)).setCurrentItem(3, false);	// the last banner: 维修, which has no tile
		((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();	// the page added first
		assertEquals(MainRepairActivity.class.getName(), next(m).getComponent().getClassName());

		click(m, "订单");
		waitForText(m, "客户号码：");
		click(m, "我的");
		waitForText(m, "工号:A101");
		click(m, "地图");
		waitForText(m, "刷新");
		// The map tab puts Fragment2 into the main container.
		assertTrue(m.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof Fragment2);

		// Agent 103 gets a different tile set, one without the tyre tile.
		m = home(103);
		waitForText(m, "喷漆");
		assertFalse(text(m).contains("轮胎"));
	}

	@Test
	public void locationShowsTheAddressAndRefreshReportsIt() throws Exception {
		// Sets the device location to 28.0134, 120.6611 and a geocoder answer, so home both shows
		// and reports that position.
		fix(28.0134, 120.6611);
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, "温州市鹿城区五马街");
		shadowOf(SDKInitializer.getGeocoder()).setFromLocation(Collections.singletonList(address));
		MainPagesActivity m = home(AGENT);
		waitForText(m, "当前位置:温州市鹿城区五马街");
		// Longitude is reported as ipx and latitude as ipy.
		waitFor(() -> server.agent(AGENT).get("ipx").getAsDouble() == 120.6611);
		assertEquals(28.0134, server.agent(AGENT).get("ipy").getAsDouble(), 0);

		// Clearing ipx first proves that the refresh button reports the position again rather than
		// leaving the first report in place.
		server.agent(AGENT).addProperty("ipx", 0);
		m.findViewById(R.id.main_address_chongxin).performClick();
		assertEquals("已更新位置", ShadowToast.getTextOfLatestToast());
		waitFor(() -> server.agent(AGENT).get("ipx").getAsDouble() == 120.6611);
	}

	/**
	 * Counts System.exit attempts seen by the test security manager; volatile, so a count set on
	 * another thread is seen by the waiting test.
	 */
	private static volatile int exits;

	private static void back(Activity a) {
		// Only the key-down event is sent; that is enough to trigger the activity's back handling.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void offDutyAsksTheWorkStatusAndEndsWork() throws Exception {
		exits = 0;	// System.exit is refused and counted
		// Permits everything but turns System.exit into a counted SecurityException, so the test
		// process survives the app's exit.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				exits++;
				throw new SecurityException("exit " + status);
			}
		});
		try {
			server.agent(103).addProperty("iworkingstatus", 1);
			MainPagesActivity m = home(103);
			// The first back shows a hint; the second one acts.
			back(m);
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			back(m);
			// Agent 103 is on duty, so the second back asks whether to go off duty; confirming
			// ends work on the server and exits.
			waitFor(() -> dialog() != null && text(dialog()).contains("确定下班吗？"));
			withText(dialog().getWindow().getDecorView(), "确定").performClick();
			waitFor(() -> exits == 1);
			assertEquals(0, server.agent(103).get("iworkingstatus").getAsInt());

			server.agent(AGENT).addProperty("iworkingstatus", 1);
			m = home(AGENT);
			back(m);
			back(m);
			// AGENT has an open order, so going off duty is refused and no exit happens.
			waitFor(() -> "您有未处理的订单！".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(1, exits);

			m = home(AGENT);	// off duty: leaves at once
			// The status is set off duty after home loads, so the back press reads it as off duty
			// and exits without asking.
			server.agent(AGENT).addProperty("iworkingstatus", 0);
			back(m);
			back(m);
			// The exit may throw on the test thread itself, so a SecurityException here is caught
			// and the count checked directly.
			try {
				waitFor(() -> exits == 2);
			} catch (SecurityException e) {
				assertEquals(2, exits);
			}
			// Only the confirmed off-duty in the first part called EndWorking on the server.
			assertEquals(1, server.calls().stream().filter(c -> c.method.equals("EndWorking")).count());
		} finally {
			// Removes the security manager even when a step fails, so later tests can exit
			// normally.
			System.setSecurityManager(null);
		}
	}

	@Test
	public void updateSaysNewestOrDownloadsTheNewerVersion() throws Exception {
		login(AGENT);
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertTrue(text(a).contains("v 1  畅行代驾师傅"));
		click(a, "检查更新");
		waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// Publishes version 2, named 1.1 with release notes, on the server, newer than the
		// installed version.
		server.setAppVersion(2, "1.1", "修复已知问题");
		click(a, "检查更新");
		waitFor(() -> dialog() != null && dialog().isShowing() && text(dialog()).contains("发现新版本"));
		Dialog offer = dialog();
		assertTrue(text(offer).contains("最新版本：1.1\n修复已知问题"));
		// as a phone (Android 7 and later) treats a file:// uri handed to another app
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
		try {
			withText(offer.getWindow().getDecorView(), "立即更新").performClick();
			assertFalse(offer.isShowing());
			Dialog progress = dialog();
			assertTrue(text(progress).contains("正在下载新版本"));
			waitFor(() -> !progress.isShowing());
			Intent install = next(a);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The apk is offered through the app's FileProvider under its update path.
			assertEquals("content://com.android.hfdrivingcool.fileprovider/update/hfdrivingcool.apk", install.getData().toString());
			// Without the read grant, the installing app could not open the content uri.
			assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
			ViewGroup box = (ViewGroup) withText(progress.getWindow().getDecorView(), "正在下载新版本").getParent();
			// The progress bar, the second child beside the message, ends at 100.
			assertEquals(100, ((ProgressBar) box.getChildAt(1)).getProgress());
			try (InputStream served = new URL(server.url() + "apk/app.apk").openStream();
					InputStream read = a.getContentResolver().openInputStream(install.getData())) {
				// The bytes read back through the content resolver must equal the file the server
				// serves.
				assertArrayEquals(served.readAllBytes(), read.readAllBytes());
			}
		} finally {
			StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		}
	}

}
