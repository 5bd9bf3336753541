/*
 * Shows each his-duration entry in the same row layout that the credit-duration adapter uses:
 * avatar, volunteer name, creation time and a signed hours figure. Tapping the suspects text opens
 * SuspectsAcitivity with the entry's id, name, creation time and value. Tapping the row opens
 * RongyuTimeGongshiAcitivity with the entry id and type "hisduration". HoursPublicAdapter creates
 * one instance per outer row over that row's his-duration list.
 */
package com.zentevex.october.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.RongyuTimeGongshiAcitivity;
import com.zentevex.october.activity.SuspectsAcitivity;
import com.zentevex.october.bean.HoursPublicBean;
import com.zentevex.october.view.CircleImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HoursPublicHisdurationAdapter extends BaseAdapter {

    Context context;
    List<HoursPublicBean.ResultBean.HisdurationBean> listData = new ArrayList<HoursPublicBean.ResultBean.HisdurationBean>();
    private SimpleDateFormat forDay;

    public HoursPublicHisdurationAdapter(Context context, List<HoursPublicBean.ResultBean.HisdurationBean> listData) {
        this.context = context;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData.size();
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
        SecondList mHolder;
        // New rows inflate volunteer_hours_item and cache their views in a holder; recycled rows
        // take it back from their tag.
        if (null == convertView) {
            mHolder = new SecondList();
            convertView = LayoutInflater.from(context).inflate(R.layout.volunteer_hours_item, null);
            mHolder.imv_avatar = (CircleImageView) convertView.findViewById(R.id.imv_avatar);
            mHolder.name = (TextView) convertView.findViewById(R.id.name);
            mHolder.time = (TextView) convertView.findViewById(R.id.time);
            mHolder.hoursnum = (TextView) convertView.findViewById(R.id.hoursnum);
            mHolder.suspects = (TextView) convertView.findViewById(R.id.suspects);
            convertView.setTag(mHolder);
        } else {
            mHolder = (SecondList) convertView.getTag();
        }
        // createtime is formatted as epoch milliseconds in the device's default time zone. Only
        // one time is shown, with no sign-out range.
        forDay = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.vol_head_icon)
                .error(R.drawable.vol_head_icon);
        // The default avatar icon shows while the image loads and when loading fails.
        Glide.with(App.me).load(listData.get(position).getHeadimage()).apply(options).into(mHolder.imv_avatar);
        // An empty name, or "null" in any letter case, shows a blank name.
        if(TextUtils.isEmpty(listData.get(position).getVolunteername())||"null".equalsIgnoreCase(listData.get(position).getVolunteername())){
            mHolder.name.setText("");
        }else {
            mHolder.name.setText(listData.get(position).getVolunteername());
        }
        mHolder.time.setText(forDay.format(Long.valueOf(listData.get(position).getCreatetime())));
        // An empty value or "null" shows "+0.0". Positive values get a "+"; a value that fails to
        // parse shows no hours text.
        if (!TextUtils.isEmpty(listData.get(position).getValue())&&!listData.get(position).getValue().equals("null")){
            try {
                // The "######0.0" pattern keeps one decimal: "3" shows "+3.0", "-1.5" shows "-1.5"
                // and "0" shows "+0.0".
                double hoursValue = Double.parseDouble(listData.get(position).getValue());
                DecimalFormat df = new DecimalFormat("######0.0");
                if (hoursValue<0){
                    mHolder.hoursnum.setText(df.format(hoursValue) + "");
                }else {
                    mHolder.hoursnum.setText("+" + df.format(hoursValue));
                }
            }catch(Exception e){
                e.printStackTrace();
                mHolder.hoursnum.setText("");
            }
        } else {
            mHolder.hoursnum.setText("+0.0");
        }
        // No formatted time text is sent here. The value is joined with "", so a null value
        // arrives as the text "null".
        mHolder.suspects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SuspectsAcitivity.class);
                Bundle b = new Bundle();
                b.putString("id", listData.get(position).get_id());
                b.putString("name", listData.get(position).getVolunteername());
                b.putLong("time", listData.get(position).getCreatetime());
                b.putString("num", listData.get(position).getValue()+"");
                intent.putExtras(b);
                context.startActivity(intent);
            }
        });

        // position is final, so both listeners read listData at that index when tapped; each bind
        // replaces them on a recycled row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RongyuTimeGongshiAcitivity.class);
                Bundle b = new Bundle();
                b.putString("id", listData.get(position).get_id());
                b.putString("type", "hisduration");
                intent.putExtras(b);
                context.startActivity(intent);
            }
        });

        Log.i("KKKKKK:", listData.size() + "");
        return convertView;
    }

    class SecondList {
        TextView name,time,hoursnum,suspects;
        CircleImageView imv_avatar;
    }
}
