/*
 * Binds sign-in activity entries into rows that show an image, a confirmation badge, the title,
 * the department name and the distance of the nearest sign point. The image comes from the entry's
 * head image URL or, when that is empty, from a URL UIHelper builds from the department id. Glide
 * loads either one into the recycled row's view.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.bean.MapSignBean;
import com.zentevex.october.bean.SignActivityListBean;

import java.util.Collections;
import java.util.List;

/**
 * @description: 签到活动列表
 */
public class SignActivityListAdapter extends ListAdapter<SignActivityListBean.DataBean> {


    public SignActivityListAdapter(Activity ct) {
        super(ct);

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the holder stored in the tag when a row is recycled; the ViewHolder constructor
        // does the view lookups only for freshly inflated rows.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.signactivity_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        SignActivityListBean.DataBean detail = mList.get(position);
        if(!TextUtils.isEmpty(detail.getDeptHeadImageUrl())){
            Glide.with(mContext).load(detail.getDeptHeadImageUrl()).into(holder.img);
        }else{
            Glide.with(mContext).load(UIHelper.getRandomUrlFromId(detail.getDeptid())).into(holder.img);
        }

        // The badge appears only when the confirm flag equals 1; any other value hides it.
        holder.confrim.setVisibility(1 == detail.getDeptIsConfirm()?View.VISIBLE:View.GONE);
        if (!TextUtils.isEmpty(detail.getTitle())) {
            holder.tvName.setText(detail.getTitle());
        } else {
            holder.tvName.setText("");
        }

        // Address and distance are set only when sign points exist. Otherwise both are cleared.
        if (detail.getSign() != null && detail.getSign().size() > 0) {

            // nearest sign point first
            List<MapSignBean.SignPoint> temp = detail.getSign();
            // Distances are compared as doubles in ascending order, so 120.5 and 30 end up as 30
            // then 120.5, and Collections.sort reorders temp in place.
            Collections.sort(temp,(o1,o2)-> Double.compare(Double.valueOf(o1.getDistance()), Double.valueOf(o2.getDistance())));
            // The address field shows the department name, not any data from the sign points
            // themselves.
            holder.tvAddress.setText(detail.getDeptname());
            // The distance is taken from the first entry of the sign list and formatted through
            // UIHelper.getTwoPiontBackNo.
            holder.tvDistance.setText(UIHelper.getTwoPiontBackNo(detail.getSign().get(0).getDistance()));
        } else {
            holder.tvAddress.setText("");
            holder.tvDistance.setText("");
        }

        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvDistance;
        TextView tvAddress;
        ImageView img;
        ImageView confrim;

        public ViewHolder(View convertView) {
            tvName = convertView.findViewById(R.id.tvName);
            tvDistance = convertView.findViewById(R.id.tvDistance);
            tvAddress = convertView.findViewById(R.id.tvAddress);
            img = convertView.findViewById(R.id.img_sign);
            confrim = convertView.findViewById(R.id.img_confirmed);
        }
    }


}
