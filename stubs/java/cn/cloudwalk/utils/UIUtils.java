// Stand-in for the Cloudwalk SDK's UI helper: the height of the navigation bar below the app's area, in pixels.
package cn.cloudwalk.utils;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class UIUtils {

	public static float getBottomHeight(WindowManager windowManager) {
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics real = new DisplayMetrics();
		DisplayMetrics app = new DisplayMetrics();
		display.getRealMetrics(real);
		display.getMetrics(app);
		return real.heightPixels - app.heightPixels;
	}
}
