/*
 * Shows activities as list rows with a cover image, an organiser avatar, the title, the distance,
 * the location, the joined count against the recruitment target, and a status label. Both images
 * load with Glide and fall back to fixed drawables. The distance is shown in metres or kilometres.
 * The status label is taken first from is_finish and then, for running activities, from
 * check_status. Tapping a row opens the activity detail screen for that item's id.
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
import com.bumptech.glide.request.RequestOptions;
import com.coorchice.library.SuperTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.bean.MyActivityBean;

import java.text.DecimalFormat;

public class MyActivityAdapter extends ListAdapter<MyActivityBean.DataBean> {


    public MyActivityAdapter(Activity activity) {
        super(activity);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_item, null);
            holder = new ViewHolder();
            holder.avatar_iv = (ImageView) convertView.findViewById(R.id.avatar_iv);
            holder.imageView1 = (RoundedImageView) convertView.findViewById(R.id.imageView1);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.distance = (TextView) convertView.findViewById(R.id.distance);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.number = (TextView) convertView.findViewById(R.id.number);
            holder.activity_stu = (SuperTextView) convertView.findViewById(R.id.activity_stu);
            holder.isConfirm = (ImageView) convertView.findViewById(R.id.confirm_v);
            convertView.setTag(holder); // 绑定ViewHolder对象
        } else {
            holder = (ViewHolder) convertView.getTag(); // 取出ViewHolder对象
        }

        // The cover uses a plain error drawable as both placeholder and fallback, while the avatar
        // uses the organiser head icon and is cropped to a circle.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.default_error)
                .error(R.drawable.default_error);
        RequestOptions options1 = new RequestOptions().placeholder(R.drawable.org_head_icon)
                .error(R.drawable.org_head_icon).circleCrop();

        Glide.with(App.me).load(mList.get(position).getThumb()).apply(options).into(holder.imageView1);
        Glide.with(App.me).load(mList.get(position).getDepartment_url()).apply(options1).into(holder.avatar_iv);

        holder.title.setText(mList.get(position).getTitle());

        // The listener reads mList at tap time through the captured position, so it opens whatever
        // item sits at that position when the row is tapped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityDetailActivity.go(mContext, mList.get(position).getId());
            }
        });
        // The confirm mark is hidden on every bind.
        holder.isConfirm.setVisibility(View.GONE);
        // A missing distance, or the literal text "null", is shown as ">50km".
        if (TextUtils.isEmpty(mList.get(position).getDistance())||mList.get(position).getDistance().equals("null")){
            holder.distance.setText(">50km");
        }else {
            // The distance is parsed as a double and truncated to whole metres, so "999.9" becomes
            // 999 and is shown as "999m".
            int disNum = Double.valueOf(mList.get(position).getDistance()).intValue();
            if (disNum < 1000) {
                holder.distance.setText(disNum + "m");
            } else {
                // Distances of 1000 or more are divided by 1000 and shown with exactly two
                // decimals; for example 1500 becomes "1.50km".
                DecimalFormat df = new DecimalFormat("######0.00");
                double km = disNum/1000d;
                String kmText = df.format(km);
                holder.distance.setText(kmText+"km");
            }
        }

        holder.address.setText(mList.get(position).getLocation());



        // This is shown as joined over target, for example "12/30".
        holder.number.setText(mList.get(position).getJoin_num() + "/" + mList.get(position).getRecruit_people());

        // The constant-first equals makes a null field fall through to the blank label. When
        // is_finish is "0", check_status "0" means pending, "1" and "3" both mean reviewed, "2"
        // means rejected, and any other value shows blank. When is_finish is "1" the label is
        // "已结束" whatever the review state.
        if ("0".equals(mList.get(position).getIs_finish())){

            if("0".equals(mList.get(position).getCheck_status())) {
                holder.activity_stu.setText("待审核");
            }else if ("1".equals(mList.get(position).getCheck_status())){
                holder.activity_stu.setText("已审核");
            }else if ("3".equals(mList.get(position).getCheck_status())){
                holder.activity_stu.setText("已审核");
            }else if ("2".equals(mList.get(position).getCheck_status())){
                holder.activity_stu.setText("已驳回");
            }else {
                holder.activity_stu.setText("");
            }

        }else if("1".equals(mList.get(position).getIs_finish())){
            holder.activity_stu.setText("已结束");
        }else{
            holder.activity_stu.setText("");
        }



        return convertView;
    }

    class ViewHolder {
        private ImageView avatar_iv;
        private ImageView isConfirm;

        private RoundedImageView imageView1;

        private TextView title;

        private TextView distance;

        private TextView address;

        private TextView number;

        private SuperTextView activity_stu;

    }

}
