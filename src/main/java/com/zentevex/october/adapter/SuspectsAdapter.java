/*
 * Presents dictionary services as a checklist capped at three selections. The checked state lives
 * on each item's isChecked flag, so it survives row recycling and is what getData and getDataSize
 * read. A row tap toggles the flag, refuses to add a fourth selection, and redraws the list.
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

public class SuspectsAdapter extends ListAdapter<DictRequest.Service> {

    public SuspectsAdapter(Activity ct) {
        super(ct);
    }

    /**
     * Joins the value of every checked item in list order, separated by commas. For checked values
     * a and c the loop builds "a,c," and the trailing comma is cut to give "a,c"; with nothing
     * checked it returns an empty string.
     */
    public String getData(){
        String str = "";
        for(DictRequest.Service temp : mList){
            if(temp.isChecked){
                str += temp.value +",";
            }
        }
        if(str.length() > 0){
            str = str.substring(0,str.length()-1);
        }

        return str;
    }

    /**
     * Counts checked items with a full scan on each call; the click handler uses this count to
     * enforce the limit.
     */
    public int getDataSize(){
        int num = 0;
        for(DictRequest.Service temp : mList){
            if(temp.isChecked){
                num++;
            }
        }

        return num;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.suspects_item, null);
            holder = new ViewHolder();
            holder.llHeader = (LinearLayout) convertView.findViewById(R.id.llHeader);
            holder.tvText = (TextView) convertView.findViewById(R.id.tvText);
            holder.ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the first row shows the header; the else branch resets rows recycled from position
        // 0.
        if(position == 0){
            holder.llHeader.setVisibility(View.VISIBLE);
        } else {
            holder.llHeader.setVisibility(View.GONE);
        }

        final DictRequest.Service service = mList.get(position);
        if(!TextUtils.isEmpty(service.name)) {
            holder.tvText.setText(service.name);
        }else{
            holder.tvText.setText("");
        }

        if(service.isChecked){
            holder.ivCheck.setImageResource(R.drawable.btn_choose);
        }else{
            holder.ivCheck.setImageResource(R.drawable.btn_choose_dis);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking is always allowed. Checking is refused when three items are already
                // checked: a short toast appears and the flag stays false, so with 3 checked a
                // fourth tap leaves the count at 3.
                if(service.isChecked){
                    service.isChecked = !service.isChecked ;
                    // notifyDataSetChanged redraws every visible row so each icon matches its new
                    // flag.
                    notifyDataSetChanged();
                }else{
                    if(getDataSize()>=3){
                        DialogToast.showToastShort(mContext,"最多只能选择三项");
                        return;
                    }

                    service.isChecked = !service.isChecked ;
                    notifyDataSetChanged();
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
