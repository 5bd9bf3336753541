/*
 * Binds volunteer hour records into rows with an avatar, a name, the creation time and a signed
 * hour count. Each row has two tap targets. The suspects text opens SuspectsAcitivity with the
 * record's id, name, creation time and raw value. The rest of the row opens
 * RongyuTimeGongshiAcitivity with the id and a type of hisduration. Both listeners read mList at
 * tap time using the captured position.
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
import com.zentevex.october.activity.RongyuTimeGongshiAcitivity;
import com.zentevex.october.activity.SuspectsAcitivity;
import com.zentevex.october.bean.VolunteerHisMoreBean;
import com.zentevex.october.view.CircleImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class VolunteerHisMoreAdapter extends ListAdapter<VolunteerHisMoreBean.DataEntity>{

    private SimpleDateFormat forTime;
    private SimpleDateFormat forDay;
    List<VolunteerHisMoreBean.DataEntity>listData=new ArrayList<VolunteerHisMoreBean.DataEntity>();
    private String timeS;

    public VolunteerHisMoreAdapter(Activity ct) {
        super(ct);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        VolunteerHisMoreAdapter.SecondList holder;
        if(view==null)
        {
            holder = new VolunteerHisMoreAdapter.SecondList();
            view=LayoutInflater.from(parent.getContext()).inflate(R.layout.volunteer_hours_item,null);
            holder.imv_avatar= (CircleImageView) view.findViewById(R.id.imv_avatar);
            holder.name= (TextView) view.findViewById(R.id.name);
            holder.time= (TextView) view.findViewById(R.id.time);
            holder.hoursnum= (TextView) view.findViewById(R.id.hoursnum);
            holder.suspects= (TextView) view.findViewById(R.id.suspects);
            view.setTag(holder);
        }else{
            holder = (VolunteerHisMoreAdapter.SecondList) view.getTag();
        }
        // A new formatter is built on every bind and uses the device's default time zone.
        forDay=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Shows vol_head_icon while the avatar loads and default_error if loading fails; the load
        // goes through App.me rather than the row's context.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.vol_head_icon)
                .error(R.drawable.default_error);
        Glide.with(App.me).load(mList.get(position).getHeadimage()).apply(options).into(holder.imv_avatar);

        // A missing name, or the literal text null in any letter case, shows an empty name.
        if(TextUtils.isEmpty(mList.get(position).getVolunteername())||"null".equalsIgnoreCase(mList.get(position).getVolunteername())){
            holder.name.setText("");
        }else{
            holder.name.setText(mList.get(position).getVolunteername());
        }


        // Here the null check on the value is case-sensitive, unlike the name check. The pattern
        // ######0.0 keeps at least one integer digit and exactly one decimal, so 3.14 shows +3.1,
        // -1 shows -1.0 and 0 shows +0.0.
        if(!TextUtils.isEmpty(mList.get(position).getValue())&&!mList.get(position).getValue().equals("null")){

            try {
                double hoursValue = Double.parseDouble(mList.get(position).getValue());
                DecimalFormat df = new DecimalFormat("######0.0");
                if (hoursValue < 0) {
                    holder.hoursnum.setText(df.format(hoursValue));
                } else {
                    holder.hoursnum.setText("+" + df.format(hoursValue));
                }
            }catch (Exception e){
                e.printStackTrace();
                // An unparsable value shows +0.0, the same as an empty one.
                holder.hoursnum.setText("+0.0");
            }
        }else{
            holder.hoursnum.setText("+0.0");
        }

        // DateFormat.format accepts a Number as milliseconds since the epoch, so createtime is
        // read as milliseconds here.
        holder.time.setText(forDay.format(mList.get(position).getCreatetime()));
        holder.suspects.setOnClickListener(v -> {

            Intent intent = new Intent(mContext, SuspectsAcitivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", mList.get(position).get_id());
            bundle.putString("name", mList.get(position).getVolunteername());
            // The time extra carries the raw creation value, not the formatted text.
            bundle.putLong("time", mList.get(position).getCreatetime());
            bundle.putString("num", mList.get(position).getValue());
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, RongyuTimeGongshiAcitivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", mList.get(position).get_id());
                bundle.putString("type", "hisduration");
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
