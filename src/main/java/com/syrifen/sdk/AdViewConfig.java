/*
 * Ad view configuration with no settings, created only through Builder.build.
 */
package com.syrifen.sdk;

/**
 * 广告视图的配置，用 Builder 生成；目前只有缺省样式
 */
public class AdViewConfig {

	private AdViewConfig() {
	}

	public static class Builder {
		public AdViewConfig build() {
			return new AdViewConfig();
		}
	}
}
