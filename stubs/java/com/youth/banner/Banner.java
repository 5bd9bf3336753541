// Stand-in for Banner (com.youth.banner): an image carousel; start() makes one page per item (filled by the image loader) and turns the pages every 3 seconds, with dots for the page shown.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

	/**
	 * The turn delay is fixed at 3 seconds here; the library defaults to 2 seconds and lets
	 * setDelayTime change it.
	 */
	private static final long DELAY = 3000;

	private final ViewPager pager;
	private final LinearLayout dots;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ImageLoader imageLoader;
	private final List<Object> images = new ArrayList<>();
	private boolean playing;

	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			if (images.size() > 1) {
				// From the last page this scrolls back across all pages to the first, unlike the
				// library, which pads the pages so the loop carries on forward.
				pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size(), true);
				handler.postDelayed(this, DELAY);
			}
		}
	};

	public Banner(Context context) {
		this(context, null);
	}

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		dots.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = dp(8);
		addView(dots, lp);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	public Banner setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		return this;
	}

	public Banner setImages(List<?> imageUrls) {
		images.clear();
		if (imageUrls != null) {
			images.addAll(imageUrls);
		}
		return this;
	}

	/** Shows the items set so far and starts turning the pages. */
	public Banner start() {
		handler.removeCallbacks(turn);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = imageLoader != null ? imageLoader.createImageView(getContext()) : new ImageView(getContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				if (imageLoader != null) {
					imageLoader.displayImage(getContext(), images.get(position), imageView);
				}
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		dots.removeAllViews();
		if (images.size() > 1) {
			for (int i = 0; i < images.size(); i++) {
				View dot = new View(getContext());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
				lp.leftMargin = dp(3);
				lp.rightMargin = dp(3);
				dots.addView(dot, lp);
			}
		}
		showDot(0);
		playing = true;
		handler.postDelayed(turn, DELAY);
		return this;
	}

	private void showDot(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			GradientDrawable round = new GradientDrawable();
			round.setShape(GradientDrawable.OVAL);
			round.setColor(i == position ? Color.WHITE : 0x88FFFFFF);
			dots.getChildAt(i).setBackground(round);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (playing) {
			handler.removeCallbacks(turn);
			handler.postDelayed(turn, DELAY);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(turn);
		super.onDetachedFromWindow();
	}

	private int dp(float value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
