/*
 * Same corner clipping as its parent, but with a 5dp radius instead of 6dp.
 */
package com.zentevex.october.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆角图片（精品列表用）：图片照常绘制，四个角切成5dp的圆角。
 */
public class RoundImageView1 extends RoundImageView {

	public RoundImageView1(Context context, AttributeSet attrs) {
		super(context, attrs, 5);
	}
}
