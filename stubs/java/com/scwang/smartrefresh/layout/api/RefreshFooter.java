// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): a footer view that shows the pull-to-load-more state.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
	View getView();

	/** The user pulls the content up; overThreshold: letting go now starts loading. */
	void onPulling(boolean overThreshold);

	void onLoading();

	void onFinish(boolean success);

	void setNoMoreData(boolean noMoreData);

	/** Footer area colours: background and text. */
	void setPrimaryColors(int... colors);
}
