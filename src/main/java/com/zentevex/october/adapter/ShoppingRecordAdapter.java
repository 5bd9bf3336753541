/*
 * Binds each shopping order item from the base adapter's list into a recycled row: a thumbnail
 * through Volley's NetworkImageView, the goods name, a labelled sponsor, points, quantity and
 * order time. Each row keeps its child views in a ViewHolder stored as the view tag, so a recycled
 * row skips the lookups. Tapping a row copies the item's url and url_param id into a CustomBean
 * and hands it to UiCommon.INSTANCE.doTurnActivity.
 */
package com.zentevex.october.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zentevex.october.R;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.request.personal.GoodsOrder;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ShoppingRecordAdapter extends ListAdapter<GoodsOrder.DataItem> {
    /**
     * One instance is reused by every bind on this adapter; it formats in the device's default
     * time zone and locale, down to the minute.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public ShoppingRecordAdapter(Activity ct) {
        super(ct);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A null convertView means no row is available for reuse, so the layout is inflated and
        // its views are looked up once; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shopping_record_item, null);
            holder = new ViewHolder();
            holder.llHeader = (LinearLayout) convertView.findViewById(R.id.llHeader);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvPayName = (TextView) convertView.findViewById(R.id.tvPayName);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
            holder.tvCount = (TextView) convertView.findViewById(R.id.tvCount);
            holder.ivIcon = (NetworkImageView) convertView.findViewById(R.id.ivIcon);
            holder.llBottom = (LinearLayout) convertView.findViewById(R.id.llBottom);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GoodsOrder.DataItem dataItem = mList.get(position);
        // Both visibilities are set on every bind because a recycled row keeps whatever its
        // previous position left. With three items, row 0 shows the header and the bottom, row 1
        // shows only the bottom, and row 2 shows neither.
        if(position == 0 ){
            holder.llHeader.setVisibility(View.VISIBLE);
        }else{
            holder.llHeader.setVisibility(View.GONE);
        }

        if(position == mList.size()-1){
            holder.llBottom.setVisibility(View.GONE);
        }else{
            holder.llBottom.setVisibility(View.VISIBLE);
        }

        if(!TextUtils.isEmpty(dataItem.thumb)){
            holder.ivIcon.setImageUrl(dataItem.thumb, SimpleImageLoader.getImageLoader());
            holder.ivIcon.setDefaultImageResId(R.mipmap.placehold_bg);
            holder.ivIcon.setErrorImageResId(R.mipmap.placehold_bg);

        }else{
            // Passing a null URL drops any image request a recycled row still carries, and the
            // placeholder is then set directly so no earlier thumbnail stays visible.
            holder.ivIcon.setDefaultImageResId(R.mipmap.placehold_bg);
            holder.ivIcon.setImageUrl(null, SimpleImageLoader.getImageLoader());
            holder.ivIcon.setImageResource(R.mipmap.placehold_bg);
        }

        if(!TextUtils.isEmpty(dataItem.goodsname) ){
            holder.tvName.setText(dataItem.goodsname);
        }else{
            holder.tvName.setText("");
        }

        if(!TextUtils.isEmpty(dataItem.sponsor) ){
            holder.tvPayName.setText("支持方："+dataItem.sponsor);
        }else{
            holder.tvPayName.setText("支持方：");
        }

        if(!TextUtils.isEmpty(dataItem.points) ){
            holder.tvMoney.setText(dataItem.points );
        }else{
            holder.tvMoney.setText("");
        }

        // Quantity is shown only above one, so amount 3 gives " × 3", while 1, 0 or a negative
        // value leaves the field empty.
        if(dataItem.amount > 1 ){
            holder.tvCount.setText(" × " + dataItem.amount);
        }else{
            holder.tvCount.setText("");
        }

        // create_time is treated as seconds and scaled to the milliseconds Date expects, so 90
        // becomes 90000 ms; zero or a negative value shows just the label.
        if(dataItem.create_time > 0){
            holder.tvDate.setText("订单日："+format.format(new Date(dataItem.create_time * 1000)));
        }else{
            holder.tvDate.setText("订单日：");
        }

        // A new listener replaces the previous one on each bind and captures this position's
        // dataItem, so a recycled row never opens an older item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomBean customBean = new CustomBean();
                customBean.url = dataItem.url;
                try {
                    // If url_param is null, the exception is caught and logged, leaving
                    // url_paramid unset while navigation still goes ahead with the url alone.
                    customBean.url_paramid = dataItem.url_param.id;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UiCommon.INSTANCE.doTurnActivity(mContext,customBean);
            }
        });
        return convertView;
    }

    class ViewHolder {

        LinearLayout llHeader;
        TextView tvName;
        TextView tvPayName;
        TextView tvDate;
        TextView tvMoney;
        TextView tvCount;
        NetworkImageView ivIcon ;
        LinearLayout llBottom;
    }
}
