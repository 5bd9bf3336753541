/*
 * Takes its width from the parent and its height from the drawable's aspect ratio.
 */
package com.zentevex.october.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 弹窗广告图：宽度由布局决定，高度按图片的宽高比算出，整张图不裁剪不变形。
 */
public class CustomImageView extends ImageView {

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
				&& MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Width 300 with a 600×400 drawable gives height 200, rounded down; the height spec is
			// ignored here.
			int height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
			setMeasuredDimension(width, height);
		} else {
			// Used when the drawable has no size or the width is unconstrained.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
