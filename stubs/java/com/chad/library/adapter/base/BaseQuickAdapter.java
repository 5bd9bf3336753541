// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library): a RecyclerView adapter that inflates one item layout per data item and binds it in convert, with header views, an empty view and a load-more footer.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

	public interface RequestLoadMoreListener {
		void onLoadMoreRequested();
	}

	private static final int HEADER_VIEW = 0x10000111;
	private static final int EMPTY_VIEW = 0x10000555;
	private static final int LOADING_VIEW = 0x10000222;

	private static final int LOAD_MORE_IDLE = 0;
	private static final int LOAD_MORE_LOADING = 1;
	private static final int LOAD_MORE_END = 2;
	private static final int LOAD_MORE_FAIL = 3;

	protected Context mContext;
	protected List<T> mData;
	private final int layoutResId;

	private LinearLayout headerLayout;
	private FrameLayout emptyLayout;
	private RequestLoadMoreListener loadMoreListener;
	private boolean loadMoreEnabled;
	private int loadMoreStatus = LOAD_MORE_IDLE;
	private int animationType;
	private int lastAnimatedPosition = -1;

	public BaseQuickAdapter(int layoutResId, List<T> data) {
		this.layoutResId = layoutResId;
		this.mData = data == null ? new ArrayList<T>() : data;
	}

	protected abstract void convert(K helper, T item);

	public void setNewData(List<T> data) {
		mData = data == null ? new ArrayList<T>() : data;
		if (loadMoreListener != null) {
			loadMoreEnabled = true;
		}
		loadMoreStatus = LOAD_MORE_IDLE;
		lastAnimatedPosition = -1;
		notifyDataSetChanged();
	}

	public List<T> getData() {
		return mData;
	}

	public void addData(Collection<? extends T> newData) {
		mData.addAll(newData);
		notifyDataSetChanged();
	}

	public void addHeaderView(View header) {
		addHeaderView(header, -1);
	}

	public void addHeaderView(View header, int index) {
		if (headerLayout == null) {
			headerLayout = new LinearLayout(header.getContext());
			headerLayout.setOrientation(LinearLayout.VERTICAL);
			headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		ViewParent parent = header.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(header);
		}
		if (index < 0 || index > headerLayout.getChildCount()) {
			index = headerLayout.getChildCount();
		}
		headerLayout.addView(header, index);
		notifyDataSetChanged();
	}

	public void removeHeaderView(View header) {
		if (headerLayout != null) {
			headerLayout.removeView(header);
			notifyDataSetChanged();
		}
	}

	/** Shown in place of the items while there is no data. */
	public void setEmptyView(View emptyView) {
		if (emptyLayout == null) {
			emptyLayout = new FrameLayout(emptyView.getContext());
			emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		emptyLayout.removeAllViews();
		ViewParent parent = emptyView.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(emptyView);
		}
		emptyLayout.addView(emptyView);
		notifyDataSetChanged();
	}

	/** Items slide or fade in the first time they appear: 1 fade, 2 scale, 3 from the bottom, 4 from the left, 5 from the right. */
	public void openLoadAnimation(int animationType) {
		this.animationType = animationType;
	}

	/** The listener is asked for the next page when the list is scrolled to its end. */
	public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
		loadMoreListener = listener;
		loadMoreEnabled = listener != null;
		loadMoreStatus = LOAD_MORE_IDLE;
	}

	/** The same, for the adapter of that list. */
	public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
		// The RecyclerView argument is ignored in this stub, unlike the library, which keeps it as
		// the adapter's list.
		setOnLoadMoreListener(listener);
	}

	/** The page asked for has been added; the next one may be asked for. */
	public void loadMoreComplete() {
		if (loadMoreEnabled) {
			loadMoreStatus = LOAD_MORE_IDLE;
			notifyDataSetChanged();
		}
	}

	/** There are no more pages: the footer says so. */
	public void loadMoreEnd() {
		loadMoreEnd(false);
	}

	/** There are no more pages; gone: drop the footer instead of saying so. */
	public void loadMoreEnd(boolean gone) {
		if (loadMoreEnabled) {
			loadMoreStatus = LOAD_MORE_END;
			if (gone) {
				loadMoreEnabled = false;
			}
			notifyDataSetChanged();
		}
	}

	/** The page asked for could not be had: the footer says so, and a tap on it asks again. */
	public void loadMoreFail() {
		if (loadMoreEnabled) {
			loadMoreStatus = LOAD_MORE_FAIL;
			notifyDataSetChanged();
		}
	}

	private int headerCount() {
		return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
	}

	private boolean showEmpty() {
		return emptyLayout != null && mData.isEmpty();
	}

	private int loadMoreCount() {
		return loadMoreEnabled && loadMoreListener != null && !mData.isEmpty() ? 1 : 0;
	}

	@Override
	public int getItemCount() {
		if (showEmpty()) {
			// The header row stays above the empty view in this stub, unlike the library, which by
			// default shows the empty view alone unless header and empty are enabled together.
			return headerCount() + 1;
		}
		return headerCount() + mData.size() + loadMoreCount();
	}

	@Override
	public int getItemViewType(int position) {
		int headers = headerCount();
		if (position < headers) {
			return HEADER_VIEW;
		}
		if (showEmpty()) {
			return EMPTY_VIEW;
		}
		if (position - headers < mData.size()) {
			return 0;
		}
		return LOADING_VIEW;
	}

	@SuppressWarnings("unchecked")
	@Override
	public K onCreateViewHolder(ViewGroup parent, int viewType) {
		mContext = parent.getContext();
		View view;
		switch (viewType) {
			case HEADER_VIEW:
				view = headerLayout;
				break;
			case EMPTY_VIEW:
				view = emptyLayout;
				break;
			case LOADING_VIEW:
				// The load-more footer is plain text in this stub, unlike the library, whose
				// default load-more view is an inflated layout with a progress spinner.
				TextView text = new TextView(mContext);
				int pad = (int) (15 * mContext.getResources().getDisplayMetrics().density);
				text.setPadding(pad, pad, pad, pad);
				text.setGravity(Gravity.CENTER);
				text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				view = text;
				break;
			default:
				view = LayoutInflater.from(mContext).inflate(layoutResId, parent, false);
				break;
		}
		ViewParent old = view.getParent();
		if (old instanceof ViewGroup) {
			((ViewGroup) old).removeView(view);
		}
		// Always a plain BaseViewHolder in this stub, unlike the library, which creates an
		// instance of the holder class K that the adapter is declared with.
		return (K) new BaseViewHolder(view);
	}

	@Override
	public void onBindViewHolder(K holder, int position) {
		switch (holder.getItemViewType()) {
			case HEADER_VIEW:
			case EMPTY_VIEW:
				break;
			case LOADING_VIEW:
				TextView text = (TextView) holder.itemView;
				text.setOnClickListener(null);
				if (loadMoreStatus == LOAD_MORE_FAIL) {
					text.setText("加载失败，点击重试");
					text.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadMoreStatus = LOAD_MORE_IDLE;
							notifyDataSetChanged();
						}
					});
				} else if (loadMoreStatus == LOAD_MORE_END) {
					text.setText("没有更多数据了");
				} else {
					text.setText("正在加载...");
					if (loadMoreStatus == LOAD_MORE_IDLE) {
						loadMoreStatus = LOAD_MORE_LOADING;
						// asked after this layout pass, since the listener changes the data
						holder.itemView.post(new Runnable() {
							@Override
							public void run() {
								if (loadMoreListener != null) {
									loadMoreListener.onLoadMoreRequested();
								}
							}
						});
					}
				}
				break;
			default:
				convert(holder, mData.get(position - headerCount()));
				break;
		}
	}

	@Override
	public void onViewAttachedToWindow(K holder) {
		super.onViewAttachedToWindow(holder);
		int position = holder.getLayoutPosition();
		if (animationType == 0 || holder.getItemViewType() != 0 || position <= lastAnimatedPosition) {
			return;
		}
		lastAnimatedPosition = position;
		Animation animation;
		switch (animationType) {
			case 1:
				animation = new AlphaAnimation(0f, 1f);
				break;
			case 2:
				animation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				break;
			case 3:
				animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
				break;
			case 5:
				animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
				break;
			default:
				animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
				break;
		}
		animation.setDuration(300);
		holder.itemView.startAnimation(animation);
	}
}
