// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a tab of the common navigator (a View), told when its page gets or loses selection and how far a swipe has gone.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

	void onSelected(int index, int totalCount);

	void onDeselected(int index, int totalCount);

	/** A swipe leaves this tab's page; leavePercent runs from 0 to 1. */
	void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

	/** A swipe comes to this tab's page; enterPercent runs from 0 to 1. */
	void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
