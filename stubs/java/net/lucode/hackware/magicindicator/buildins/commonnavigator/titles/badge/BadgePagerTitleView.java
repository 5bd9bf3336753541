// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a frame round a tab that can carry a badge; passes the pager's events on to the tab inside.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Shows no badge here. The library's class lays a badge over the inner tab and by default removes
 * it once the tab is selected.
 */
public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {

	private IPagerTitleView inner;

	public BadgePagerTitleView(Context context) {
		super(context);
	}

	public void setInnerPagerTitleView(IPagerTitleView innerPagerTitleView) {
		if (inner == innerPagerTitleView) {
			return;
		}
		if (inner instanceof View) {
			removeView((View) inner);
		}
		inner = innerPagerTitleView;
		if (inner instanceof View) {
			addView((View) inner, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		}
	}

	@Override
	public void onSelected(int index, int totalCount) {
		if (inner != null) {
			inner.onSelected(index, totalCount);
		}
	}

	@Override
	public void onDeselected(int index, int totalCount) {
		if (inner != null) {
			inner.onDeselected(index, totalCount);
		}
	}

	@Override
	public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
		if (inner != null) {
			inner.onLeave(index, totalCount, leavePercent, leftToRight);
		}
	}

	@Override
	public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
		if (inner != null) {
			inner.onEnter(index, totalCount, enterPercent, leftToRight);
		}
	}
}
