/*
 * Computes per-item offsets for a RecyclerView. Linear lists get spacing before every item but the
 * first, on the left or the top depending on orientation. Grids, and any other layout manager,
 * fall through to gridOffsets, which splits spacing across spanCount columns so that every column
 * loses the same width.
 */
package com.zentevex.october.activity.home.newhome.adapter;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表条目之间的间距spacing像素（可为负数，让条目互相压住一点）。
 * 网格列表（GridLayoutManager）按spanCount列均分，列与列、行与行之间都隔spacing，
 * includeEdge为true时最外一圈也留出同样的间距；线性列表只在相邻两条之间留出间距。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

	private final int spanCount;
	private final int spacing;
	private final boolean includeEdge;

	public SpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
		this.spanCount = spanCount;
		this.spacing = spacing;
		this.includeEdge = includeEdge;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		// Position is negative for a view whose adapter position is unknown, such as one being
		// removed; returning leaves the offsets as RecyclerView passed them in.
		if (position < 0) {
			return;
		}
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		// GridLayoutManager is a subclass of LinearLayoutManager, so it must be excluded first or
		// grids would get linear offsets; a null or other manager goes to gridOffsets.
		if (!(layoutManager instanceof GridLayoutManager) && layoutManager instanceof LinearLayoutManager) {
			if (position > 0) {
				if (((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
					outRect.left = spacing;
				} else {
					outRect.top = spacing;
				}
			}
			return;
		}
		gridOffsets(outRect, position);
	}

	/**
	 * 网格列表第position条的间距
	 */
	protected void gridOffsets(Rect outRect, int position) {
		// Column comes from the position alone, which assumes every item takes exactly one span; a
		// spanCount of zero would throw ArithmeticException here.
		int column = position % spanCount;
		if (includeEdge) {
			// With spanCount 3 and spacing 30, the left/right pairs are 30/10, 20/20 and 10/30, so
			// inner gaps are 10+20=30, outer edges are 30, and each column loses 40.
			outRect.left = spacing - column * spacing / spanCount;
			outRect.right = (column + 1) * spacing / spanCount;
			if (position < spanCount) {
				outRect.top = spacing;
			}
			outRect.bottom = spacing;
		} else {
			// Without edges, spanCount 3 and spacing 30 give 0/20, 10/10 and 20/0, so gaps of
			// 20+10=30 sit only between columns and each column loses 20.
			outRect.left = column * spacing / spanCount;
			outRect.right = spacing - (column + 1) * spacing / spanCount;
			if (position >= spanCount) {
				outRect.top = spacing;
			}
		}
	}
}
