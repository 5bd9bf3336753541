/*
 * RecyclerView adapter over a list of ActivityListBean1.DataBean. onCreateViewHolder inflates
 * item_image, and onBindViewHolder sets the title, loads the thumbnail with Glide and forwards row
 * clicks to an optional ItemClickListener. The list is held by reference, so callers that change
 * it must notify the adapter themselves.
 */
package com.zentevex.october.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentevex.october.R;
import com.zentevex.october.bean.ActivityListBean1;

import java.util.List;

/**
 * 首页精品活动的瀑布流：每项一张图和标题（优质活动取名称，其余取标题），点击交给 ItemClickListener。
 */
public class RecycleViewAdapter extends RecyclerView.Adapter<RecycleViewAdapter.ViewHolder> {
	private Context mContext;
	private List<ActivityListBean1.DataBean> mList;
	private ItemClickListener mItemClickListener;

	public RecycleViewAdapter(Context context, List<ActivityListBean1.DataBean> list) {
		mContext = context;
		// Stored without copying; getItemCount treats a null list as empty.
		mList = list;
	}

	/**
	 * Optional; clicks are ignored while no listener is set.
	 */
	public void setOnItemClickListener(ItemClickListener itemClickListener) {
		mItemClickListener = itemClickListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_image, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		ActivityListBean1.DataBean item = mList.get(position);
		// Only a type equal to goodActivity shows name. Any other type, including null, shows
		// title.
		holder.tvTitle.setText("goodActivity".equals(item.getType()) ? item.getName() : item.getTitle());
		Glide.with(mContext).load(item.getThumb()).into(holder.iv);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					// The position is read when the click happens rather than taken from the bound
					// value, so it stays correct after items move. It can be
					// RecyclerView.NO_POSITION while the row is being removed.
					mItemClickListener.onClick(holder, holder.getAdapterPosition());
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mList == null ? 0 : mList.size();
	}

	/**
	 * Finds the two child views once for each created row, so binding does not search the layout
	 * again.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView iv;
		TextView tvTitle;

		ViewHolder(View itemView) {
			super(itemView);
			iv = (ImageView) itemView.findViewById(R.id.iv);
			tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
		}
	}
}
