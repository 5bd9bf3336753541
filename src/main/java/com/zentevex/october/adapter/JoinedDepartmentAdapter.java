/*
 * Renders each joined department as one row of a timeline-style list, reusing inflated rows
 * through a ViewHolder kept in the view's tag. On every bind getView shows the header strip only
 * on the first row and hides the bottom strip only on the last. It fills the title, type and
 * review-status labels, hiding a label when its text is empty, formats the join time, and sets a
 * tap handler that opens the group detail screen for that department.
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
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.request.group.JoinedDepartment;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JoinedDepartmentAdapter extends ListAdapter<JoinedDepartment.Department> {

    /**
     * Formats the time column to the minute, using the default locale and time zone.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public JoinedDepartmentAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // Runs only when there is no recycled row to reuse, so each view is looked up once
            // here and then reached through the holder.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gongyi_time_item, null);
            holder = new ViewHolder();
            holder.llHeader = (LinearLayout) convertView.findViewById(R.id.llHeader);
            holder.llBottom = (LinearLayout) convertView.findViewById(R.id.llBottom);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.tvDepartment = (TextView)convertView.findViewById(R.id.tvDepartment);
            // This adapter never fills the count view, so it is hidden once at inflation and stays
            // hidden each time the row is reused.
            holder.tvNum.setVisibility(View.GONE);
            convertView.setTag(holder); // 绑定ViewHolder对象
        } else {
            holder = (ViewHolder) convertView.getTag(); // 取出ViewHolder对象
        }

        // Visibility is set in both branches because a recycled row may still carry the state from
        // its previous position; on a one-item list position 0 is also the last, so the header
        // shows and the bottom strip is hidden.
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

        final JoinedDepartment.Department department = mList.get(position);

        // An empty or null name clears the title so that a recycled row does not keep the previous
        // department's text.
        if (!TextUtils.isEmpty(department.full_name)) {
            holder.tvTitle.setText(department.full_name);
        } else {
            holder.tvTitle.setText("");
        }

        if(!TextUtils.isEmpty(department.type_name)) {
            holder.tvDepartment.setVisibility(View.VISIBLE);
            holder.tvDepartment.setText(department.type_name);
        }
        else {
            holder.tvDepartment.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(department.check_status_name)) {
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setText(department.check_status_name);
        }
        else {
            holder.tvStatus.setVisibility(View.GONE);
        }

        // The time is a decimal string of seconds and Date expects milliseconds, so it is
        // multiplied by 1000; for example "1500000000" becomes 1500000000000 before formatting.
        if (!TextUtils.isEmpty(department.time)) {
            holder.tvTime.setText(format.format(new Date(Long.parseLong(department.time) * 1000)));
        } else {
            holder.tvTime.setText("");
        }

        // A new listener is set on every bind so that a tap opens the department shown now, not
        // the one the recycled row first displayed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupDetailActivity.go(mContext, department.departmentid);
            }
        });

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
