/*
 * Binds records to rows that show an activity name, a count, a creation time and an unsigned hours
 * figure. getView reads mList and mContext from the ListAdapter base class and caches each row's
 * views in a holder kept in the row's tag.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.bean.HXSystemBean;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class HxSysAdapter extends ListAdapter<HXSystemBean.DataBean> {

	/**
	 * One formatter serves every row; creation times are read as epoch milliseconds and shown in
	 * the device's default time zone.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public HxSysAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hx_sys_item, null);
			holder = new ViewHolder();
			holder.sign_activity_name = convertView.findViewById(R.id.sign_activity_name);
			holder.sign_num = convertView.findViewById(R.id.sign_num);
			holder.no_auditing_hours = convertView.findViewById(R.id.no_auditing_hours);
			holder.sign_activity_time = convertView.findViewById(R.id.sign_activity_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.sign_activity_name.setText(mList.get(position).getActivityname());
		holder.sign_num.setText(mList.get(position).getCount());
		holder.sign_activity_time.setText(format.format(Long.valueOf(mList.get(position).getCreatetime())));
		// Positive values get no "+" here: "3" shows "3.0" and "-1.5" shows "-1.5". An empty,
		// "null" or unparsable value shows "0.0".
		if (!TextUtils.isEmpty(mList.get(position).getValue())&&!mList.get(position).getValue().equals("null")){
			try {
				double hoursValue = Double.parseDouble(mList.get(position).getValue());
				DecimalFormat df = new DecimalFormat("######0.0");
				if (hoursValue<0){
					holder.no_auditing_hours.setText(df.format(hoursValue) + "");
				}else {
					holder.no_auditing_hours.setText(""+df.format(hoursValue));
				}
			}catch(Exception e){
				e.printStackTrace();
				holder.no_auditing_hours.setText("0.0");
			}
		}else {
			holder.no_auditing_hours.setText("0.0");
		}

		return convertView;
	}

	class ViewHolder {
		TextView sign_activity_name, sign_num, no_auditing_hours,sign_activity_time;
	}
}
