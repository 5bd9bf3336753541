/*
 * List version of the container. It adds an empty-state view, a message with an optional button,
 * to the content frame and registers it as the ListView's empty view. The anonymous ListView keeps
 * itself visible when it has header views and pads the empty view down to the bottom of the last
 * header, so the hint shows below the headers instead of over them. The pull and load switches
 * write the base class's flags.
 */
package com.zentevex.pull2refreshlistcontainer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带下拉刷新、到底上拖加载更多的列表容器，列表本身由getListView取得。
 * 列表没有数据时显示空数据提示（setEmptyMessage的文字，以及setEmpptyAction给的按钮），
 * 列表头照常显示，提示在列表头下方；enableEmptyView(false)不显示这个提示。
 */
public class RefreshableListView extends RefreshableContainer<ListView> {

	private final LinearLayout emptyView;
	private final TextView emptyMessage;
	private final Button emptyAction;
	private PullToRefreshListener refreshListener;
	private Drag2LoadListener loadListener;

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		emptyView = new LinearLayout(context);
		emptyView.setOrientation(LinearLayout.VERTICAL);
		emptyView.setGravity(Gravity.CENTER);
		emptyMessage = makeText(context, "暂无数据", 15);
		emptyAction = new Button(context);
		emptyAction.setVisibility(GONE);
		emptyView.addView(emptyMessage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		emptyView.addView(emptyAction, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		emptyView.setVisibility(GONE);
		// Added to the same frame as the list, so both cover the same area and the padding set in
		// onLayout decides where the hint appears.
		contentFrame.addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		content().setEmptyView(emptyView);
	}

	@Override
	ListView createContent(Context context) {
		return new ListView(context) {
			// 空数据时列表不收起（ListView会把自己设为GONE），好让列表头露出来
			@Override
			public void setVisibility(int visibility) {
				// AdapterView hides itself with GONE when its adapter is empty and an empty view
				// is set. With at least one header view, that request becomes VISIBLE, and every
				// other value passes through unchanged.
				super.setVisibility(visibility == GONE && getEmptyView() != null && getHeaderViewsCount() > 0 ? VISIBLE : visibility);
			}

			@Override
			protected void onLayout(boolean changed, int l, int t, int r, int b) {
				super.onLayout(changed, l, t, r, b);
				// Child index of the last header row. With 2 headers and first visible position 0
				// it is 1, and once the list scrolls to position 2 it is -1.
				int last = getHeaderViewsCount() - 1 - getFirstVisiblePosition();
				// When the header row is not among the shown children, the padding falls to 0 and
				// the hint moves to the top.
				int top = last >= 0 && last < getChildCount() ? getChildAt(last).getBottom() : 0;
				// Padding is set only when the value changes, because setPadding requests another
				// layout.
				if (getEmptyView() != null && getEmptyView().getPaddingTop() != top) {
					getEmptyView().setPadding(0, top, 0, 0);
				}
			}
		};
	}

	public ListView getListView() {
		return content();
	}


	/**
	 * id区分不同的列表，用来记住各自上次刷新的时间。
	 */
	public void setOnRefreshListener(PullToRefreshListener listener, String id) {
		refreshListener = listener;
		setRefreshId(id);
	}

	public void setEnablePull2Refresh(boolean enable) {
		// Read by the base class on the next move. Turning it off does not stop a refresh already
		// running.
		pullEnabled = enable;
	}

	public void setEnalbleDrag2LoadMore(boolean enable) {
		loadEnabled = enable;
	}

	public void setOnLoadListener(Drag2LoadListener listener) {
		loadListener = listener;
	}

	public void setEmptyMessage(String message) {
		emptyMessage.setText(message);
	}

	/**
	 * 空数据提示下方加一个按钮，文字为label，点击时把按钮交给listener。
	 */
	public void setEmpptyAction(String label, View.OnClickListener listener) {
		emptyAction.setText(label);
		emptyAction.setOnClickListener(listener);
		// The button stays hidden until this is first called. Later calls replace its text and
		// listener.
		emptyAction.setVisibility(VISIBLE);
	}

	public void enableEmptyView(boolean enable) {
		if (enable) {
			content().setEmptyView(emptyView);
		} else {
			// Once detached, the empty view is no longer managed by the AdapterView, so whatever
			// visibility it last had is cleared here.
			content().setEmptyView(null);
			emptyView.setVisibility(GONE);
		}
	}

	@Override
	void onPullRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh(this);
		}
	}

	@Override
	boolean onDragLoad() {
		// False tells the base class that no load started, so no footer shows.
		if (loadListener == null) {
			return false;
		}
		loadListener.load(this);
		return true;
	}

	public interface PullToRefreshListener {
		void onRefresh(RefreshableListView view);
	}

	public interface Drag2LoadListener {
		void load(RefreshableListView view);
	}
}
