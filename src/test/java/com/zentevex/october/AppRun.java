package com.zentevex.october;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.lzy.okgo.OkGo;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.util.SharedPreferencesUtils;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app as a user would under Robolectric: the stand-in backend, idling the main looper, screens. */
public class AppRun {
	static Backend backend;

	/** Starts the stand-in backend once for the test run; waits while another run on this machine holds its ports. */
	public static Backend backend() throws Exception {
		for (int tries = 0; backend == null; tries++) {
			try {
				backend = Backend.start();
			} catch (java.net.BindException e) {
				if (tries > 300) {
					throw e;
				}
				Thread.sleep(1000);
			}
		}
		return backend;
	}

	/**
	 * Runs the main looper, its clock going on with the real one, until the condition holds (replies arrive on
	 * OkGo's threads), or fails after the timeout.
	 */
	public static void until(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in " + millis + " ms");
			}
			Thread.sleep(20);
		}
	}

	/** Runs the main looper until no OkGo request is on its way any more and the replies have been handled. */
	public static void settle(long millis) throws InterruptedException {
		until(() -> {
			okhttp3.Dispatcher d = OkGo.getInstance().getOkHttpClient().dispatcher();
			return d.runningCallsCount() + d.queuedCallsCount() == 0;
		}, millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The page that the backend serves at the address that a screen opens, failing unless it answers 200. */
	public static String page(String url) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		assertEquals(url, 200, c.getResponseCode());
		try (java.io.InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	/** The texts that a view tree shows. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** A start after the first: the privacy terms accepted and the first-run guide seen, as LaunchActivity stores them. */
	public static void startedBefore() {
		App.me.mSharedPreferences.edit().putBoolean("FirstRun", false).commit();
		SharedPreferencesUtils.putShareData("isReadConceal", "yes");
	}

	/** The guide's last page: the one whose click goes on (LaunchActivity.showGuiding). */
	public static View lastGuidePage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.hasOnClickListeners()) {
				return page;
			}
		}
		throw new AssertionError("no guide page takes a click");
	}

	/** The screen that the activity started last, which must be of the expected class. */
	public static Intent next(Activity from, Class<?> expected) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), i);
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The login screen that the activity opened: the name and password typed, "提交" tapped, until it closes. */
	public static void logIn(Activity from, String user, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(from, LoginActivity.class)).setup().get();
		((EditText) login.findViewById(R.id.register_name)).setText(user);
		((EditText) login.findViewById(R.id.register_password1)).setText(password);
		View submit = login.findViewById(R.id.right_item); // the title bar's 提交
		assertTrue(onScreen(submit));
		tap(submit);
		until(login::isFinishing, 10000);
	}

	/** Whether a user sees the view: shown, some of it inside its window, with a nonzero size. */
	public static boolean onScreen(View v) {
		Rect r = new Rect();
		return v.isShown() && v.getGlobalVisibleRect(r) && r.width() > 0 && r.height() > 0;
	}

	/** Where the view lies in its window. */
	public static Rect bounds(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
	}

	/** A finger's tap on the middle of the view, given to its window: whatever lies there takes it. */
	public static void tap(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A user's drag on the view, from its middle, that brings the target's middle there, held before lifting (no fling). */
	public static void dragTo(View v, View target) {
		int[] at = new int[2], to = new int[2];
		v.getLocationInWindow(at);
		target.getLocationInWindow(to);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f, dy = to[1] + target.getHeight() / 2f - y;
		float slop = (dy < 0 ? -1 : 1) * (ViewConfiguration.get(v.getContext()).getScaledTouchSlop() + 1); // past it the drag begins
		float[] ys = {y, y - slop, y - slop - dy, y - slop - dy, y - slop - dy};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		long t = SystemClock.uptimeMillis(), after[] = {0, 50, 100, 1000, 1000};
		for (int k = 0; k < ys.length; k++) {
			v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + after[k], actions[k], x, ys[k], 0));
		}
	}

	public static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Saves what the activity shows as target/screens/NAME.png (a dialog over it as NAME-dialog.png); prints its texts. */
	public static List<String> screen(Activity a, String name) throws Exception {
		List<String> texts = save(a.getWindow().getDecorView(), name);
		System.out.println("== screen " + name + " (" + a.getClass().getSimpleName() + "): " + texts);
		Dialog d = latestDialog();
		if (d != null && d.isShowing() && d.getOwnerActivity() != null && d.getOwnerActivity() != a) {
			d = null;
		}
		if (d != null && d.isShowing()) {
			System.out.println("== dialog over " + name + ": " + save(d.getWindow().getDecorView(), name + "-dialog"));
		}
		return texts;
	}

	/** The view drawn into a bitmap (1080x1920 for one not laid out). */
	static Bitmap pixels(View root) {
		int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		return bmp;
	}

	private static List<String> save(View root, String name) throws Exception {
		Bitmap bmp = pixels(root);
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return texts(root);
	}
}
