/*
 * Lists GroupDetail.Data items in cell_act_hours rows. Each row shows a thumbnail, a title, an
 * address joined from province, city and county, the year, and a month-day built from create_time.
 * setDataList replaces the list, addDataList appends to it and clear empties it. Each of the three
 * calls notifyDataSetChanged so the list view redraws.
 */
package com.zentevex.october.adapter.personal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.request.group.GroupDetail;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.view.RoundNetworkImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class JoinedGroupListAdapter extends BaseAdapter {

    /**
     * setDataList keeps the caller's list object itself, so clear() and addDataList later change
     * that same list.
     */
    private List<GroupDetail.Data> dataList;

    public JoinedGroupListAdapter() {
        dataList = new ArrayList<>();
    }

    public void setDataList(List<GroupDetail.Data> data) {
        dataList = data;
        notifyDataSetChanged();
    }

    public void clear() {
        // Guards the case where setDataList was given null; getCount likewise reports 0 for a null
        // list.
        if (dataList != null) {
            dataList.clear();
            notifyDataSetChanged();
        }
    }

    public void addDataList(List<GroupDetail.Data> data) {
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public GroupDetail.Data getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when the list is cleared or replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupDetail.Data model = getItem(position);
        if (convertView == null) {
            // No holder is kept, so all four text views and the image are looked up again on every
            // call.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_act_hours, parent, false);
        }
        TextView subTitle = (TextView) convertView.findViewById(R.id.sub_title);
        TextView date = (TextView) convertView.findViewById(R.id.date);
        TextView year = (TextView) convertView.findViewById(R.id.year);
        TextView supTitle = (TextView) convertView.findViewById(R.id.sup_title);

        RoundNetworkImageView typeImg = (RoundNetworkImageView) convertView.findViewById(R.id.type_img);
        typeImg.setImageUrl(model.thumb,
                SimpleImageLoader.getImageLoader());
        supTitle.setText(model.title);
        //省.市.区
        StringBuilder addrBuilder = new StringBuilder(11);
        // Produces e.g. "Guangdong.Shenzhen.Nanshan". A null part is appended as the text "null".
        String addr = addrBuilder.append(model.province).append(".").append(model.city)
                .append(".").append(model.county).toString();
        subTitle.setText(addr);
        //时间
        Calendar calendar = Calendar.getInstance();
        //需要用毫秒操作
        calendar.setTimeInMillis(model.create_time * 1000L);
        String yearStr = String.valueOf(calendar.get(Calendar.YEAR));
        //+1处理，月份从0开始
        String dateStr = String.valueOf(calendar.get(Calendar.MONTH) + 1).concat("-")
                .concat(String.valueOf(calendar.get(Calendar.DATE)));
        year.setText(yearStr);
        date.setText(dateStr);

        return convertView;
    }
}
