// Stand-in for the JD ad SDK (JadYun public API, com.jd.ad.sdk): the splash's own skip button.
package com.jd.ad.sdk.core.express.splash;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class JadRectangleSkipView extends TextView {
	public JadRectangleSkipView(Context context) {
		super(context);
		setText("跳过");
		setTextColor(Color.WHITE);
		setBackgroundColor(0x80000000);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad / 2, pad, pad / 2);
	}
}
