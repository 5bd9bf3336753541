/*
 * Binds medal entries to list rows that show each medal's name and icon. The icon is loaded with
 * Glide through App.me, with a placeholder while it loads and a fallback drawable if the load
 * fails. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.bean.NameCardBean;

public class MedalAdapter extends ListAdapter<NameCardBean.MedalListBean> {


    Activity activity;

    public MedalAdapter(Activity activity) {
        super(activity);
        this.activity = activity;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.medal_item, null);
            holder = new ViewHolder();
            holder.medal_icon = (ImageView) convertView.findViewById(R.id.medal_icon);
            holder.medal_name = (TextView) convertView.findViewById(R.id.medal_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.medal_name.setText(mList.get(position).getName());
        // The placeholder is shown while the icon loads and the error drawable is shown if the
        // load fails.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.asv)
                .error(R.drawable.default_error);
        // Loading into the holder's image view replaces any earlier Glide request on that view, so
        // a recycled row does not end up showing the previous medal's icon.
        Glide.with(App.me).load(mList.get(position).getIcon()).apply(options).into(holder.medal_icon);

        return convertView;
    }

    class ViewHolder {
        private ImageView medal_icon;


        private TextView medal_name;

    }
}
