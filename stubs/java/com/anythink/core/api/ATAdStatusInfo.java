// Stand-in for the TopOn (AnyThink) SDK: the state of a placement's ad.
package com.anythink.core.api;

public class ATAdStatusInfo {
	private final ATAdInfo topAdInfo;

	public ATAdStatusInfo(ATAdInfo topAdInfo) {
		this.topAdInfo = topAdInfo;
	}

	public ATAdInfo getATTopAdInfo() {
		return topAdInfo;
	}
}
