/*
 * Shows one row per sign-in date, and each row holds two nested ListViews: credit-duration entries
 * through HoursPublicCreditdurationAdapter and his-duration entries through
 * HoursPublicHisdurationAdapter. On every bind getView gives both lists fresh child adapters, then
 * calls setListViewHeightBasedOnChildren so each nested list is tall enough to show all its rows.
 * Two 更多 labels open VolunteerMoreListActivity or VolunteerHisMoreListActivity with the shared id,
 * type "1" or "2", and the row's sign date. A summary line shows the sign count and both hour
 * totals as coloured HTML.
 */
package com.zentevex.october.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.zentevex.october.R;
import com.zentevex.october.activity.VolunteerHisMoreListActivity;
import com.zentevex.october.activity.VolunteerMoreListActivity;
import com.zentevex.october.bean.HoursPublicBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HoursPublicAdapter  extends BaseAdapter {

    Context context;
    /**
     * The constructor replaces this default with the caller's list, so getCount and getView read
     * that same list object.
     */
    List<HoursPublicBean.ResultBean> firstListData = new ArrayList<HoursPublicBean.ResultBean>();
    private SimpleDateFormat forDay;
    /**
     * Passed unchanged as the "id" extra to both "more" screens, so every row sends the same
     * value.
     */
    String id;

    public HoursPublicAdapter(Context context, List<HoursPublicBean.ResultBean> firstListData, String id) {
        this.context = context;
        this.firstListData = firstListData;
        this.id=id;
    }

    @Override
    public int getCount() {
        return firstListData.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        FirstList mHolder;
        // Views are inflated and looked up only for a new row; a recycled row reuses the holder in
        // its tag, so every view below is reset on each bind.
        if (null == convertView) {
            mHolder = new FirstList();
            convertView = LayoutInflater.from(context).inflate(R.layout.join_volunteer_item, null);
            mHolder.secondList = (ListView) convertView.findViewById(R.id.listView1);
            mHolder.secondList1 = (ListView) convertView.findViewById(R.id.listView2);
            mHolder.time = (TextView) convertView.findViewById(R.id.time);
            mHolder.sign_num = (SuperTextView) convertView.findViewById(R.id.sign_num);
            mHolder.hour_more = (TextView) convertView.findViewById(R.id.hour_more);
            mHolder.his_more = (TextView) convertView.findViewById(R.id.his_more);
            mHolder.list_name = (TextView) convertView.findViewById(R.id.list_name);

            convertView.setTag(mHolder);
        } else {
            mHolder = (FirstList) convertView.getTag();
        }
        forDay = new SimpleDateFormat("yyyy-MM-dd");
        // Both item lists must be non-null, because their sizes are read without a check.
        List<HoursPublicBean.ResultBean.CreditdurationBean>  listSecondList=firstListData.get(position).getCreditItems();
        List<HoursPublicBean.ResultBean.HisdurationBean>  listSecondList1=firstListData.get(position).getHisItems();
        // The label reads 更多 only when exactly 10 entries are present; with 9 or 11 entries it is
        // blank.
        if (listSecondList.size() == 10) {
            mHolder.hour_more.setText("更多");
        } else {
            mHolder.hour_more.setText("");
        }
        if (listSecondList1.size() == 10) {
            mHolder.his_more.setText("更多");
        } else {
            mHolder.his_more.setText("");
        }
        // position is final, so a tap reads the sign date at that index of firstListData when
        // tapped; rebinding a recycled row replaces this listener.
        mHolder.hour_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VolunteerMoreListActivity.class);
                Bundle b = new Bundle();
                b.putString("id", id);
                b.putString("type", "1");
                b.putString("time", firstListData.get(position).getSignDate());
                intent.putExtras(b);
                context.startActivity(intent);
            }
        });
        mHolder.his_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VolunteerHisMoreListActivity.class);
                Bundle b = new Bundle();
                b.putString("id", id);
                b.putString("type", "2");
                b.putString("time", firstListData.get(position).getSignDate());
                intent.putExtras(b);
                context.startActivity(intent);
            }
        });
        // A new child adapter is made on each bind because a recycled row may still hold another
        // date's entries.
        HoursPublicCreditdurationAdapter secondAdapter = new HoursPublicCreditdurationAdapter(context,listSecondList);
        mHolder.secondList.setAdapter(secondAdapter);
        secondAdapter.notifyDataSetChanged();

        // This must run after setAdapter, since the height is computed from the list's current
        // adapter.
        setListViewHeightBasedOnChildren(mHolder.secondList);
        // The heading switches to its empty-state text when there are no his-duration entries.
        if (listSecondList1.size()==0){
            mHolder.list_name.setText("- 暂未相关荣誉时数添加 -");
        } else {
            mHolder.list_name.setText("- 荣誉时数 -");
        }
        HoursPublicHisdurationAdapter secondAdapter1 = new HoursPublicHisdurationAdapter(context, listSecondList1);
        mHolder.secondList1.setAdapter(secondAdapter1);
        secondAdapter1.notifyDataSetChanged();
        setListViewHeightBasedOnChildren(mHolder.secondList1);

        mHolder.time.setText(firstListData.get(position).getSignDate());
        // Labels are grey (#98A0A7) and values dark (#222222); Html.fromHtml turns the font tags
        // into coloured spans.
        String textInfo = "<font color=\"#98A0A7\">签到人次:</font><font color=\"#222222\">" + firstListData.get(position).getSignCount() + "</font>" +
                "<font color=\"#98A0A7\">&emsp &emsp 信用时数：</font><font color=\"#222222\">" + firstListData.get(position).getCreditDuration() + "</font>" +
                "<font color=\"#98A0A7\">&emsp &emsp 荣誉时数：</font><font color=\"#222222\">" + firstListData.get(position).getHisDuration() + "</font>";
        mHolder.sign_num.setText(Html.fromHtml(textInfo));


        return convertView;
    }

    class FirstList {
        ListView secondList,secondList1;
        TextView firstName,firstName1,time,hour_more,his_more,list_name;
        SuperTextView sign_num;
    }

    /**
     * Builds each child view through the adapter, measures it with unspecified constraints and
     * sums the heights, then adds one divider height per gap. Example: three 100 px rows with a 2
     * px divider give 300 + 2 × 2 = 304 px. An empty adapter gives height 0, and a missing adapter
     * leaves the layout unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        android.widget.ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        // The list must already have layout params, because the height is written into them and
        // applied again.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

}
