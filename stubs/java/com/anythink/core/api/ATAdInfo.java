// Stand-in for the TopOn (AnyThink) SDK: what is known of a shown ad; the stand-in serves its ads itself (network 0) and earns nothing.
package com.anythink.core.api;

public class ATAdInfo {
	public ATAdInfo() {
	}

	public double getEcpm() {
		return 0;
	}

	public int getNetworkFirmId() {
		return 0;
	}
}
