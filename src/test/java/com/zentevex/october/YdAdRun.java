package com.zentevex.october;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yd.base.interfaces.AdViewBannerListener;
import com.yd.common.h5.YdH5Activity;
import com.yd.config.exception.YdError;
import com.yd.base.interfaces.AdViewInterstitialListener;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.common.pojo.YdNativePojo;
import com.yd.base.interfaces.AdViewDrawVideoListener;
import com.yd.base.interfaces.AdViewIconListener;
import com.yd.base.interfaces.AdViewScreenListener;
import com.yd.ydsdk.YdBanner;
import com.yd.ydsdk.YdDrawVideo;
import com.yd.ydsdk.YdIcon;
import com.yd.ydsdk.YdScreen;
import com.yd.ydsdk.YdInterstitial;
import com.yd.ydsdk.YdNative;
import com.yd.ydsdk.manager.YdConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the com.yd SDK's tests share: the ad service stand-in, its ad places, a listener that keeps what the caller hears. */
public abstract class YdAdRun {
	private final Map<String, String> saved = new HashMap<>();

	@BeforeClass
	public static void backend() throws Exception {
		AppRun.backend();
	}

	/** As a caller of the SDK starts it (App does so after the privacy consent). */
	@Before
	public void initSdk() {
		YdConfig.getInstance().init(RuntimeEnvironment.getApplication(), "", true);
	}

	@After
	public void restore() {
		for (Map.Entry<String, String> e : saved.entrySet()) {
			AppRun.backend.store.object("adPlaces").add(e.getKey(), com.google.gson.JsonParser.parseString(e.getValue()));
		}
	}

	/** The ad place as the service holds it; the test's changes to it are undone after the test. */
	JsonObject place(String key) {
		JsonObject p = AppRun.backend.store.object("adPlaces").getAsJsonObject(key);
		saved.putIfAbsent(key, p.toString());
		return p;
	}

	/** Sets the ad place id of the place's network of that name (an empty one gets no ad from the network). */
	void networkPlace(String key, String network, String adPlaceId) {
		for (JsonElement n : place(key).getAsJsonArray("advertiser")) {
			if (n.getAsJsonObject().get("name").getAsString().equals(network)) {
				n.getAsJsonObject().getAsJsonArray("adplaces").get(0).getAsJsonObject().addProperty("adPlaceId", adPlaceId);
			}
		}
	}

	/** Only the network of that name has weight, so the service's ration picks it; the others stay for the rollover. */
	void only(String key, String network) {
		place(key).addProperty("serve", "network");
		for (JsonElement n : place(key).getAsJsonArray("advertiser")) {
			n.getAsJsonObject().addProperty("weight", n.getAsJsonObject().get("name").getAsString().equals(network) ? 100 : 0);
		}
	}

	static Activity host() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	static ViewGroup content(Activity a) {
		return a.findViewById(android.R.id.content);
	}

	/** How many reports the ad service keeps for that log. */
	static int reports(String log) {
		int n = 0;
		synchronized (AppRun.backend.store) {
			for (JsonElement e : AppRun.backend.store.list("adReports")) {
				n += e.getAsJsonObject().get("log").getAsString().equals(log) ? 1 : 0;
			}
		}
		return n;
	}

	/** How many reports the ad service keeps for that log whose parameter has that value. */
	static int reports(String log, String param, String value) {
		int n = 0;
		synchronized (AppRun.backend.store) {
			for (JsonElement e : AppRun.backend.store.list("adReports")) {
				JsonObject r = e.getAsJsonObject();
				JsonElement v = r.has("params") ? r.getAsJsonObject("params").get(param) : null;
				n += r.get("log").getAsString().equals(log) && v != null && v.getAsString().equals(value) ? 1 : 0;
			}
		}
		return n;
	}

	/** Runs the call with no network connection. */
	static void offline(Runnable call) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo active = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		try {
			call.run();
		} finally {
			shadowOf(cm).setActiveNetworkInfo(active);
		}
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Clicks the first view of the tree that takes clicks, after the 500 ms that the SDK leaves between clicks (CommonUtil.isValidClick). */
	static boolean click(View v) throws InterruptedException {
		Thread.sleep(600);
		return clickFirst(v);
	}

	private static boolean clickFirst(View v) {
		if (v.hasOnClickListeners() && v.getVisibility() == View.VISIBLE) {
			return v.performClick();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (clickFirst(((ViewGroup) v).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/** A listener of any of the SDK's listener types that keeps each callback that the caller gets, with its arguments. */
	static class Heard implements InvocationHandler {
		final List<String> calls = new ArrayList<>();
		final Map<String, Object[]> args = new HashMap<>();

		@SuppressWarnings("unchecked")
		<T> T as(Class<T> type) {
			return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this);
		}

		@Override
		public Object invoke(Object proxy, Method m, Object[] a) {
			if (m.getDeclaringClass() == Object.class) {
				return m.getName().equals("equals") ? proxy == a[0] : m.getName().equals("hashCode") ? System.identityHashCode(proxy) : "Heard";
			}
			synchronized (this) {
				calls.add(m.getName());
				args.put(m.getName(), a == null ? new Object[0] : a);
			}
			return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
		}

		synchronized boolean has(String call) {
			return calls.contains(call);
		}

		@SuppressWarnings("unchecked")
		synchronized <T> T arg(String call, int i) {
			return (T) args.get(call)[i];
		}

		int errorCode() {
			return this.<YdError>arg("onAdFailed", 0).getCode();
		}

		void waitFor(String call) throws InterruptedException {
			AppRun.until(() -> has(call), 15000);
		}
	}
}
