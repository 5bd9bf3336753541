// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): a header view that shows the pull-to-refresh state.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
	View getView();

	/** The user pulls the content down; overThreshold: letting go now starts a refresh. */
	void onPulling(boolean overThreshold);

	void onRefreshing();

	void onFinish(boolean success);

	/** Header area colours: background and text. */
	void setPrimaryColors(int... colors);
}
