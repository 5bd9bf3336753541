/*
 * Lists selectable service area entries with a check icon and limits the selection to three.
 * Tapping a row flips that entry's isChecked flag in place and calls notifyDataSetChanged, so
 * getView redraws each icon from the flags. getData joins the checked values and getDataSize
 * counts them, both reading the same flags. Only the first row shows the header view.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.request.DictRequest;
import com.zentevex.october.util.DialogToast;

public class ServiceAreaAdapter extends ListAdapter<DictRequest.Service> {

    public ServiceAreaAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Joins the checked values with commas, in list order. Example: checked values x, y and z give
     * "x,y,z", and none checked gives an empty string.
     */
    public String getData() {
        String str = "";
        for (DictRequest.Service temp : mList) {
            if (temp.isChecked) {
                str += temp.value + ",";
            }
        }
        // Drops the trailing comma added after the last value.
        if (str.length() > 0) {
            str = str.substring(0, str.length() - 1);
        }
        // Example: two checked entries with empty values build ",," and trimming leaves ",", which
        // this turns into an empty string.
        if (str.equals(",")) {
            str = "";
        }
        return str;
    }

    /**
     * Counts the checked entries. The click handler compares this count against the limit of
     * three.
     */
    public int getDataSize() {
        int length = 0;
        for (DictRequest.Service temp : mList) {
            if (temp.isChecked) {
                length++;
            }
        }
        return length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.service_item, null);
            holder = new ViewHolder();
            holder.llHeader = (LinearLayout) convertView
                    .findViewById(R.id.llHeader);
            holder.tvText = (TextView) convertView.findViewById(R.id.tvText);
            holder.ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Visibility is set in both branches because rows are recycled between positions.
        if (position == 0) {
            holder.llHeader.setVisibility(View.VISIBLE);
        } else {
            holder.llHeader.setVisibility(View.GONE);
        }

        // The listener below captures this entry, so a tap changes the list data and the redraw
        // shows it.
        final DictRequest.Service service = (DictRequest.Service) mList.get(position);
        if (!TextUtils.isEmpty(service.name)) {
            holder.tvText.setText(service.name);
        } else {
            holder.tvText.setText("");
        }

        // The icon is set in both branches so that a recycled row cannot keep the wrong state.
        if (service.isChecked) {
            holder.ivCheck.setImageResource(R.drawable.btn_choose);
        } else {
            holder.ivCheck.setImageResource(R.drawable.btn_choose_dis);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking always works, and checking works only while fewer than three are
                // checked. Example: with three checked, a fourth tap shows the toast and leaves
                // the selection as it was.
                if (service.isChecked || getDataSize() < 3) {
                    service.isChecked = !service.isChecked;
                    notifyDataSetChanged();
                } else {
                    DialogToast.showToastShort(mContext, "最多只能选择三项");
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        LinearLayout llHeader;
        TextView tvText;
        ImageView ivCheck;
    }

}
