/*
 * Binds followed-group rows for a list view from the bean list held by the base ListAdapter.
 * getView inflates group_item only when no view is passed in and caches its child views in a
 * ViewHolder kept as the view's tag. On every call, including for recycled views, it rewrites the
 * avatar, name, location, hours and member count, so nothing carries over from the item shown
 * before.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zentevex.october.R;
import com.zentevex.october.bean.FollowGroupBean;
import com.zentevex.october.util.SimpleImageLoader;

public class FollowGroupAdapter extends ListAdapter<FollowGroupBean.DataBean> {

	public FollowGroupAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.group_item,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FollowGroupBean.DataBean model = mList.get(position);

		// A non-empty avatar URL is loaded through Volley's shared image loader, with the default
		// avatar shown while loading and on failure.
		if (!TextUtils.isEmpty(model.getAvatar())) {
			holder.ivHead.setImageUrl(model.getAvatar(),
					SimpleImageLoader.getImageLoader());
			holder.ivHead.setErrorImageResId(R.mipmap.default_avatar);
			holder.ivHead.setDefaultImageResId(R.mipmap.default_avatar);
		} else {
			// With no avatar, the default is set before the URL is cleared, and the image is then
			// set directly, so a recycled row drops the previous item's picture.
			holder.ivHead.setDefaultImageResId(R.mipmap.default_avatar);
			holder.ivHead.setImageUrl(null, SimpleImageLoader.getImageLoader());
			holder.ivHead.setImageResource(R.mipmap.default_avatar);
		}
		if (!TextUtils.isEmpty(model.getName())) {
			holder.tvName.setText(model.getName());
		} else {
			holder.tvName.setText("");
		}

		if (!TextUtils.isEmpty(model.getLocation())) {
			holder.tvAddress.setText(model.getLocation());
		} else {
			holder.tvAddress.setText("");
		}
        // Missing hours or member counts show "0" rather than a blank, while a missing name or
        // location shows empty text.
        if (!TextUtils.isEmpty(model.getHours())) {
            holder.tvNum1.setText(model.getHours());
        } else {
            holder.tvNum1.setText("0");
        }
        // The captions are fixed text and are written again on each bind.
        holder.tvName1.setText("公益时数");

        if (!TextUtils.isEmpty(model.getPerson())) {
            holder.tvNum3.setText(model.getPerson());
        } else {
            holder.tvNum3.setText("0");
        }
        holder.tvName3.setText("组织人数");




		return convertView;
	}


	class ViewHolder {
		/** 头像 */
		NetworkImageView ivHead;
		/** 2个图片位置 */
		LinearLayout llPics;

		/** 标题 */
		TextView tvName;

		/** 图片张数 */
		TextView tvNum2;

		/** 地点 */
		TextView tvAddress;
		/** 公益时数 */
		TextView tvNum1;
		/** 公益时数 */
        TextView tvName1;
        /** 组织人数 */
        TextView tvNum3;
        /** 组织人数 */
        TextView tvName3;

		public ViewHolder(View convertView) {
			ivHead = (NetworkImageView) convertView.findViewById(R.id.ivHead);
			llPics = (LinearLayout) convertView.findViewById(R.id.llPics);

			tvName = (TextView) convertView.findViewById(R.id.tvName);
			tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
			tvNum1 = (TextView) convertView.findViewById(R.id.tvNum1);
            tvNum3 = (TextView) convertView.findViewById(R.id.tvNum3);

            tvName1 = (TextView) convertView.findViewById(R.id.tvName1);
            tvName3 = (TextView) convertView.findViewById(R.id.tvName3);
		}

	}

}
