/*
 * Shows the current date and time above a single-column list of the entries held in
 * App.me.todayHotList, which is filled outside this class. Everything is built once in onCreate
 * from one Calendar snapshot. The clock text is not refreshed afterwards, and when the list is
 * null no adapter is set.
 */
package com.zentevex.october.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.bean.NewIndexBean;

import java.util.Calendar;
import java.util.List;

public class TodayHotAcitivity extends ExActivity {

    private RecyclerView rv_hot;
    private TextView tv_day, tv_time, tv_year_month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_hot);
        // One snapshot feeds the day, time and year-month texts, so they agree with each other.
        Calendar c = Calendar.getInstance();


        rv_hot = (RecyclerView) findViewById(R.id.rv_hot);

        tv_day = (TextView) findViewById(R.id.tv_day);

        // Pads single-digit days, e.g. day 5 shows "05" and day 12 shows "12".
        if (c.get(Calendar.DAY_OF_MONTH) <= 9) {
            tv_day.setText("0" + c.get(Calendar.DAY_OF_MONTH));
        } else {
            tv_day.setText(c.get(Calendar.DAY_OF_MONTH)+ "");
        }


        tv_time = (TextView) findViewById(R.id.tv_time);
        // Hour and minute are padded separately, e.g. 9:05 shows "09:05" and 14:30 shows "14:30".
        if (c.get(Calendar.HOUR_OF_DAY) <= 9) {
            if (c.get(Calendar.MINUTE) <= 9) {
                tv_time.setText("0" + c.get(Calendar.HOUR_OF_DAY) + ":" + "0" + c.get(Calendar.MINUTE));
            } else {
                tv_time.setText("0" + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE));
            }
        } else {
            if (c.get(Calendar.MINUTE) <= 9) {
                tv_time.setText(c.get(Calendar.HOUR_OF_DAY) + ":" + "0" + c.get(Calendar.MINUTE));
            } else {
                tv_time.setText(c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE));
            }
        }

        tv_year_month = (TextView) findViewById(R.id.tv_year_month);
        // Calendar.MONTH counts from 0, so March returns 2 and the +1 prints 3.
        tv_year_month.setText(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月");


        // The list is shown only when App.me already holds it. The adapter keeps the same list
        // reference rather than a copy.
        if (App.me.todayHotList != null) {
            List<NewIndexBean.DataEntity.TodayHotListEntity> todayHotList = App.me.todayHotList;
            MyNavRvAdapter1 myNavRvAdapter1 = new MyNavRvAdapter1(R.layout.today_hot_item1, todayHotList);
            // A grid with one span lays the items out as a plain vertical list.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            rv_hot.setLayoutManager(layoutManager);
            rv_hot.setAdapter(myNavRvAdapter1);
            myNavRvAdapter1.notifyDataSetChanged();
        }

    }

    private class MyNavRvAdapter1 extends BaseQuickAdapter<NewIndexBean.DataEntity.TodayHotListEntity, BaseViewHolder> {
        List<NewIndexBean.DataEntity.TodayHotListEntity> data;

        public MyNavRvAdapter1(int layoutResId, @Nullable List<NewIndexBean.DataEntity.TodayHotListEntity> data) {
            super(layoutResId, data);
            this.data = data;
        }

        /**
         * Binds one entry. The icon is loaded by Glide with the application context, then the
         * title and description texts are set.
         */
        @Override
        protected void convert(BaseViewHolder helper, NewIndexBean.DataEntity.TodayHotListEntity item) {

            ImageView ivHead = helper.getView(R.id.ivHead);
            Glide.with(App.me).load(item.getIcon()).into(ivHead);

            TextView tvTitle = helper.getView(R.id.tvTitle);
            tvTitle.setText(item.getTitle());

            TextView tvContent = helper.getView(R.id.tvContent);
            tvContent.setText(item.getDesc());

        }

    }
}
