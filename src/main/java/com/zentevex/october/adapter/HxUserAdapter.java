/*
 * Renders each HXUserDataBean.DataBean as a row with a round avatar, loaded through
 * SimpleImageLoader, and the nickname in tvName.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.bean.HXUserDataBean;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.view.RoundNetworkImageView;

/**
 * 群成员（及管理员）列表：头像和昵称
 */
public class HxUserAdapter extends ListAdapter<HXUserDataBean.DataBean> {

	public HxUserAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.screens_user_item, parent, false);
		}
		HXUserDataBean.DataBean user = mList.get(position);
		RoundNetworkImageView ivHead = (RoundNetworkImageView) convertView.findViewById(R.id.ivHead);
		// With an avatar URL, default_avatar shows while it loads and again if loading fails.
		if (!TextUtils.isEmpty(user.getAvatar())) {
			ivHead.setImageUrl(user.getAvatar(), SimpleImageLoader.getImageLoader());
			ivHead.setDefaultImageResId(R.mipmap.default_avatar);
			ivHead.setErrorImageResId(R.mipmap.default_avatar);
		} else {
			// Without a URL, the default is set before passing null so that the recycled view
			// drops its previous request and image. default_avatar is then set directly.
			ivHead.setDefaultImageResId(R.mipmap.default_avatar);
			ivHead.setImageUrl(null, SimpleImageLoader.getImageLoader());
			ivHead.setImageResource(R.mipmap.default_avatar);
		}
		((TextView) convertView.findViewById(R.id.tvName)).setText(user.getNickname());
		return convertView;
	}
}
