/*
 * Binds a list of medal entries to rows that show an icon, a name and a status label, and opens
 * DianLiangAcitivity for a medal whose status is 0. getView reuses recycled rows through a
 * ViewHolder kept in the row's tag. It loads the icon with Glide and picks the name colour and
 * label from the entry's status. It attaches the click listener again on every bind, so the
 * listener reads the entry at the current position.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.personal.DianLiangAcitivity;
import com.zentevex.october.bean.MyMedalsBean;

import java.text.SimpleDateFormat;

/**
 * 我的勋章适配器
 */
public class MyMedalsAdapter extends ListAdapter<MyMedalsBean.DataBean> {

    private int PIC_WIDTH;
    private SimpleDateFormat format;
    private SimpleDateFormat format2;

    public MyMedalsAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means a fresh row: it is inflated, and its child views are looked up
        // once and cached in the tag. A recycled row reuses that holder.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_medals_item, null);
            holder = new ViewHolder();
            holder.medals_icon = (ImageView) convertView.findViewById(R.id.medals_icon);
            holder.medals_name = (TextView) convertView.findViewById(R.id.medals_name);
            // Read right after inflation and before any setTextColor call, so it holds the
            // layout's own colours rather than colorTextNor.
            holder.medals_name_colors = holder.medals_name.getTextColors();
            holder.medals_state = (TextView) convertView.findViewById(R.id.medals_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The placeholder shows while the icon loads, and the error drawable replaces it if the
        // load fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.asv).error(R.drawable.default_error);// 这里可以设置默认的或者加载错误的LOGO
        // Glide cancels any earlier request on this ImageView, so a recycled row does not end up
        // with the previous entry's icon.
        Glide.with(App.me).load(mList.get(position).getPath()).apply(options).into(holder.medals_icon);
        holder.medals_name.setText(mList.get(position).getBadgename());

        // Status 0 shows "未点亮" and status 2 shows "审核中". Any other status clears the label. The
        // else branch restores the name colour from the layout, so a recycled row does not keep
        // colorTextNor from an earlier binding.
        if (mList.get(position).getStatus() == 0) {
            holder.medals_name.setTextColor(mContext.getResources().getColor(R.color.colorTextNor));
            holder.medals_state.setText("未点亮");
        } else if (mList.get(position).getStatus() == 2) {
            holder.medals_name.setTextColor(mContext.getResources().getColor(R.color.colorTextNor));
            holder.medals_state.setText("审核中");
        } else {
            holder.medals_name.setTextColor(holder.medals_name_colors);
            holder.medals_state.setText("");
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only status 0 opens DianLiangAcitivity. Rows with status 2 or any other status
                // ignore the click. The receiver reads the extras "badgename" and "badgeid".
                if (mList.get(position).getStatus() == 0) {
                    Intent intent = new Intent(mContext, DianLiangAcitivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("badgename", mList.get(position).getBadgename());
                    bundle.putString("badgeid", mList.get(position).getId());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });


        return convertView;
    }

    class ViewHolder {
        ImageView medals_icon;
        TextView medals_name;
        ColorStateList medals_name_colors;
        TextView medals_state;
    }
}
