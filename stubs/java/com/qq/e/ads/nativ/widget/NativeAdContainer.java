// Stand-in for the GDT (Tencent ad network) SDK: the layout that a self-rendered ad is bound to.
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
	public NativeAdContainer(Context context) {
		super(context);
	}

	public NativeAdContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
