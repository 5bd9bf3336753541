// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): the mark under the selected tab (a View laid over the tab row), moved with the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {

	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	void onPageSelected(int position);

	void onPageScrollStateChanged(int state);

	/** Where the tabs are, one entry per tab, after each layout. */
	void onPositionDataProvide(List<PositionData> dataList);
}
