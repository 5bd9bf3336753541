// Stand-in for NineGridView (com.lzy.ninegrid): shows the full-size pictures of a nine-grid one per page, with "n/total"; a tap closes it.
package com.lzy.ninegrid.preview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends Activity {

	public static final String IMAGE_INFO = "IMAGE_INFO";
	public static final String CURRENT_ITEM = "CURRENT_ITEM";

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Object extra = getIntent().getSerializableExtra(IMAGE_INFO);
		final List<ImageInfo> images = extra instanceof List ? (List<ImageInfo>) extra : new ArrayList<ImageInfo>();
		int current = getIntent().getIntExtra(CURRENT_ITEM, 0);

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		ViewPager pager = new ViewPager(this);
		root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		final TextView count = new TextView(this);
		count.setTextColor(Color.WHITE);
		count.setTextSize(16);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		lp.topMargin = (int) (30 * getResources().getDisplayMetrics().density);
		root.addView(count, lp);
		setContentView(root);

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
				// A plain ImageView, so the picture cannot be zoomed and nothing animates in from
				// the grid cell, unlike the library's preview, which uses a zoomable photo view
				// and grows from the tapped cell.
				ImageView imageView = new ImageView(ImagePreviewActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				if (NineGridView.getImageLoader() != null) {
					ImageInfo info = images.get(position);
					String url = info.getBigImageUrl() != null ? info.getBigImageUrl() : info.getThumbnailUrl();
					NineGridView.getImageLoader().onDisplayImage(ImagePreviewActivity.this, imageView, url);
				}
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				count.setText((position + 1) + "/" + images.size());
			}
		});
		pager.setCurrentItem(current);
		count.setText((current + 1) + "/" + images.size());
	}
}
