// Stand-in for the Pangle (bytedance openadsdk) SDK: a picture of a self-rendered ad.
package com.bytedance.sdk.openadsdk;

public class TTImage {
	private final String imageUrl;

	TTImage(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
