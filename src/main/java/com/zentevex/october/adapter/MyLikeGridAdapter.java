/*
 * Grid adapter for the users who liked a post. Each cell shows an avatar loaded through
 * SimpleImageLoader and a star count read from ZanRequest.Data. There is no constructor that takes
 * a context, so setContext must run before the grid first draws, because getView inflates
 * new_like_item with mContext.
 */
package com.zentevex.october.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zentevex.october.R;
import com.zentevex.october.request.ZanRequest;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.view.RoundNetworkImageView;
import com.zentevex.october.view.ShootingStarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 公益秀详情的点赞头像格子：头像和星级，使用 new_like_item 布局
 */
public class MyLikeGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<ZanRequest.Data> dataList = new ArrayList<>();

	/**
	 * Must be called before the first getView, or inflation receives a null context.
	 */
	public void setContext(Context context) {
		mContext = context;
	}

	public void setDataList(List<ZanRequest.Data> list) {
		// A null list becomes empty so getCount returns 0; nothing here notifies the grid, so
		// callers refresh it after setting.
		dataList = list == null ? new ArrayList<ZanRequest.Data>() : list;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public ZanRequest.Data getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.new_like_item, parent, false);
		}
		ZanRequest.Data user = getItem(position);
		RoundNetworkImageView iv = (RoundNetworkImageView) convertView.findViewById(R.id.img_head);
		ShootingStarView star = (ShootingStarView) convertView.findViewById(R.id.ll_shooting_star);
		// With a URL, the default and error images cover the time while loading and any failed
		// load.
		if (!TextUtils.isEmpty(user.zyz_avatar)) {
			iv.setImageUrl(user.zyz_avatar, SimpleImageLoader.getImageLoader());
			iv.setDefaultImageResId(R.mipmap.default_avatar);
			iv.setErrorImageResId(R.mipmap.default_avatar);
		} else {
			// Without a URL the request is set to null and the default avatar is also set
			// directly, so the cell shows the default even when it is a reused view.
			iv.setDefaultImageResId(R.mipmap.default_avatar);
			iv.setImageUrl(null, SimpleImageLoader.getImageLoader());
			iv.setImageResource(R.mipmap.default_avatar);
		}
		// Empty or null star text counts as 0 and "3" gives 3 stars, but Integer.parseInt throws
		// NumberFormatException for text such as "3.5", so only whole numbers are accepted.
		star.setStarNum(TextUtils.isEmpty(user.getZyz_star()) ? 0 : Integer.parseInt(user.getZyz_star()));
		return convertView;
	}
}
