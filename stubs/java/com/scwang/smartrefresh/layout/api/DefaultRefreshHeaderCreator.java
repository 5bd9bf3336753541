// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): makes the header of every refresh layout that has none.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {
	RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
