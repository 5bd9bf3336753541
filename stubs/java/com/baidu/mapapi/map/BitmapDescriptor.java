// Stand-in for the Baidu map SDK: a marker image, kept as a bitmap or as a resource id.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapDescriptor {

	final Bitmap bitmap;
	final int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}

	Drawable drawable(Context context) {
		return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : resourceId != 0 ? context.getDrawable(resourceId) : null;
	}
}
