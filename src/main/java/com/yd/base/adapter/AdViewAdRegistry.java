/*
 * Maps "<network>_<ad type>" keys to adapter classes. getInstance builds the single registry once,
 * under the class lock. It then loads each name in ADAPTER_CLASSES by reflection and calls that
 * class's public static load method whose first parameter is this registry; that method is
 * expected to call registerClass. Names that fail to load are logged and skipped.
 * AdViewAdapter.handleAd reads the map through getAdapterClass.
 */
package com.yd.base.adapter;

import android.content.Context;

import com.yd.config.utils.LogcatUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter registry, keyed "<network>_<ad type>" (e.g. "广点通_7", "s2s_7"). On first use it calls
 * the static load(AdViewAdRegistry) of every adapter the SDK ships; each adapter registers itself
 * only when its network SDK is on the class path.
 */
public class AdViewAdRegistry {

	private static final String[] ADAPTER_CLASSES = {
			"com.yd.gdt.GdtSpreadAdapter",
			"com.yd.gdt.GdtBannerAdapter",
			"com.yd.gdt.GdtInterstitialAdapter",
			"com.yd.gdt.GdtVideoAdapter",
			"com.yd.gdt.GdtTemplateAdapter",
			"com.yd.gdt.GdtDrawVideoAdapter",
			"com.yd.tt.TtSpreadAdapter",
			"com.yd.tt.TtBannerAdapter",
			"com.yd.tt.TtNativeAdapter",
			"com.yd.tt.TtVideoAdapter",
			"com.yd.tt.TtTemplateAdapter",
			"com.yd.ks.KSSpreadAdapter",
			"com.yd.ks.KSInterstitialAdapter",
			"com.yd.ks.KSNativeAdapter",
			"com.yd.ks.KSVideoAdapter",
			"com.yd.ks.KSDrawVideoAdapter",
			"com.yd.ks.KSVideoContentAdpter",
			"com.yd.jd.JDSpreadAdapter",
			"com.yd.jd.JDInterstitialAdapter",
			"com.yd.jd.JDNativeAdapter",
			"com.yd.to.TOSpreadAdapter",
			"com.yd.to.TOInterstitialAdapter",
			"com.yd.to.TONativeAdapter",
			"com.yd.to.TOVideoAdapter",
			"com.yd.to.TOTemplateAdapter",
			"com.yd.s2s.S2SSplashAdapter",
			"com.yd.s2s.S2SScreenAdapter",
			"com.yd.s2s.S2STemplateAdapter",
			"com.yd.txsh.js.SHJSTemplateAdapter",
	};

	/**
	 * Created lazily in getInstance. Creation and loadAdapters both run inside that synchronized
	 * method, so another caller of getInstance waits until loading has finished.
	 */
	private static AdViewAdRegistry instance;

	private final Map<String, Class<? extends AdViewAdapter>> adapterClasses = new HashMap<>();

	static synchronized AdViewAdRegistry getInstance() {
		if (instance == null) {
			instance = new AdViewAdRegistry();
			instance.loadAdapters();
		}
		return instance;
	}

	private void loadAdapters() {
		for (String name : ADAPTER_CLASSES) {
			try {
				Class<?> clazz = Class.forName(name);
				// getMethods lists only public methods, inherited ones included, so a load method
				// must be public to be found. The first method whose first parameter is this
				// registry is invoked, and the loop then breaks.
				for (Method method : clazz.getMethods()) {
					Class<?>[] types = method.getParameterTypes();
					if (!"load".equals(method.getName()) || types.length == 0 || types[0] != AdViewAdRegistry.class) {
						continue;
					}
					// TT adapters take trailing contexts: load(AdViewAdRegistry, Context...)
					if (types.length == 1) {
						method.invoke(null, this);
					} else {
						// A second parameter declared as Context varargs receives an empty Context
						// array. Any other signature makes invoke throw, and the catch below logs
						// it.
						method.invoke(null, this, new Context[0]);
					}
					break;
				}
			} catch (Throwable t) {
				LogcatUtil.d("YdSDK-Registry", "adapter not loaded: " + name + ", " + t);
			}
		}
	}

	/**
	 * A repeated key overwrites the earlier class. Locking on the map lets registration and
	 * lookups run from different threads.
	 */
	public void registerClass(String key, Class<? extends AdViewAdapter> adapterClass) {
		synchronized (adapterClasses) {
			adapterClasses.put(key, adapterClass);
		}
	}

	Class<? extends AdViewAdapter> getAdapterClass(String key) {
		synchronized (adapterClasses) {
			return adapterClasses.get(key);
		}
	}
}
