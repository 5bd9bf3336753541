/*
 * Wraps a ViewPager and a BannerIndicator. setPages installs a fresh adapter whose pages come from
 * creator-built holders. When looping, the adapter reports LOOP_FACTOR copies of the data, and
 * toRealPosition folds every pager position back to a data index before it reaches holders, click
 * and page listeners or the indicator. Auto-play is a Runnable reposted on the main-thread Handler
 * every DELAY ms while playing is set; touch, attach and detach cancel or restart it.
 */
package com.zentevex.october.view.BannerView;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zentevex.october.view.BannerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图。setPages给出数据和页面的创建器，每页由创建器新建一个MZViewHolder来建view和绑定数据；
 * 可循环时页面首尾相接，start后每3秒自动翻一页，手指按住时暂停。
 * 点击回调和addPageChangeLisnter收到的position都是数据里的下标。
 * 魅族样式：左右露出相邻页面的一部分，两侧的页面略小。
 */
public class MZBannerView extends RelativeLayout {

	private static final int DELAY = 3000;
	/** 可循环时页数为数据数的这么多倍，从中间开始，两个方向都几乎滑不到头 */
	private static final int LOOP_FACTOR = 500;

	private final ViewPager viewPager;
	private final BannerIndicator indicator;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<ViewPager.OnPageChangeListener> pageChangeListeners = new ArrayList<>();
	private BannerPageClickListener bannerPageClickListener;
	private List<?> datas = new ArrayList<>();
	private MZHolderCreator holderCreator;
	private boolean canLoop = true;
	/** 当前这组页面是否首尾相接，setPages时定下 */
	private boolean looping = false;
	/**
	 * Set by start and cleared by pause; the other rescheduling paths check it.
	 */
	private boolean playing = false;

	private final Runnable autoPlay = new Runnable() {
		@Override
		public void run() {
			int count = datas.size();
			// Ends the chain without reposting when paused or when there are fewer than two items.
			if (!playing || count < 2) {
				return;
			}
			int next = viewPager.getCurrentItem() + 1;
			// Without looping, the last page scrolls back to the first.
			if (!looping && next >= count) {
				next = 0;
			}
			viewPager.setCurrentItem(next, true);
			handler.postDelayed(this, DELAY);
		}
	};

	public MZBannerView(Context context, AttributeSet attrs) {
		this(context, attrs, true);
	}

