// Stand-in for Banner (com.youth.banner): loads one banner item into the image view of its page.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

	public abstract void displayImage(Context context, Object path, ImageView imageView);

	/** The image view of a page; a loader may make its own kind. */
	public ImageView createImageView(Context context) {
		return new ImageView(context);
	}
}
