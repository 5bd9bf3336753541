// Stand-in for the JD ad SDK (JadYun public API, com.jd.ad.sdk): the material of a native ad: title, description and one picture.
package com.jd.ad.sdk.core.an;

import com.adstub.PlaceholderAd;

import java.util.ArrayList;
import java.util.List;

public class JadMaterialData {
	JadMaterialData() {
	}

	public String getAdTitle() {
		return "广告";
	}

	public String getAdDescription() {
		return "一条广告";
	}

	public List<String> getAdImages() {
		List<String> images = new ArrayList<>();
		images.add(PlaceholderAd.IMAGE_URL);
		return images;
	}
}
