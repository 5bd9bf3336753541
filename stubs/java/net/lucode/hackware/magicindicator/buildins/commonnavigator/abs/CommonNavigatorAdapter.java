// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): gives the common navigator its tab count, tab views and indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {

	public abstract int getCount();

	public abstract IPagerTitleView getTitleView(Context context, int index);

	/** The indicator drawn under the tabs, or null for none. */
	public abstract IPagerIndicator getIndicator(Context context);
}
