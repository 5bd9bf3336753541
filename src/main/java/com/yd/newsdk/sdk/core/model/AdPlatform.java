/*
 * Maps numeric platform codes to ad platforms; fromCode returns ERROR for any code not listed.
 */
package com.yd.newsdk.sdk.core.model;

public enum AdPlatform {

	S2S(0),
	/**广点通*/
	GDT(46),
	/**穿山甲*/
	CSJ(71),
	/**快手*/
	KS(104),
	JZT(106),
	TXSH(92),
	/**自定义*/
	CUSTOM(111),

	ERROR(-1);
	
	public final int code;
	
	AdPlatform(int code) {
		this.code = code;
	}
	public static AdPlatform fromCode(int code) {
		for (AdPlatform item : AdPlatform.values()) {
			if (item.code == code) {
				return item;
			}
		}
		return ERROR;
	}
}
