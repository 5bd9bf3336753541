/*
 * Maps numeric ad type codes to ad types; unknown codes give ERROR, as does -1.
 */
package com.yd.newsdk.sdk.core.model;

public enum AdType {

	BANNER(1),
	INTERSTITIAL(2),
	FLOW(3),
	REWARD_VIDEO(5),
	SPREAD(7),
	ICON(8),
	TEMPLATE(10),
	DRAW_VIDEO(12),
	FULL_VIDEO(13),
	VIDEO_CONTENT(14),
	ERROR(-1);
	
	public final int code;
	
	AdType(int code) {
		this.code = code;
	}
	public static AdType fromCode(int code) {
		for (AdType item : AdType.values()) {
			if (item.code == code) {
				return item;
			}
		}
		return ERROR;
	}
}
