/*
 * Lists certificate applications with their review status. For each row getView sets the creation
 * time, the certificate name and a SuperTextView badge whose text, text colour and fill depend on
 * the status code. The badge's original text colours are captured at inflation so that later binds
 * can restore them after the approved state has turned the text green.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.zentevex.october.R;
import com.zentevex.october.bean.MedalsStatuBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MedalsStatuAdapter extends ListAdapter<MedalsStatuBean.DataBean> {

    private int PIC_WIDTH;
    private SimpleDateFormat format;

    private SimpleDateFormat format2;

    public MedalsStatuAdapter(Activity activity) {
        super(activity);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.medals_statu_item, null);
            holder = new ViewHolder();
            holder.stv_0 = (SuperTextView) convertView.findViewById(R.id.stv_0);
            // This is captured before any bind changes the colour, so it holds the layout's own
            // colours. Statuses 0 and 2 reuse it to undo the green text that status 1 may have
            // left on a recycled row.
            holder.stv_0TextColors = holder.stv_0.getTextColors();
            holder.certificate_name= (TextView) convertView.findViewById(R.id.certificate_name);
            holder.time= (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder); // 绑定ViewHolder对象
        } else {
            holder = (ViewHolder) convertView.getTag(); // 取出ViewHolder对象
        }

        // Createtime is passed to Date unscaled, so it is treated as milliseconds. When it is 0 or
        // less the time text is cleared.
        if(mList.get(position).getCreatetime()>0) {
            Date date = new Date(mList.get(position).getCreatetime());
            // A local formatter with second precision is created on each bind.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            holder.time.setText(format.format(date));
        } else {
            holder.time.setText("");
        }

        // The certificate name is set directly without an empty check, so a null name clears the
        // text.
        holder.certificate_name.setText(mList.get(position).getCertificatename());

        // Status 0 is pending, 1 approved, 2 rejected. Status 1 sets green text; the other two
        // restore the badge's original text colour. Any other value leaves the badge untouched.
        if(mList.get(position).getStatus()==0){
            holder.stv_0.setText("待审核");
            holder.stv_0.setTextColor(holder.stv_0TextColors);
            // The fills are orange for pending, white behind the green text for approved, and red
            // for rejected.
            holder.stv_0.setSolid(Color.parseColor("#ffb571"));
        }
        else if(mList.get(position).getStatus()==1){
            holder.stv_0.setText("审核通过");
            holder.stv_0.setTextColor(Color.parseColor("#39d0b1"));
            holder.stv_0.setSolid(Color.parseColor("#FFFFFF"));

        }
        else if(mList.get(position).getStatus()==2){
            holder.stv_0.setText("已驳回");
            holder.stv_0.setTextColor(holder.stv_0TextColors);
            holder.stv_0.setSolid(Color.parseColor("#fb8585"));
        }

        return convertView;
    }

    class ViewHolder {
      private SuperTextView stv_0;
      private ColorStateList stv_0TextColors;
      private TextView certificate_name;
      private TextView time;

    }
}
