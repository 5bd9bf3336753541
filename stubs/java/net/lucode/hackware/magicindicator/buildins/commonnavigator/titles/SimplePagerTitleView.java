// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a text tab in the normal colour, or the selected colour when its page is selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Unlike the library's class, this one does not implement IMeasurablePagerTitleView, so
 * CommonNavigator here measures its text instead.
 */
public class SimplePagerTitleView extends android.widget.TextView implements IPagerTitleView {

	protected int mSelectedColor;
	protected int mNormalColor;

	public SimplePagerTitleView(Context context) {
		super(context, null);
		setGravity(Gravity.CENTER);
		int padding = UIUtil.dip2px(context, 10);
		setPadding(padding, 0, padding, 0);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public void setSelectedColor(int selectedColor) {
		mSelectedColor = selectedColor;
	}

	public void setNormalColor(int normalColor) {
		mNormalColor = normalColor;
	}

	@Override
	public void onSelected(int index, int totalCount) {
		setTextColor(mSelectedColor);
	}

	@Override
	public void onDeselected(int index, int totalCount) {
		setTextColor(mNormalColor);
	}

	@Override
	public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
	}

	@Override
	public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
	}
}
