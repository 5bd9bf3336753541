/*
 * Binds ActivityListBean.DataBean items into cell_activity rows. A Volley NetworkImageView shows
 * the thumbnail, with default_error as the fallback, and text views show the title, county,
 * distance and a "signed up/recruited" count. A time label's text, background and colour reflect
 * where the current time falls in the recruitment window. The ViewHolder looks up its views in its
 * constructor and is stored as the row's tag for recycling.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zentevex.october.R;
import com.zentevex.october.bean.ActivityListBean;
import com.zentevex.october.util.SimpleImageLoader;

import java.util.Date;

public class ActivityListAdapter extends ListAdapter<ActivityListBean.DataBean> {

    public ActivityListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // This inflation uses the parent's context rather than the base class's mContext.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_activity, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ActivityListBean.DataBean model = mList.get(position);

        // The empty-thumbnail branch passes a null URL so a recycled row drops its previous image
        // and shows default_error directly.
        if (!TextUtils.isEmpty(model.getThumb())) {
            holder.biv.setImageUrl(model.getThumb(), SimpleImageLoader.getImageLoader());
            holder.biv.setDefaultImageResId(R.drawable.default_error);
            holder.biv.setErrorImageResId(R.drawable.default_error);
        } else {
            holder.biv.setDefaultImageResId(R.drawable.default_error);
            holder.biv.setImageUrl(null, SimpleImageLoader.getImageLoader());
            holder.biv.setImageResource(R.drawable.default_error);
        }

        // Every text field is set to "" when empty, so values from a recycled row never carry
        // over.
        if (!TextUtils.isEmpty(model.getTitle())) {
            holder.titleView.setText(model.getTitle());
        } else {
            holder.titleView.setText("");
        }

        if (!TextUtils.isEmpty(model.getCounty())) {
            holder.loc.setText(model.getCounty());
        } else {
            holder.loc.setText("");
        }

        if (!TextUtils.isEmpty(model.getDistance())) {
            holder.tvDistance.setText(model.getDistance());
        } else {
            holder.tvDistance.setText("");
        }

        String recStr = model.getSignup_people() + "/" + model.getRecruit_people(); //"{signup_people}/{recruit_people}"
        holder.recruit.setText(recStr);

        // Recruitment times are seconds since the epoch, and multiplying by the long literal 1000L
        // gives milliseconds in long arithmetic.
        Date start = new Date(model.getRecruit_start_time() * 1000L);
        Date end = new Date(model.getRecruit_finish_time() * 1000L);
        Date now = new Date();

        // Each branch sets the background, the text and the colour together, because a recycled
        // label may hold any previous state. The ended and not-yet-started states share timebgdis
        // and colour f, while the open state uses time_bg and green.
        if (now.after(end)) {
            holder.time.setBackgroundResource(R.mipmap.timebgdis);
            holder.time.setText("已结束");
            holder.time.setTextColor(parent.getContext().getResources().getColor(R.color.f));
        } else if (now.before(start)) {
            holder.time.setBackgroundResource(R.mipmap.timebgdis);
            holder.time.setText("即将开始");
            holder.time.setTextColor(parent.getContext().getResources().getColor(R.color.f));
        } else {
            holder.time.setBackgroundResource(R.mipmap.time_bg);
            // For example, 277,200,000 ms left gives hours = 77 % 24 = 5 and day = 3, so the label
            // reads "3天5小时". Beyond 99 days it shows "99+天", and under one hour the text is empty.
            long result = end.getTime() - now.getTime();
            long hours = result / (1000 * 60 * 60) % 24;
            long day = result / (24 * 60 * 60 * 1000);
            StringBuilder sb = new StringBuilder();
            if (day > 99) {
                sb.append(String.valueOf(99)).append("+").append("天");
            } else {
                if (day > 0) {
                    sb.append(String.valueOf(day)).append("天");
                }
                if (hours > 0) {
                    sb.append(String.valueOf(hours)).append("小时");
                }
            }

            holder.time.setText(sb.toString());
            holder.time.setTextColor(parent.getContext().getResources().getColor(R.color.green));
        }

        return convertView;
    }

    class ViewHolder {
        TextView titleView;
        TextView tvDistance;
        TextView loc;
        TextView recruit;
        TextView time;
        NetworkImageView biv;

        /**
         * Looks up every child view once, when the row is first inflated.
         */
        public ViewHolder(View convertView) {
            biv = (NetworkImageView) convertView.findViewById(R.id.cell_image_view);
            titleView = (TextView) convertView.findViewById(R.id.title_textView);
            tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
            loc = (TextView) convertView.findViewById(R.id.location_label);
            recruit = (TextView) convertView.findViewById(R.id.recruit_count_label);
            time = (TextView) convertView.findViewById(R.id.left_time_label);
        }
    }

}
