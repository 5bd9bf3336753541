/*
 * Horizontal strip of thumbnails. initDatas clears the container, scrolls back to the start and
 * adds one adapter view per item. Each view's click passes its index to the listener from
 * setOnItemClickListener. The listener is read at click time, so it can be set before or after
 * initDatas.
 */
package com.zentevex.october.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zentevex.october.activity.home.newhome.header.HomeShowHeader;
import com.zentevex.october.bean.NewIndexBean;

/**
 * 横向滑动的缩略图条：initDatas用适配器为每条数据建一个view，依次横排在mContainer里；
 * 点击某个view时把它和它的下标交给OnItemClickListener。
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	/** 横排放缩略图的容器，调用方按下标取其中的view改背景 */
	public LinearLayout mContainer;
	private OnItemClickListener onItemClickListener;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void initDatas(HomeShowHeader.HorizontalScrollViewAdapter adapter, NewIndexBean.DataEntity.WeiboListEntity weiboList) {
		mContainer.removeAllViews();
		scrollTo(0, 0);
		for (int i = 0; i < adapter.getCount(); i++) {
			// Copied into a final local so each click handler keeps its own index rather than the
			// loop's last value.
			final int position = i;
			// No recycled view is offered, so each item gets a new view; the previous views were
			// removed above.
			View view = adapter.getView(i, null, mContainer);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onClick(v, position);
					}
				}
			});
			mContainer.addView(view);
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		void onClick(View view, int position);
	}
}
