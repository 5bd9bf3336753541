// Stand-in for the TopOn (AnyThink) SDK: its dashboard's custom networks. A placement served by a custom network is
// set as the system property anythink.custom.<placement id> = "<adapter class>?<server extra key>=<value>&...";
// the splash and interstitial load that adapter with those server extras in place of their own ad.
package com.anythink.core.api;

import java.util.HashMap;
import java.util.Map;

public final class ATCustomNetwork {
	public final String adapterClass;
	public final Map<String, Object> serverExtra = new HashMap<>();

	private ATCustomNetwork(String config) {
		int q = config.indexOf('?');
		adapterClass = q < 0 ? config : config.substring(0, q);
		if (q >= 0) {
			for (String kv : config.substring(q + 1).split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0) {
					serverExtra.put(kv.substring(0, eq), kv.substring(eq + 1));
				}
			}
		}
	}

	/** The custom network set for the placement, or null when the stand-in serves it itself. */
	public static ATCustomNetwork of(String placementId) {
		String config = System.getProperty("anythink.custom." + placementId);
		return config == null || config.isEmpty() ? null : new ATCustomNetwork(config);
	}

	public <T> T newAdapter(Class<T> base) throws Exception {
		return base.cast(Class.forName(adapterClass).newInstance());
	}
}
