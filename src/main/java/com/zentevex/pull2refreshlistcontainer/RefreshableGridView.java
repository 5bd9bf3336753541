/*
 * Grid version of the container. createContent builds a two-column GridView, and the refresh and
 * load callbacks are forwarded to listeners set by the owner, with the refresh id stored together
 * with the refresh listener.
 */
package com.zentevex.pull2refreshlistcontainer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 带下拉刷新、到底上拖加载更多的两列网格容器，网格本身由getGridView取得。
 */
public class RefreshableGridView extends RefreshableContainer<GridView> {

	private PullToRefreshListener refreshListener;
	private Drag2LoadListener loadListener;

	public RefreshableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	GridView createContent(Context context) {
		GridView gridView = new GridView(context);
		gridView.setNumColumns(2);
		return gridView;
	}

	public GridView getGridView() {
		return content();
	}

	/**
	 * id区分不同的列表，用来记住各自上次刷新的时间。
	 */
	public void setOnRefreshListener(PullToRefreshListener listener, String id) {
		refreshListener = listener;
		// The id goes to the base class, which keys the saved refresh time by it. With null, no
		// time is saved or shown.
		setRefreshId(id);
	}

	public void setOnLoadListener(Drag2LoadListener listener) {
		loadListener = listener;
	}

	@Override
	void onPullRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh(this);
		}
	}

	@Override
	boolean onDragLoad() {
		// Returning false keeps the base class from entering the loading state or showing the
		// footer.
		if (loadListener == null) {
			return false;
		}
		loadListener.load(this);
		return true;
	}

	public interface PullToRefreshListener {
		void onRefresh(RefreshableGridView view);
	}

	public interface Drag2LoadListener {
		void load(RefreshableGridView view);
	}
}
