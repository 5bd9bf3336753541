// Stand-in for NineGridView (com.lzy.ninegrid): shows up to nine thumbnails in a grid (one picture larger, four in two rows of two); the app's image loader fills them and a tap opens the preview.
package com.lzy.ninegrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lzy.ninegrid.preview.NineGridViewClickAdapter;

import java.util.List;

public class NineGridView extends ViewGroup {

	public interface ImageLoader {
		void onDisplayImage(Context context, ImageView imageView, String url);

		Bitmap getCacheImage(String url);
	}

	private static final int MAX = 9;
	private static ImageLoader imageLoader;

	private NineGridViewClickAdapter adapter;
	private final int gap;

	public NineGridView(Context context) {
		this(context, null);
	}

	public NineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The gap is fixed at 3 dp and the attributes are not read, unlike NineGridView, which
		// takes its spacing and sizes from XML attributes.
		gap = (int) (3 * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void setImageLoader(ImageLoader loader) {
		imageLoader = loader;
	}

	public static ImageLoader getImageLoader() {
		return imageLoader;
	}

	public void setAdapter(NineGridViewClickAdapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		List<ImageInfo> images = adapter == null ? null : adapter.getImageInfo();
		if (images == null || images.isEmpty()) {
			setVisibility(GONE);
			return;
		}
		setVisibility(VISIBLE);
		int count = Math.min(images.size(), MAX);
		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			final int index = i;
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NineGridView.this.adapter.onImageItemClick(getContext(), NineGridView.this, index, NineGridView.this.adapter.getImageInfo());
				}
			});
			addView(imageView);
			if (imageLoader != null) {
				imageLoader.onDisplayImage(getContext(), imageView, images.get(i).getThumbnailUrl());
			}
		}
		requestLayout();
	}

	private int columns() {
		int count = getChildCount();
		if (count == 1) {
			return 1;
		}
		return count == 2 || count == 4 ? 2 : 3;
	}

	private int cellSize(int width) {
		int inner = width - getPaddingLeft() - getPaddingRight();
		// A lone picture is square and two thirds of the inner width in this stub; the library
		// sizes it from its single-image size and ratio attributes.
		if (getChildCount() == 1) {
			// a single picture takes two thirds of the width
			return (inner - gap) * 2 / 3;
		}
		return (inner - gap * 2) / 3;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int count = getChildCount();
		if (count == 0) {
			setMeasuredDimension(width, 0);
			return;
		}
		int cell = Math.max(0, cellSize(width));
		int cols = columns();
		int rows = (count + cols - 1) / cols;
		int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(spec, spec);
		}
		int height = rows * cell + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cols = columns();
		int cell = Math.max(0, cellSize(getWidth()));
		for (int i = 0; i < getChildCount(); i++) {
			int left = getPaddingLeft() + (i % cols) * (cell + gap);
			int top = getPaddingTop() + (i / cols) * (cell + gap);
			getChildAt(i).layout(left, top, left + cell, top + cell);
		}
	}
}
