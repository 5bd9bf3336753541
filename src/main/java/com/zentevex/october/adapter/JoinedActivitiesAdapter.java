/*
 * Lists joined activities with one card per ActivityDetail.Data, showing a title, a creation time
 * and a coloured check-status badge. Only the first row shows the header section, and every row
 * except the last shows the bottom section. Tapping a row opens ActivityDetailActivity through its
 * go method with the activity id. Items and context come from the ListAdapter base class as mList
 * and mContext.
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
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.request.activity.ActivityDetail;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class JoinedActivitiesAdapter extends ListAdapter<ActivityDetail.Data> {
	private String title;
	/**
	 * Shared by all rows; a time formatted here uses the device's default time zone.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");

	public JoinedActivitiesAdapter(Activity activity, String title) {
		super(activity);
		this.title = title;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gongyi_time_item, null);
			holder = new ViewHolder();
			holder.llHeader = convertView.findViewById(R.id.llHeader);
			holder.llBottom = convertView.findViewById(R.id.llBottom);
			holder.tvTitle = convertView.findViewById(R.id.tvTitle);
			holder.tvTime = convertView.findViewById(R.id.tvTime);
			holder.tvNum = convertView.findViewById(R.id.tvNum);
			holder.tvStatus = convertView.findViewById(R.id.tvStatus);
			holder.tvDepartment = convertView.findViewById(R.id.tvDepartment);
			// tvNum is hidden once, when the row is inflated; nothing here shows it again, so
			// recycled rows keep it hidden.
			holder.tvNum.setVisibility(View.GONE);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With a single item, position 0 is also the last, so that row shows its header and hides
		// its bottom.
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

		// The click listener captures this object, so a tap opens the item that was bound, not
		// whatever is later at this index.
		final ActivityDetail.Data data = mList.get(position);
		if (!TextUtils.isEmpty(data.title)) {
			holder.tvTitle.setText(data.title);
		} else {
			holder.tvTitle.setText("");
		}
		// create_time holds seconds, so it is multiplied by 1000: "1500" becomes 1,500,000 ms. A
		// non-numeric value makes parseLong throw NumberFormatException.
		if (!TextUtils.isEmpty(data.create_time)) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(Long.parseLong(data.create_time) * 1000);
			holder.tvTime.setText(format.format(c.getTime()));
		} else {
			holder.tvTime.setText("");
		}

		// Statuses "0", "1" and "2" each show the server-given status name with their own
		// background. Any other status hides tvStatus.
		if (!TextUtils.isEmpty(data.check_status)&& "0".equalsIgnoreCase(data.check_status)) {
			holder.tvStatus.setText(data.check_status_name);
			holder.tvStatus.setVisibility(View.VISIBLE);
			holder.tvStatus.setBackgroundResource(R.drawable.shape_line_cr2);
		} else if (!TextUtils.isEmpty(data.check_status)&& "1".equalsIgnoreCase(data.check_status)) {
			holder.tvStatus.setText(data.check_status_name);
			holder.tvStatus.setVisibility(View.VISIBLE);
			holder.tvStatus.setBackgroundResource(R.drawable.shape_line_green2);
		} else if (!TextUtils.isEmpty(data.check_status)&& "2".equalsIgnoreCase(data.check_status)) {
			holder.tvStatus.setText(data.check_status_name);
			holder.tvStatus.setVisibility(View.VISIBLE);
			holder.tvStatus.setBackgroundResource(R.drawable.shape_line_f4);
		} else {
			holder.tvStatus.setVisibility(View.GONE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityDetailActivity.go(mContext, data.id);
			}
		});
		return convertView;
	}

	class ViewHolder {
		LinearLayout llBottom, llHeader;
		TextView tvTitle, tvTime, tvNum, tvStatus, tvDepartment;
	}
}
