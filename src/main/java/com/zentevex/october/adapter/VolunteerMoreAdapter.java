/*
 * Binds volunteer credit hour records into rows with an avatar, a name, the sign-in period and a
 * signed hour count. As in the history adapter there are two tap targets, but the time shown is a
 * range from sign-in to sign-out. The suspects tap also passes that displayed text as timeS. The
 * row tap opens GongyiTimeGongshiAcitivity with the record id and a type of creditduration. Both
 * listeners read mList at tap time through the captured position.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.SuspectsAcitivity;
import com.zentevex.october.activity.personal.GongyiTimeGongshiAcitivity;
import com.zentevex.october.bean.VolunteerMoreBean;
import com.zentevex.october.view.CircleImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class VolunteerMoreAdapter extends ListAdapter<VolunteerMoreBean.DataBean> {

    private SimpleDateFormat forTime;
    private SimpleDateFormat forDay;
    List<VolunteerMoreBean.DataBean> listData = new ArrayList<>();

    public VolunteerMoreAdapter(Activity ct) {
        super(ct);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        SecondList holder;
        if (view == null) {
            holder = new SecondList();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.volunteer_hours_item, null);
            holder.imv_avatar = (CircleImageView) view.findViewById(R.id.imv_avatar);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.hoursnum = (TextView) view.findViewById(R.id.hoursnum);
            holder.suspects = (TextView) view.findViewById(R.id.suspects);
            view.setTag(holder);
        } else {
            holder = (SecondList) view.getTag();
        }
        // Both formatters are rebuilt on every bind and use the device's default time zone;
        // forTime leaves out the date because the sign-out part shows only its clock time.
        forDay = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        forTime = new SimpleDateFormat("HH:mm");
        // The same drawable serves as placeholder and as error image, so an avatar that failed to
        // load looks like one still loading.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.vol_head_icon)
                .error(R.drawable.vol_head_icon);
        Glide.with(App.me).load(mList.get(position).getHeadimage()).apply(options).into(holder.imv_avatar);
        // An empty name, or the text null in any letter case, shows nothing.
        if (TextUtils.isEmpty(mList.get(position).getVolunteername()) || "null".equalsIgnoreCase(mList.get(position).getVolunteername())) {
            holder.name.setText("");
        } else {
            holder.name.setText(mList.get(position).getVolunteername());
        }


        // Same sign rule as elsewhere: "+" for zero and above, one decimal. An empty or "null"
        // value shows "+0.0". A parse failure shows an empty value.
        if (!TextUtils.isEmpty(mList.get(position).getValue()) && !mList.get(position).getValue().equals("null")) {
            try {
                // With the pattern ######0.0, 3.14 shows +3.1 and -2 shows -2.0.
                double hoursValue = Double.parseDouble(mList.get(position).getValue());
                DecimalFormat df = new DecimalFormat("######0.0");
                if (hoursValue < 0) {
                    holder.hoursnum.setText(df.format(hoursValue));
                } else {
                    holder.hoursnum.setText("+" + df.format(hoursValue));
                }
            } catch (Exception e) {
                holder.hoursnum.setText("");
                e.printStackTrace();
            }

        } else {
            holder.hoursnum.setText("+0.0");
        }

        // A sign-out value of 0 leaves only the sign-in date and time. Otherwise the text is the
        // sign-in date and time, a hyphen, then the sign-out clock time, such as one ending in
        // -17:30; both values are read as milliseconds.
        if (mList.get(position).getSignouttime() != 0) {
            holder.time.setText(forDay.format(mList.get(position).getSignintime()) + "-" + forTime.format(mList.get(position).getSignouttime()));
        } else {
            holder.time.setText(forDay.format(mList.get(position).getSignintime()));
        }
        // Captured after the time text is set, so the suspects screen receives exactly what the
        // row displays.
        final String time = holder.time.getText().toString();
        holder.suspects.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, SuspectsAcitivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", mList.get(position).get_id());
            bundle.putString("name", mList.get(position).getVolunteername());
            // The long time extra holds the sign-in value, under the same key the history adapter
            // fills with the creation time.
            bundle.putLong("time", mList.get(position).getSignintime());
            bundle.putString("num", mList.get(position).getValue());
            bundle.putString("timeS", time);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, GongyiTimeGongshiAcitivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", mList.get(position).get_id());
                bundle.putString("type", "creditduration");
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });


        // Logs the list size on every bind.
        Log.i("KKKKKK:", "" + mList.size());
        return view;
    }

    class SecondList {
        CircleImageView imv_avatar;
        TextView name;
        TextView time;
        TextView suspects;
        TextView hoursnum;

    }
}
