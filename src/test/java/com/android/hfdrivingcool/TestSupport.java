package com.android.hfdrivingcool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.standin.StandInServer;
import com.android.hfdrivingcool.util.UserUtil;
import com.sun.net.httpserver.HttpServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts the stand-in web service, logs an agent in, waits for the app's threads and reads screens. The test classes
 * extend it: each test runs against a fresh stand-in, and the screens it leaves open are closed after it.
 */
public abstract class TestSupport {

	/** Agents of the stand-in's data. */
	public static final int AGENT = 101, MANAGER = 102;

	/** The stand-in the last startServer() started. */
	public static StandInServer server;

	/** The screens the test has opened and not destroyed, and those of them started and resumed. */
	private static final Set<Activity> created = new LinkedHashSet<>(), started = new LinkedHashSet<>(), resumed = new LinkedHashSet<>();

	public static StandInServer startServer() throws Exception {
		// The sets are static, so without clearing they would still hold the previous test's
		// screens.
		created.clear();
		started.clear();
		resumed.clear();
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) { created.add(a); }
			public void onActivityStarted(Activity a) { started.add(a); }
			public void onActivityResumed(Activity a) { resumed.add(a); }
			public void onActivityPaused(Activity a) { resumed.remove(a); }
			public void onActivityStopped(Activity a) { started.remove(a); }
			public void onActivitySaveInstanceState(Activity a, Bundle b) { }
			public void onActivityDestroyed(Activity a) { created.remove(a); }
		});
		server = new StandInServer().start();
		Global.Host = server.url();
		return server;
	}

	@Before
	public void startStandIn() throws Exception {
		startServer();
	}

	@After
	public void closeStandIn() {
		try {
			closeScreens();
		} finally {
			server.stop();
		}
	}

	/**
	 * Closes the screens the test left open as the system closes a screen: pauses, stops and destroys it and takes its
	 * window away. An open screen keeps its 60 s reload timer, which would otherwise fire in a later test against that
	 * test's stand-in; and a reply that reaches a screen still in its window after the test lays the window out again,
	 * in the next test's setup, before that test's application exists.
	 */
	public static void closeScreens() {
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		// Copied because the destroy callback removes screens from created during the loop. Going
		// from the end closes the newest screen first, before the one that opened it.
		List<Activity> open = new ArrayList<>(created);
		for (int i = open.size() - 1; i >= 0; i--) {
			Activity a = open.get(i);
			// Only the steps the screen is still due are run: pausing a screen that is not
			// resumed, or stopping one that is not started, would run its callbacks out of order.
			if (resumed.contains(a))
				in.callActivityOnPause(a);
			if (started.contains(a))
				in.callActivityOnStop(a);
			in.callActivityOnDestroy(a);
			// peekDecorView gives null when the screen never made its window, and a decor with no
			// parent was never added to the window manager, so neither has a view to remove.
			View decor = a.getWindow().peekDecorView();
			if (decor != null && decor.getParent() != null)
				a.getWindowManager().removeViewImmediate(decor);
		}
		created.clear();
	}

	public static void login(int agentId) {
		Context c = RuntimeEnvironment.getApplication();
		c.getSharedPreferences("Welcome", Context.MODE_PRIVATE).edit().putBoolean("agree", true).commit();
		UserUtil.saveLoginUser(c, agentId);
	}

	/** Runs the main looper until the condition holds, for at most thirty seconds (a loaded machine is slow). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// The condition is tried after every idle, so one that already holds returns after one
			// pass; the timeout is checked only after it fails. The 20 ms sleep lets the app's
			// threads go on.
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Waits till the screen's own threads (its loads) have ended and the main thread has handled what they sent. */
	public static void settled(Activity a) throws Exception {
		String own = a.getClass().getName() + "$";	// the screen's threads are its anonymous Thread subclasses
		// Both must hold at once: a thread that has ended may have posted a message the looper has
		// not run yet.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().startsWith(own))
				&& shadowOf(Looper.getMainLooper()).isIdle());
	}

	public static void waitForText(Activity a, String text) throws Exception {
		waitFor(() -> text(a).contains(text));
	}

	/** The texts of the activity's shown views, one a line. */
	public static String text(Activity a) {
		StringBuilder sb = new StringBuilder();
		collect(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	public static String text(Dialog d) {
		StringBuilder sb = new StringBuilder();
		collect(d.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A hidden view hides its children too, so their texts are left out.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts add no blank lines.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** The shown view whose text is exactly the given one. */
	public static View withText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The whole text must match; the first match in depth-first order wins.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = withText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	public static void click(Activity a, String text) {
		View v = withText(a.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no view shows " + text + " in\n" + text(a));
		}
		v.performClick();
	}

	/** Taps the shown text as a finger would: the nearest view that takes clicks gets it. */
	public static void tap(Activity a, String text) {
		View v = withText(a.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no view shows " + text + " in\n" + text(a));
		}
		// The text must lie inside a view with a click listener: past the decor view the climb
		// throws.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/**
	 * Sets the text straight away, without key events; the id must be a TextView's.
	 */
	public static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	public static <T extends Activity> T open(Class<T> c, Intent i) {
		// setup() runs create, start, resume and makes the screen visible, so the lifecycle
		// callbacks record it as resumed.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	public static <T extends Activity> T open(Class<T> c, long orderId) {
		// Put as a long, so the screen must read it with getLongExtra.
		return open(c, new Intent().putExtra("orderid", orderId));
	}

	/** The screen the activity starts next, built from the intent it started it with. */
	public static <T extends Activity> T next(Activity from, Class<T> c) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		// Taking the intent removes it, so a second call from the same screen gets the screen it
		// started after that; the assert fails when a different screen was started.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return open(c, i);
	}

	/** The phone gets a gps fix at the point. */
	public static void fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(10);
		l.setTime(System.currentTimeMillis());
		// Sets the last known location and passes the fix to the listeners registered with the
		// location manager.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** What the app spoke last: the latest text the speech stand-in logged, or null. */
	public static String spoken() {
		String text = null;
		// The loop keeps the last item, so a log with none gives null.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpeechSynthesizer")) {
			text = item.msg;
		}
		return text;
	}

	/** The stand-in's calls of the method. */
	public static List<StandInServer.Call> calls(String method) {
		return calls(method, null);
	}

	/** The stand-in's calls of the method, with one parameter of the given value when given. */
	public static List<StandInServer.Call> calls(String method, String value) {
		List<StandInServer.Call> r = new ArrayList<>();
		for (StandInServer.Call c : server.calls()) {
			// The value may be any parameter's; a null value matches every call of the method.
			if (c.method.equals(method) && (value == null || c.params.containsValue(value))) {
				r.add(c);
			}
		}
		return r;
	}

	/** The named parameter of the method's last call, or null. */
	public static String param(String method, String name) {
		// With no calls the index is -1 and the answer null.
		return param(method, calls(method).size() - 1, name);
	}

	/** The named parameter of the method's call at the index (0: the first), or null. */
	public static String param(String method, int index, String name) {
		List<StandInServer.Call> l = calls(method);
		return index >= 0 && index < l.size() ? l.get(index).params.get(name) : null;
	}

	/**
	 * The phone's media store: a file it has scanned (a camera intent's output, targetSdk 26) or holds has a content
	 * uri, whose DATA column answers the file's path.
	 */
	public static class Media extends ContentProvider {
		public static final Map<String, String> paths = new HashMap<>();

		public static Uri add(String path) {
			// Ids run 1, 2, 3 by the map's size; the same path added twice gets two uris. The map
			// is static, so ids go on counting across tests.
			Uri u = Uri.parse("content://media/external/images/media/" + (paths.size() + 1));
			paths.put(u.toString(), path);
			return u;
		}

		/**
		 * A uri never added has a null path, and new File then throws NullPointerException.
		 */
		public static File file(Uri u) { return new File(paths.get(u.toString())); }

		public boolean onCreate() { return true; }
		/**
		 * Every call, whatever its method, adds arg as a path and answers its uri under
		 * EXTRA_STREAM.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, add(arg));
			return b;
		}
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// One row, with a null path for a uri never added; projection, selection and order are
			// ignored.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { paths.get(u.toString()) });
			return c;
		}
		public String getType(Uri u) { return "image/jpeg"; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Points the app at a loopback port that nothing serves, as a network failure. */
	public static void offline() throws Exception {
		// Port 0 has the system pick a free port; the socket closes at the end of the try, so
		// connecting to the port is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			Global.Host = "http://127.0.0.1:" + s.getLocalPort() + "/";
		}
	}

	/**
	 * A loopback proxy to the stand-in that holds each call of the given SOAP methods until release(): pointed at it,
	 * the app's calls of those methods are answered only after what it asks the stand-in meanwhile.
	 */
	public static class Hold implements AutoCloseable {
		/**
		 * Port 0 picks a free port and backlog 0 takes the system default.
		 */
		private final HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		private final CountDownLatch release = new CountDownLatch(1);
		private final AtomicInteger held = new AtomicInteger(), answered = new AtomicInteger();

		public Hold(String... methods) throws Exception {
			String real = server.url();
			// One thread per exchange, so a held call does not block calls that pass straight
			// through.
			proxy.setExecutor(Executors.newCachedThreadPool());
			proxy.createContext("/", ex -> {
				byte[] req = ex.getRequestBody().readAllBytes();
				String body = new String(req, StandardCharsets.UTF_8);
				// The method must stand after '<' or a namespace ':' and before a space or '>', so
				// a method GetOrder does not hold GetOrderList; (?s) lets .* run across line
				// breaks.
				boolean hold = Arrays.stream(methods).anyMatch(m -> body.matches("(?s).*[<:]" + m + "[ >].*"));
				try {
					if (hold) {
						held.incrementAndGet();
						release.await();
					}
					// Forwarded with the same path, body and Content-Type; the query string is
					// dropped.
					HttpURLConnection c = (HttpURLConnection) new URL(real + ex.getRequestURI().getPath().substring(1)).openConnection();
					c.setDoOutput(true);
					c.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
					c.getOutputStream().write(req);
					byte[] reply = c.getInputStream().readAllBytes();
					ex.sendResponseHeaders(200, reply.length);
					ex.getResponseBody().write(reply);
				} catch (InterruptedException e) {
				} finally {
					ex.close();
					// Only held calls are counted, once their reply is closed, so release() waits
					// for exactly those.
					if (hold)
						answered.incrementAndGet();
				}
			});
			proxy.start();
		}

		/** The address to point Global.Host at. */
		public String url() {
			return "http://127.0.0.1:" + proxy.getAddress().getPort() + "/";
		}

		/** Waits, without running the main thread, till n calls are held. */
		public void awaitHeld(int n) throws Exception {
			// Polls without running the main looper, so replies of calls passed straight through
			// stay queued until the test runs it.
			for (long end = System.currentTimeMillis() + 30000; held.get() < n; Thread.sleep(20))
				assertTrue("timed out waiting", System.currentTimeMillis() < end);
		}

		/** Answers the held calls and runs the main thread once their replies have reached it. */
		public void release() throws Exception {
			// The latch stays open, so calls that would be held after this pass at once.
			release.countDown();
			for (long end = System.currentTimeMillis() + 30000; answered.get() < held.get(); Thread.sleep(20))
				assertTrue("timed out waiting", System.currentTimeMillis() < end);
			// Time for the app's threads to post the replies they read to the main looper before
			// it is run.
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
		}

		public void close() {
			// Opening the latch keeps a held handler thread from waiting past the test; stop(0)
			// does not wait for exchanges to end.
			release.countDown();
			proxy.stop(0);
		}
	}

	/** Writes a small real JPEG (40 x 30) to the file, making its directory. */
	public static File jpeg(File f) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}
}
