// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library): a RecyclerView touch listener that reports a tap on a data item with the item's position in the data.
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

	private GestureDetector detector;
	private RecyclerView recyclerView;

	public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

	@Override
	public boolean onInterceptTouchEvent(final RecyclerView rv, MotionEvent e) {
		if (detector == null || recyclerView != rv) {
			recyclerView = rv;
			detector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapUp(MotionEvent ev) {
					View child = rv.findChildViewUnder(ev.getX(), ev.getY());
					if (child == null || !(rv.getAdapter() instanceof BaseQuickAdapter)) {
						return false;
					}
					RecyclerView.ViewHolder holder = rv.getChildViewHolder(child);
					int position = holder.getAdapterPosition();
					// Only items of view type 0 count as taps in this stub, unlike the library,
					// which reports taps on any item except its header, footer, empty and
					// load-more views.
					if (position == RecyclerView.NO_POSITION || holder.getItemViewType() != 0) {
						return false;
					}
					// the header views, when there are any, take the first place
					int first = position;
					while (first > 0 && rv.getAdapter().getItemViewType(first - 1) == 0) {
						first--;
					}
					onSimpleItemClick((BaseQuickAdapter) rv.getAdapter(), child, position - first);
					return true;
				}
			});
		}
		detector.onTouchEvent(e);
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
