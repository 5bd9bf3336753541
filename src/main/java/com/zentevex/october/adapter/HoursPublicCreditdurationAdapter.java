/*
 * Shows each credit-duration entry as an avatar, a volunteer name, a sign-in/sign-out time and a
 * signed hours figure. Tapping the suspects text opens SuspectsAcitivity with the entry's id,
 * name, raw sign-in time, raw value and the displayed time text. Tapping elsewhere on the row
 * opens GongyiTimeGongshiAcitivity with the entry id and type "creditduration". HoursPublicAdapter
 * creates one instance per outer row over that row's credit list.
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
import com.zentevex.october.activity.SuspectsAcitivity;
import com.zentevex.october.activity.personal.GongyiTimeGongshiAcitivity;
import com.zentevex.october.bean.HoursPublicBean;
import com.zentevex.october.view.CircleImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HoursPublicCreditdurationAdapter extends BaseAdapter {

    Context context;
    List<HoursPublicBean.ResultBean.CreditdurationBean> listData = new ArrayList<HoursPublicBean.ResultBean.CreditdurationBean>();
    private SimpleDateFormat forDay;
    private SimpleDateFormat forTime;
    /**
     * Holds only the time text of the row bound most recently.
     */
    private String timeS;

    public HoursPublicCreditdurationAdapter(Context context, List<HoursPublicBean.ResultBean.CreditdurationBean> listData) {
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
        // take the holder back from their tag.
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
        // Both formatters treat the numbers they get as epoch milliseconds and use the device's
        // default time zone.
        forDay = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        forTime = new SimpleDateFormat("HH:mm");
        // The default avatar icon shows while the image loads and also when loading fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.vol_head_icon)
                .error(R.drawable.vol_head_icon);
        Glide.with(App.me).load(listData.get(position).getHeadimage()).apply(options).into(mHolder.imv_avatar);
        // An empty name, or the text "null" in any letter case, shows a blank name.
        if(TextUtils.isEmpty(listData.get(position).getVolunteername())||"null".equalsIgnoreCase(listData.get(position).getVolunteername())){
            mHolder.name.setText("");
        }else {
            mHolder.name.setText(listData.get(position).getVolunteername());
        }
        // A sign-out time of 0 shows only the full sign-in time. Otherwise the sign-out clock time
        // is appended, so a 09:00 sign-in and an 11:30 sign-out read as the sign-in day followed
        // by 09:00-11:30.
        if (listData.get(position).getSignouttime() != 0) {
            mHolder.time.setText(forDay.format(Long.valueOf(listData.get(position).getSignintime())) +"-"+ forTime.format(Long.valueOf(listData.get(position).getSignouttime())));
        } else {
            mHolder.time.setText(forDay.format(Long.valueOf(listData.get(position).getSignintime())));
        }
        timeS = mHolder.time.getText().toString();
        // the field is overwritten by every row, so each listener keeps its own row's text
        final String itemTimeS = timeS;
        // Values print with one decimal through the "######0.0" pattern and get a "+" unless
        // negative: "3" shows "+3.0" and "-1.5" shows "-1.5". An empty, "null" or unparsable value
        // shows "+0.0".
        if (!TextUtils.isEmpty(listData.get(position).getValue())&&!listData.get(position).getValue().equals("null")){
            try {
                double hoursValue = Double.parseDouble(listData.get(position).getValue());
                DecimalFormat df = new DecimalFormat("######0.0");
                if (hoursValue<0){
                    mHolder.hoursnum.setText(df.format(hoursValue) + "");
                }else {
                    mHolder.hoursnum.setText("+" + df.format(hoursValue));
                }
            }catch(Exception e){
                e.printStackTrace();
                mHolder.hoursnum.setText("+0.0");
            }
        } else {
            mHolder.hoursnum.setText("+0.0");
        }
        // position is final, so a tap reads listData at that index when tapped. The "time" extra
        // carries raw sign-in milliseconds, while "timeS" carries the formatted text.
        mHolder.suspects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SuspectsAcitivity.class);
                Bundle b = new Bundle();
                b.putString("id", listData.get(position).get_id());
                b.putString("name", listData.get(position).getVolunteername());
                b.putLong("time", listData.get(position).getSignintime());
                b.putString("num", listData.get(position).getValue());
                b.putString("timeS", itemTimeS);
                intent.putExtras(b);
                context.startActivity(intent);
            }
        });

        // Each bind replaces the row's listener, so a recycled row opens the entry now at this
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GongyiTimeGongshiAcitivity.class);
                Bundle b = new Bundle();
                b.putString("id", listData.get(position).get_id());
                b.putString("type", "creditduration");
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
