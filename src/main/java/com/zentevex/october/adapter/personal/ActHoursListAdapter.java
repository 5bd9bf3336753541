/*
 * Lists activity-hours records in cell_act_hours, one row per record with an icon, a title, a
 * second line from subTitle and a date from time. setDataList replaces the list, addDataList
 * appends a page and clear empties it, and each of these notifies the view. Subclasses such as
 * HistoricalActAdapter override only subTitle and time, so the row layout and date formatting are
 * shared.
 */
package com.zentevex.october.adapter.personal;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.request.personal.Hours;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.view.RoundNetworkImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 活动时数记录：每条显示活动名称、获得的时数和日期，使用 cell_act_hours 布局
 */
public class ActHoursListAdapter extends BaseAdapter {

    private List<Hours.Data> dataList;

    public ActHoursListAdapter() {
        dataList = new ArrayList<>();
    }

    public void setDataList(List<Hours.Data> data) {
        // Null becomes an empty list. A non-null list is kept by reference, so later calls to
        // clear and addDataList change the caller's list.
        dataList = data == null ? new ArrayList<Hours.Data>() : data;
        notifyDataSetChanged();
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public void addDataList(List<Hours.Data> data) {
        // A null page adds nothing but still triggers a refresh.
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Hours.Data getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hours.Data model = getItem(position);
        if (convertView == null) {
            // Inflates with the parent's context because the adapter holds none of its own.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_act_hours, parent, false);
        }
        RoundNetworkImageView typeImg = (RoundNetworkImageView) convertView.findViewById(R.id.type_img);
        TextView date = (TextView) convertView.findViewById(R.id.date);
        TextView year = (TextView) convertView.findViewById(R.id.year);
        TextView supTitle = (TextView) convertView.findViewById(R.id.sup_title);
        TextView subTitle = (TextView) convertView.findViewById(R.id.sub_title);

        // If there is no thumb, the URL is set to null and icon_points_act is also set directly,
        // so even a reused row shows the icon instead of an earlier image.
        if (!TextUtils.isEmpty(model.thumb)) {
            typeImg.setImageUrl(model.thumb, SimpleImageLoader.getImageLoader());
        } else {
            typeImg.setDefaultImageResId(R.mipmap.icon_points_act);
            typeImg.setImageUrl(null, SimpleImageLoader.getImageLoader());
            typeImg.setImageResource(R.mipmap.icon_points_act);
        }
        supTitle.setText(model.title);
        subTitle.setText(subTitle(model));

        // 时间为秒，换成毫秒；月份从0开始
        Calendar calendar = Calendar.getInstance();
        // Calendar uses the device's default time zone, so the day shown for a given time can
        // differ between zones.
        calendar.setTimeInMillis(time(model) * 1000L);
        year.setText(String.valueOf(calendar.get(Calendar.YEAR)));
        // Month and day are not zero-padded: 5 March gives "3-5", with month index 2 plus 1.
        date.setText(String.valueOf(calendar.get(Calendar.MONTH) + 1).concat("-")
                .concat(String.valueOf(calendar.get(Calendar.DATE))));
        return convertView;
    }

    /**
     * 第二行：获得的时数
     */
    protected String subTitle(Hours.Data model) {
        // Null hours shows "+0小时" and "2.5" gives "+2.5小时". An empty string is not replaced and
        // gives "+小时".
        return "+".concat(model.hours == null ? "0" : model.hours).concat("小时");
    }

    /**
     * 显示的日期（秒）：结束时间
     */
    protected long time(Hours.Data model) {
        // HistoricalActAdapter overrides this to use start_time.
        return model.finish_time;
    }
}
