// Stand-in for the Cloudwalk SDK's display helper: dp to pixels.
package cn.cloudwalk.utils;

import android.content.Context;

public class DisplayUtil {

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
