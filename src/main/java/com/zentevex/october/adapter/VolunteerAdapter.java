/*
 * Supplies rows for GongYi show entries by inflating volunteer_item and keeping a ViewHolder in
 * the row's tag, so recycled rows are reused rather than inflated again.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.ninegrid.NineGridView;
import com.zentevex.october.R;
import com.zentevex.october.bean.GongYiShowBean;
import com.zentevex.october.view.FlowLayout;
import com.zentevex.october.view.RoundNetworkImageView;

import java.text.SimpleDateFormat;

public class VolunteerAdapter extends ListAdapter<GongYiShowBean.DataBean> {

    private int PIC_WIDTH = 0;

    public VolunteerAdapter(Activity ct)
    {
        super(ct);
    }

    private SimpleDateFormat format;
    private SimpleDateFormat format2;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null)
        {
            // Because there is no parent to build layout params from, the root element's layout_
            // attributes are ignored.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.volunteer_item, null);
            holder = new ViewHolder();


            // Storing the holder as the tag lets the else branch below fetch it from a recycled
            // view.
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }


        return convertView;
    }

    class ViewHolder {
        RoundNetworkImageView ivHead;

        TextView tvName;
        TextView tvTime;
        NineGridView grid;
        FlowLayout flowLayout;

        TextView tvContent;
        TextView tvTitle;

        LinearLayout llComent;
        ImageView ivComment;
        TextView tvComment;

        LinearLayout llZan;
        ImageView ivZan;
        TextView tvZan;
    }


}
