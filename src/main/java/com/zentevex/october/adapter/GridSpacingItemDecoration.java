/*
 * Applies SpaceItemDecoration's grid offsets to every item whatever the layout manager, with no
 * position check and no linear branch, so even a LinearLayoutManager list gets column-based
 * offsets.
 */
package com.zentevex.october.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zentevex.october.activity.home.newhome.adapter.SpaceItemDecoration;

/**
 * 网格列表的等间距：spanCount 列，条目间距 spacing 像素，includeEdge 时四周也留出间距。
 */
public class GridSpacingItemDecoration extends SpaceItemDecoration {

	public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
		super(spanCount, spacing, includeEdge);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		gridOffsets(outRect, parent.getChildAdapterPosition(view));
	}
}
