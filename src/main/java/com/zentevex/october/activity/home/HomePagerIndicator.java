/*
 * Indicator driven by the navigator. onPositionDataProvide supplies each tab's content bounds and
 * onPageScrolled supplies the position and offset. onDraw then places the bar's center between the
 * current tab and the next one.
 */
package com.zentevex.october.activity.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 首页顶部标签下的指示条：一条16dp宽的短圆角条，居中在选中标签的文字下方，随ViewPager滑动平移。
 * 颜色按页取setColors给的颜色（只有一个时所有页同色）；最后一次setColors的设置生效。
 */
public class HomePagerIndicator extends View implements IPagerIndicator {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF line = new RectF();
	private final float lineWidth;
	private final float lineHeight;
	private final float bottomMargin;
	private List<Integer> colors = Collections.singletonList(Color.parseColor("#24CBA9"));
	private List<PositionData> positions;
	private int position = 0;
	/**
	 * How far, from 0 to 1, the swipe has moved from position toward position + 1.
	 */
	private float positionOffset = 0;

	public HomePagerIndicator(Context context) {
		super(context);
		// Sizes are given in dp and converted once. At density 3 the bar is 48 by 9 px and sits 12
		// px above the bottom.
		float density = context.getResources().getDisplayMetrics().density;
		lineWidth = 16 * density;
		lineHeight = 3 * density;
		bottomMargin = 4 * density;
	}

	public void setColors(Integer... colors) {
		// Arrays.asList wraps the varargs array. Calling this with no colors leaves the list
		// empty, and onDraw then skips setColor.
		this.colors = Arrays.asList(colors);
		invalidate();
	}

	public void setColors(String color) {
		this.colors = Collections.singletonList(Color.parseColor(color));
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		this.position = position;
		this.positionOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPositionDataProvide(List<PositionData> dataList) {
		positions = dataList;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (positions == null || positions.isEmpty()) {
			return;
		}
		int last = positions.size() - 1;
		// Indexes are clamped, so on the last tab next equals current and the bar cannot move past
		// it.
		PositionData current = positions.get(Math.max(0, Math.min(position, last)));
		PositionData next = positions.get(Math.max(0, Math.min(position + 1, last)));
		float fromCenter = (current.mContentLeft + current.mContentRight) / 2f;
		float toCenter = (next.mContentLeft + next.mContentRight) / 2f;
		// Example: current content 100..160 has center 130 and next content 200..280 has center
		// 240, so offset 0.5 gives center 185.
		float center = fromCenter + (toCenter - fromCenter) * positionOffset;
		line.set(center - lineWidth / 2, getHeight() - bottomMargin - lineHeight,
				center + lineWidth / 2, getHeight() - bottomMargin);
		if (!colors.isEmpty()) {
			// Colors repeat by page: with two colors, page 3 takes the second one.
			paint.setColor(colors.get(Math.abs(position) % colors.size()));
		}
		// A corner radius of half the height makes both ends fully round.
		canvas.drawRoundRect(line, lineHeight / 2, lineHeight / 2, paint);
	}
}
