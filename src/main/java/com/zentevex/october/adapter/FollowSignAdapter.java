/*
 * Binds FollowSignBean rows for a list view from the base ListAdapter's bean list, showing each
 * item's name and, in the second label, its address. Child views are looked up once per inflated
 * row and cached in a ViewHolder kept as the view's tag, so recycled rows skip the lookups.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.bean.FollowSignBean;

import java.text.SimpleDateFormat;

public class FollowSignAdapter extends ListAdapter<FollowSignBean.DataBean> {
    private int PIC_WIDTH;

    private SimpleDateFormat format;
    private SimpleDateFormat format2;

    public FollowSignAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {

        ViewHolder holder = null;
        if (rowView == null) {
            rowView = LayoutInflater.from(mContext).inflate(
                    R.layout.follow_sign_item, null);

            holder = new ViewHolder();
            holder.name_label = rowView.findViewById(R.id.name_label);
            holder.hours_label = rowView.findViewById(R.id.hours_label);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // The name is written on each bind, so a recycled row shows the current item's name and
        // not the previous one.
        holder.name_label.setText(mList.get(position).getName());

        // The create time only decides whether the address is shown; a zero time clears the label.
        if (mList.get(position).getCreate_time() > 0) {
            holder.hours_label.setText(mList.get(position).getAddress());
        } else {
            holder.hours_label.setText("");
        }

        return rowView;
    }




    class ViewHolder {
          TextView name_label;
         TextView hours_label ;
    }
}
