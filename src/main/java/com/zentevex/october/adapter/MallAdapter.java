/*
 * Renders mall goods as list rows. Each row shows a thumbnail loaded by a Volley NetworkImageView
 * through the shared image loader, plus the name, supporter, points, remaining stock and a set of
 * tag chips built inside a FlowLayout. As in the other timeline lists, only the first row shows
 * the header strip and only the last row hides the bottom strip. Recycled rows get their holder
 * back from the view tag, and every field is rewritten on each bind so no text or chips from an
 * earlier item are left behind.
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
import com.zentevex.october.request.mall.GoodsList;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.FlowLayout;

import java.text.SimpleDateFormat;

public class MallAdapter extends ListAdapter<GoodsList.Item> {

    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public MallAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_mall_item, null);
            holder = new ViewHolder();
            holder.llHeader = (LinearLayout)convertView.findViewById(R.id.llHeader);
            holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
            holder.tvPayName = (TextView)convertView.findViewById(R.id.tvPayName);
            holder.flowLayout = (FlowLayout)convertView.findViewById(R.id.flowLayout);
            holder.tvMoney = (TextView)convertView.findViewById(R.id.tvMoney);
            holder.tvCount = (TextView)convertView.findViewById(R.id.tvCount);
            holder.ivIcon = (NetworkImageView)convertView.findViewById(R.id.ivIcon);
            holder.llBottom = (LinearLayout)convertView.findViewById(R.id.llBottom);
            // The same 5dp value, converted to pixels, is passed as both arguments. It is set once
            // per inflated row because it does not depend on the item.
            holder.flowLayout.setSpec(UiCommon.INSTANCE.convertDip2Pixel(5),
                    UiCommon.INSTANCE.convertDip2Pixel(5));
            convertView.setTag(holder); // 绑定ViewHolder对象
        } else {
            holder = (ViewHolder) convertView.getTag(); // 取出ViewHolder对象
        }

        final GoodsList.Item dataItem = mList.get(position);

        // Both branches are needed because a recycled row may come from a different position.
        if(position == 0) {
            holder.llHeader.setVisibility(View.VISIBLE);
        }
        else {
            holder.llHeader.setVisibility(View.GONE);
        }

        if (position == mList.size() - 1) {
            holder.llBottom.setVisibility(View.GONE);
        } else {
            holder.llBottom.setVisibility(View.VISIBLE);
        }

        // When a URL is present, the placeholder drawable serves as both the image shown while
        // loading and the image shown on error.
        if(!TextUtils.isEmpty(dataItem.small_thumb)) {
            holder.ivIcon.setImageUrl(dataItem.small_thumb, SimpleImageLoader.getImageLoader());
            holder.ivIcon.setDefaultImageResId(R.mipmap.placehold_bg);
            holder.ivIcon.setErrorImageResId(R.mipmap.placehold_bg);
        }
        else {
            // With no URL the loader is given null, so the row stops showing the image from its
            // previous item, and the placeholder is set directly as the image.
            holder.ivIcon.setDefaultImageResId(R.mipmap.placehold_bg);
            holder.ivIcon.setImageUrl(null, SimpleImageLoader.getImageLoader());
            holder.ivIcon.setImageResource(R.mipmap.placehold_bg);
        }

        if(!TextUtils.isEmpty(dataItem.name)) {
            holder.tvName.setText(dataItem.name);
        }
        else {
            holder.tvName.setText("");
        }

        // The supporter prefix is always shown and only the name after it is optional, so an empty
        // value leaves just "支持方：".
        if(!TextUtils.isEmpty(dataItem.supporter)) {
            holder.tvPayName.setText("支持方：" + dataItem.supporter);
        }
        else {
            holder.tvPayName.setText("支持方：");
        }

        if(!TextUtils.isEmpty(dataItem.points)) {
            holder.tvMoney.setText(dataItem.points);
        }
        else {
            holder.tvMoney.setText("");
        }

        // A stock below 1, negatives included, is shown as zero; for example amount 3 gives "剩3件"
        // and amount -2 gives "剩0件".
        if(dataItem.amount >= 1) {
            holder.tvCount.setText("剩" + dataItem.amount + "件");
        }
        else {
            holder.tvCount.setText("剩0件");
        }

        // The chips are rebuilt on every bind, and the old ones are removed first so that a
        // recycled row does not add to the previous item's tags. Tags are comma-separated, so
        // "a,b" gives two chips.
        if(!TextUtils.isEmpty(dataItem.tags)) {
            holder.flowLayout.removeAllViews();
            String[] str = dataItem.tags.split(",");
            for (String category : str) {
                    TextView textView = new TextView(mContext);
                    textView.setBackgroundResource(R.drawable.shape_line_green);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Each chip gets 8dp of horizontal and 1dp of vertical padding around its
                    // text, a green outline background and a green 10-size text style.
                    int padding_width = UiCommon.INSTANCE.convertDip2Pixel(8);
                    int padding_height = UiCommon.INSTANCE.convertDip2Pixel(1);
                    textView.setPadding(padding_width, padding_height, padding_width, padding_height);
                    textView.setTextAppearance(mContext, R.style.TextAppear_Theme_Green_10);
                    textView.setText(category);
                    holder.flowLayout.addView(textView);
            }
        }
        else {
            // Clearing the layout when there are no tags also keeps a recycled row from showing
            // the old item's chips.
            holder.flowLayout.removeAllViews();
        }

        return convertView;
    }

    class ViewHolder {
        LinearLayout llHeader;
        private TextView tvName;
        private TextView tvPayName; // 支持方
        private FlowLayout flowLayout;
        private TextView tvMoney;
        private TextView tvCount;
        private NetworkImageView ivIcon;
        private LinearLayout llBottom;
    }

}
