// Stand-in for the Umeng share SDK: an image to share, from a URL or a bitmap.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

	public enum CompressStyle {
		SCALE, QUALITY
	}

	public CompressStyle compressStyle = CompressStyle.SCALE;
	public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
	private final String url;
	private final Bitmap bitmap;
	private UMImage thumb;

	public UMImage(Context context, String url) {
		this.url = url;
		this.bitmap = null;
	}

	public UMImage(Context context, Bitmap bitmap) {
		this.url = null;
		this.bitmap = bitmap;
	}

	public void setThumb(UMImage thumb) {
		this.thumb = thumb;
	}
}
