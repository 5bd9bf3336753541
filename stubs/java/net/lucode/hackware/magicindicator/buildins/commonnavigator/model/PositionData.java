// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): where a tab is in the tab row, and where its text is.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {
	public int mLeft;
	public int mTop;
	public int mRight;
	public int mBottom;
	public int mContentLeft;
	public int mContentTop;
	public int mContentRight;
	public int mContentBottom;
}
