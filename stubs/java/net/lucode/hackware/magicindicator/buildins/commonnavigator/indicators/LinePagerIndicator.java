// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a line under the selected tab that slides with the pager; as wide as the tab, or as its text.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {

	/** As wide as the tab (the default). */
	public static final int MODE_MATCH_EDGE = 0;
	/** As wide as the tab's text. */
	public static final int MODE_WRAP_CONTENT = 1;

	private int mode = MODE_MATCH_EDGE;
	private List<Integer> colors;
	private List<PositionData> positions;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF line = new RectF();
	private final float lineHeight;

	public LinePagerIndicator(Context context) {
		super(context);
		paint.setStyle(Paint.Style.FILL);
		lineHeight = UIUtil.dip2px(context, 3);
	}

	public void setMode(int mode) {
		this.mode = mode;
		invalidate();
	}

	/** One colour per tab, used in turn; a single colour serves all tabs. */
	public void setColors(Integer... colors) {
		this.colors = Arrays.asList(colors);
		invalidate();
	}

	@Override
	public void onPositionDataProvide(List<PositionData> dataList) {
		positions = dataList;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (positions == null || positions.isEmpty()) {
			return;
		}
		PositionData current = positions.get(Math.min(Math.max(position, 0), positions.size() - 1));
		PositionData next = positions.get(Math.min(Math.max(position + 1, 0), positions.size() - 1));
		float fromLeft = mode == MODE_WRAP_CONTENT ? current.mContentLeft : current.mLeft;
		float fromRight = mode == MODE_WRAP_CONTENT ? current.mContentRight : current.mRight;
		float toLeft = mode == MODE_WRAP_CONTENT ? next.mContentLeft : next.mLeft;
		float toRight = mode == MODE_WRAP_CONTENT ? next.mContentRight : next.mRight;
		line.left = fromLeft + (toLeft - fromLeft) * positionOffset;
		line.right = fromRight + (toRight - fromRight) * positionOffset;
		line.bottom = getHeight();
		line.top = getHeight() - lineHeight;
		if (colors != null && !colors.isEmpty()) {
			// The colour here jumps from tab to tab with position. The library blends the current
			// and next tab's colours by positionOffset.
			paint.setColor(colors.get(Math.abs(position) % colors.size()));
		}
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The ends are always rounded with half the line height here. In the library the corner
		// radius is 0 unless setRoundRadius sets it.
		canvas.drawRoundRect(line, lineHeight / 2, lineHeight / 2, paint);
	}
}
