// Stand-in for the GDT (Tencent ad network) SDK: the size asked for an express ad.
package com.qq.e.ads.nativ;

public class ADSize {
	private final int width;
	private final int height;

	public ADSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
