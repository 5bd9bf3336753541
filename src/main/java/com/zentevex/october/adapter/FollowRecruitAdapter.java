/*
 * Binds followed-recruitment rows for a list view from the base ListAdapter's bean list. Each row
 * shows a name, the follow time formatted as a date and time, and a thumbnail loaded with Glide.
 * The row's child views are looked up once per inflated row and cached in a ViewHolder kept as the
 * view's tag.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.bean.FollowRecruitBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FollowRecruitAdapter extends ListAdapter<FollowRecruitBean.DataBean> {
    private int PIC_WIDTH;

    private SimpleDateFormat format;
    private SimpleDateFormat format2;

    public FollowRecruitAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {

        ViewHolder holder = null;
        // Inflated with a null parent, so the root layout parameters of the item layout are not
        // applied against the list.
        if (rowView == null) {
            rowView = LayoutInflater.from(mContext).inflate(
                    R.layout.follow_recruit_item, null);

            holder = new ViewHolder();
            holder.imv_avatar = rowView.findViewById(R.id.imv_avatar);
            holder.name_label = rowView.findViewById(R.id.name_label);
            holder.hours_label = rowView.findViewById(R.id.hours_label);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        holder.name_label.setText(mList.get(position).getName());

        if (mList.get(position).getFollow_create_time()>0) {
            // The follow time is in seconds and is turned into milliseconds for Date, so
            // 1,600,000,000 becomes 1,600,000,000,000. The long literal keeps that product out of
            // int overflow.
            Date date = new Date(mList.get(position).getFollow_create_time() * 1000L);
            // A new formatter is made on each bind and uses the device's default time zone and
            // locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // With no positive time the label is cleared, so a reused row does not show the
            // time from another item.
            holder.hours_label.setText(sdf.format(date));
        } else {
            holder.hours_label.setText("");
        }
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.asv)
                .error(R.drawable.default_error);
        // Glide replaces any earlier request on this recycled image view, showing the placeholder
        // while loading and the error drawable on failure.
        Glide.with(App.me).load(mList.get(position).getThumb()).apply(options).into(holder.imv_avatar);

        return rowView;
    }




    class ViewHolder {
        RoundedImageView imv_avatar;
        TextView name_label;
        TextView hours_label ;
    }
}
