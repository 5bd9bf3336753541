// Stand-in for the GDT (Tencent ad network) SDK: where a clicked ad opens its page.
package com.qq.e.ads.cfg;

public enum BrowserType {
	Inner
}
