// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a scrolling row of tabs from an adapter with an indicator under them; colours and scrolls with the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout {

	private final HorizontalScrollView scrollView;
	private final FrameLayout row;
	private final FrameLayout indicatorContainer;
	private final LinearLayout titleContainer;
	private CommonNavigatorAdapter adapter;
	private IPagerIndicator indicator;
	private final List<PositionData> positions = new ArrayList<>();
	private int selected;
	private int scrollState = ViewPager.SCROLL_STATE_IDLE;

	public CommonNavigator(Context context) {
		super(context);
		scrollView = new HorizontalScrollView(context);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setFillViewport(true);
		addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		row = new FrameLayout(context);
		scrollView.addView(row, new HorizontalScrollView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		indicatorContainer = new FrameLayout(context);
		row.addView(indicatorContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		titleContainer = new LinearLayout(context);
		titleContainer.setOrientation(LinearLayout.HORIZONTAL);
		row.addView(titleContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Builds the tabs once from the adapter. This stub's adapter has no notifyDataSetChanged, so
	 * new data needs another setAdapter call. The library's adapter instead rebuilds the navigator
	 * through its data-set observer.
	 */
	public void setAdapter(CommonNavigatorAdapter adapter) {
		this.adapter = adapter;
		build();
	}

	/** The row that holds the tab views. */
	public LinearLayout getTitleContainer() {
		return titleContainer;
	}

	private void build() {
		titleContainer.removeAllViews();
		indicatorContainer.removeAllViews();
		indicator = null;
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			IPagerTitleView title = adapter.getTitleView(getContext(), i);
			if (title instanceof View) {
				titleContainer.addView((View) title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
		indicator = adapter.getIndicator(getContext());
		if (indicator instanceof View) {
			indicatorContainer.addView((View) indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		if (selected >= count) {
			selected = 0;
		}
		for (int i = 0; i < count; i++) {
			IPagerTitleView title = titleAt(i);
			if (title == null) {
				continue;
			}
			if (i == selected) {
				title.onSelected(i, count);
			} else {
				title.onDeselected(i, count);
			}
		}
		if (indicator != null) {
			indicator.onPageSelected(selected);
		}
	}

	private IPagerTitleView titleAt(int index) {
		View v = titleContainer.getChildAt(index);
		return v instanceof IPagerTitleView ? (IPagerTitleView) v : null;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		positions.clear();
		for (int i = 0; i < titleContainer.getChildCount(); i++) {
			View v = titleContainer.getChildAt(i);
			PositionData data = new PositionData();
			data.mLeft = v.getLeft();
			data.mTop = v.getTop();
			data.mRight = v.getRight();
			data.mBottom = v.getBottom();
			// where the text is: a tab with a badge has its own tab inside
			View inner = v;
			int offsetX = v.getLeft();
			int offsetY = v.getTop();
			if (v instanceof BadgePagerTitleView && ((BadgePagerTitleView) v).getChildCount() > 0) {
				inner = ((BadgePagerTitleView) v).getChildAt(0);
				offsetX += inner.getLeft();
				offsetY += inner.getTop();
			}
			// This stub works out the text bounds itself from a TextView's paint, looking one
			// level into a BadgePagerTitleView. The library instead takes them from tabs that
			// implement IMeasurablePagerTitleView, and uses the whole tab box for any other tab.
			if (inner instanceof TextView && !TextUtils.isEmpty(((TextView) inner).getText())) {
				TextView tv = (TextView) inner;
				int textWidth = (int) tv.getPaint().measureText(tv.getText().toString());
				int textHeight = (int) (tv.getPaint().descent() - tv.getPaint().ascent());
				int cx = offsetX + tv.getPaddingLeft() + (tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight()) / 2;
				int cy = offsetY + tv.getHeight() / 2;
				data.mContentLeft = cx - textWidth / 2;
				data.mContentRight = cx + textWidth / 2;
				data.mContentTop = cy - textHeight / 2;
				data.mContentBottom = cy + textHeight / 2;
			} else {
				data.mContentLeft = offsetX;
				data.mContentTop = offsetY;
				data.mContentRight = offsetX + inner.getWidth();
				data.mContentBottom = offsetY + inner.getHeight();
			}
			positions.add(data);
		}
		if (indicator != null) {
			indicator.onPositionDataProvide(positions);
			indicator.onPageScrolled(selected, 0, 0);
		}
		if (changed) {
			scrollToTab(selected);
		}
	}

	/**
	 * Only the indicator and the tab colours follow the swipe here. The scroll view moves only in
	 * onPageSelected and on a changed layout, whereas the library by default also scrolls the row
	 * along with the finger.
	 */
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (indicator != null) {
			indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
		int count = titleContainer.getChildCount();
		if (scrollState == ViewPager.SCROLL_STATE_IDLE || count == 0) {
			return;
		}
		// position and position + 1 are the two pages in view; the one that is not selected comes in
		IPagerTitleView left = titleAt(position);
		IPagerTitleView right = titleAt(position + 1);
		if (position < selected) {
			float enter = 1 - positionOffset;
			if (left != null) {
				left.onEnter(position, count, enter, false);
			}
			if (right != null) {
				right.onLeave(position + 1, count, enter, false);
			}
		} else {
			if (left != null) {
				left.onLeave(position, count, positionOffset, true);
			}
			if (right != null) {
				right.onEnter(position + 1, count, positionOffset, true);
			}
		}
	}

	public void onPageSelected(int position) {
		selected = position;
		int count = titleContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			IPagerTitleView title = titleAt(i);
			if (title == null) {
				continue;
			}
			if (i == position) {
				title.onSelected(i, count);
			} else {
				title.onDeselected(i, count);
			}
		}
		if (indicator != null) {
			indicator.onPageSelected(position);
		}
		scrollToTab(position);
	}

	public void onPageScrollStateChanged(int state) {
		scrollState = state;
		if (indicator != null) {
			indicator.onPageScrollStateChanged(state);
		}
	}

	/** Brings the tab to the middle of the row when the row is wider than the view. */
	private void scrollToTab(int index) {
		View v = titleContainer.getChildAt(index);
		if (v != null) {
			int x = v.getLeft() + v.getWidth() / 2 - scrollView.getWidth() / 2;
			scrollView.smoothScrollTo(Math.max(0, x), 0);
		}
	}
}
