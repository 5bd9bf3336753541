/*
 * Binds each ZanRequest.Data in the inherited list to a row inflated from activity_zan_item. Each
 * row shows a star count, an avatar, a name and a creation time. A ViewHolder kept in the row's
 * tag lets recycled rows skip the view lookups. Only the row at position 0 shows the header block.
 * Every field is written on both its empty and non-empty branch, so a recycled row never keeps the
 * previous user's values.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.request.ZanRequest;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.view.RoundNetworkImageView;
import com.zentevex.october.view.ShootingStarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ZanPeopleAdapter extends ListAdapter<ZanRequest.Data> {

    public ZanPeopleAdapter(Activity context) {
        super(context);
    }

    /**
     * Pattern used for the time text: year, month and day with Chinese unit characters, then
     * 24-hour hour and minute.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

    private SimpleDateFormat format2 = new SimpleDateFormat("MM-dd HH:mm");

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A fresh row is inflated without a parent and its views are looked up once; the holder is
        // then stored as the tag for later reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.activity_zan_item, null);
            holder = new ViewHolder();
            holder.ivHead = (RoundNetworkImageView) convertView
                    .findViewById(R.id.ivHead);
            holder.tvName= (TextView) convertView.findViewById(R.id.tvName);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.llHeader = (LinearLayout) convertView
                    .findViewById(R.id.llHeader);
            holder.shootingStar = (ShootingStarView) convertView.findViewById(R.id.ll_shooting_star);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches are needed because a recycled row may come from position 0 with the header
        // still visible.
        if (position == 0) {
            holder.llHeader.setVisibility(View.VISIBLE);
        } else {
            holder.llHeader.setVisibility(View.GONE);
        }
        ZanRequest.Data user = mList.get(position);
        // An empty or null star value shows zero stars; a non-numeric value throws
        // NumberFormatException.
        if (!TextUtils.isEmpty(user.getZyz_star())) {
            int starnum = Integer.parseInt(user.getZyz_star());
            holder.shootingStar.setStarNum(starnum);
        } else {
            holder.shootingStar.setStarNum(0);
        }
        // The default and error images are set only on the network path; with no URL the default
        // avatar is set directly.
        if (!TextUtils.isEmpty(user.zyz_avatar)) {
            holder.ivHead.setImageUrl(user.zyz_avatar,
                    SimpleImageLoader.getImageLoader());
            holder.ivHead.setDefaultImageResId(R.mipmap.default_avatar);
            holder.ivHead.setErrorImageResId(R.mipmap.default_avatar);
        } else {
            holder.ivHead.setImageResource(R.mipmap.default_avatar);
        }


        // An empty name becomes "" rather than being skipped, which clears text left from a
        // recycled row.
        if(!TextUtils.isEmpty(user.zyz_name)){
            holder.tvName.setText(user.zyz_name);
        }else{
            holder.tvName.setText("");
        }

        // create_time is a string of seconds, and multiplying by 1000 gives milliseconds, e.g.
        // "1500000000" becomes 1500000000000. A non-numeric string throws NumberFormatException.
        if(!TextUtils.isEmpty(user.create_time)){
            Calendar calendar= Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(user.create_time) * 1000);
            Calendar now = Calendar.getInstance();
            holder.tvTime.setText(format.format(calendar.getTime()));
        }else{
            holder.tvTime.setText("");
        }

        return convertView;
    }

    /**
     * Holds the row's child views so getView looks them up only once per inflated row.
     */
    class ViewHolder {
        RoundNetworkImageView ivHead;

        TextView tvName;

        TextView tvTime;

        LinearLayout llHeader;

        ShootingStarView shootingStar;
    }

}
