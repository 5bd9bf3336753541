/*
 * Builds activity cards from ActivityListBean.DataBean items using the activity_item layout. Each
 * card has a cover image whose height follows the screen width, a circular organisation avatar
 * placed over the cover's lower edge, a title, distance, county and a "signed up/recruited" count.
 * It also shows a recruitment status label and a confirmation badge. Images load through Glide
 * against App.me. When an item has no head URL, the avatar comes from UIHelper.getRandomUrlFromId
 * for its dept id.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.coorchice.library.SuperTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.bean.ActivityListBean;
import com.zentevex.october.listviewdemo.DensityUtil;

import java.util.Date;

public class ActivityAdapter extends ListAdapter<ActivityListBean.DataBean> {

    public ActivityAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_item, null);
            holder = new ViewHolder();
            holder.avatar_iv = convertView.findViewById(R.id.avatar_iv);
            holder.confirm = convertView.findViewById(R.id.confirm_v);
            holder.imageView1 = convertView.findViewById(R.id.imageView1);
            holder.title = convertView.findViewById(R.id.title);
            holder.distance = convertView.findViewById(R.id.distance);
            holder.address = convertView.findViewById(R.id.address);
            holder.number = convertView.findViewById(R.id.number);
            holder.activity_stu = convertView.findViewById(R.id.activity_stu);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The cover keeps a 661:314 ratio to App.width using integer division; a width of 1080
        // gives 1080*314/661 = 513 px.
        if (holder.imageView1 != null) {
            ViewGroup.LayoutParams layoutParams = holder.imageView1.getLayoutParams();
            layoutParams.height = App.width * 314 / 661;
            holder.imageView1.setLayoutParams(layoutParams);
        }

        if (holder.avatar_iv != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.avatar_iv.getLayoutParams();
            // The top margin equals the cover height minus 22.5dp, so the avatar overlaps the
            // cover's bottom edge. The cast requires the avatar's parent in the layout to be a
            // RelativeLayout.
            layoutParams.topMargin = App.width * 314 / 661 - DensityUtil.dip2px(mContext, 22.5f);
            holder.avatar_iv.setLayoutParams(layoutParams);
        }

        // The cover shows asv while loading and default_error on failure; the avatar uses
        // org_head_icon for both and is circle-cropped.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.asv)
                .error(R.drawable.default_error)
                ;

        RequestOptions headerOptions = new RequestOptions()
                .placeholder(R.drawable.org_head_icon)
                .error(R.drawable.org_head_icon)
                .circleCrop()
                ;
        Glide.with(App.me).load(mList.get(position).getThumb()).apply(options).into(holder.imageView1);

        // A null or empty dept head URL falls back to a URL derived from the dept id, so every
        // card still requests an avatar.
        if (TextUtils.isEmpty(mList.get(position).getDeptheadurl())) {
            Glide.with(App.me).load(UIHelper.getRandomUrlFromId(mList.get(position).getDeptid())).apply(headerOptions).into(holder.avatar_iv);
        } else {
            Glide.with(App.me).load(mList.get(position).getDeptheadurl()).apply(headerOptions).into(holder.avatar_iv);
        }

        holder.title.setText(mList.get(position).getTitle());
        holder.distance.setText(UIHelper.getTwoPiontBackNo(mList.get(position).getDistance()));

        holder.address.setText(mList.get(position).getCounty());
        holder.number.setText(mList.get(position).getSignup_people() + "/" + mList.get(position).getRecruit_people() + "人");
        holder.activity_stu.setText(mList.get(position).getDistance());

        // The recruitment start and finish values are passed to Date as milliseconds since the
        // epoch.
        Date start = new Date(mList.get(position).getRecruit_start_time());
        Date end = new Date(mList.get(position).getRecruit_finish_time());
        Date now = new Date();

        // There are three states: past the finish time shows "已结束", before the start shows "即将开始",
        // and otherwise the label shows the time remaining until finish.
        if (now.after(end)) {
            holder.activity_stu.setText("已结束");
        } else if (now.before(start)) {
            holder.activity_stu.setText("即将开始");
        } else {
            // For example, 90,000,000 ms left gives hours = 25 % 24 = 1 and day = 1, so the label
            // reads "1天1小时". More than 99 days shows "99+天" without hours, and less than one hour
            // leaves the label empty.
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

            holder.activity_stu.setText(sb.toString());
        }

        // The badge is visible only when getDeptIsConfirm returns exactly 1.
        holder.confirm.setVisibility(1 == mList.get(position).getDeptIsConfirm() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Holds the card's views so recycled rows skip findViewById.
     */
    class ViewHolder {
        SuperTextView activity_stu;
        RoundedImageView imageView1;
        ImageView avatar_iv, confirm;
        TextView distance, address, title, number;
    }
}
