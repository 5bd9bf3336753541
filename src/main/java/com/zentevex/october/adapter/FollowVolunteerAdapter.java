/*
 * Binds followed-volunteer rows for a list view from the base ListAdapter's bean list, each with
 * an avatar, a name and a description. getView inflates follow_volunteer_item only when no view is
 * passed in and keeps its child views in a ViewHolder set as the tag. Each call rewrites all three
 * fields, so recycled rows show only the current item.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.bean.FollowVolunteerBean;

public class FollowVolunteerAdapter extends ListAdapter<FollowVolunteerBean.DataBean> {

	public FollowVolunteerAdapter(Activity activity) {
		super(activity);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.follow_volunteer_item,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FollowVolunteerBean.DataBean model = mList.get(position);

		// A non-empty avatar URL is fetched with Glide, showing a placeholder while loading and an
		// error drawable on failure.
		if (!TextUtils.isEmpty(model.getAvatar())) {
			RequestOptions options = new RequestOptions()
					.placeholder(R.drawable.asv)
					.error(R.drawable.default_error);
			Glide.with(App.me).load(model.getAvatar()).apply(options).into(holder.ivHead);
		} else {
			// Without a URL, the default avatar is set directly instead of going through Glide.
			holder.ivHead.setImageResource(R.mipmap.default_avatar);
		}
		if (!TextUtils.isEmpty(model.getName())) {
			holder.name_label.setText(model.getName());
		} else {
			holder.name_label.setText("");
		}

		// Empty or null text is written as blank, so a recycled row does not keep the previous
		// item's description.
		if (!TextUtils.isEmpty(model.getDescription())) {
			holder.desc_label.setText(model.getDescription());
		} else {
			holder.desc_label.setText("");
		}


		return convertView;
	}


	class ViewHolder {
		/** 头像 */
		RoundedImageView ivHead;
		TextView name_label;
		TextView desc_label;


		public ViewHolder(View convertView) {
			ivHead = (RoundedImageView) convertView.findViewById(R.id.imv_avatar);
			name_label = (TextView) convertView.findViewById(R.id.name_label);
			desc_label = (TextView) convertView.findViewById(R.id.desc_label);
		}

	}

}
