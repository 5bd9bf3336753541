// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): the tab bar view of a ViewPager; hosts a navigator and passes the pager's scroll events to it.
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class MagicIndicator extends FrameLayout {

	private CommonNavigator navigator;

	public MagicIndicator(Context context) {
		this(context, null);
	}

	public MagicIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only a CommonNavigator fits here; the library takes any IPagerNavigator and tells the old
	 * and new navigators they are detached and attached.
	 */
	public void setNavigator(CommonNavigator navigator) {
		if (this.navigator == navigator) {
			return;
		}
		removeAllViews();
		this.navigator = navigator;
		if (navigator != null) {
			addView(navigator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (navigator != null) {
			navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	public void onPageSelected(int position) {
		if (navigator != null) {
			navigator.onPageSelected(position);
		}
	}

	public void onPageScrollStateChanged(int state) {
		if (navigator != null) {
			navigator.onPageScrollStateChanged(state);
		}
	}
}
