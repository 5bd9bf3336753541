/*
 * Lists Points.Data entries (points gained or spent) in cell_act_hours rows. Each row shows an
 * icon chosen by type, a signed points value chosen by mode, the date split into year and
 * month-day, and a title. setDataList, addDataList and clear change the backing list and notify
 * the view. The list may be the caller's own object.
 */
package com.zentevex.october.adapter.personal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.request.personal.Points;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PointsListAdapter extends BaseAdapter {

    /**
     * These two type strings match the literals that getView compares against model.type.
     */
    final String POINT_TYPE_ACT = "card_activity";
    final String POINT_TYPE_SHOPPING = "shop_goods_order";

    private List<Points.Data> dataList;

    public PointsListAdapter() {
        dataList = new ArrayList<>();
    }

    public void setDataList(List<Points.Data> data) {
        dataList = data;
        notifyDataSetChanged();
    }

    public void clear() {
        if (dataList != null) {
            dataList.clear();
            notifyDataSetChanged();
        }
    }

    public void addDataList(List<Points.Data> data) {
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null backing list reports zero rows.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Points.Data getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Points.Data model = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_act_hours, parent, false);
        }
        ImageView typeImg = (ImageView) convertView.findViewById(R.id.type_img);
        TextView date = (TextView) convertView.findViewById(R.id.date);
        TextView year = (TextView) convertView.findViewById(R.id.year);
        TextView subTitle = (TextView) convertView.findViewById(R.id.sup_title);
        TextView supTitle = (TextView) convertView.findViewById(R.id.sub_title);

        // Only these two types set an icon. Any other type leaves whatever image the recycled row
        // already had.
        if ("shop_goods_order".equals(model.type)) {
            typeImg.setImageResource(R.mipmap.icon_points_shopping);
        } else if ("card_activity".equals(model.type)) {
            typeImg.setImageResource(R.mipmap.icon_points_act);
        }
        // Mode 2 shows the points as spent (e.g. "-50") and mode 1 as earned ("+50"). Other modes
        // leave the text unchanged.
        if (model.mode == 2) {
            subTitle.setText("-".concat(String.valueOf(model.points)));
        } else if (model.mode == 1) {
            subTitle.setText("+".concat(String.valueOf(model.points)));
        }

        Calendar calendar = Calendar.getInstance();
        //需要用毫秒操作
        calendar.setTimeInMillis(model.create_time * 1000L);
        new Date(model.create_time * 1000L);
        String yearStr = String.valueOf(calendar.get(Calendar.YEAR));
        //+1处理，月份从0开始
        String dateStr = String.valueOf(calendar.get(Calendar.MONTH) + 1).concat("-")
                .concat(String.valueOf(calendar.get(Calendar.DATE)));
        year.setText(yearStr);
        date.setText(dateStr);

        // The title goes to the view with id sub_title.
        supTitle.setText(model.title);

        return convertView;
    }
}
