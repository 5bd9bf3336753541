// Stand-in for Android-ViewPagerIndicator (com.viewpagerindicator): a scrolling row of tabs titled by the pager adapter's page titles; the selected tab is marked and a tap turns the pager to its page.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabPageIndicator extends HorizontalScrollView {

	private final LinearLayout tabLayout;
	private final Paint linePaint = new Paint();
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int selected;

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (listener != null) {
				listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			setCurrentItem(position);
			if (listener != null) {
				listener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (listener != null) {
				listener.onPageScrollStateChanged(state);
			}
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		linePaint.setColor(Color.parseColor("#33B5E5"));
		setWillNotDraw(false);
	}

	/** Told of the pager's events after the indicator. */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void setViewPager(ViewPager view) {
		setViewPager(view, view.getCurrentItem());
	}

	public void setViewPager(ViewPager view, int initialPosition) {
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(pageListener);
		}
		viewPager = view;
		view.addOnPageChangeListener(pageListener);
		buildTabs();
		view.setCurrentItem(initialPosition);
		setCurrentItem(initialPosition);
	}

	private void buildTabs() {
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		// A pager without an adapter just gives no tabs here, while the library's setViewPager
		// throws IllegalStateException.
		int count = adapter == null ? 0 : adapter.getCount();
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(pad, 0, pad, 0);
			tab.setTextSize(15);
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
	}

	/**
	 * Private here, whereas the library's setCurrentItem is public, also turns the pager and
	 * throws IllegalStateException when no pager is bound.
	 */
	private void setCurrentItem(int item) {
		selected = item;
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			boolean isSelected = i == item;
			tab.setSelected(isSelected);
			tab.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
			tab.setTextColor(isSelected ? Color.parseColor("#33B5E5") : Color.parseColor("#666666"));
			if (isSelected) {
				final View target = tab;
				post(new Runnable() {
					@Override
					public void run() {
						smoothScrollTo(target.getLeft() - (getWidth() - target.getWidth()) / 2, 0);
					}
				});
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabLayout.getChildAt(selected);
		if (tab != null) {
			float lineHeight = 3 * getResources().getDisplayMetrics().density;
			canvas.drawRect(tab.getLeft(), getHeight() - lineHeight, tab.getRight(), getHeight(), linePaint);
		}
	}
}
