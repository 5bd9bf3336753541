/*
 * Binds points records to list rows: each row shows the record's title, its point amount with a
 * sign taken from the mode, and its creation time. The header and bottom sections are switched on
 * or off by the row's position, so the rows read as one continuous block.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.zentevex.october.R;
import com.zentevex.october.request.personal.Points;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class GongyiBiAdapter extends ListAdapter<Points.Data> {
    private String title;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");

    public GongyiBiAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Child views are looked up only when a row is first inflated, and the ViewHolder is kept
        // as the view's tag. Recycled rows reuse it, so every field below is set again on each
        // bind rather than relying on its previous state.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gongyi_time_item, null);

            holder = new ViewHolder();
            holder.llHeader = ((LinearLayout) convertView.findViewById(R.id.llHeader));
            holder.llBottom = ((LinearLayout) convertView.findViewById(R.id.llBottom));
            holder.tvTitle = ((TextView) convertView.findViewById(R.id.tvTitle));
            holder.tvTime = ((TextView) convertView.findViewById(R.id.tvTime));
            holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.tvDepartment = (TextView) convertView.findViewById(R.id.tvDepartment);
            holder.tip = ((SuperTextView) convertView.findViewById(R.id.tip));
            holder.tvNum.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
        // The header shows only above position 0, and the bottom section is hidden only on the
        // last position. A one-item list therefore gets the header and no bottom section.
        if (position == 0) {
            holder.llHeader.setVisibility(View.VISIBLE);
        } else {
            holder.llHeader.setVisibility(View.GONE);
        }
        if (position == mList.size() - 1) {
            holder.llBottom.setVisibility(View.GONE);
        } else {
            holder.llBottom.setVisibility(View.VISIBLE);
        }
        Points.Data data = mList.get(position);
        if (!TextUtils.isEmpty(data.title)) {
            holder.tvTitle.setText(data.title);
        } else {
            holder.tvTitle.setText("");
        }
        // Mode 1 gives "+", mode 2 gives "-", and any other mode keeps the "+" default. For
        // example, mode 2 with 50 points reads "-50".
        String num = "+";
        if (data.mode == 1) {
            num = "+";
        } else if (data.mode == 2) {
            num = "-";
        }
        holder.tvNum.setText(num + data.points);

        // The tip is blanked with a white fill on every bind, so a recycled row does not keep tip
        // content from an earlier record.
        holder.tip.setText("");
        holder.tip.setSolid(mContext.getResources().getColor(R.color.white));

        // create_time is in seconds and is scaled to milliseconds before formatting as
        // year-month-day hour:minute. Zero or negative values leave the time blank.
        if (data.create_time > 0) {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(data.create_time * 1000);
            holder.tvTime.setText(format.format(calendar.getTime()));
        } else {
            holder.tvTime.setText("");
        }
        return convertView;
    }

    /**
     * Holds the row's child views, found once at inflation and reached again through the row's
     * tag.
     */
    class ViewHolder {
        LinearLayout llHeader;
        LinearLayout llBottom;
        TextView tvTitle;
        TextView tvTime;
        TextView tvNum;
        TextView tvStatus;
        TextView tvDepartment;
        SuperTextView tip;
    }
}
