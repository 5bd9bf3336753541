// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): the refresh layout as its header and footer creators see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
	/** Colours (resource ids) for the layout's header and footer area: the primary (background) colour, then the accent colour. */
	RefreshLayout setPrimaryColorsId(int... colorIds);
}
