/*
 * Lists activities from ActivityDetail.Data items in cell_activity rows: thumbnail, title, short
 * location, distance, signup/recruit counts and a recruitment countdown badge. The adapter owns a
 * list that is replaced, appended or cleared with notifyDataSetChanged after each change, and
 * getList exposes that same live list. The countdown compares the device clock with the recruit
 * start and finish times at bind time, so it only changes when the row is bound again.
 */
package com.zentevex.october.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zentevex.october.R;
import com.zentevex.october.request.activity.ActivityDetail;
import com.zentevex.october.util.SimpleImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeActivitiesListAdapter extends BaseAdapter {

    private List<ActivityDetail.Data> dataList = new ArrayList<>();


    /**
     * 刷新dataList
     */
    public void setDataList(List<ActivityDetail.Data> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    public void clear() {
        if (dataList != null) {
            dataList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 累加dataList
     */
    public void addDataList(List<ActivityDetail.Data> list) {
        dataList.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Returns the adapter's own list, not a copy; changing it needs notifyDataSetChanged to reach
     * the view.
     */
    public List<ActivityDetail.Data> getList() {
        return  dataList;
    }

    @Override
    public int getCount() {
        // setDataList accepts null, which is shown as zero rows.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public ActivityDetail.Data getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActivityDetail.Data model = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_activity, parent, false);
        }

        /**
         * --- Avatar & Logo --- */
        NetworkImageView biv = (NetworkImageView) convertView.findViewById(R.id.cell_image_view);
        biv.setImageUrl(model.thumb, SimpleImageLoader.getImageLoader());
        biv.setDefaultImageResId(R.mipmap.placehold_bg);
        biv.setErrorImageResId(R.mipmap.placehold_bg);

        /**
         * --- Title --- */
        TextView titleView = (TextView) convertView.findViewById(R.id.title_textView);
        titleView.setText(model.title);


        /**
         * --- location --- */
        TextView tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
        TextView loc = (TextView) convertView.findViewById(R.id.location_label);
        TextView recruit = (TextView) convertView.findViewById(R.id.recruit_count_label);
        TextView time = (TextView) convertView.findViewById(R.id.left_time_label);

        // Only the last comma-separated part of the address is shown; a row with no address shows
        // empty location text, and distance likewise.
        if (!TextUtils.isEmpty(model.address)){
            String[] array = model.address.split(",");
            // Keeps the text after the last comma, so "Province,City,District" shows "District";
            // an address without commas is shown whole.
            loc.setText(array[array.length-1]);
        } else {
            loc.setText("");
        }
        if (!TextUtils.isEmpty(model.distance)){
            tvDistance.setText(model.distance);
        } else {
            tvDistance.setText("");
        }

        /**
         * --- Recruit count --- */
        String recStr = model.signup_people + "/" + model.recruit_people;
        recruit.setText(recStr);

        /** --- Left recruit days/hours --- */
        Date start = new Date(model.recruit_start_time * 1000L);
        // Recruit times are in seconds; 1000L makes both conversions to milliseconds use long
        // arithmetic.
        Date end = new Date(model.recruit_finish_time * 1000L);
        Date now = new Date();
        // Checked in this order: finished, then not yet started, else open; at the exact finish
        // instant now.after(end) is false, so the open branch runs with a zero difference and
        // shows an empty badge.
        if (now.after(end)) {
            time.setBackgroundResource(R.mipmap.timebgdis);
            time.setText("已结束");
            time.setTextColor(parent.getContext().getResources().getColor(R.color.f));

        } else if (now.before(start)) {
            time.setBackgroundResource(R.mipmap.timebgdis);
            time.setText("即将开始");
            time.setTextColor(parent.getContext().getResources().getColor(R.color.f));

        } else {
            time.setBackgroundResource(R.mipmap.time_bg);

            long diff = end.getTime() - now.getTime(); //结束时间 - 当前时间
            // Counts whole hours left after whole days: 192,600,000 ms (2 days 5 h 30 min) gives
            // 53 hours, and 53 % 24 = 5.
            long diffHours = diff / (60 * 60 * 1000) % 24;
            // The same difference gives 2 days, so the badge reads "2天5小时".
            long diffDays = diff / (24 * 60 * 60 * 1000);

            StringBuilder sb = new StringBuilder();
            // More than 99 days is capped as "99+天" with no hours; a zero part is omitted, so with
            // under one hour left the text is empty.
            if (diffDays > 99) {
                sb.append(String.valueOf(99)).append("+").append("天");
            } else {
                if (diffDays > 0) {
                    sb.append(String.valueOf(diffDays) ).append("天");
                }

                if (diffHours > 0) {
                    sb.append(String.valueOf(diffHours) ).append("小时");
                }

            }

            time.setText(sb.toString());
            time.setTextColor(parent.getContext().getResources().getColor(R.color.green));
        }


        return convertView;
    }

}
