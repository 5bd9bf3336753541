// Stand-in for the Youzan shop SDK: what a shop page offers for sharing.
package com.youzan.androidsdk.model.goods;

public class GoodsShareModel {

	private final String title;
	private final String link;
	private final String imgUrl;
	private final String desc;

	public GoodsShareModel(String title, String link, String imgUrl, String desc) {
		this.title = title;
		this.link = link;
		this.imgUrl = imgUrl;
		this.desc = desc;
	}

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getDesc() {
		return desc;
	}
}
