/*
 * Lists GoodsOrder.DataItem orders in the shared cell_act_hours layout. Each row shows a
 * thumbnail, the year, a month-day from create_time, the goods name, and points times amount. The
 * list is managed through setDataList, addDataList and clear, each of which triggers a redraw. The
 * list object is the caller's own after setDataList.
 */
package com.zentevex.october.adapter.personal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.request.personal.GoodsOrder;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.view.RoundNetworkImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {

    private List<GoodsOrder.DataItem> dataList;

    public OrderListAdapter() {
        dataList = new ArrayList<>();
    }

    public void setDataList(List<GoodsOrder.DataItem> data) {
        dataList = data;
        notifyDataSetChanged();
    }

    public void clear() {
        if (dataList != null) {
            dataList.clear();
            notifyDataSetChanged();
        }
    }

    public void addDataList(List<GoodsOrder.DataItem> data) {
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list set through setDataList counts as empty.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public GoodsOrder.DataItem getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsOrder.DataItem model = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_act_hours, parent, false);
        }
        TextView date = (TextView) convertView.findViewById(R.id.date);
        TextView year = (TextView) convertView.findViewById(R.id.year);
        // The variable names are swapped against the view ids. The view with id sup_title gets the
        // goods name, and sub_title gets the points text.
        TextView subTitle = (TextView) convertView.findViewById(R.id.sup_title);
        TextView supTitle = (TextView) convertView.findViewById(R.id.sub_title);

        RoundNetworkImageView typeImg = (RoundNetworkImageView) convertView.findViewById(R.id.type_img);
        typeImg.setImageUrl(model.thumb,
                SimpleImageLoader.getImageLoader());
        Calendar calendar = Calendar.getInstance();
        //需要用毫秒操作
        calendar.setTimeInMillis(model.create_time * 1000L);

        String yearStr = String.valueOf(calendar.get(Calendar.YEAR));
        //+1处理，月份从0开始
        String dateStr = String.valueOf(calendar.get(Calendar.MONTH) + 1).concat("-")
                .concat(String.valueOf(calendar.get(Calendar.DATE)));
        year.setText(yearStr);
        date.setText(dateStr);

        subTitle.setText(model.goodsname);
        StringBuilder builder = new StringBuilder(7);
        // The text reads points, then "*", then amount, e.g. 20 points and amount 3 give "20*3".
        String hours = builder.append(model.points).append("*").append(model.amount).toString();
        supTitle.setText(hours);

        return convertView;
    }
}
