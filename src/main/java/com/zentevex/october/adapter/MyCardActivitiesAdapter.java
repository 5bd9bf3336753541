/*
 * Renders the activities linked to the user's card, using the same timeline row layout as the
 * joined-department list. Each row shows the title, the address in the time slot and a "秀一秀" label
 * when is_topic is 1. Tapping a row opens the sign-activity detail screen for its card_activityid.
 * Only the first row shows the header strip and only the last row hides the bottom strip.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.pages.activity.sign.SignActivityDetailActivity;
import com.zentevex.october.request.activity.CardActivityDetail;

import java.text.SimpleDateFormat;

/**
 * 我的名片相关的活动
 */
public class MyCardActivitiesAdapter extends ListAdapter<CardActivityDetail.Detail> {

    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
    private String title;

    public MyCardActivitiesAdapter(Activity activity, String title) {
        super(activity);
        this.title = title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gongyi_time_item, null);
            holder = new ViewHolder();
            holder.llHeader = (LinearLayout) convertView.findViewById(R.id.llHeader);
            holder.llBottom = (LinearLayout) convertView.findViewById(R.id.llBottom);
            holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.tvDepartment = (TextView)convertView.findViewById(R.id.tvDepartment);
            // The pin icon replaces the layout's picture once at inflation. It does not depend on
            // the item, so it is not set again on reuse.
            holder.ivPic.setImageResource(R.drawable.icon_gps_16);
            // The count view is not used in this list, so it is hidden once and stays hidden on
            // every reuse.
            holder.tvNum.setVisibility(View.GONE);
            convertView.setTag(holder); // 绑定ViewHolder对象
        } else {
            holder = (ViewHolder) convertView.getTag(); // 取出ViewHolder对象
        }

        // Both branches are set because a recycled row may come from another position; a one-item
        // list shows the header and hides the bottom strip.
        if (position == 0) {
            holder.llHeader.setVisibility(View.VISIBLE);
        } else {
            holder.llHeader.setVisibility(View.GONE);
        }
        if (position == mList.size() - 1) {
            holder.llBottom.setVisibility(View.GONE);
        } else {
            holder.llBottom.setVisibility(View.VISIBLE);
        }

        final CardActivityDetail.Detail data = mList.get(position);

        // An empty title clears the text so a recycled row does not keep the old activity's title.
        if (!TextUtils.isEmpty(data.title)) {
            holder.tvTitle.setText(data.title);
        } else {
            holder.tvTitle.setText("");
        }

        // 活动地点
        if (!TextUtils.isEmpty(data.address)) {
            // The time slot of the shared layout holds the address here, because this row shows no
            // time.
            holder.tvTime.setText(data.address);
        } else {
            holder.tvTime.setText("");
        }

        // 是否是秀一秀
        if(data.is_topic == 1) {
            holder.tvDepartment.setText("秀一秀");
            holder.tvDepartment.setVisibility(View.VISIBLE);
        }
        else {
            holder.tvDepartment.setVisibility(View.GONE);
        }

        // A new listener is set on every bind so that a tap uses this item's card_activityid
        // rather than the one the recycled row first held.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignActivityDetailActivity.go(mContext, data.card_activityid);
            }
        });

        return convertView;
    }

    class ViewHolder {
        LinearLayout llHeader;
        LinearLayout llBottom;
        ImageView ivPic;
        TextView tvTitle;
        TextView tvTime;
        TextView tvNum;
        TextView tvStatus;
        TextView tvDepartment;
    }

}
