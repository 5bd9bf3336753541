// Stand-in for the GDT (Tencent ad network) SDK: the place where a self-rendered ad's video plays; the stand-in shows one plain ad view in it.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
	public MediaView(Context context) {
		super(context);
	}

	public MediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
