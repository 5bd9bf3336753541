/*
 * Renders a list of history records as a timeline, reusing row views through a ViewHolder kept in
 * each row's tag. The title given at construction picks the display mode: hours hidden, hours
 * shown with a sign, or a single creation time instead of a start–end range. Rows come from the
 * inherited mList by position, and only the first row shows a header while the last row has no
 * bottom connector.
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
import com.zentevex.october.request.personal.HistoryUrl;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class RongyuTimeAdapter extends ListAdapter<HistoryUrl.Data> {
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
    private String title;

    public RongyuTimeAdapter(Activity context, String title) {
        super(context);
        this.title = title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only when a row is first inflated; a recycled row gets its
        // holder back from the tag set below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gongyi_time_item, null);
            holder = new ViewHolder();

            holder.llHeader = (LinearLayout) convertView.findViewById(R.id.llHeader);
            holder.llBottom = (LinearLayout) convertView.findViewById(R.id.llBottom);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.tvDepartment = (TextView) convertView.findViewById(R.id.tvDepartment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set visibility because a recycled row keeps whatever state its previous
        // position left.
        if (position == 0)
            holder.llHeader.setVisibility(View.VISIBLE);
        else
            holder.llHeader.setVisibility(View.GONE);
        if (position == mList.size() - 1)
            holder.llBottom.setVisibility(View.GONE);
        else
            holder.llBottom.setVisibility(View.VISIBLE);

        HistoryUrl.Data data = mList.get(position);
        if (!TextUtils.isEmpty(data.title)) {
            holder.tvTitle.setText(data.title);
        } else {
            holder.tvTitle.setText("");
        }
        String oper = "+";
        // The title literal decides the mode: the first hides the hours count, the next two show
        // it signed, and any other title leaves tvNum's visibility and text as they were.
        if ("已签到活动".equalsIgnoreCase(title)) {
            holder.tvNum.setVisibility(View.GONE);
        } else if ("信用时数".equalsIgnoreCase(title) || "荣誉时数".equalsIgnoreCase(title)) {
            holder.tvNum.setVisibility(View.VISIBLE);
            // Sign defaults to plus, so a type other than "1" or "2" still shows as added; for
            // example type "2" with hours 3 shows "-3".
            if (!TextUtils.isEmpty(data.type) && "1".equalsIgnoreCase(data.type)) {
                oper = "+";
            } else if (!TextUtils.isEmpty(data.type) && "2".equalsIgnoreCase(data.type)) {
                oper = "-";
            }
            holder.tvNum.setText(oper + data.hours);
        }
        if ("荣誉时数".equalsIgnoreCase(title)) {
            if (!TextUtils.isEmpty(data.create_time)) {
                Calendar calendar = Calendar.getInstance();
                // create_time is a string of epoch seconds multiplied by 1000 for Calendar;
                // Long.parseLong throws if it is not a decimal number.
                calendar.setTimeInMillis(Long.parseLong(data.create_time) * 1000);
                holder.tvTime.setText(format.format(calendar.getTime()));
            } else {
                holder.tvTime.setText("");
            }
        } else {
            // Both ends must be positive; otherwise the time is blanked instead of showing a
            // partial range.
            if (data.start_time > 0 && data.finish_time > 0) {
                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTimeInMillis(data.start_time * 1000);
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTimeInMillis(data.finish_time * 1000);

                // When both ends share a day of year the end shows only HH:mm, e.g. "yyyy-MM-dd
                // 09:00 - 11:30"; otherwise both ends use the full date format.
                if (calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)) {
                    holder.tvTime.setText(format.format(calendar1.getTime()) + " - " + format2.format(calendar2.getTime()));
                } else {
                    holder.tvTime.setText(format.format(calendar1.getTime()) + " - " + format.format(calendar2.getTime()));
                }
            } else {
                holder.tvTime.setText("");
            }
        }
        return convertView;
    }

    class ViewHolder {
        LinearLayout llHeader;
        LinearLayout llBottom;
        TextView tvTitle;
        TextView tvTime;
        TextView tvNum;
        TextView tvStatus;
        TextView tvDepartment;
    }
}
