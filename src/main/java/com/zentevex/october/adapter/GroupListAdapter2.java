/*
 * Lists groups from GroupDetail.Data items in cell_group rows: thumbnail, title, round avatar, a
 * "province,city,county" location, signup/recruit counts and formatted creation time. The adapter
 * owns dataList, which callers replace with setDataList or extend with addDataList. Both call
 * notifyDataSetChanged so the list redraws. Views are found with findViewById on every bind rather
 * than through a holder.
 */
package com.zentevex.october.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zentevex.october.R;
import com.zentevex.october.request.group.GroupDetail;
import com.zentevex.october.util.DateHelper;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.view.RoundNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter2 extends BaseAdapter {
    /**
     * Starts as an empty list so addDataList works before any setDataList call; setDataList keeps
     * the caller's list object itself, so clear() and addDataList then change that same list.
     */
    private List<GroupDetail.Data> dataList = new ArrayList<>();


    /**
     * 刷新dataList
     */
    public void setDataList(List<GroupDetail.Data> list) {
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
    public void addDataList(List<GroupDetail.Data> list) {
        dataList.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list, which setDataList accepts, counts as zero rows.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public GroupDetail.Data getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids do not follow items across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupDetail.Data model = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_group, parent, false);
        }

        /**
         * --- Avatar & Logo --- */
        NetworkImageView biv = (NetworkImageView) convertView.findViewById(R.id.cell_image_view);
        biv.setImageUrl(model.thumb, SimpleImageLoader.getImageLoader());
        biv.setDefaultImageResId(R.mipmap.active_mask);

        /**
         * --- Title --- */
        TextView titleView = (TextView) convertView.findViewById(R.id.title_textView);
        titleView.setText(model.title);

        /**
         * --- avatar --- */
        RoundNetworkImageView groupAvatar = (RoundNetworkImageView) convertView.findViewById(R.id.group_avatar);
        groupAvatar.setImageUrl(model.avatar, SimpleImageLoader.getImageLoader());


        /**
         * --- location --- */
        StringBuilder sb = new StringBuilder(12);
        TextView loc = (TextView) convertView.findViewById(R.id.location_label);
        String address = sb.append(model.province).append(",").append(model.city).append(",").append(model.county).toString();
        loc.setText(address);

        /**
         * --- Recruit count --- */
        TextView recruit = (TextView) convertView.findViewById(R.id.recruit_count_label);
        // Shows signed-up over wanted, for example 12/30.
        String recStr = model.signup_people + "/" + model.recruit_people;
        recruit.setText(recStr);

        /**
         * --- Create time --- */
        TextView createTime = (TextView) convertView.findViewById(R.id.create_time_label);
        // create_time holds seconds and formatDate receives milliseconds; the long literal makes
        // the product long, so 1,700,000,000 s becomes 1,700,000,000,000 ms without int overflow.
        String create_time = DateHelper.formatDate(model.create_time * 1000L);
        createTime.setText(create_time);

        return convertView;
    }
}