	protected MZBannerView(Context context, AttributeSet attrs, boolean mzStyle) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		viewPager = new ViewPager(context);
		viewPager.setId(View.generateViewId());
		if (mzStyle) {
			int side = (int) (30 * density);
			// With clipToPadding off, 30dp of each neighbouring page shows in the side padding.
			viewPager.setPadding(side, 0, side, 0);
			viewPager.setClipToPadding(false);
			viewPager.setPageMargin((int) (8 * density));
			viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
				@Override
				public void transformPage(View page, float position) {
					// 以露出的左边距为基准换算页面离中间的距离，中间为1倍，两侧缩到0.9倍
					int pagerWidth = viewPager.getWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
					// ViewPager measures position from the padded edge, so the centred page reads
					// paddingLeft / pagerWidth, e.g. 30 / 300 = 0.1; subtracting it makes the
					// centred page 0.
					float offset = pagerWidth <= 0 ? position
							: position - (float) viewPager.getPaddingLeft() / pagerWidth;
					// Offset 0 keeps full height, 0.5 gives 0.95, and 1 or more gives 0.9; width
					// is untouched.
					float scale = 1 - 0.1f * Math.min(1, Math.abs(offset));
					page.setScaleY(scale);
				}
			});
		}
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		indicator = new BannerIndicator(context, null);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.addRule(CENTER_HORIZONTAL);
		lp.bottomMargin = (int) (8 * density);
		addView(indicator, lp);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				int real = toRealPosition(position);
				// On the last item the offset is forced to 0, so while looping past it the green
				// dot stays on the last dot and then jumps to the first.
				indicator.onPageScrolled(real, real == datas.size() - 1 ? 0 : positionOffset);
				for (ViewPager.OnPageChangeListener l : pageChangeListeners) {
					// Listeners get the data index but the pager's raw offset values.
					l.onPageScrolled(real, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				int real = toRealPosition(position);
				for (ViewPager.OnPageChangeListener l : pageChangeListeners) {
					l.onPageSelected(real);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				for (ViewPager.OnPageChangeListener l : pageChangeListeners) {
					l.onPageScrollStateChanged(state);
				}
			}
		});
	}

	public void setBannerPageClickListener(BannerPageClickListener bannerPageClickListener) {
		this.bannerPageClickListener = bannerPageClickListener;
	}

	public void addPageChangeLisnter(ViewPager.OnPageChangeListener listener) {
		pageChangeListeners.add(listener);
	}

	/**
	 * 在setPages之前调用才对新的页面生效。
	 */
	public void setIsCanLoop(boolean canLoop) {
		this.canLoop = canLoop;
	}

	public void setIndicatorVisible(boolean visible) {
		indicator.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setPages(List<?> datas, MZHolderCreator holderCreator) {
		// Null becomes an empty list; otherwise the caller's list itself is kept and read by the
		// adapter.
		this.datas = datas == null ? new ArrayList<>() : datas;
		this.holderCreator = holderCreator;
		int count = this.datas.size();
		// With one item or none, a plain pager is used even when looping is allowed.
		looping = canLoop && count > 1;
		indicator.setItemCount(count);
		viewPager.setAdapter(new BannerPagerAdapter());
		// Starts mid-range at a multiple of count so that it maps to item 0: 4 items give 2000
		// pages, starting at 1000.
		viewPager.setCurrentItem(looping ? count * (LOOP_FACTOR / 2) : 0, false);
		indicator.onPageScrolled(0, 0);
		// Restarts the timer so the first flip comes a full DELAY after the new pages appear.
		if (playing) {
			handler.removeCallbacks(autoPlay);
			handler.postDelayed(autoPlay, DELAY);
		}
	}

	/**
	 * 开始自动轮播（已在播放时重新计时）。
	 */
	public void start() {
		playing = true;
		// Removing first keeps a single pending callback when start is called repeatedly.
		handler.removeCallbacks(autoPlay);
		handler.postDelayed(autoPlay, DELAY);
	}

	/**
	 * 暂停自动轮播。
	 */
	public void pause() {
		playing = false;
		handler.removeCallbacks(autoPlay);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 手指按住时不自动翻页，松开后重新计时
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Cancels without clearing playing, so UP or CANCEL can reschedule.
				handler.removeCallbacks(autoPlay);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (playing) {
					handler.removeCallbacks(autoPlay);
					handler.postDelayed(autoPlay, DELAY);
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// No callback stays pending on the main Handler after detaching.
		handler.removeCallbacks(autoPlay);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (playing) {
			handler.removeCallbacks(autoPlay);
			handler.postDelayed(autoPlay, DELAY);
		}
	}

	private int toRealPosition(int position) {
		int count = datas.size();
		// Guards the modulo against an empty list; pager position 1003 with 4 items is item 3.
		return count == 0 ? 0 : position % count;
	}

	public interface BannerPageClickListener {
		void onPageClick(View view, int position);
	}

	private class BannerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return looping ? datas.size() * LOOP_FACTOR : datas.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@SuppressWarnings("unchecked")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final int real = toRealPosition(position);
			// A new holder and view are made for every page instantiated; destroyed views are not
			// reused.
			MZViewHolder holder = holderCreator.createViewHolder();
			View view = holder.createView(container.getContext());
			holder.onBind(container.getContext(), real, datas.get(real));
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bannerPageClickListener != null) {
						bannerPageClickListener.onPageClick(v, real);
					}
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
