/*
 * Runs the app in Robolectric against a server that starts once per test class and stops after it.
 * Before each test the SPUtil singletons and the login flag are cleared, so no user carries over.
 * The helpers start activities and step from one started intent to the next. They also run the
 * main looper until a background answer arrives, log users in straight through the server's HTTP
 * interface, and read screen text and toasts. drawForReal turns on real animation and drawing, and
 * the @After hook turns them off again, so later tests run with the default shadows.
 */
package com.gallazo.gift;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallazo.gift.activity.main.MainActivity;
import com.gallazo.gift.activity.welcome.WelcomeActivity;
import com.gallazo.gift.application.MyApplication;
import com.gallazo.gift.server.GiftServer;
import com.gallazo.gift.util.SPUtil;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

/** Runs the app in Robolectric: starts activities as the system would and waits for the app's network answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class GiftTestBase {

	@BeforeClass
	public static void startServer() {
		GiftServer.start();
	}

	@AfterClass
	public static void stopServer() {
		GiftServer.stop();
	}

	@Before
	public void resetStoredUser() {
		// SPUtil keeps the preferences of the first application it saw; each test has a new one.
		SPUtil.sharedPreferences = null;
		SPUtil.instance = null;
		// MyApplication.onCreate read it from the previous test's preferences; the new ones hold no user.
		MyApplication.isLogin = false;
	}

	/** Runs the main looper until the condition holds, giving background threads time to answer. */
	public static void waitFor(String what, BooleanSupplier condition) {
		// The deadline is 15 s of wall-clock time; the 20 ms sleep gives other threads time to
		// deliver answers.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling first runs whatever was already posted, so the condition sees the latest
			// handled answers.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Moves the main looper's clock on, running what was posted for that time. */
	public static void idleFor(long millis) {
		// Only the looper's clock moves; no real time passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Starts the activity named by the intent, through create, start and resume. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		try {
			// The intent must name an explicit component, whose class is loaded by name.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
			// setup takes the activity through create, start, postCreate, resume and visible.
			return controller.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the next activity that the app asked for, checking its class. */
	public static <T extends Activity> T startNext(Class<T> expected) {
		// getNextStartedActivity takes the intent off the queue, so each call, from here,
		// nextIntent or launchApp, sees the next one; null means nothing was started.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		return start(intent);
	}

	/** The texts of the shown TextViews (and Buttons) under the view. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews are left out; Buttons count because they are TextViews.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Installs another app (QQ, WeChat, Weibo...) in the phone's package manager, by its package name. */
	public static void install(String packageName) {
		// Only the package name is filled in, so the phone reports the app as installed.
		PackageInfo app = new PackageInfo();
		app.packageName = packageName;
		app.applicationInfo = new ApplicationInfo();
		app.applicationInfo.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
	}

	/** Posts a JSON request to the server's interface (e.g. "favorite/list") and answers its JSON. */
	public static JSONObject api(String name, Object... keysAndValues) {
		JSONObject request = new JSONObject();
		// Arguments alternate: a String key at each even index, followed by its value.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			request.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		try {
			// The name fills the path between the interface prefix and the .shtml suffix; the body
			// is the request as UTF-8 JSON.
			HttpURLConnection c = (HttpURLConnection) new URL("http://app.shop.example:8080/gift/intf/" + name + ".shtml").openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			c.getOutputStream().write(request.toJSONString().getBytes(StandardCharsets.UTF_8));
			// Reading the input stream sends the request and waits for the answer, which is parsed
			// as one JSON object.
			return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Logs the phone number in through the server and stores the user as LoginActivity does; answers the user. */
	public static JSONObject logIn(String tel) {
		// A login code is requested first, and the code the server recorded for the number is then
		// read through GiftServer.lastCode.
		api("user/getLoginValCode", "tel", tel);
		JSONObject user = api("user/login", "tel", tel, "val_code", GiftServer.lastCode(tel)).getJSONObject("user");
		// Stores the same four fields into the current application's preferences, which are fresh
		// after resetStoredUser.
		SPUtil sp = SPUtil.getInstance(RuntimeEnvironment.getApplication());
		sp.setUserId(user.getIntValue("id"));
		sp.setUsername(user.getString("nick_name"));
		sp.setUserAvatar(user.getString("avatar"));
		sp.setUserToken(user.getString("access_token"));
		MyApplication.isLogin = true;
		return user;
	}

	/** Starts the app from its launcher intent, as the phone does, and passes over the welcome screen it opens. */
	public static MainActivity launchApp() {
		// The welcome screen is not started, but its intent is taken off the queue, so the next
		// startNext or nextIntent sees what follows.
		MainActivity main = start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.gallazo.gift"));
		Intent welcome = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (welcome == null || !welcome.getComponent().getClassName().equals(WelcomeActivity.class.getName())) {
			throw new AssertionError("expected the welcome screen, got " + welcome);
		}
		return main;
	}

	/** The intent of the next activity that the app asked for, checking its class, without starting it. */
	public static Intent nextIntent(Class<? extends Activity> expected) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		return intent;
	}

	/** The row that the list's adapter makes for the position when the list shows it (positions count header rows). */
	public static View row(AdapterView<?> list, int position) {
		// A new view is built each call with a null convertView from the adapter's current data,
		// so tests can click rows without a real layout.
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Lets the screens started after it draw and run their animations as on a phone (pull to refresh needs it: the
	 * spinner calls the listener when its animation ends). The test class needs @GraphicsMode(NATIVE).
	 */
	public static void drawForReal() {
		// These switches are static and stay on for later tests until reset.
		ShadowView.setUseRealViewAnimations(true);
		ShadowView.setUseRealDrawTraversals(true);
		drawingForReal = true;
	}

	private static boolean drawingForReal;

	@After
	public void stopDrawingForReal() {
		if (drawingForReal) {
			ShadowView.setUseRealViewAnimations(false);
			ShadowView.setUseRealDrawTraversals(false);
			drawingForReal = false;
		}
	}

	/** Pulls the list down as a finger does, far enough to refresh; needs drawForReal() before its screen starts. */
	public static void pullToRefresh(SwipeRefreshLayout layout) {
		long t = SystemClock.uptimeMillis();
		// Each pair is an action and a y in pixels: the finger moves from y 10 to 600 at
		// mid-width, and each event's time is 10 ms after the one before.
		int[][] moves = { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 60 }, { MotionEvent.ACTION_MOVE, 600 }, { MotionEvent.ACTION_UP, 600 } };
		for (int[] m : moves) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, m[0], layout.getWidth() / 2f, m[1], 0));
		}
		// The refresh must already have started once the up event is handled.
		if (!layout.isRefreshing()) {
			throw new AssertionError("the pull did not start a refresh");
		}
		// One second of looper time lets the spinner animation end, and that is when the refresh
		// listener is called.
		idleFor(1000);
	}

	public static String lastToast() {
		// Used with waitFor to tell when a background answer has been handled.
		return ShadowToast.getTextOfLatestToast();
	}
}
