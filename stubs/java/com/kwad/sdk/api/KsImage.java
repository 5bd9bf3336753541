// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a picture of a self-rendered ad.
package com.kwad.sdk.api;

import android.text.TextUtils;

public class KsImage {
	private final String imageUrl;

	KsImage(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(imageUrl);
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
